/*
 * Generic response wrapper: result code plus single or list data.
 */
package cn.elvivan.businesstime.common;

import java.util.List;

public class BaseBean<T> {
    public String ResultCode;
    public T ResultData;
    public List<T> ResultListData;

}
