/*
 * Fetches recommended shop listings under key 5019, sending one longitude/latitude pair taken from
 * preferences. setRequestParameters uses the located position when the located city matches the
 * current city, and the current city's stored position otherwise. handleResult turns the
 * ResultListData array into a list of ShopListItemBean, or builds three fixed sample items when
 * VIRTUAL is set. start() issues the request through getData().
 */
package cn.elvivan.businesstime.common.api.home;

import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.ShopListItemBean;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GetRecommendThread extends BaseNetworkRequest {

    @Override
    public Map<String, String> setRequestParameters() {
        Double Longitude = 0d;
        Double Latitude = 0d;
        // Both cities default to empty, and startsWith("") is true, so with no current city saved
        // the located coordinates are used.
        String curCity = PreferencesUtils.getString(getContext(), "CURRENT_CITY", "");
        String locCity = PreferencesUtils.getString(getContext(), "LOCATION_CITY", "");

        // This is a prefix match: for example, a located "Guangzhou City" and a current
        // "Guangzhou" count as the same city.
        if (locCity != null && locCity.startsWith(curCity)) {//定位城市等于当前城市
            // Double.valueOf throws NumberFormatException if the stored text is not a number; a
            // missing value defaults to "0", which gives 0.0.
            Longitude = Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LONGITUDE", "0"));
            Latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "LOCATION_LATITUDE", "0"));
        } else {
            Longitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LONGITUDE", "0"));
            Latitude = Double.valueOf(PreferencesUtils.getString(getContext(), "CURRENT_LATITUDE", "0"));
        }
        Map<String, String> parms = new HashMap<String, String>();
        // String.valueOf on a Double gives text such as "113.26", or "0.0" when nothing is stored.
        parms.put("Longitude", String.valueOf(Longitude));
        parms.put("Latitude", String.valueOf(Latitude));
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "5019";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        List<ShopListItemBean> list = new ArrayList<ShopListItemBean>();
        
        if (VIRTUAL) {
            // Sample data: three items that share distance 10, sale price 11, identity state 0 and
            // one shop name, and differ only in service name, image and unit price (134, 234,
            // 521).
            ShopListItemBean r = new ShopListItemBean();
            r.setDistance(10);
            r.setServiceName("小学家教");
            r.setServiceImage("http://www.bz55.com/uploads/allimg/150309/139-150309101A0.jpg");
            r.setServiceUnitPrice(new BigDecimal(134));
            r.setServiceSalePrice(new BigDecimal(11));
            r.setIdentityState(0);
            r.setShopName("试试教育");
            list.add(r);
            
            ShopListItemBean r1 = new ShopListItemBean();
            r1.setDistance(10);
            r1.setServiceName("初中家教");
            r1.setServiceImage("http://a.hiphotos.baidu.com/zhidao/wh%3D600%2C800/sign=cb9f41bdfe039245a1e0e909b7a488fa/e61190ef76c6a7efc64a1f56fffaaf51f3de6655.jpg");
            r1.setServiceUnitPrice(new BigDecimal(234));
            r1.setServiceSalePrice(new BigDecimal(11));
            r1.setIdentityState(0);
            r1.setShopName("试试教育");
            list.add(r1);
            
            ShopListItemBean r2 = new ShopListItemBean();
            r2.setDistance(10);
            r2.setServiceName("高中家教");
            r2.setServiceImage("http://cdn.duitang.com/uploads/item/201207/18/20120718215150_QyFQZ.jpeg");
            r2.setServiceUnitPrice(new BigDecimal(521));
            r2.setServiceSalePrice(new BigDecimal(11));
            r2.setIdentityState(0);
            r2.setShopName("试试教育");
            list.add(r2);

        } else {
            DataConverter<ShopListItemBean> recommendDC = new DataConverter<ShopListItemBean>();
            // Replaces the empty list; getString throws JSONException if ResultListData is
            // missing, and that error goes to the caller of handleResult.
            list = recommendDC.JsonToListObject(
                    jsonObj.getString("ResultListData"),
                    new TypeToken<ArrayList<ShopListItemBean>>() {
                    }.getType());
        }
        return list;
    }
    
    public void start() {
        getData();
    }
}
