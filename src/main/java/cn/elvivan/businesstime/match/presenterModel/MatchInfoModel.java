/*
 * Sends the match-detail, enrolment and reward-address requests and relays their outcomes, keyed
 * by each request's tKey, to the BaseInfoInterface given to the constructor. Every request method
 * builds a new request object, gives it the context, registers this model as its listener and
 * starts it. The match id stored by setRequest is reused by the other two requests, so setRequest
 * has to run first.
 */
package cn.elvivan.businesstime.match.presenterModel;

import android.content.Context;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BaseInfoInterface;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchEnrolThread;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchRewardThread;
import cn.elvivan.businesstime.match.NetWorkRequest.QueryMatchDetailByIDThread;
import cn.elvivan.businesstime.match.utils.Tools;

public class MatchInfoModel implements INetRequestListener {
    private QueryMatchDetailByIDThread queryMatchDetailByIDThread;
    private MatchEnrolThread matchEnrolThread;
    private MatchRewardThread matchRewardThread;
    private BaseInfoInterface baseInfoInterface;
    /**
     * Set only by setRequest. It stays null until then, and the enrolment and address requests
     * send whatever it holds.
     */
    private String matchId;
    public MatchInfoModel(BaseInfoInterface baseInfoInterface){
        this.baseInfoInterface=baseInfoInterface;
    }

    /**
     * 详情请求
     * @param context
     * @param matchId
     */
    public void setRequest(Context context,String matchId){
        this.matchId=matchId;
        queryMatchDetailByIDThread=new QueryMatchDetailByIDThread();
        queryMatchDetailByIDThread.setMatchId(matchId);
        // The access token is read from preferences under Constant.ACCESS_TOKEN at the moment the
        // request is built.
        queryMatchDetailByIDThread.setAccessToken(PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
        queryMatchDetailByIDThread.setContext(context);
        queryMatchDetailByIDThread.settListener(this);
        queryMatchDetailByIDThread.start();
    }
    public void setEnrollRequest(Context context){
        matchEnrolThread=new MatchEnrolThread();
        matchEnrolThread.setMatchId(matchId);
        matchEnrolThread.setContext(context);
        matchEnrolThread.settListener(this);
        matchEnrolThread.start();
    }

    /**
     * Sends the delivery name, address and phone for the reward of the match last loaded by
     * setRequest.
     */
    public void setSubmitAddress(Context context,String ReceiveName,String Address,String Telephone){
        matchRewardThread=new MatchRewardThread();
        matchRewardThread.setMatchId(matchId);
        matchRewardThread.setReceiveName(ReceiveName);
        matchRewardThread.setAddress(Address);
        matchRewardThread.setTelephone(Telephone);
        matchRewardThread.setContext(context);
        matchRewardThread.settListener(this);
        matchRewardThread.start();

    }

    /**
     * 返回比赛剩余时间
     * @return
     */
    public String getMatchTimeStyle(long time1, long time2){
        String timeStr;
        long time=time1-time2;
        // Anything under one minute is shown as the fixed minimum of one minute, including a
        // negative difference when time2 is later.
        if (time<60000){
           timeStr="0天0小时1分";
        }else {
            // Converts to whole seconds and splits them into days, hours and minutes, dropping the
            // leftover seconds. For example, 90061000 ms gives 90061 s, which is 1 day, 1 hour and
            // 1 minute: "1天1小时1分".
            time=time/1000;
            int d=(int) Math.floor(time/(24*3600));
            int h=(int) Math.floor(time % (24 * 3600)/ 3600);
            int m=(int) Math.floor(time % (24 * 3600)% 3600 / 60);
            timeStr=d+"天"+h+"小时"+m+"分";
        }
        return timeStr;
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // The success message is dropped; only the key and the parsed object reach
        // baseInfoInterface.
        baseInfoInterface.getRequestSuccess(tKey, obj);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        baseInfoInterface.getRequestFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
    /**
     * Applies the same rules as the long overload of Tools.getMatchState and returns a state from
     * 1 to 5.
     */
    public int getMatchState(int GameType, long systemTimeStr, long gameBegTime, long gameEndTime, long gameApplyStartTime, long gameApplyEndTime, long gameOnlineTime, int maxGameCnt, int gameCnt){
        return Tools.getMatchState(GameType, systemTimeStr, gameBegTime, gameEndTime, gameApplyStartTime, gameApplyEndTime, gameOnlineTime, maxGameCnt, gameCnt);

    }
}
