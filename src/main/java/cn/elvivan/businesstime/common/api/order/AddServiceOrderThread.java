/*
 * Sends a request to create a service order and turns the reply into an int status plus a payload.
 * Callers fill the order through the setters first; getWebService, which this class overrides from
 * NetApiThread, then reads the saved access token, copies the fields into form parameters, posts
 * them through NetworkTool and reads the JSON reply. The status is 0 on success, the server's
 * ResultCode on refusal, or a fixed local code for each kind of failure, and the payload goes out
 * through setReturnObj. Service_Type and callTpey together decide what that payload is.
 */
package cn.elvivan.businesstime.common.api.order;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.exception.AnalyticalException;
import cn.elvivan.businesstime.common.exception.EncryptionException;
import cn.elvivan.businesstime.common.exception.ServerException;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.NetworkTool;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

public class AddServiceOrderThread extends NetApiThread implements Serializable {

    public static final String GENERATE_ORDER_THREAD = "GenerateOrderThread";
    /**
     * Given as the payload instead of the server reply when an order for a Service_Type other than
     * 0 succeeds with callTpey set to 1.
     */
    public static final String TIP_ANSWER="服务器正在拨打您的电话，请注意接听";

    private String Service_Id; // 服务Id
    /**
     * Chooses the success payload: 0 yields the reply's Order_Id, and any other value yields
     * either TIP_ANSWER or the whole reply object, depending on callTpey.
     */
    private int Service_Type; // 服务类型
    private String Classify_Id; // 服务分类Id *
    private String Classify_Name;
    private String Buy_User_Id; // 买家Id
    private String Sale_User_Id; // 服务发布用户Id
    private double Price_Offline; // 线下价格
    private double Start_Offline; // 线下起始价格 *
    private double Price_Speech; // 线上价格
    private double Start_Speech; // 线上起始价格 *
    private double Price_Info; // 资料价格
    private double Quantity; // 数量
    private double Order_Total; // 订单总额
    private String Order_Pre_Time; // 预约时间
    private String Leave_Msg; // 留言
    private double Longitude;
    private double Latitude;
    private String Address_Detail;// 预约服务地址
    private String Link_Preson; // 联系人
    private String Link_Phone; // 联系人手机号 *
    private int Valid_Period; // 到期时间
    private String Sale_UserName;// 发布用户名称
    private String Sale_UserPic;
    private int Unit_sign;// 单位
    /**
     * Sent to the server under the key callType and defaults to 0; the value 1 also makes a
     * successful reply produce TIP_ANSWER and makes a refused reply that carries a Message count
     * as success.
     */
    private int callTpey = 0;

    @Override
    protected int getWebService() {
        // The same ServerConfig constant serves as the thread key and, below, as the request URL.
        setThreadKey(ServerConfig.ADD_SERVICE_ORDER_THREAD);
        String strUrl = ServerConfig.ADD_SERVICE_ORDER_THREAD;

        String AccessToken = PreferencesUtils.getString(getContext(),
                Constant.ACCESS_TOKEN);
        // A missing token ends the call with -5 before any parameters are built or any request is
        // sent.
        if (AccessToken == null) {
            System.out.println("未登录过不请求");
            return -5;
        }
        // Every parameter is sent as text: numeric fields go through String.valueOf, so a
        // Price_Offline of 12.5 is sent as "12.5" and a double that was never set is sent as
        // "0.0".
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("Service_Id", getService_Id());
        parms.put("Service_Type", String.valueOf(Service_Type));
        parms.put("Classify_Id", getClassify_Id());
        parms.put("Buy_User_Id", getBuy_User_Id());
        parms.put("Sale_User_Id", getSale_User_Id());
        parms.put("Price_Offline", String.valueOf(getPrice_Offline()));
        parms.put("Start_Offline", String.valueOf(getStart_Offline()));
        parms.put("Price_Speech", String.valueOf(getPrice_Speech()));
        parms.put("Start_Speech", String.valueOf(getStart_Speech()));
        parms.put("Price_Info", String.valueOf(getPrice_Info()));
        parms.put("Quantity", String.valueOf(getQuantity()));
        parms.put("Order_Total", String.valueOf(getOrder_Total()));// 订单总额
        parms.put("Order_Pre_Time", getOrder_Pre_Time());// 预约时间
        parms.put("Leave_Msg", getLeave_Msg());// 留言
        parms.put("Longitude", String.valueOf(getLongitude()));
        parms.put("Latitude", String.valueOf(getLatitude()));
        parms.put("Address_Detail", getAddress_Detail());
        parms.put("Link_Preson", getLink_Preson());// 联系人
        parms.put("Link_Phone", getLink_Phone());// 联系人手机号
        parms.put("Valid_Period", String.valueOf(getValid_Period()));
        parms.put("AccessToken", AccessToken);
        parms.put("Unit_sign", String.valueOf(getUnit_sign()));
        // The key here is spelled callType, while the field it reads is callTpey.
        parms.put("callType", String.valueOf(getCallTpey()));

        String string = null;
        try {
            // Each exception type below maps to its own fixed return code, so callers can tell a
            // timeout (404) from an I/O failure (400), a server exception (500), an encryption
            // exception (401) or an analytical exception (402); none of these paths calls
            // setReturnObj.
            string = NetworkTool.commonHttpRequest("post", strUrl, parms);
        } catch (TimeoutException e) {
            e.printStackTrace();
            return 404;
        } catch (IOException e) {
            e.printStackTrace();
            return 400;
        } catch (ServerException e) {
            e.printStackTrace();
            return 500;
        } catch (EncryptionException e) {
            e.printStackTrace();
            return 401;
        } catch (AnalyticalException e) {
            e.printStackTrace();
            return 402;
        }

        try {
            JSONObject jsonObj = new JSONObject(string);
            // ResultCode is compared as a string here but read as an int in the failure branch, so
            // a non-numeric code there raises JSONException and ends as 403.
            if (jsonObj.getString("ResultCode").equals("0")) {
                if (getService_Type()==0){
                    // get keeps Order_Id in whatever JSON type the server used, so the payload may
                    // be a String or a Number.
                    setReturnObj(jsonObj.get("Order_Id"));
                } else {
                    if(getCallTpey()==1){
                        setReturnObj(TIP_ANSWER);
                    } else {
                        // Other service types without callTpey 1 hand the full reply to the
                        // caller, which must pick out the fields it needs.
                        setReturnObj(jsonObj);
                    }
                }
                return 0;
            } else {
              // With callTpey 1, a refused order that carries a Message is reported as success (0)
              // with the message as payload; for example, ResultCode "3" with a Message yields 0,
              // while the same reply with callTpey 0 yields 3.
              if(jsonObj.has("Message") && getCallTpey()==1){
                  setReturnObj(jsonObj.getString("Message"));
                  return 0;
              } else {
                  return jsonObj.getInt("ResultCode");
              }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Also reached when the reply lacks ResultCode, or lacks Order_Id on the Service_Type
            // 0 path.
            return 403;
        }
    }

    public int getCallTpey() {
        return callTpey;
    }

    /**
     * Set this before the request runs, because it changes both the callType parameter and how the
     * reply is read.
     */
    public void setCallTpey(int callTpey) {
        this.callTpey = callTpey;
    }

    public String getService_Id() {
        return Service_Id;
    }

    public void setService_Id(String service_Id) {
        Service_Id = service_Id;
    }

    public int getService_Type() {
        return Service_Type;
    }

    /**
     * Set this before the request runs, because it is sent to the server and also picks the
     * success payload.
     */
    public void setService_Type(int service_Type) {
        Service_Type = service_Type;
    }

    public String getClassify_Id() {
        return Classify_Id;
    }

    public void setClassify_Id(String classify_Id) {
        Classify_Id = classify_Id;
    }

    public String getClassify_Name() {
        return Classify_Name;
    }

    public void setClassify_Name(String classify_Name) {
        Classify_Name = classify_Name;
    }

    public String getBuy_User_Id() {
        return Buy_User_Id;
    }

    public void setBuy_User_Id(String buy_User_Id) {
        Buy_User_Id = buy_User_Id;
    }

    public String getSale_User_Id() {
        return Sale_User_Id;
    }

    public void setSale_User_Id(String sale_User_Id) {
        Sale_User_Id = sale_User_Id;
    }

    public String getSale_UserName() {
        return Sale_UserName;
    }

    public void setSale_UserName(String sale_UserName) {
        Sale_UserName = sale_UserName;
    }

    public double getPrice_Offline() {
        return Price_Offline;
    }

    public void setPrice_Offline(double price_Offline) {
        Price_Offline = price_Offline;
    }

    public double getStart_Offline() {
        return Start_Offline;
    }

    public void setStart_Offline(double start_Offline) {
        Start_Offline = start_Offline;
    }

    public double getPrice_Speech() {
        return Price_Speech;
    }

    public void setPrice_Speech(double price_Speech) {
        Price_Speech = price_Speech;
    }

    public double getStart_Speech() {
        return Start_Speech;
    }

    public void setStart_Speech(double start_Speech) {
        Start_Speech = start_Speech;
    }

    public double getPrice_Info() {
        return Price_Info;
    }

    public void setPrice_Info(double price_Info) {
        Price_Info = price_Info;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public double getOrder_Total() {
        return Order_Total;
    }

    public void setOrder_Total(double order_Total) {
        Order_Total = order_Total;
    }

    public String getOrder_Pre_Time() {
        return Order_Pre_Time;
    }

    public void setOrder_Pre_Time(String order_Pre_Time) {
        Order_Pre_Time = order_Pre_Time;
    }

    public String getLeave_Msg() {
        return Leave_Msg;
    }

    public void setLeave_Msg(String leave_Msg) {
        Leave_Msg = leave_Msg;
    }

    public double getLongitude() {
        return Longitude;
    }

    public void setLongitude(double longitude) {
        Longitude = longitude;
    }

    public double getLatitude() {
        return Latitude;
    }

    public void setLatitude(double latitude) {
        Latitude = latitude;
    }

    public String getAddress_Detail() {
        return Address_Detail;
    }

    public void setAddress_Detail(String address_Detail) {
        Address_Detail = address_Detail;
    }

    public String getLink_Preson() {
        return Link_Preson;
    }

    public void setLink_Preson(String link_Preson) {
        Link_Preson = link_Preson;
    }

    public String getLink_Phone() {
        return Link_Phone;
    }

    public void setLink_Phone(String link_Phone) {
        Link_Phone = link_Phone;
    }

    public int getValid_Period() {
        return Valid_Period;
    }

    public void setValid_Period(int valid_Period) {
        Valid_Period = valid_Period;
    }

    public String getSale_UserPic() {
        return Sale_UserPic;
    }

    public void setSale_UserPic(String sale_UserPic) {
        Sale_UserPic = sale_UserPic;
    }

    public int getUnit_sign() {
        return Unit_sign;
    }

    public void setUnit_sign(int unit_sign) {
        this.Unit_sign = unit_sign;
    }
}
