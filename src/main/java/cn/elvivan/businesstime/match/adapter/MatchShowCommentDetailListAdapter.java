/*
 * Lists the comments under one post in a RecyclerView-based adapter built on
 * BaseRecycleViewAdapter. Each row shows the commenter's avatar, a title with the names
 * highlighted, the time and the text. New comments are appended with refreshDataWithData, and each
 * append also increments a static counter. The first and last rows get top and bottom background
 * pieces, and the last row gets extra bottom padding. Tapping a row posts a
 * MatchShowCommentDetailClickEvent through EventCenter.
 */
package cn.elvivan.businesstime.match.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.MatchShowCommentDetailClickEvent;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.businesstime.match.bean.MatchShowList;
import cn.elvivan.imageserver.OSSClientHelp;

import java.util.ArrayList;

/**
 * 赛事动态评论列表的适配器
 */
public class MatchShowCommentDetailListAdapter extends BaseRecycleViewAdapter<MatchShowList.ResultListDataBean.CommentListDataBean> {
    /**
     * Static, so one count is shared by every instance of this adapter. It goes up once per
     * appended comment and is not reset in this class.
     */
    public static int addCount;
    private String commentContent;
    private String commentUserName;
    private String replyUserName;
    private String headImg;
    private String commentTime;

    private RelativeLayout layout;
    private CircleImageView headImgView;
    private TextView title;
    private TextView time;
    private TextView commentContentView;
    private ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean> commemtContentList;
    private Activity mContext;
    private int parentPosition = -1;//评论所在的动态体的位置

    /**
     * @param context
     * @param datas            要填充的数据
     * @param isOpenLoadMore   是否需要加载更多
     */
    public MatchShowCommentDetailListAdapter(Context context, ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean> datas, boolean isOpenLoadMore) {
        super(context, datas, isOpenLoadMore);
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException here.
        this.mContext = (Activity) context;
        this.commemtContentList = datas;
    }


    /**
     * 增加数据后更新显示
     */
    public void refreshDataWithData(MatchShowList.ResultListDataBean.CommentListDataBean comment){
        try {
            addCount++;
            // Appends to the same list object that was passed to the constructor and that convert
            // uses for its first-row and last-row checks.
            commemtContentList.add(comment);
            notifyDataSetChanged();
        }catch (Exception e){

        }
    }

    @Override
    protected int getItemLayoutId() {

        return R.layout.item_comment_detail_layout;
    }

    @Override
    protected void convert(ViewHolder holder, MatchShowList.ResultListDataBean.CommentListDataBean data, final int position) {

        // The first row gets the top piece, the last row the bottom piece, and rows in between a
        // flat grey. With a single comment, position 0 takes the first branch, so that row gets
        // only the top piece.
        if (position == 0) {
            holder.getView(R.id.item_linear_layout).setBackground(ContextCompat.getDrawable(mContext, R.mipmap.comment_bg_top));
        } else if (position == commemtContentList.size() - 1) {
            holder.getView(R.id.item_linear_layout).setBackground(ContextCompat.getDrawable(mContext, R.mipmap.comment_bg_bottom));
        } else {
            holder.getView(R.id.item_linear_layout).setBackgroundColor(0xFFf5f5f5);
        }

        commentTime = data.getCommentTime();
        commentContent = data.getCommentContent();
        commentUserName = data.getCommentUserName();
        replyUserName = data.getReplyUserName();
        headImg = data.getCommentUserImg();

        layout = (RelativeLayout) holder.getView(R.id.match_comment_layout);
        headImgView = (CircleImageView) holder.getView(R.id.comment_detail_head_img);
        title = (TextView) holder.getView(R.id.comment_detail_head_title);
        time = (TextView) holder.getView(R.id.comment_detail_head_time);
        commentContentView = (TextView) holder.getView(R.id.comment_detail_head_content);

        // An empty or null reply name selects the plain comment title. Otherwise the reply title
        // is used, with both names wrapped in the same color tags.
        if (replyUserName != null && !"".equals(replyUserName)) {
            title.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.comment_detail_titile_reply), "<font color=\"#ff5a60\">", commentUserName, "</font>", "<font color=\"#ff5a60\">", replyUserName, "</font>")));
        } else {
            title.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.comment_detail_titile_comment), "<font color=\"#ff5a60\">", commentUserName, "</font>")));
        }
        if (headImg != null && !headImg.startsWith("file://") && !headImg.startsWith("http://") && !headImg.startsWith("https://")) {
            // Storage keys are resolved with the 100x100 circle-crop style.
            headImg = OSSClientHelp.getResourceURL(headImg, ImageStyle.R_100w_100h_ci.getName());
        }
        ImageViewUtil.setRoundIamgeView(mContext, headImgView, headImg);

        time.setText(Utils.getFormateDate(data.getCommentTime()));
        commentContentView.setText(data.getCommentContent());

        // Only the last row gets the bottom padding from the dimension resource. Other rows reset
        // it to 0, because recycled holders keep whatever padding they were last given.
        if (position == commemtContentList.size() - 1){
            commentContentView.setPadding(0,0,0,(int)mContext.getResources().getDimension(R.dimen.comment_bottom_match_show_comment_detail_divider_with));
        }else{
            commentContentView.setPadding(0,0,0,0);
        }

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries parentPosition, which is initialized to -1, together with this
                // row's index.
                EventCenter.post(new MatchShowCommentDetailClickEvent(parentPosition, position));
            }
        });
    }

    /**
     * Returns the live list, including any comments appended through refreshDataWithData.
     */
    public ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean> getCommemtContentList() {
        return commemtContentList;
    }
}
