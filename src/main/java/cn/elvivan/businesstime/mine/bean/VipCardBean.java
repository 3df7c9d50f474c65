/*
 * Parsed response of the all-cards request, with the card data version string added to BaseBean.
 */
package cn.elvivan.businesstime.mine.bean;

import cn.elvivan.businesstime.common.BaseBean;
import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;

public class VipCardBean extends BaseBean<VipCardListBeanDB> {
    public String CardDataVersion;
}
