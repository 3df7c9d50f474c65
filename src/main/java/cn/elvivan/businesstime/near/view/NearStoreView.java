/*
 * View contract that adds delivery of one shop's service list.
 */
package cn.elvivan.businesstime.near.view;

import cn.elvivan.businesstime.common.base.BaseView;

/**
 * NearStore View
 */
public interface NearStoreView extends BaseView{

	void setServiceList(Object obj);

}
