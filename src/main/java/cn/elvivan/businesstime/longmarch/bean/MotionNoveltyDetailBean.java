/*
 * Comment list for one post; each row has a comment id, the commenter's name, a String id, avatar
 * and medal count, a reply user name, the text and the time.
 */
package cn.elvivan.businesstime.longmarch.bean;

import java.util.List;

public class MotionNoveltyDetailBean {
    public List<ResultListDataBean> ResultListData;

    public class ResultListDataBean {
        public int CommentId;//0 ID
        public int MedalCnt;// 1 勋章数
        public String CommentUserName; //2 评论者名字
        public String CommentUserId; //3 评论者Id
        public String ReplyUser;// 4 回复者名字
        public String CommentUserImg; //5 评论者头像
        public String CommentContent;//6 评论内容
        public String CommentTime;// 7 评论时间

    }
}
