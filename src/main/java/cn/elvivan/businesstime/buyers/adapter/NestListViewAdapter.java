/*
 * Supplies rows for a list of ServiceApprise comments, each showing the commenter's avatar,
 * nickname, time, text and an optional grid of pictures. getView reuses a recycled row when one is
 * passed in, otherwise inflates the comment item layout. It then fills every widget from the entry
 * at that position, and the picture grid gets its own UpLoadImageAdapter on each bind.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ServiceApprise;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.RoundImageView;
import cn.elvivan.businesstime.service.adapter.UpLoadImageAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class NestListViewAdapter extends BaseAdapter {

    private Context mContext = null;

    List<ServiceApprise> scList;

    public NestListViewAdapter(Context mContext, List<ServiceApprise> scList) {
        this.mContext = mContext;
        this.scList = scList;
    }


    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        return scList == null ? 0: scList.size();
    }

    @Override
    public ServiceApprise getItem(int position) {
        // Returns null only when the list itself is null; a position outside 0..size-1 still makes
        // List.get throw IndexOutOfBoundsException.
        return scList == null ? null : scList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated with a null parent; a passed-in convertView is reused as is, and the code
            // below overwrites its fields.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sendcomment_appraise_comment_list, null);
        }
        if (scList != null && scList.size() > 0) {
            ServiceApprise sc = scList.get(position);
            ImageLoader.getInstance().displayImage(sc.getUserPicUrl(), ((RoundImageView) ViewHolder.get(convertView, R.id.riv_sendcomment_appraise_comment_item_list_headview)), DisplayImageOptionsConfig.options);
            ((TextView) ViewHolder.get(convertView, R.id.tv_sendcomment_appraise_comment_item_list_name)).setText(Utils.replaceNullToEmpty(sc.getNickName()));
            ((TextView) ViewHolder.get(convertView, R.id.tv_sendcomment_appraise_comment_item_list_time)).setText(Utils.replaceNullToEmpty(sc.getAppriseTime()));
            ((TextView) ViewHolder.get(convertView, R.id.tv_sendcomment_appraise_comment_item_list_comment)).setText(String.format(mContext.getResources().getString(R.string.comment_content), Utils.replaceNullToEmpty(sc.getAppriseContent())));
            // Both branches reset the grid because rows are recycled: without the else, a reused
            // row for a comment with no pictures would keep the previous comment's adapter and
            // visibility. For example, a comment with two image entries gets a fresh adapter over
            // those two and a visible grid.
            if (sc.getImgData() != null && sc.getImgData().size() > 0) {
                UpLoadImageAdapter dapAdapter = new UpLoadImageAdapter((ArrayList)sc.getImgData(), mContext);
                ((ExpandGridView)ViewHolder.get(convertView, R.id.gv_sendcomment_appraise_comment_item_list_picture)).setAdapter(dapAdapter);
                ((ExpandGridView)ViewHolder.get(convertView, R.id.gv_sendcomment_appraise_comment_item_list_picture)).setVisibility(View.VISIBLE);
            } else {
                ((ExpandGridView)ViewHolder.get(convertView, R.id.gv_sendcomment_appraise_comment_item_list_picture)).setAdapter(null);
                ((ExpandGridView)ViewHolder.get(convertView, R.id.gv_sendcomment_appraise_comment_item_list_picture)).setVisibility(View.GONE);
            }
        }

        return convertView;
    }

}
