/*
 * Requests the receipt roster for one match and passes the outcome to the BaseInfoInterface from
 * the constructor. On success it forwards the key and the result object, and on failure the key,
 * return code and error text. Start and finish events are ignored.
 */
package cn.elvivan.businesstime.match.presenterModel;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BaseInfoInterface;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchReceiptRosterThread;

public class ReceiptRosterModel implements INetRequestListener {
    private MatchReceiptRosterThread matchReceiptRosterThread;
    private BaseInfoInterface baseInfoInterface;
    public ReceiptRosterModel(BaseInfoInterface baseInfoInterface){
        this.baseInfoInterface=baseInfoInterface;
    }
    public void setRequest(Context context,String matchId){
        // A new request object is created on every call, so repeated calls each start their own
        // request.
        matchReceiptRosterThread=new MatchReceiptRosterThread();
        matchReceiptRosterThread.setMatchId(matchId);
        matchReceiptRosterThread.setContext(context);
        matchReceiptRosterThread.settListener(this);
        matchReceiptRosterThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        baseInfoInterface.getRequestSuccess(tKey, obj);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        baseInfoInterface.getRequestFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
}
