/*
 * Generic callback pair reporting a keyed request's typed result or failure.
 */
package cn.elvivan.businesstime.store.presenter;

public interface StoreManagerRequestListener<T> {

    void onRequestSuccess(String taskKey, T t);
    void onRequestFail(String taskKey, int returnCode, String errorMsg);
}
