/*
 * Binds ShopDetailBean as the type argument of BaseBean, giving Gson a concrete class to parse
 * into.
 */
package cn.elvivan.businesstime.pay.bean;

import cn.elvivan.businesstime.common.BaseBean;

public class ShopOrderDetailBean extends BaseBean<ShopDetailBean> {
}
