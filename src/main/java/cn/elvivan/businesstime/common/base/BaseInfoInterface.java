/*
 * Callbacks a presenter receives for a request: finish, success with a typed result, or failure.
 */
package cn.elvivan.businesstime.common.base;

/**
 * MVP 中 P 请求结果回调接口
 *
 */

public interface BaseInfoInterface<T> {

    void getRequestFinish(String tKey);

    void getRequestSuccess(String tKey, T t);

    void getRequestFail(String tKey, int resultCode, String errCode);

}
