/*
 * Shows a list of match posts (动态), one row per bean in mDatas, with the poster's avatar, name,
 * text, like count, date, an optional picture and up to a short preview of comments. convert binds
 * a row by storing that row's views and comment list in instance fields, then calls setShowInfo,
 * which reads those fields, so these fields hold only the row bound most recently. Taps on the
 * comment box and the like area are posted through EventCenter instead of being handled here. Taps
 * on the picture or the "see all comments" link start activities directly. The refresh methods
 * update mDatas and send the matching RecyclerView notifications.
 */
package cn.elvivan.businesstime.match.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.activity.OnePicturePreviewFullScreenActivity;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.MatchShowClickStarLayoutInDetail;
import cn.elvivan.businesstime.event.MatchShowCommentClickEvent;
import cn.elvivan.businesstime.match.activity.MatchShowDetailActivity;
import cn.elvivan.businesstime.match.bean.MatchShowList;
import cn.elvivan.imageserver.OSSClientHelp;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 动态列表适配器
 */

public class MatchShowAdapter extends BasePullRecycleViewAdapter<MatchShowList.ResultListDataBean> {

    private LinearLayout starLayout;
    private LinearLayout addcommentLayout;
    private RelativeLayout commentLayout;
    private ListView commentListView;
    private MatchShowCommentListAdapter adapter;
    private ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean> commentListDataBeanList;
    private TextView userNameTxt;
    private TextView starNumTxt;
    private TextView showContentTxt;
    private ImageView headImg;
    private ImageView showPicImg;
    private MatchShowList.ResultListDataBean bean;
    private TextView showDataTxt;
    private ImageView starPicImg;
    private TextView allCommenttxt;
    private boolean isFinish = false;
    private String matchName;
    private String matchImg;
    private View divisionView;

    public MatchShowAdapter(Context context, List<MatchShowList.ResultListDataBean> datas, String matchName, String matchImg, boolean isFinish) {
        super(context, datas);
        this.matchName = matchName;
        this.matchImg = matchImg;
        this.isFinish = isFinish;
    }


    /**
     * 赞一个，局部刷新使用此方法
     *
     * @param position 刷新的位置
     */
    public void refreshDataInPosition(int position) {
        // Marks the post as liked and adds one to its like count in place. The change is notified
        // at position + 1, one past the data index, so callers pass the data index here.
        bean = mDatas.get(position);
        bean.setIsZan(1);
        bean.setPraiseCount(bean.getPraiseCount() + 1);
        notifyItemChanged(position + 1);

    }

    /**
     * 局部刷新指定位置
     *
     * @param resultListDataBean 刷新的数据
     * @param position           刷新的位置
     */
    public void refreshData(MatchShowList.ResultListDataBean resultListDataBean, int position) {

        bean = mDatas.get(position);
        bean = resultListDataBean;
        // List.set replaces the element at the data index, so an index outside the list throws
        // IndexOutOfBoundsException. As in refreshDataInPosition, the notification goes to
        // position + 1.
        mDatas.set(position, bean);
        notifyItemChanged(position + 1);
    }


    /**
     * 在列表末尾追加数据
     */
    public void refreshData(List<MatchShowList.ResultListDataBean> datas) {
        mDatas.addAll(datas);
        // The insert start is counted back from the new item count: if getItemCount() gives 10
        // after appending 4 beans, rows 6 to 9 are reported as inserted.
        notifyItemRangeInserted(getItemCount() - datas.size(), datas.size());
    }

    /**
     * 用新数据替换全部数据
     */
    public void initData(List<MatchShowList.ResultListDataBean> datas) {
        mDatas.clear();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_list_show;
    }

    @Override
    protected void convert(ViewHolder holder, final MatchShowList.ResultListDataBean data, final int position) {

        // The cast assumes the bean's comment list is an ArrayList. setShowInfo hands this field
        // to the comment preview adapter, so it must be set before setShowInfo runs.
        commentListDataBeanList = (ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean>) data.getCommentListData();
        headImg = holder.getView(R.id.iv_show_avatar);
        showPicImg = holder.getView(R.id.iv_showpic);
        userNameTxt = holder.getView(R.id.tv_nickname);
        starNumTxt = holder.getView(R.id.tv_starnum);
        showContentTxt = holder.getView(R.id.tv_showcontent);
        showDataTxt = holder.getView(R.id.tv_data);
        commentLayout = holder.getView(R.id.layout_commentlist);
        starLayout = holder.getView(R.id.layout_star);
        addcommentLayout = holder.getView(R.id.layout_addcomment);
        commentListView = holder.getView(R.id.common_listview);
        starPicImg = holder.getView(R.id.iv_starpic);
        allCommenttxt = holder.getView(R.id.txt_look_all_show_comment);
        divisionView = holder.getView(R.id.view_division1);

        starPicImg.setBackgroundResource(R.mipmap.star);
        // Must run after all the holder views above are stored, because setShowInfo works on those
        // fields rather than on the holder.
        setShowInfo(data, position);

        addcommentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends -1 where MatchShowCommentListAdapter sends the tapped comment's index.
                EventCenter.post(new MatchShowCommentClickEvent(position, -1));
            }
        });

        /**
         * 赞
         */
        starLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap only posts the like event while isZan is 0. Once refreshDataInPosition
                // sets it to 1 and the row is rebound, further taps on that row do nothing.
                if (data.getIsZan() == 0) {
                    EventCenter.post(new MatchShowClickStarLayoutInDetail(position, v));
                }


            }
        });

        // Hides the divider under the last data row only. For example, with 5 beans, the row at
        // position 4 has no divider.
        if(position == mDatas.size() - 1){
            divisionView.setVisibility(View.GONE);
        } else {
            divisionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置赛事图片动态显示的基本信息，包括动态人的头像、昵称、文字内容、点赞数量、和配图（如有）
     */
    private void setShowInfo(MatchShowList.ResultListDataBean data, final int position) {
        String userImg = data.getShowUserImg();
        String showImg = data.getShowImg();
        // 补全头像地址
        if (userImg != null && !userImg.startsWith("file://") && !userImg.startsWith("http://") && !userImg.startsWith("https://")) {
            // A value with none of the three scheme prefixes is treated as a storage key and
            // turned into a URL using the 150x150 image style.
            userImg = OSSClientHelp.getResourceURL(userImg, ImageStyle.E_150w_150h.getName());
        }

        // 补全配图地址
        if (showImg != null && !showImg.startsWith("file://") && !showImg.startsWith("http://") && !showImg.startsWith("https://")) {
            // The post picture is resolved the same way but without a size style.
            showImg = OSSClientHelp.getResourceURL(showImg);
        }
        final String finalShowImg = showImg;
        showPicImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, OnePicturePreviewFullScreenActivity.class);
                // The preview receives the resolved URL, whether or not the picture slot ends up
                // visible.
                intent.putExtra("picture_preview_key", finalShowImg);
                mContext.startActivity(intent);
            }
        });
        ImageViewUtil.setRoundIamgeView(mContext, headImg, userImg);

        // 配图为空或为noPic的情况下不显示配图位
        if (data.getShowImg() != null && !"".equals(data.getShowImg()) && !"noPic".equals(data.getShowImg())) {
            showPicImg.setVisibility(View.VISIBLE);
            ImageViewUtil.setRoundImageViewWithOverride(mContext, showPicImg, showImg);
        } else {
            showPicImg.setVisibility(View.GONE);
        }
        // Only isZan == 1 shows the red star. Any other value shows the plain star and tag.
        if (1 == data.getIsZan()) {
            starLayout.setTag("red");
            starPicImg.setBackgroundResource(R.mipmap.star_red);
        } else {
            starLayout.setTag("gree");
            starPicImg.setBackgroundResource(R.mipmap.star);
        }
        /**
         * 显示评论列表
         */
        if (data.getCommentListData().size() > 0) {
            // getCommentListData() is called without a null check, so a bean with a null comment
            // list throws here.
            commentLayout.setVisibility(View.VISIBLE);
            // A new preview adapter is built on every bind. It is given this row's position so
            // comment taps can report which post they belong to.
            adapter = new MatchShowCommentListAdapter(mContext, commentListDataBeanList, position);
            // Either count above 2 shows the link. For example, a total of 5 with only 2 comments
            // loaded still shows "see all", because the server-side total exceeds 2.
            if (data.getCommetTotalCnt() > 2 || data.getCommentListData().size() > 2) {
                allCommenttxt.setVisibility(View.VISIBLE);
                allCommenttxt.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, MatchShowDetailActivity.class);
                        // The whole bean travels as an Intent extra, so it must be Serializable or
                        // Parcelable for this call to compile.
                        intent.putExtra("detail", data);
                        intent.putExtra("position", position);
                        intent.putExtra("isFinish", isFinish);
                        intent.putExtra("matchName", matchName);
                        intent.putExtra("matchImg", matchImg);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                allCommenttxt.setVisibility(View.GONE);
            }
            commentListView.setAdapter(adapter);
        } else {
            commentLayout.setVisibility(View.GONE);
        }
        userNameTxt.setText(data.getShowUserName());
        starNumTxt.setText(String.valueOf(data.getPraiseCount()));
        // String.valueOf turns null content into the text "null".
        showContentTxt.setText(String.valueOf(data.getShowContent()));
        showDataTxt.setText(Utils.getFormateDate(data.getPublishTime()));
    }

}
