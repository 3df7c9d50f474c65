/*
 * Shows staff posts grouped by category. Each outer row holds a category title and a nested
 * three-column grid driven by a fresh PostAdapter. All inner adapters share the outer postId,
 * postName and viewList, so a choice made in one group affects how every group shows its posts. A
 * click records the post, marks its view red and disabled, and walks viewList to restore any other
 * view still flagged isOk. getPostId and getPostName then report the choice.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.store.SpaceItemDecoration;
import cn.elvivan.businesstime.store.base.PostItemBean;
import cn.elvivan.businesstime.store.base.SSSPostBean;

import java.util.ArrayList;
import java.util.List;

public class SSAStaffPostAdapter extends BaseRecycleViewAdapter<SSSPostBean.ResultBean> {


    private Context context;

    /**
     * Collects every post TextView bound by any inner adapter so a click can reset the others.
     * A view is added once when bound and removed when recycled.
     */
    private List<TextView> viewList;
    /**
     * Column count of every nested grid.
     */
    private int widthCount = 3;
    /**
     * Last clicked post. postName stays null until the first click, which is what separates the
     * default postId of 0 from a real post whose PID is 0.
     */
    private int postId;
    private String postName;

    public SSAStaffPostAdapter(Context context, List<SSSPostBean.ResultBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        this.context = context;
        viewList = new ArrayList<TextView>();
    }

    public String getPostName() {
        return postName;
    }

    public int getPostId() {
        return postId;
    }

    /**
     * Runs on every bind, so each bind gives the row a new PostAdapter that replaces the one built
     * for its previous item.
     */
    @Override
    protected void convert(ViewHolder holder, SSSPostBean.ResultBean item, int position) {
        RecyclerView rv_ssasp_item_recycler = holder.getView(R.id.rv_ssasp_item_recycler);
        TextView ssasp_item_type = holder.getView(R.id.ssasp_item_type);
        ssasp_item_type.setText(item.name);
        GridLayoutManager glm = new GridLayoutManager(context, widthCount);
        rv_ssasp_item_recycler.setLayoutManager(glm);
        PostAdapter postAdapter = new PostAdapter(context, item.postList, false);
        rv_ssasp_item_recycler.setAdapter(postAdapter);
        // The decoration is stored as a tag so a recycled row adds it only once; without this
        // check every rebind would stack another SpaceItemDecoration and widen the spacing.
        if (rv_ssasp_item_recycler.getTag(R.id.rv_ssasp_item_recycler) == null) {
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(5);
            spaceItemDecoration.setBottom(20);
            rv_ssasp_item_recycler.addItemDecoration(spaceItemDecoration);
            rv_ssasp_item_recycler.setTag(R.id.rv_ssasp_item_recycler, spaceItemDecoration);
        }

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.store_settingstaff_post_item;
    }

    public class PostAdapter extends BaseRecycleViewAdapter<PostItemBean> {
        private Context context;
        private int widthCount = 1;

        public PostAdapter(Context context, List<PostItemBean> datas, boolean isOpenLoadMore) {
            super(context, datas, isOpenLoadMore);
            this.context = context;
        }

        @Override
        protected void convert(ViewHolder holder, final PostItemBean data, final int position) {
            TextView tv_text_centent = holder.getView(R.id.tv_text_centent);
            tv_text_centent.setText(data.PName);
            tv_text_centent.setTag(data);
            // Selection comes from postId rather than isOk, so a rebound view shows the current
            // choice. Example: after PID 7 is clicked, any view for PID 7 bound later is red and
            // disabled.
            boolean selected = postName != null && data.PID == postId;
            tv_text_centent.setEnabled(!selected);
            tv_text_centent.setTextColor(context.getResources().getColor(selected ? R.color.red : R.color.font_color_two));
            // The listener captures this bind's bean, and disabling the view blocks a repeat click
            // on the post that is already selected.
            tv_text_centent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PostItemBean plb = data;
                    LogUtils.e("bai","点击L"+position);
                    data.isOk=true;
                    v.setEnabled(false);
                    postId = plb.PID;
                    postName = plb.PName;
                    ((TextView)v).setTextColor(context.getResources().getColor(R.color.red));
                    // Every view in viewList had its tag set to its bean before it was added, so
                    // the cast holds. Example: after clicking PID 7 and then PID 9, the view
                    // tagged 7 still has isOk true, so it is re-enabled and greyed, while views
                    // for 9 are skipped.
                    for (TextView text : viewList) {
                        PostItemBean textBean= (PostItemBean) text.getTag();
                        if (textBean.PID!=plb.PID&&textBean.isOk){
                            textBean.isOk=false;
                            text.setEnabled(true);
                            text.setTextColor(context.getResources().getColor(R.color.font_color_two));
                        }
                    }
                }
            });
            // The contains check keeps a rebound view from being listed twice.
            if (!viewList.contains(tv_text_centent)) {
                viewList.add(tv_text_centent);
            }
        }

        @Override
        protected int getItemLayoutId() {
            return R.layout.store_settingstaff_postname_item;
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            super.onViewRecycled(holder);
            // Also reached for every row when a rebound group replaces this adapter.
            viewList.remove(holder.itemView.findViewById(R.id.tv_text_centent));
        }
    }
}
