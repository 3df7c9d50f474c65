/*
 * Receives step synchronization broadcasts and picks one action from the intent's action string.
 * One action resets MyApplication.UserUploadStep to 0, one is ignored, and two hand work to
 * MatchStepThread or SyncStepData.
 */
package cn.elvivan.businesstime.match.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.match.NetWorkRequest.MatchStepThread;
import cn.elvivan.businesstime.match.NetWorkRequest.SyncStepData;

/**
 * @Description:   比赛步数同步广播
 */
public class MatchSyncStepBroadcast extends BroadcastReceiver {

    /**
     * Created on the first matching broadcast and reused only while this same receiver instance
     * gets later broadcasts.
     */
    private MatchStepThread matchStepThread;
    private SyncStepData syncStepData;

    @Override
    public void onReceive(Context context, Intent intent) {

        // getAction() must not be null, since each test calls equals on it.
        if(intent.getAction().equals("synchronizatio_user_step_date")){
            MyApplication.UserUploadStep = 0;

        } else if(intent.getAction().equals("synchronization_xm_week_step_date")){
            // 新的一周，无需处理

        } else if(intent.getAction().equals("net_total_step_broadcast")){
            if(matchStepThread == null){
                matchStepThread = new MatchStepThread(context);
            }
            matchStepThread.setMatchStep();

        }else if(intent.getAction().equals("synchronizatio_user_step")){
            if(syncStepData == null){
                syncStepData = new SyncStepData(context);
            }
            syncStepData.SyncStepDataThead();
        }

    }



}
