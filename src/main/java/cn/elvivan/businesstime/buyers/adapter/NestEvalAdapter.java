/*
 * Lists service reviews: each row shows the reviewer's name and avatar, masked when anonymous, the
 * review text, a credit grade, the time, any reply and a horizontal strip of review pictures.
 * getView fills a row from the ServiceApprise at its position and builds a new
 * AppraiseRecyclerAdapter for the pictures. IS_WHO_EVAL decides whether the reply button shows on
 * reviews that have no reply, and taps on that button go with the row position to the IReply set
 * through setReplyClickListener.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ServiceApprise;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonUserGrade;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NestEvalAdapter extends BaseAdapter {

    private Context mContext;
    List<ServiceApprise> scList;
    /**
     * Holds only the adapter of the row bound last; each row's RecyclerView keeps its own.
     */
    private AppraiseRecyclerAdapter rgAdapter;
    private Fragment fgm;
    /**
     * Only the value 1 shows the reply button on reviews without a reply; the default 2, kept by
     * the first and third constructors, hides it.
     */
    private int IS_WHO_EVAL = 2;

    public NestEvalAdapter(Fragment fragment, List<ServiceApprise> scList) {
        this.mContext = fragment.getActivity();
        this.fgm = fragment;
        this.scList = scList;
    }

    public NestEvalAdapter(Fragment fragment, List<ServiceApprise> scList, int IS_WHO_EVAL) {
        this.IS_WHO_EVAL = IS_WHO_EVAL;
        this.mContext = fragment.getActivity();
        this.fgm = fragment;
        this.scList = scList;
    }

    /**
     * 服务详情页使用，只展示评价（不显示回复按钮）
     */
    public NestEvalAdapter(Context context, List<ServiceApprise> scList, boolean isServiceDetail) {
        // IS_WHO_EVAL stays 2 here, which hides the reply button on every row, and fgm stays null.
        this.mContext = context;
        this.scList = scList;
    }

    @Override
    public int getCount() {
        return scList == null ? 0 : scList.size();
    }

    @Override
    public ServiceApprise getItem(int position) {
        return scList == null ? null : scList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.buyers_adapter_nestedscrollview, parent, false);
        }
        // Built new on every bind and set on the row's picture strip, so the strip scrolls
        // horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RecyclerView rv_appraise_pic = (RecyclerView) ViewHolder.get(convertView, R.id.rv_appraise_pic);
        rv_appraise_pic.setLayoutManager(linearLayoutManager);
        TextView tv_comment_content = (TextView) ViewHolder.get(convertView, R.id.tv_comment_content);
        if (scList != null && scList.size() > 0) {
            ServiceApprise sc = scList.get(position);
            //用户图片，名称字段
            setUserNamePic((TextView) ViewHolder.get(convertView, R.id.tv_user_name),
                    (ImageView) ViewHolder.get(convertView, R.id.read_user_icon),
                    sc.getAnonymous(), sc.getNickName(), sc.getUserPicUrl());
            setContent(tv_comment_content, sc.getAppriseContent());
            CommonUserGrade userGrade = (CommonUserGrade) ViewHolder.get(convertView, R.id.cg_grade);
            userGrade.showGradeMessage(sc.getCreditRating(), true);
            ((TextView) ViewHolder.get(convertView, R.id.tv_goods_konwledge))
                    .setText(String.format(mContext.getResources().getString(R.string.buyers_recommended_to), sc.getAppriseTime()));
            //回复数据
            setReply((LinearLayout) ViewHolder.get(convertView, R.id.ll_reply_content),
                    (TextView) ViewHolder.get(convertView, R.id.tv_reply_content),
                    (TextView) ViewHolder.get(convertView, R.id.tv_to_reply), sc.getReplyContent());
            // Rows with no pictures hide the strip; otherwise a new adapter over this review's URL
            // list replaces whatever the reused row showed before.
            if (sc.getImgData() != null && sc.getImgData().size() > 0) {
                rv_appraise_pic.setVisibility(View.VISIBLE);
                rgAdapter = new AppraiseRecyclerAdapter(mContext, sc.getImgData());
                rv_appraise_pic.setAdapter(rgAdapter);
            } else {
                rv_appraise_pic.setVisibility(View.GONE);
            }
            final TextView tv_to_reply = (TextView) ViewHolder.get(convertView, R.id.tv_to_reply);
            // The position is captured per bind, so a reused row reports its current index; iReply
            // is read at tap time, so it must be set before the user taps.
            tv_to_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iReply.getReply(tv_to_reply, position);
                }
            });
        }
        return convertView;
    }

    /**
     * 回复数据填充
     */
    private void setReply(LinearLayout ll_reply_content,
                          TextView tv_reply_content, TextView tv_to_reply, String seviceApprise) {
        // Example: no reply with IS_WHO_EVAL 1 shows the reply button and hides the reply box; any
        // reply text shows the box and hides the button.
        if (Utils.isEmpty(seviceApprise)) {
            ll_reply_content.setVisibility(View.GONE);
            tv_to_reply.setVisibility((IS_WHO_EVAL == 1) ? View.VISIBLE : View.GONE);
        } else {
            tv_reply_content.setText(seviceApprise);
            ll_reply_content.setVisibility(View.VISIBLE);
            tv_to_reply.setVisibility(View.GONE);
        }
    }

    /**
     * 用户图片，名称字段
     */
    private void setUserNamePic(TextView tv, ImageView iv, int anonymous, String name, String pic) {
        // An anonymous value of 0 shows the real name, with null turned into empty text, and the
        // real picture; any other value shows the name from Utils.getStarNickName and passes an
        // empty URL instead of the picture.
        tv.setText(anonymous == 0 ?
                Utils.replaceNullToEmpty(name) : Utils.getStarNickName(name));
        String imgUrl = (anonymous != 0 ?
                "" : pic);
        ImageLoader.getInstance().displayImage(imgUrl, iv, DisplayImageOptionsConfig.options);
    }

    /**
     * 评论内容
     */
    private void setContent(TextView tv, String str) {
        // Hidden when empty, yet still given non-null text, so a reused row never shows another
        // review's content.
        tv.setVisibility(Utils.isEmpty(str) ? View.GONE : View.VISIBLE);
        tv.setText(Utils.replaceNullToEmpty(str, ""));
    }

    public interface IReply {
        public void getReply(TextView tv_reply, int position);
    }

    private IReply iReply;

    public void setReplyClickListener(IReply l) {
        iReply = l;
    }
}
