/*
 * Lists the user's time-bean bill entries through getData on request 19003, sending only the
 * stored access token, and returns ResultListData converted to a list of TimeBeanBillAbstract.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.TimeBeanBillAbstract;
import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form parm0: AccessToken
 */
public class QueryTimeBeanBillListThread extends BaseNetworkRequest {

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(
                getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        return params;
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "19003";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        List<TimeBeanBillAbstract> mBillList = new ArrayList<TimeBeanBillAbstract>();
        DataConverter<TimeBeanBillAbstract> dc = new DataConverter<TimeBeanBillAbstract>();
        // The anonymous TypeToken subclass carries the generic element type at runtime so each
        // array entry becomes a TimeBeanBillAbstract. The empty list above is replaced, and a
        // missing ResultListData key throws.
        mBillList = dc.JsonToListObject(jsonObj.getString("ResultListData"),
                new TypeToken<ArrayList<TimeBeanBillAbstract>>() {}.getType());
        return mBillList;
    }

    @Override
    public void start() {
        getData();
    }
}
