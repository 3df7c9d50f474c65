/*
 * Submits a merchant application. requestParamData copies a MerChantApplyEntity into this object's
 * fields, and setRequestParameters turns those fields plus the access token into a string map.
 * start sends the request through postData, and handleResult reduces the response to its
 * ResultCode string. The fields are read only when the parameters are built, so fill them first.
 */
package cn.elvivan.businesstime.common.api.mall;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.out.MerChantApplyEntity;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**商户入驻
 * */
public class SettledMallThread extends BaseNetworkRequest {

    private String TAG = "SettledMallThread";

    private String ContractName;//联系人 入驻
    private String ContractTel;//微信
    private int MerchantCnt;
    private String ServiceName;//所经营的业务
    private String mTelContact;//联系电话
    /**
     * Starts at zero, so without requestParamData the price is sent as "0".
     */
    private BigDecimal Price = new BigDecimal(0);//商品单价
    private int TimeBeanPrice;//商品提交的时间币

    private String MerchantName;//商户名称

    public SettledMallThread(){
    }

    @Override
    public void start() {
        postData();
    }

    @Override
    public void setThreadKey() {
        threadKey = "23003";
    }

    @Override
    public Map<String, String> setRequestParameters() {
        String token = Utils.replaceNullToEmpty( PreferencesUtils.getString(getContext(),Constant.ACCESS_TOKEN), "");

        Map<String, String> parms = new HashMap<String, String>();

        parms.put("AccessToken", token);
        parms.put("ServiceName", ServiceName);
        parms.put("MerchantCnt", String.valueOf(MerchantCnt));
        // BigDecimal's text form keeps its scale, so a price of 12.50 is sent as "12.50", not
        // "12.5".
        parms.put("Price", String.valueOf(Price));
        parms.put("TimeBeanPrice", String.valueOf(TimeBeanPrice));
        parms.put("MerchantName", MerchantName);

        parms.put("ContractName", ContractName);
        parms.put("ContractTel", ContractTel);
        // The phone held in mTelContact goes out under the key MbilePhone, spelled exactly as
        // written here.
        parms.put("MbilePhone", mTelContact);

        return parms;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        // Defaults to "0". The server value replaces it only when VIRTUAL is false and the
        // response has a ResultCode key, so a virtual run or a response without that key yields
        // "0".
        String ResultCode = "0";
        if(!VIRTUAL  && jsonObj.has("ResultCode")){
            ResultCode = jsonObj.getString("ResultCode");
        }
        return ResultCode;
    }

    public void requestParamData(MerChantApplyEntity entity) {
        // A null entity leaves every field unchanged, so earlier values or the defaults are sent
        // instead.
        if(entity != null){
            ServiceName = entity.ServiceName;
            MerchantCnt = entity.MerchantCnt;
            Price = entity.Price;
            TimeBeanPrice = entity.TimeBeanPrice;
            MerchantName = entity.MerchantName;

            ContractName = entity.ContractName;
            ContractTel = entity.ContractTel;
            // The entity's mCurrentTel is what ends up in the MbilePhone parameter.
            mTelContact = entity.mCurrentTel;
        }
    }
}
