/*
 * Builds the base for network requests whose parameter map already holds the stored access token
 * under "AccessToken", so subclasses only add their own entries. The token is read from
 * preferences through Utils.replaceNullToEmpty with a "" fallback, and only its presence is
 * logged. mOutBase holds an entity handed in through setOutBaseEntity. The remaining overrides do
 * nothing or return null.
 */
package cn.elvivan.businesstime.mall.main;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.entity.EntityBase;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AbsNaseNetworkRequest extends BaseNetworkRequest {

    /**
     * Mutable map shared with subclasses, which put their own parameters into it after the
     * constructor has added the token.
     */
    protected Map<String, String> params = new HashMap<String, String>();
    protected EntityBase mOutBase;
    public AbsNaseNetworkRequest() {
        super();
        String accessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(MyApplication.getInstance().getApplicationContext(), Constant.ACCESS_TOKEN), "");
        // Logs only whether the token is non-empty, never the token itself.
        LogUtils.e("AbsNaseNetworkRequest","===request====AccessToken present:"+(accessToken.length() > 0));
        params.put("AccessToken", accessToken);
    }

    //实体赋值
    public void setOutBaseEntity(EntityBase baseEntity) {
        mOutBase = baseEntity;
    }

    @Override
    public void setThreadKey() {

    }

    @Override
    public Map<String, String> setRequestParameters() {
        // Returns the live map rather than a copy, so entries added at any time before this call
        // are sent.
        return params;
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        return null;
    }

    @Override
    public void start() {

    }
}
