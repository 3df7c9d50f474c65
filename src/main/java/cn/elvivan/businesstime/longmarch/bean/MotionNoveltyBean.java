package cn.elvivan.businesstime.longmarch.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 出新亮点页bean
 */

public class MotionNoveltyBean {
    public String TeamCreateTime;//文章列表日期
    public String Title;//环信标题
    public int ZanCnt;//总点赞数量
    public int CommentCnt;//总评论数量
    public List<ResultListDataBean> ResultListData;//出新亮点页数据

    /**
     * One news item. ZanCnt and CommentCnt here count this item only, while the outer fields with
     * the same names are totals.
     */
    public class ResultListDataBean implements Serializable {
        public int ZanCnt;//0 点赞数
        public int CommentCnt;// 1 评论数
        public String CreateTime;// 2 时间
        public String NewsContent;// 3 内容
        public String NewsImg;//4 图片
        public int IsZan;//5 是否点赞0没有 1 有
        public int IsNew;//6 是否出新亮点 0 没有 1 有
        /**
         * When IsDelete is 1, DelReason holds the reason text.
         */
        public int IsDelete;//7 是否被删除，0即非 1即是
        public String DelReason;//8 删除原因， 被删除原因
        public int FavCount;//9 点赞的人数
        public int NewsID;//10 id
        public int NewsUserID;//11 用户id
        public String NewsUserNickName;//12 用户名字
        public String NewsUserImg;//13 用户头像
        public int Week;//14 第几周
        public int MedalCnt;//勋章数
    }
}
