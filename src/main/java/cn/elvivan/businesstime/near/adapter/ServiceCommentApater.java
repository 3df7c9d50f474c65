/*
 * Binds each ServiceComment to a row of the item_near_commet layout in a pull-to-refresh list
 * adapter. convert looks up the row's views through the ViewHolder, then fills in the reviewer
 * name and avatar, the star rating, the comment text, an optional photo and the time. Names are
 * masked when Anonymous is 1. Tapping the photo opens a full-screen preview with a larger image
 * URL built by OSSClientHelp.
 */
package cn.elvivan.businesstime.near.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.activity.OnePicturePreviewFullScreenActivity;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.near.bean.ServiceComment;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 服务评论适配器
 */
public class ServiceCommentApater extends BasePullRecycleViewAdapter<ServiceComment> {
    /**
     * These view fields are reassigned on every convert call, so between calls they point at the
     * views of the row bound last.
     */
    private TextView tv_service_commend_item_name;
    private RatingBar rb_service_commend_item_ratingbar;
    private TextView rb_service_commend_item_content;
    private ImageView iv_near_commend_item_image;
    private TextView iv_near_commend_item_time;
    private CircleImageView service_commend_item_head;

    /**
     * Kept so the photo's click listener can start the preview activity.
     */
    private Context context;

    public ServiceCommentApater(Context context, List<ServiceComment> data) {
        super(context, data);
        this.context=context;
    }

    @Override
    protected void convert(ViewHolder holder, final ServiceComment data, int position) {
        tv_service_commend_item_name = holder.getView(R.id.tv_service_commend_item_name);
        rb_service_commend_item_ratingbar = holder.getView(R.id.rb_service_commend_item_ratingbar);
        rb_service_commend_item_content = holder.getView(R.id.rb_service_commend_item_content);
        iv_near_commend_item_image = holder.getView(R.id.iv_near_commend_item_image);
        iv_near_commend_item_time = holder.getView(R.id.iv_near_commend_item_time);
        service_commend_item_head = holder.getView(R.id.service_commend_item_head);
        // The branch on Anonymous below sets the name text again for every value, so the name that
        // finally shows is decided there.
        if (data.getAnonymous() == 0) {
            tv_service_commend_item_name.setText("匿名用户");
        } else {
            tv_service_commend_item_name.setText(data.getNickName());
        }
        // Masking keeps only the first character, so a nickname "Lee" shows as "L***". A null or
        // one-character nickname shows as "****", and the avatar uses the bundled default head
        // image.
        if (data.getAnonymous() == 1) {
            if (data.getNickName() != null && data.getNickName().length() > 1) {
                char firstChar = data.getNickName().charAt(0);
                tv_service_commend_item_name.setText(firstChar + "***");
            } else {
                tv_service_commend_item_name.setText("****");
            }
            service_commend_item_head.setImageResource(R.drawable.head_default);
        } else {
            // Any value other than 1 shows the plain nickname and loads the avatar in the 150 by
            // 150 image style.
            tv_service_commend_item_name.setText(data.getNickName());
            String imageurl = OSSClientHelp.getResourceURL(data.getUserPic(), ImageStyle.R_150w_150h_ci.getName());
            ImageLoader.getInstance().displayImage(imageurl, service_commend_item_head, DisplayImageOptionsConfig.options);
        }
        rb_service_commend_item_ratingbar.setRating(data.getAppriaseTags());
        rb_service_commend_item_content.setText(data.getAppriseContent());
        // A photo is shown only when ImgsSource is non-null and at least two characters long;
        // otherwise the image view is set to GONE. The thumbnail uses the 150 by 150 style, while
        // a tap passes the 800-wide style URL under picture_preview_key.
        if (data.getImgsSource() != null && data.getImgsSource().length() >= 2) {
            iv_near_commend_item_image.setVisibility(View.VISIBLE);
            String mImageDefault;
            mImageDefault = OSSClientHelp.getResourceURL(data.getImgsSource(), ImageStyle.E_150w_150h.getName());
            ImageLoader.getInstance().displayImage(mImageDefault, iv_near_commend_item_image, DisplayImageOptionsConfig.options);
            iv_near_commend_item_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, OnePicturePreviewFullScreenActivity.class);
                    intent.putExtra("picture_preview_key",OSSClientHelp.getResourceURL(data.getImgsSource(), ImageStyle.E_800w_1l.getName()));
                    context.startActivity(intent);
                }
            });
        } else {
            iv_near_commend_item_image.setVisibility(View.GONE);
        }
        iv_near_commend_item_time.setText(data.getAppriseTime());
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_near_commet;
    }
}
