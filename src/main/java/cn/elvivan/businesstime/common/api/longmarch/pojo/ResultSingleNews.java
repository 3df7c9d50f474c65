/*
 * Read-only holder of a node id and a news image string; a new instance reports 0 and null.
 */
package cn.elvivan.businesstime.common.api.longmarch.pojo;

public class ResultSingleNews {
    private int node_id;

    public int getNode_id() {
        return node_id;
    }

    public String getNews_img() {
        return news_img;
    }

    private String news_img;
}
