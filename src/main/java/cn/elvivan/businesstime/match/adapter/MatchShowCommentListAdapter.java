/*
 * Fills a ListView with the comments previewed under one post, one TextView per comment. The text
 * is built from string resources with the names highlighted in color. Views are recycled through a
 * tag-stored holder. A tap posts a MatchShowCommentClickEvent carrying the post's position and the
 * comment's index.
 */
package cn.elvivan.businesstime.match.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.MatchShowCommentClickEvent;
import cn.elvivan.businesstime.match.bean.MatchShowList;

import java.util.ArrayList;

/**
 *显示动态下的评论列表
 */
public class MatchShowCommentListAdapter extends BaseAdapter {

    private ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean> commemtContentList;
    private Context mContext;
    private String commentContent;
    private String commentUserName;
    private String replyUserName;
    private int parentPosition = -1;//评论所在的父布局的位置
    private int replyUserId;

    private MatchShowList.ResultListDataBean.CommentListDataBean commentListDataBean;


    public MatchShowCommentListAdapter(Context mContext, ArrayList<MatchShowList.ResultListDataBean.CommentListDataBean> commemtContentList, int position) {
        this.parentPosition = position;
        this.mContext = mContext;
        this.commemtContentList = commemtContentList;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the ListView asks for no rows.
        return commemtContentList == null ? 0 : commemtContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commemtContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The per-row values go into fields and are read later in this same call, so each getView
        // overwrites the previous row's values.
        commentListDataBean = commemtContentList.get(position);
        commentContent = commentListDataBean.getCommentContent();
        commentUserName = commentListDataBean.getCommentUserName();
        replyUserName = commentListDataBean.getReplyUserName();
        replyUserId = commentListDataBean.getReplyUserId();

        ViewHolder holder = null;
        // A recycled view reuses the TextView cached in its tag, and only a new view is inflated.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_layout,parent,false);
            holder.commentContent = (TextView)convertView.findViewById(R.id.comment_item_content);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        // The reply format needs both a non-null reply name and a non-zero reply user id. A name
        // with id 0 falls back to the plain comment format.
        if (replyUserName != null && replyUserId != 0) {

            holder.commentContent.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.comment_reply),
                    "<font color=\"#ff5a60\">", commentUserName, "</font>", "<font color=\"#ff5a60\">", replyUserName, "</font>", commentContent)));
        } else {
            holder.commentContent.setText(Html.fromHtml(String.format(mContext.getResources().getString(R.string.comment),
                    "<font color=\"#ff5a60\">", commentUserName, "</font>", commentContent)));
        }

        holder.commentContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the -1 sent by MatchShowAdapter's comment box, this event names the
                // tapped comment's index.
                EventCenter.post(new MatchShowCommentClickEvent(parentPosition,position));
            }
        });
        return convertView;
    }

    /**
     * Caches the content TextView so recycled rows skip findViewById.
     */
    class ViewHolder{
        private TextView commentContent;
    }

}
