/*
 * Requests data with no parameters and builds a MainPacketInEntity from the ResultData object. It
 * reads NoOpenCount as an int and CurSeriesNo as a string. CurSeriesNoJsonStr decodes into one
 * PacketEntity and LastSeriesNoJsonStr into a list. Both of those arrive as JSON text inside
 * string fields, so DataConverter parses each a second time.
 */
package cn.elvivan.businesstime.common.api.mall.redpacket;

import cn.elvivan.businesstime.common.utils.DataConverter;
import cn.elvivan.businesstime.mall.main.AbsNaseNetworkRequest;
import cn.elvivan.businesstime.mall.main.in.packet.MainPacketInEntity;
import cn.elvivan.businesstime.mall.main.in.packet.PacketEntity;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MallMainPacketThread extends AbsNaseNetworkRequest {

    @Override
    public Map<String, String> setRequestParameters() {

        // No parameters are added, and the inherited params map is returned as is.
        return params;
    }

    @Override
    public void setThreadKey() {
        threadKey = "22001";
    }

    @Override
    public Object handleResult(JSONObject jsonObj) throws Exception {

        // Every key below is read with a get method. If ResultData or any of the five keys read
        // from it is missing, a JSONException ends the parse and no partial entity is returned.
        JSONObject rsJson = jsonObj.getJSONObject("ResultData");
        String strJson = rsJson.getString("CurSeriesNoJsonStr");
        DataConverter<PacketEntity> orderItemDC = new DataConverter<PacketEntity>();
        DataConverter<PacketEntity> orderTime = new DataConverter<PacketEntity>();

        MainPacketInEntity main = new MainPacketInEntity();

        int noOpen = rsJson.getInt("NoOpenCount");

        main.setNoOpenCount(noOpen);

        String current = rsJson.getString("CurSeriesNo");
        main.setCurSeriesNo(current);

        String lastSeriesNoJsonStr = rsJson.getString("LastSeriesNoJsonStr");
        List<PacketEntity> lastSeries = orderTime.JsonToListObject(lastSeriesNoJsonStr,
                new TypeToken<ArrayList<PacketEntity>>() {
                }.getType());


        // This is parsed after the list even though its string was read first. The order has no
        // effect, since both work on strings already extracted.
        PacketEntity info = orderItemDC.JsonToObject(strJson, PacketEntity.class);
        main.setMain(info);
        main.setLastSeriesNoJsonStr(lastSeries);

        return main;
    }
    /**商城主页红包的接口编号是22001**/ 
    @Override
    public void start() {
        getData();
    }
}
