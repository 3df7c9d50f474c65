/*
 * Binds a list of image addresses to a RecyclerView, one ImageView per item, loaded through
 * ImageViewUtil. Clicks go to an optional listener together with the bound position.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;

import java.util.List;

/**
 * 横向图片列表：一项一张图片（图片地址），点击回调 OnItemClickLitener。
 */
public class RecyclerGalleryAdapter extends RecyclerView.Adapter<RecyclerGalleryAdapter.GalleryHolder> {

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    private Context mContext;
    private List<String> mDatas;
    private OnItemClickLitener mOnItemClickLitener;

    public RecyclerGalleryAdapter(Context context, List<String> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no items instead of failing.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public GalleryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GalleryHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recycler_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(final GalleryHolder holder, final int position) {
        // The list passed to the constructor is read directly, so changes made to it appear only
        // after a notify call on the adapter.
        ImageViewUtil.setIamgeView(mContext, holder.image, mDatas.get(position));
        // A new click listener is set on each bind and captures the position from that bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding takes effect
                // without a rebind; until one is set, clicks are ignored.
                if (mOnItemClickLitener != null) {
                    mOnItemClickLitener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    static class GalleryHolder extends RecyclerView.ViewHolder {
        ImageView image;

        GalleryHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_recycler_gallery);
        }
    }
}
