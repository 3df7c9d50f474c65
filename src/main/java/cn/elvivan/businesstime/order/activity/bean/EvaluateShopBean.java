/*
 * Pairs one ordered item with the review to be submitted for it. The constructor starts an empty
 * review already keyed to the item's service id, so only the text and images remain to be filled
 * in.
 */
package cn.elvivan.businesstime.order.activity.bean;

import cn.elvivan.businesstime.common.bean.OrderDetail;

/**
 * 评价订单中的一个商品：detail 为订单商品，bean 为提交给服务器的评价内容（AppriaseInfos 中的一项）。
 */
public class EvaluateShopBean {

    public OrderDetail detail;
    public Bean bean;

    public EvaluateShopBean(OrderDetail detail) {
        this.detail = detail;
        this.bean = new Bean();
        this.bean.ServiceId = detail.getServiceId();
    }

    public static class Bean {
        public String ServiceId;   //服务Id
        public String Text;        //评价内容
        public String Images;      //评价图片
    }
}
