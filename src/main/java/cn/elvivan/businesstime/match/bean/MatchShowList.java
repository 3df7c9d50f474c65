/*
 * Holds the posted shows for a game, each with its own comments, behind private fields reached
 * through plain getters and setters. The outer object carries ResultCode, ParamsName and
 * ResultListData. Each ResultListDataBean is one show and holds a CommentListData list of
 * CommentListDataBean. Unlike the other beans here, both nested classes are static, so entries can
 * be built without an outer MatchShowList, and all three classes are Serializable.
 */
package cn.elvivan.businesstime.match.bean;

import java.io.Serializable;
import java.util.List;

public class MatchShowList implements Serializable {


    /**
     * ResultCode : 1
     * ParamsName : null
     * ResultListData : [{"ShowId":2,"MatchId":0,"ShowUserId":10,"ShowUserName":"","ShowUserImg":"http://avatar.example/img/d886c7df-226a-4545-82ad-d0dd0259dd87.jpg","ShowUserPhone":"","ShowContent":"哈哈哈、可以晒单了","ShowImg":"http://img.example/mgtjm/201611/6aa1ae88-899b-4a89-b486-6d11fee0c181.png,http://img.example/mgtjm/201611/003631c9-d4db-40b1-a4fb-95b2dfb56d56.jpg","PraiseCount":1,"PublishTime":"2016-09-12 11:35:39","CommetTotalCnt":0,"CommentListData":[{"CommentUserImg":"http://avatar.example/img/c74e0b3a-064b-48ed-8c07-a1d6935af3cd.jpg","CommentUserId":2,"CommentUserName":"","ReplyUserId":0,"ReplyUserName":"","CommentContent":"这是评论内容测试","CommentTime":"2016-10-20 01:34:05"}]}]
     */
    private int ResultCode;
    private Object ParamsName;
    /**
     * Each entry is one show. The list is stored and returned by reference, so changes made
     * through getResultListData reach this object.
     */
    private List<ResultListDataBean> ResultListData;

    public int getResultCode() {
        return ResultCode;
    }

    /**
     * ResultCode is 1 in the sample; nothing in this class checks its value.
     */
    public void setResultCode(int ResultCode) {
        this.ResultCode = ResultCode;
    }

    public Object getParamsName() {
        return ParamsName;
    }

    public void setParamsName(Object ParamsName) {
        this.ParamsName = ParamsName;
    }

    public List<ResultListDataBean> getResultListData() {
        return ResultListData;
    }

    /**
     * Stores the given list as it is; passing null makes getResultListData return null.
     */
    public void setResultListData(List<ResultListDataBean> ResultListData) {
        this.ResultListData = ResultListData;
    }

    /**
     * Static nested and Serializable, so a show serializes without an enclosing MatchShowList. Its
     * CommentListData list must also be a serializable List implementation at runtime.
     */
    public static class ResultListDataBean implements Serializable{
        /**
         * ShowId : 2
         * MatchId : 0
         * ShowUserId : 10
         * ShowUserName :
         * ShowUserImg : http://avatar.example/img/d886c7df-226a-4545-82ad-d0dd0259dd87.jpg
         * ShowUserPhone :
         * ShowContent : 哈哈哈、可以晒单了
         * ShowImg : http://img.example/mgtjm/201611/6aa1ae88-899b-4a89-b486-6d11fee0c181.png,http://img.example/mgtjm/201611/003631c9-d4db-40b1-a4fb-95b2dfb56d56.jpg
         * PraiseCount : 1
         * PublishTime : 2016-09-12 11:35:39
         * CommetTotalCnt : 0
         * CommentListData : [{"CommentUserImg":"http://avatar.example/img/c74e0b3a-064b-48ed-8c07-a1d6935af3cd.jpg","CommentUserId":2,"CommentUserName":"","ReplyUserId":0,"ReplyUserName":"","CommentContent":"这是评论内容测试","CommentTime":"2016-10-20 01:34:05"}]
         */

        private int ShowId;
        private int MatchId;
        private int ShowUserId;
        private String ShowUserName;
        private String ShowUserImg;
        private String ShowUserPhone;
        private String ShowContent;
        /**
         * In the sample, ShowImg joins two image addresses with a comma into one string.
         */
        private String ShowImg;
        private int PraiseCount;
        private String PublishTime;
        /**
         * CommetTotalCnt is stored apart from CommentListData. The sample gives 0 here while its
         * list holds one comment, so this count is not the list size.
         */
        private int CommetTotalCnt;
        private List<CommentListDataBean> CommentListData;
        /**
         * IsZan is absent from the sample payload; like every int field here, it stays 0 until
         * set.
         */
        private int IsZan;
        public int getShowId() {
            return ShowId;
        }

        public void setShowId(int ShowId) {
            this.ShowId = ShowId;
        }

        public int getMatchId() {
            return MatchId;
        }

        public void setMatchId(int MatchId) {
            this.MatchId = MatchId;
        }

        public int getShowUserId() {
            return ShowUserId;
        }

        public void setShowUserId(int ShowUserId) {
            this.ShowUserId = ShowUserId;
        }

        public String getShowUserName() {
            return ShowUserName;
        }

        public void setShowUserName(String ShowUserName) {
            this.ShowUserName = ShowUserName;
        }

        public String getShowUserImg() {
            return ShowUserImg;
        }

        public void setShowUserImg(String ShowUserImg) {
            this.ShowUserImg = ShowUserImg;
        }

        public String getShowUserPhone() {
            return ShowUserPhone;
        }

        public void setShowUserPhone(String ShowUserPhone) {
            this.ShowUserPhone = ShowUserPhone;
        }

        public String getShowContent() {
            return ShowContent;
        }

        public void setShowContent(String ShowContent) {
            this.ShowContent = ShowContent;
        }

        public String getShowImg() {
            return ShowImg;
        }

        public void setShowImg(String ShowImg) {
            this.ShowImg = ShowImg;
        }

        public int getPraiseCount() {
            return PraiseCount;
        }

        public void setPraiseCount(int PraiseCount) {
            this.PraiseCount = PraiseCount;
        }

        public String getPublishTime() {
            return PublishTime;
        }

        public void setPublishTime(String PublishTime) {
            this.PublishTime = PublishTime;
        }

        public int getCommetTotalCnt() {
            return CommetTotalCnt;
        }

        public void setCommetTotalCnt(int CommetTotalCnt) {
            this.CommetTotalCnt = CommetTotalCnt;
        }

        /**
         * Returns the stored comment list itself. Its size need not equal getCommetTotalCnt.
         */
        public List<CommentListDataBean> getCommentListData() {
            return CommentListData;
        }

        /**
         * Keeps the given list by reference, so the caller and this show share one list.
         */
        public void setCommentListData(List<CommentListDataBean> CommentListData) {
            this.CommentListData = CommentListData;
        }

        public int getIsZan() {
            return IsZan;
        }

        /**
         * The parameter is spelled isZan, so the plain assignment reaches the field IsZan without
         * this.
         */
        public void setIsZan(int isZan) {
            IsZan = isZan;
        }

        /**
         * Static nested and Serializable, holding one comment by CommentUserId with ReplyUserId
         * and ReplyUserName beside it. The sample sets ReplyUserId to 0 and leaves both names
         * empty.
         */
        public static class CommentListDataBean implements Serializable{
            /**
             * CommentUserImg : http://avatar.example/img/c74e0b3a-064b-48ed-8c07-a1d6935af3cd.jpg
             * CommentUserId : 2
             * CommentUserName :
             * ReplyUserId : 0
             * ReplyUserName :
             * CommentContent : 这是评论内容测试
             * CommentTime : 2016-10-20 01:34:05
             */

            private String CommentUserImg;
            private int CommentUserId;
            private String CommentUserName;
            private int ReplyUserId;
            private String ReplyUserName;
            private String CommentContent;
            /**
             * The comment time stays as text in the yyyy-MM-dd HH:mm:ss shape of the sample.
             */
            private String CommentTime;

            public String getCommentUserImg() {
                return CommentUserImg;
            }

            /**
             * Assigns without this, because the parameter's lower-case name differs from the field
             * CommentUserImg.
             */
            public void setCommentUserImg(String commentUserImg) {
                CommentUserImg = commentUserImg;
            }

            public int getCommentUserId() {
                return CommentUserId;
            }

            public void setCommentUserId(int CommentUserId) {
                this.CommentUserId = CommentUserId;
            }

            public String getCommentUserName() {
                return CommentUserName;
            }

            public void setCommentUserName(String CommentUserName) {
                this.CommentUserName = CommentUserName;
            }

            public int getReplyUserId() {
                return ReplyUserId;
            }

            public void setReplyUserId(int ReplyUserId) {
                this.ReplyUserId = ReplyUserId;
            }

            public String getReplyUserName() {
                return ReplyUserName;
            }

            public void setReplyUserName(String ReplyUserName) {
                this.ReplyUserName = ReplyUserName;
            }

            public String getCommentContent() {
                return CommentContent;
            }

            public void setCommentContent(String CommentContent) {
                this.CommentContent = CommentContent;
            }

            public String getCommentTime() {
                return CommentTime;
            }

            public void setCommentTime(String CommentTime) {
                this.CommentTime = CommentTime;
            }
        }
    }
}
