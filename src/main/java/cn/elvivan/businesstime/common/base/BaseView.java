/*
 * View callbacks: show a result, or report a failed request by key.
 */
package cn.elvivan.businesstime.common.base;

/**
 * MVP 中 V
 */

public interface BaseView<T> {

    void setDataLayout(T t);

    void requestFail(String tKey, int resultCode, String searchKey);

}
