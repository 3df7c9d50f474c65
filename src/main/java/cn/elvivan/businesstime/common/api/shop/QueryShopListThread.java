/*
 * Requests a filtered, sorted shop list around a point. The Context constructor picks coordinates
 * from preferences, and the setters override the filters, the sort and the coordinates.
 * setRequestParameters builds the query and forces the sort direction from OrderBy, then start
 * calls getData. handleResult maps the whole response to a NearBean with Gson.
 */
package cn.elvivan.businesstime.common.api.shop;

import android.content.Context;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.near.bean.NearBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryShopListThread extends BaseNetworkRequest{

    /**
     * An int, so it is sent as "0" when setQuerySign is never called.
     */
    private int QuerySign;
    private String OrderBy = "Sales_sum";
    private String OrderMethod = "DESC";
    /**
     * Both classify ids default to "-1" and are sent as-is when no setter is called.
     */
    private String ClassifyId = "-1";
    private String SubClassifyId = "-1";

    private Double longitude ;
    private Double latitude ;

    /**
     * With this constructor, longitude and latitude stay null until their setters run, and
     * String.valueOf then sends them as "null".
     */
    public QueryShopListThread(){

    }
    public QueryShopListThread(Context context) {

        String curCity = PreferencesUtils.getString(context,"CURRENT_CITY","");
        String locCity = PreferencesUtils.getString(context,"LOCATION_CITY","");
        // The located position is used when the located city starts with the chosen city;
        // otherwise the chosen city's stored coordinates are used. An empty CURRENT_CITY matches
        // any located city, because every string starts with "". Example: chosen "Shanghai" and
        // located "Shanghai Pudong" pick the LOCATION_ values, while located "Beijing" picks the
        // CURRENT_ values.
        if (locCity != null && locCity.startsWith(curCity)){
            // A missing coordinate defaults to "0", which becomes 0.0. A non-numeric stored value
            // makes Double.valueOf throw NumberFormatException.
            longitude = Double.valueOf(PreferencesUtils.getString(context,"LOCATION_LONGITUDE","0"));
            latitude = Double.valueOf(PreferencesUtils.getString(context,"LOCATION_LATITUDE","0"));
        }else{
            longitude = Double.valueOf(PreferencesUtils.getString(context,"CURRENT_LONGITUDE","0"));
            latitude = Double.valueOf(PreferencesUtils.getString(context,"CURRENT_LATITUDE","0"));
        }
    }

    public void setLongitude(Double  longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }



    public void setOrderBy(String orderBy) {
        OrderBy = orderBy;
    }

    /**
     * setRequestParameters overwrites whatever is stored here before it is sent.
     */
    public void setOrderMethod(String orderMethod) {
        OrderMethod = orderMethod;
    }

    public void setSubClassifyId(String subClassifyId) {
        SubClassifyId = subClassifyId;
    }


    public void setClassifyId(String classifyId) {
        ClassifyId = classifyId;
    }

    public void setQuerySign(int querySign) {
        QuerySign = querySign;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("QuerySign",String.valueOf(QuerySign));
        parms.put("ClassifyId",ClassifyId);
        parms.put("SubClassifyId",SubClassifyId);
        parms.put("OrderBy",OrderBy);

        // The direction follows OrderBy: "Distance" gives ASC and any other value gives DESC. Both
        // branches assign the field, so a caller's setOrderMethod never reaches the request.
        if ("Distance".equals(OrderBy)){
            OrderMethod ="ASC";
        }else {
            OrderMethod = "DESC";
        }
        parms.put("OrderMethod",OrderMethod);
        parms.put("longitude",String.valueOf(longitude));
        parms.put("latitude",String.valueOf(latitude));
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "5017";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        Gson gson = new Gson();
        // The whole response object is deserialized, not only ResultData.
        return gson.fromJson(jsonObj.toString(),NearBean.class);
    }

    @Override
    public void start() {
        getData();
    }
}
