/*
 * Outgoing merchant application data: industry, store count, deposit price, time-bean price,
 * merchant name, and contact name and phone. The fields are public and have no accessors, so
 * callers fill them directly.
 */
package cn.elvivan.businesstime.mall.main.out;

import android.util.Log;

import java.math.BigDecimal;

public class MerChantApplyEntity extends OutBaseEntity {
    public String ServiceName = ""; //主营行业
    public int MerchantCnt;         //广告门店数量
    /**
     * Starts at zero instead of null, so toString can call Price.toString() unless a caller
     * assigns null.
     */
    public BigDecimal Price = new BigDecimal(0);                  //入驻领红包的保证金
    public int TimeBeanPrice;       //入驻领红包的时豆
    public String MerchantName;      //商家名称
    public String ContractName;     //联系人
    public String ContractTel;      //联系手机
    public String mCurrentTel;
    @Override
    public String toString() {
        Log.d("dddd","ddddd");
        return "[ServiceName:]="+ServiceName+",[MerchantCnt:]="+MerchantCnt+",[Price:]+"+Price.toString()+"[TimeBeanPrice:]="+TimeBeanPrice+"[ContractName:]="+MerchantName+"[ContractName:]="+ContractName+"[ContractTel:]"+ContractTel;
    }
}
