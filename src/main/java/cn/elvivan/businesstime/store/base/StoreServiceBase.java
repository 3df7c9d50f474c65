/*
 * Models a service-list reply: a result code, an untyped ParamsName and a list of
 * ResultListDataBean entries. Each entry is one service with prices, a state, an optional
 * NotSuccessBean and its items as a JSON string. Price getters replace a missing value with zero
 * and store it. getServiceJson parses a JSON string into StoreServerBase entries through
 * DataConverter and falls back to an empty list.
 */
package cn.elvivan.businesstime.store.base;

import cn.elvivan.businesstime.common.utils.DataConverter;

import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class StoreServiceBase implements Serializable {

    public Object ParamsName;
    public int ResultCode;
    public List<ResultListDataBean> ResultListData;

    /**
     * A non-static inner class, so each instance needs an enclosing StoreServiceBase.
     */
    public class ResultListDataBean implements Serializable {
        public int ServiceId;			//服务ID
        public String ServiceName;		//服务名称
        private BigDecimal ServiceUnitPrice;	//服务市场价格
        private BigDecimal ServiceSalePrice;		//服务商城价
        public int ServiceUnit;			//计量单位,0:次,1:周,2:个数,3:年
        public String ServiceImage;		//服务项目头像
        public String ServiceIntroduction;//服务项目介绍
        public int ServiceOrder;		//服务项目排序
        public int ServiceState;		//1已上架，0未上架，2删除

        public String ServiceJson;      //服务项目项,json格式
        public int SaleCnt;            //销售量
        public BigDecimal FirstPrice;       //出参
        public NotSuccessBean NotSuccess;

        //*****用作出参使用
        public BigDecimal getServiceUnitPrice() {
            // A missing price becomes BigDecimal zero and is written back, so later calls return
            // that same object and callers never get null.
            if (ServiceUnitPrice == null) {
                ServiceUnitPrice = new BigDecimal(0);
            }
            return ServiceUnitPrice;
        }

        public void setServiceUnitPrice(BigDecimal serviceUnitPrice) {
            ServiceUnitPrice = serviceUnitPrice;
        }

        public BigDecimal getServiceSalePrice() {
            // Works the same way as the unit price: a null value is stored as zero the first time
            // it is read.
            if (ServiceSalePrice == null) {
                ServiceSalePrice = new BigDecimal(0);
            }
            return ServiceSalePrice;
        }

        public void setServiceSalePrice(BigDecimal serviceSalePrice) {
            ServiceSalePrice = serviceSalePrice;
        }

        /**
         * The parameter has the same name as the ServiceJson field, so the method parses only what
         * it is given, for example item.getServiceJson(item.ServiceJson).
         */
        public ArrayList<StoreServerBase> getServiceJson(String ServiceJson) {
            if (ServiceJson != null) {
                DataConverter<StoreServerBase> dc = new DataConverter<>();
                try {
                    // The anonymous TypeToken subclass keeps the generic type
                    // ArrayList<StoreServerBase>, which erasure would otherwise remove.
                    return dc.JsonToArrayListObject(ServiceJson, new TypeToken<ArrayList<StoreServerBase>>() {
                    }.getType());
                } catch (Exception e) {

                }
            }
            // A null input or any exception thrown while parsing ends here, so callers get an
            // empty list either way.
            return new ArrayList<>();
        }

    }
    /**
     * Holds three strings that pair with a service's name, introduction and image. It is a
     * non-static inner class, so it also needs an enclosing StoreServiceBase.
     */
    public class NotSuccessBean implements Serializable{
        public String ServiceNameMsg;
        public String ServiceIntroductionMsg;
        public String ServiceImageMsg;
    }
}
