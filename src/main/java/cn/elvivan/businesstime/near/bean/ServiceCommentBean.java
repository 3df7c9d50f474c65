/*
 * One page of comments, with RecordCount alongside the list.
 */
package cn.elvivan.businesstime.near.bean;

import java.util.List;

public class ServiceCommentBean {
    public int RecordCount;
    public List<ServiceComment> ResultListData;
}
