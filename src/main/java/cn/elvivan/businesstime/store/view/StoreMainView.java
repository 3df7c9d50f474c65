/*
 * View contract, extending BaseView, for a store screen's request results, service list, service
 * deletion, sharing data and request completion.
 */
package cn.elvivan.businesstime.store.view;

import cn.elvivan.businesstime.common.base.BaseView;

public interface StoreMainView extends BaseView {

    void requestSuccess(String opertionType, Object data);
    void setServiceList(Object data);
    void setDeleteService();
    void setShared(Object data);
    void requestFinish(String opertionType);

}
