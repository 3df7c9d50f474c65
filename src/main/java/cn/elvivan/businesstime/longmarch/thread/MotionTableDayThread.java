/*
 * Builds and parses one server request that fetches a user's daily step history between two dates.
 * The caller picks a query variant with the constructor's type, sets StartDate and EndDate, and
 * then calls start, which hands off to the inherited getData. The overrides supply the request
 * key, the parameter map with the saved access token, and the parsing of the JSON reply into a
 * MotionTableDayBean.
 */
package cn.elvivan.businesstime.longmarch.thread;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.longmarch.bean.MotionTableDayBean;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询用户每日步数历史表
 *
 */
public class MotionTableDayThread extends BaseNetworkRequest {
    /**
     * Chosen at construction and read only by setThreadKey to pick the request key.
     */
    private int type;
    private String StartDate;
    private String EndDate;

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public MotionTableDayThread(int type){
        this.type = type;
    }

    @Override
    public Map<String, String> setRequestParameters() {
        // A date whose setter was never called goes in as a null value, since HashMap accepts null
        // values, so the setters must run before this map is built.
        Map<String, String> parames = new HashMap<String, String>();

        // The token is read from preferences each time the map is built rather than kept in a
        // field.
        parames.put("AccessToken", PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
        parames.put("StartDate", StartDate);
        parames.put("EndDate", EndDate);

        return parames;
    }

    @Override
    public void setThreadKey() {
        // Several type values share a key; for example, 2 and 12 both give "28011". A type with no
        // case, such as 4, leaves threadKey as it was.
        switch (type) {
            case 0:
                threadKey = "28009";
                break;
            case 1:
                threadKey = "28010";
                break;
            case 2:
            case 12:
                threadKey = "28011";
                break;
            case 3:
            case 13:
                threadKey = "28019";
                break;
            case 21:
                threadKey = "28014";
                break;
            case 22:
            case 32:
                threadKey = "28015";
                break;
            case 23:
            case 33:
                threadKey = "28020";
                break;
            default:
                break;
        }
    }



    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {
        return getDataList(jsonObj);
    }

    @Override
    public void start() {
        getData();
    }

    /**
     * 获取数据
     *
     * @return MotionTableDayBean
     */
    public synchronized Object getDataList(JSONObject jsonObj) {

        Gson gson = new Gson();
        // Gson fills the bean's fields from the reply object's keys by name; synchronized makes
        // concurrent calls on one instance run one at a time.
        MotionTableDayBean mMotionTableDayBean = gson.fromJson(jsonObj.toString(), MotionTableDayBean.class);

        return mMotionTableDayBean;
    }

}
