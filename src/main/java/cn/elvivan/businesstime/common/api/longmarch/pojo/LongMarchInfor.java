/*
 * Aggregates what one long-march view needs: theme, a single news item, user info, node bean
 * state, lists of node info, weekly entries and dynamic posts, a node name, an image map path and
 * a last query time. Each setter for an object or list swaps a null argument for a fresh empty
 * instance. After such a setter has run, the stored field is therefore never null. A field whose
 * setter was never called still starts as null, so the getters can return null before the first
 * set.
 */
package cn.elvivan.businesstime.common.api.longmarch.pojo;

import java.util.ArrayList;

public class LongMarchInfor {
    private ResultTheme resultTheme;
    private ResultSingleNews resultSingleNews;
    private ArrayList<Object> resultNodeInfoList;
    private ArrayList<Object> resultOneWeekList;
    private ResultUserInfo resultUserInfo;

    private ArrayList<DynamicNew> dynamicNewList;
    private String NodeName;

    //path
    private  String imgMap;

    public String getImgMap() {
        return imgMap;
    }

    public void setImgMap(String imgMap) {
        this.imgMap = imgMap;
    }

    public String getNodeName() {
        return NodeName;
    }

    public void setNodeName(String nodeName) {
        NodeName = nodeName;
    }

    //resultTheme
    public ResultTheme getResultTheme() {
        return resultTheme;
    }

    /**
     * A null theme becomes a default-constructed ResultTheme, so callers can read its dates and
     * count after this call without a null check.
     */
    public void setResultTheme(ResultTheme resultTheme) {
        if(resultTheme == null)
        {
            resultTheme = new ResultTheme();
        }
        this.resultTheme = resultTheme;
    }

    //resultSingleNews
    public ResultSingleNews getResultSingleNews() {
        return resultSingleNews;
    }

    /**
     * Same null replacement as for the theme, here with an empty ResultSingleNews.
     */
    public void setResultSingleNews(ResultSingleNews resultSingleNews) {
        if(resultSingleNews == null)
        {
            resultSingleNews = new ResultSingleNews();
        }

        this.resultSingleNews = resultSingleNews;
    }

    public ResultUserInfo getResultUserInfo() {
        return resultUserInfo;
    }

    /**
     * Same null replacement, with an empty ResultUserInfo.
     */
    public void setResultUserInfo(ResultUserInfo resultUserInfo) {
        if(resultUserInfo == null)
        {
            resultUserInfo = new ResultUserInfo();
        }
        this.resultUserInfo = resultUserInfo;
    }

    /**
     * A null list is replaced by a new empty ArrayList, so iterating the stored list sees zero
     * items instead of throwing NullPointerException.
     */
    public void setResultNodeInfoList(ArrayList<Object> resultNodeInfoList) {
        if(resultNodeInfoList == null)
        {
            resultNodeInfoList = new ArrayList<Object>();
        }
        this.resultNodeInfoList = resultNodeInfoList;
    }

    public void setResultOneWeekList(ArrayList<Object> resultOneWeekList) {
        if(resultOneWeekList == null)
        {
            resultOneWeekList = new ArrayList<Object>();
        }
        this.resultOneWeekList = resultOneWeekList;
    }

    /**
     * Same rule for the dynamic list: null becomes an empty ArrayList of DynamicNew.
     */
    public void setDynamicNewList(ArrayList<DynamicNew> dynamicNewList) {
        if(dynamicNewList == null)
        {
            dynamicNewList = new ArrayList<DynamicNew>();
        }
        this.dynamicNewList = dynamicNewList;
    }


    /**
     * Starts null until setNodeGetBean runs; that setter stores an empty NodeGetBean in place of
     * null.
     */
    private NodeGetBean nodeGetBean;
    public NodeGetBean getNodeGetBean() {
        return nodeGetBean;
    }

    public void setNodeGetBean(NodeGetBean nodeGetBean) {
        if (nodeGetBean == null) {
            nodeGetBean = new NodeGetBean();
        }
        this.nodeGetBean = nodeGetBean;
    }

    /**
     * Plain long holding whatever value the caller passes; it reads 0 until set.
     */
    private long lastQueryTime;

    public long getLastQueryTime() {
        return lastQueryTime;
    }

    public void setLastQueryTime(long lastQueryTime) {
        this.lastQueryTime = lastQueryTime;
    }
}
