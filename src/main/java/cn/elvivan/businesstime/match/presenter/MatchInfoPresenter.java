/*
 * Connects the game page view to MatchInfoModel. The public request methods start a model call,
 * and the model answers through getRequestSuccess and getRequestFail, which route by request key
 * to the view. setRequestData, setSubmitAddress and setEnrollRequest also show a loading dialog,
 * while setRefrchData does not; both callbacks stop the dialog. The other methods pass data
 * straight to the view or have the model compute time text and game state.
 */
package cn.elvivan.businesstime.match.presenter;

import android.content.Context;
import android.widget.LinearLayout;

import cn.elvivan.businesstime.common.base.BaseInfoInterface;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.bean.MatchInfo;
import cn.elvivan.businesstime.match.presenterModel.MatchInfoModel;
import cn.elvivan.businesstime.match.presenterView.MatchInfoView;

import java.util.List;

public class MatchInfoPresenter implements BaseInfoInterface {

    private Context context;
    private MatchInfoView matchInfoView;
    private MatchInfoModel matchInfoModel;
    private String commentId;
    private LinearLayout ll_fabulous;
    private int praiseCount;

    public MatchInfoPresenter(Context context, MatchInfoView MatchInfoView) {
        this.context = context;
        matchInfoView = MatchInfoView;

        // The model gets this presenter as its callback, so its results arrive in
        // getRequestSuccess and getRequestFail.
        matchInfoModel = new MatchInfoModel(this);
    }

    public void setRequestData(String GameID)
    {
        // The request starts before the dialog shows, and only the callbacks close the dialog.
        matchInfoModel.setRequest(context, GameID);

        /********** 加载动画 **********/
        LoadingProgressDialog.startProgressDialog("loading...", context);
    }

    public void setSubmitAddress(String ReceiveName, String Address, String Telephone)
    {
        matchInfoModel.setSubmitAddress(context, ReceiveName, Address, Telephone);

        /********** 加载动画 **********/
        LoadingProgressDialog.startProgressDialog("loading...", context);
    }

    public void setEnrollRequest()
    {
        matchInfoModel.setEnrollRequest(context);
        /********** 加载动画 **********/
        LoadingProgressDialog.startProgressDialog("loading...", context);
    }

    /** 刷新数据，不显示加载动画 */
    public void setRefrchData(String GameID)
    {
        matchInfoModel.setRequest(context, GameID);
    }

    @Override
    public void getRequestSuccess(String tKey, Object object) {
        // Key 25003 hands the response object to setInfoLayout. Key 25009 ignores the object and
        // passes the stored commentId, praiseCount and ll_fabulous fields. Every other key reaches
        // setRequestSuccess with only the key.
        if (tKey.equals("25003"))
        {
            matchInfoView.setInfoLayout(object);
        } else if (tKey.equals("25009")){
            matchInfoView.setShowFabulous(commentId,praiseCount,ll_fabulous);
        }else if(tKey.equals("25005")){
            matchInfoView.setRequestSuccess(tKey);
        } else {
            matchInfoView.setRequestSuccess(tKey);
        }

        // Runs after every branch, so a refresh started by setRefrchData also calls
        // stopProgressDialog.
        LoadingProgressDialog.stopProgressDialog();
    }

    @Override
    public void getRequestFail(String tKey, int returnCode, String errorMessage) {
        // Key 24006 shows a fixed enroll-failed toast and 25005 a fixed address-failed toast;
        // other keys show the server's errorMessage. The view is told of every failure.
        if ("24006".equals(tKey)) {
            Utils.showToast("网络打了个小盹儿，报名失败", context);
        } else if(tKey.equals("25005")){
            Utils.showToast("提交地址失败", context);
        }else {
            Utils.showToast(errorMessage, context);
        }
        matchInfoView.requestFail(tKey, returnCode, errorMessage);

        LoadingProgressDialog.stopProgressDialog();
    }

    @Override
    public void getRequestFinish(String tKey) {

    }

    /*赛制设置*/
    public void setMatchLayout(int game_type) {
        matchInfoView.setMatchLayout(game_type);
    }

    /** 获取时间显示格式 */
    public String getMatchTimeStyle(long startTime, long endTime){
        return matchInfoModel.getMatchTimeStyle(startTime,endTime);
    }

    /** 设置获奖名单数据 */
    public void setRewardList(List<MatchInfo.PrizeListDatas> rewardList) {
        matchInfoView.setRewardList(rewardList);
    }

    /** 设置晒单列表*/
    public void setMatchShowList(List<MatchInfo.ShowtListData> matchShowList) {
        matchInfoView.setMatchShowList(matchShowList);
    }

    /**
     * Forwards the nine arguments unchanged and returns the model's state code.
     */
    public int getMatchState(int gameType, long systemTime, long begTime, long endTime, long applyBeginTime, long applyEndTime, long onlineTime, int max, int cnt) {
        return matchInfoModel.getMatchState(gameType,systemTime,begTime,endTime,applyBeginTime,applyEndTime,onlineTime,max,cnt);
    }
}
