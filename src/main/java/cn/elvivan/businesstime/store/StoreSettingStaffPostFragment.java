/*
 * Post picker shown inside StoreSettingStaffAddActivity. It lists the grouped posts the activity
 * already loaded into mSSSPostBean and hands the selected post back on confirm. The activity
 * registers itself through setOnPostListener before adding the fragment. The confirm button
 * reports the adapter's selected id and name to the listener and writes them into the activity's
 * PID and PName. It then calls the activity's onBackPressed, which restores the title bar and pops
 * this fragment.
 */
package cn.elvivan.businesstime.store;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentC;
import cn.elvivan.businesstime.store.adapter.SSAStaffPostAdapter;

public class StoreSettingStaffPostFragment extends BaseFragmentC{
    private RecyclerView rv_ssas_recycler ;
    private SSAStaffPostAdapter ssaStaffPostAdapter ;
    private PostListener mPostListener ;

    /**
     * Receives the chosen post's id and name when the user confirms.
     */
    public interface PostListener{
        void onPostListener(int postId,String postName);
    }

    @Override
    public View setLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.store_staff_activity,null);
    }

    @Override
    public void initLayout(View view) {
        rv_ssas_recycler = (RecyclerView)view.findViewById(R.id.rv_ssas_recycler);
        TextView tv_confirm = (TextView)view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //通知上一级界面取得id和name
                if (mPostListener != null) {
                    mPostListener.onPostListener(ssaStaffPostAdapter.getPostId(), ssaStaffPostAdapter.getPostName());
                }
                ((StoreSettingStaffAddActivity)getActivity()).PID = ssaStaffPostAdapter.getPostId();
                ((StoreSettingStaffAddActivity)getActivity()).PName = ssaStaffPostAdapter.getPostName();
                // Goes back through the activity so that its backCount and title bar are reset
                // along with the fragment pop.
                getActivity().onBackPressed();
            }
        });
    }

    @Override
    public void initData() {
        rv_ssas_recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Reads the activity's grouped posts, so that list must already exist when this fragment
        // is created.
        ssaStaffPostAdapter = new SSAStaffPostAdapter(getContext(),((StoreSettingStaffAddActivity)getActivity()).mSSSPostBean.result ,false);
        rv_ssas_recycler.setAdapter(ssaStaffPostAdapter);
    }


    public void setOnPostListener(PostListener postListener ) {
        mPostListener = postListener ;
    }
}
