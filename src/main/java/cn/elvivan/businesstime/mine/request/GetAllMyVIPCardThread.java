/*
 * Request with thread key 26001 that fetches the user's VIP card list. It sends the stored access
 * token and a card data version. The version from the response is saved in shared preferences and
 * copied into the returned VipCardBean, and later calls send that saved version back.
 */
package cn.elvivan.businesstime.mine.request;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.mine.bean.VipCardBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetAllMyVIPCardThread extends BaseNetworkRequest {
    private String CardDataVersion;

    public void setCardDataVersion(String CardDataVersion) {
        this.CardDataVersion = CardDataVersion;
    }

    @Override
    public Map<String, String> setRequestParameters() {

        // A missing token is sent as an empty string rather than null.
        String AccessToken = Utils.replaceNullToEmpty(PreferencesUtils.getString(getContext(), Constant.ACCESS_TOKEN), "");
        Map<String, String> parms = new HashMap<String, String>();
        parms.put("AccessToken", AccessToken);
        // Only an explicit "0" is sent as is. Any other value, null included, is replaced by the
        // saved version. For example, setCardDataVersion("5") still sends the preference value.
        parms.put("CardDataVersion", "0".equals(CardDataVersion) ? "0" : SharePreencesTools.getUpdateMemberCardInfos(context));
        return parms;
    }

    @Override
    public void setThreadKey() {
        threadKey = "26001";

    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {

        Gson gson = new Gson();

        VipCardBean vv = new VipCardBean();
        // org.json getString throws when the key is absent, so handleResult fails instead of
        // returning.
        String CardDataVersion = jsonObj.getString("CardDataVersion");

        if (CardDataVersion != null) {
            // The raw value is saved before it is normalised below. A response version of "" is
            // stored as "", while the bean gets "0".
            SharePreencesTools.setUpdateMemberCardInfos(context, CardDataVersion);
        }

        VipCardBean vipCardBean = gson.fromJson(jsonObj.toString(), VipCardBean.class);
        if (Utils.isEmpty(CardDataVersion))
            CardDataVersion = "0";
        vipCardBean.CardDataVersion = CardDataVersion;
        return vipCardBean;
    }

    @Override
    public void start() {

        // start simply runs the inherited getData.
        getData();
    }
}
