package cn.elvivan.businesstime.match.presenterView;

import android.widget.LinearLayout;

import cn.elvivan.businesstime.match.bean.MatchInfo;

import java.util.List;

/**
 * Display callbacks for the match detail screen. requestFail gets the request key so the view can
 * tell which call failed.
 */
public interface MatchInfoView {
    /**
     * 设置比赛详情显示数据
     * @param data
     */
    void setInfoLayout(Object data);
    /**
     * 设置展开奖项
     * @param data
     */
    void setRewardList(List<MatchInfo.PrizeListDatas> data);
    /**
     * 设置展示位数据
     * @param data
     */
    void setMatchShowList(List<MatchInfo.ShowtListData> data);

    /**
     * 设置比赛状态
     * @param progress
     */
    void setMatchLayout(int progress);

    /**
     * 设置请求成功
     */
    void setRequestSuccess(String showData);

    /**
     * 设置请求失败
     * @param returnCode
     * @param errorStr
     */
    void requestFail(String key, int returnCode, String errorStr);



    /**
     * 展示用户与点赞数目
     */
    void setShowFabulous(String disPlay,int praiseFlag,LinearLayout fabulous);

}
