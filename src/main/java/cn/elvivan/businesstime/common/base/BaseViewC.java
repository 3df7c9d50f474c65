/*
 * Like BaseView, but the result callback also receives the request key.
 */
package cn.elvivan.businesstime.common.base;

/**
 * 只有一个 回调的 容器 基础View
 */

public interface BaseViewC<T> {

    void setDataLayout(String tKey, T t);

    void requestFail(String tKey, int resultCode, String searchKey);

}
