/*
 * Medal history rows, each a time, a quantity, a project name and a Relation string giving its
 * direction.
 */
package cn.elvivan.businesstime.longmarch.bean;

import java.util.List;

public class MotionMedalListBean {
    public List<ResultListDataBean> ResultListData;

    public class ResultListDataBean {
        public String CreateTime;//0 时间
        public int Quantity;//1 数量
        public String ProjectName;//2 项目
        public String Relation;//3 标志 0 代表加,1 减
    }

}
