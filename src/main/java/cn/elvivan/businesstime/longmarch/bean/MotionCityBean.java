/*
 * List of city rows, each with two image strings, a city name and two detail texts.
 */
package cn.elvivan.businesstime.longmarch.bean;

import java.util.List;

public class MotionCityBean {
    public List<ResultListDataBean> ResultListData;

    public class ResultListDataBean {
        public String Image;//0 城市图片
        public String ShowImage;//1 展示图片
        public String City;//2 城市
        public String ShowDetail;
        public String ShowDetailS;

    }
}
