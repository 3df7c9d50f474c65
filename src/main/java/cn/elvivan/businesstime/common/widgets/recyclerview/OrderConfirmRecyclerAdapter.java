/*
 * Shows a list of strings as rounded images in an AutoRVAdapter with one fixed item layout. Each
 * bind loads the row's string into the layout's imgview through ImageViewUtil, using the first
 * non-null host. If a click callback has been set, it then makes the whole row report its view and
 * position to that callback.
 */
package cn.elvivan.businesstime.common.widgets.recyclerview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;

import java.util.List;

public class OrderConfirmRecyclerAdapter extends AutoRVAdapter {

    private FragmentActivity activity;
    private Fragment fragment;
    private Context context;

    public OrderConfirmRecyclerAdapter(FragmentActivity activity, List<?> list) {
        super(activity, list);
        this.activity = activity;
    }

    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_recycler_orderconfirm_serviceimg;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final ViewHolder vh = holder;
        // Each list element must be a String; anything else fails this cast.
        String item = (String) list.get(position);

        // Load the image with whichever host is available
        if (activity != null) {
            ImageViewUtil.setRoundIamgeView(activity, vh.getImageView(R.id.imgview), item);
        } else if (fragment != null) {
            ImageViewUtil.setRoundIamgeView(fragment, vh.getImageView(R.id.imgview), item);
        } else if (context != null) {
            ImageViewUtil.setRoundIamgeView(context, vh.getImageView(R.id.imgview), item);
        }

        // The callback is checked at bind time, so rows bound before setOnItemClickLitener is
        // called get no click handler until they are bound again.
        if (mOnItemClickLitener != null) {
            vh.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickLitener.onItemClick(vh.getConvertView(), position);
                }
            });
        }
    }


    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }


}
