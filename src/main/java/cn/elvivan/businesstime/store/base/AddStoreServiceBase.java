/*
 * A serializable holder for one service being added, with public fields set directly and prices in
 * mixed types: a BigDecimal market price, a float mall price and an int first price.
 */
package cn.elvivan.businesstime.store.base;

import java.io.Serializable;
import java.math.BigDecimal;

public class AddStoreServiceBase implements Serializable {
    public int ServiceId;			//服务ID
    public String ServiceName;		//服务名称
    public BigDecimal ServiceUnitPrice;	//服务市场价格
    public float ServiceSalePrice;		//服务商城价
    public int ServiceUnit;			//计量单位
    public String ServiceImage;		//服务项目头像
    public String ServiceIntroduction;//服务项目介绍
    public int ServiceOrder;		//服务项目排序
    public int ServiceState;		//1已上架，0未上架，2删除

    public String ServiceJson;      //服务项目项,json格式
    public int FirstPrice;      //首次优惠价格
}
