package cn.elvivan.businesstime.near.view;

import cn.elvivan.businesstime.common.base.BaseView;

/**
 * NearStoreDetail View
 */
public interface NearStoreDetailView extends BaseView{

}
