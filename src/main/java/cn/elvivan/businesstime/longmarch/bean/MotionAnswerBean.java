/*
 * Holds a list of answer records, each a row of text, image, reviewer and week fields, all kept as
 * strings.
 */
package cn.elvivan.businesstime.longmarch.bean;

import java.io.Serializable;
import java.util.List;

public class MotionAnswerBean {
    public List<ResultListDataBean> ResultListData;

    /**
     * A non-static inner class, so every row instance is tied to an enclosing MotionAnswerBean.
     */
    public class ResultListDataBean implements Serializable {
        public String LastUpdateTime;//0 更新时间
        public String TContent;//1 问题描述
        public String TAnswer;
        public String AduitName;//2 审核者名字 认证领导
        public String AduitID;//3 审核者ID
        public String TID;
        public String TWeekdays;
        public String TWeek;//第几周
        public String TYear;
        public String TImage;//图片
        public String CreateTime;

    }
}
