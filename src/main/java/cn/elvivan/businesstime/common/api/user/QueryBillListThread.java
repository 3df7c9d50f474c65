/*
 * Lists the user's bills of one Type through getData on request 2006, sending the stored token,
 * and returns the ResultListData array converted to a list of BillAbstract.
 */
package cn.elvivan.businesstime.common.api.user;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.bean.BillAbstract;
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
 * Form parm1: Type
 */
public class QueryBillListThread extends BaseNetworkRequest {
    private int Type;

    public void setType(int type) {
        Type = type;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        Map<String, String> params = new HashMap<String, String>();
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(
                getContext(), Constant.ACCESS_TOKEN), "");
        params.put("AccessToken", AccessToken);
        // Type is an int sent as text, so an unset Type is requested as "0".
        params.put("Type", String.valueOf(Type));
        return params;
    }

    @Override
    public void setThreadKey() {
        this.threadKey = "2006";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        List<BillAbstract> mBillList = new ArrayList<BillAbstract>();
        DataConverter<BillAbstract> dc = new DataConverter<BillAbstract>();
        // The TypeToken subclass keeps the element type so each entry becomes a BillAbstract. The
        // empty list built above is replaced, and a missing ResultListData key throws.
        mBillList = dc.JsonToListObject(jsonObj.getString("ResultListData"),
                new TypeToken<ArrayList<BillAbstract>>() {}.getType());
        return mBillList;
    }

    @Override
    public void start() {
        getData();
    }
}
