/*
 * Works out today's step total from the phone counter and the two device counts held on
 * MyApplication, joins it with earlier unsynced days from the local store, and uploads the batch
 * through SynStepsDataThread. ToolsConfig.isUpLoad is a shared gate: the constructor opens it,
 * setSyncStepData closes it when a request starts, and onNetApiFinish reopens it. On success,
 * today's entry is logged to SynStepLogDao if it beats the logged maximum, and the count is stored
 * in MyApplication.UserUploadStep and broadcast.
 */
package cn.elvivan.businesstime.match.NetWorkRequest;

import android.content.Context;
import android.util.Log;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.SynStepsDataThread;
import cn.elvivan.businesstime.common.bean.StepData;
import cn.elvivan.businesstime.common.dao.StepDataDao;
import cn.elvivan.businesstime.common.dao.StepInitDataDao;
import cn.elvivan.businesstime.common.dao.SynStepLogDao;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.MachineInfo;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;

import com.yc.peddemo.utils.GlobalVariable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SyncStepData implements INetRequestListener
{
    private StepInitDataDao stepInitDataDao;
    
    /**
     * Holds the batch handed to the upload; onNetApiSuccess walks this same list, so it is
     * replaced only while the gate is open.
     */
    private List<SynStepsPo> synList = new ArrayList<SynStepsPo>();
    
	private StepDataDao dao;
	
	private SynStepLogDao synLogDao;
	
	/**
	 * Set to today's date on each sync call; onNetApiSuccess compares entry dates against it.
	 */
	private String synCurDate;
	
	private MyApplication myApplication;
	
	private  Context context;
	
	public SynStepsDataThread thread;
	
	public SyncStepData(Context context)
	{
		this.context = context;
		myApplication = MyApplication.getInstance();
		// Constructing an instance opens the shared gate whatever its previous state.
		ToolsConfig.isUpLoad = true;
	}
	
	/**
	 * Does nothing unless a user is logged in.
	 */
	public void SyncStepDataThead(){
		if (myApplication.islogin())
		{
			Log.e("bai", "后台--调用步数同步");
			Date cur = new Date();
			long curTimes = DateHelper.getMillis(cur);
			synCurDate = DateHelper.formatDateToStr(cur, "yyyy-MM-dd");
			// The list is rebuilt on every call, starting from the rows queryNoSynData returns.
			List<SynStepsPo> newList = GetHistoryStepData(synCurDate);
			int m6Steps = myApplication.getM6Steps();
			int xmSteps = myApplication.getXmSteps();
			// The date string is parsed back without a time, so goalDate is today's midnight.
			long goalDate = DateHelper.getMillis(DateHelper.stringToDate(synCurDate, "yyyy-MM-dd"));
			// within 20 minutes after midnight, device counts above 2000 are reset
			if(curTimes - goalDate < 1200000 && m6Steps > 2000){
				myApplication.setM6Steps(0);
				m6Steps = 0;
			}
			if(curTimes - goalDate < 1200000 && xmSteps > 2000){
				myApplication.setXmSteps(0);
				xmSteps = 0;
			}
			int synSteps = getTotalStep(m6Steps,xmSteps);
			
			// getTotalStep never returns less than notificationNum, so this is false only when the
			// largest count and that floor are both zero or below.
			if (synSteps > 0)
			{
				if (synLogDao == null)
				{
					synLogDao = new SynStepLogDao(context);
				}
				// Today's row is added only when the total beats the last successful upload by
				// more than 10: 5011 against 5000 is sent, 5010 is not.
				if (synSteps - MyApplication.UserUploadStep > 10)
				{
					int sign = 0;
					// Ties go to M6 first; sign stays 0 when neither device count reached the
					// total, meaning the phone counter or the notificationNum floor won.
					if (m6Steps >= synSteps)
					{
						sign = 1;
					}
					else if (xmSteps >= synSteps)
					{
						sign = 2;
					}
					String deviceCode = null;
					switch (sign)
					{
						case 0:
							deviceCode = MachineInfo.getDeviceId(context);
							sign = 0;
							break;
						
						case 1:
							// The last connected device address from the settings preferences,
							// empty when none is stored.
							deviceCode = context.getSharedPreferences(GlobalVariable.SettingSP, 0).getString("last_connect_device_address", "");
							sign = 1;
							break;
						
						case 2:
							deviceCode = "xiaomi_" + PreferencesUtils.getString(context, "user_id");
							// The row stores sign 1 for this source too, so only the "xiaomi_"
							// prefix on the device code tells it apart; onNetApiSuccess relies on
							// that prefix.
							sign = 1;
							break;
						
						default:
							break;
					}
					SynStepsPo po = new SynStepsPo(synCurDate, synSteps, sign, deviceCode);
					newList.add(po);
				}
			}
			// While a request is in flight the new list is dropped and setSyncStepData below does
			// nothing, so this round's data waits for a later call.
			if (ToolsConfig.isUpLoad)
			{
				synList = newList;
			}
			setSyncStepData();
		}		
	}
	
	private int getTotalStep(int m6Steps, int xmSteps)
	{
		if (dao == null)
		{
			dao = new StepDataDao(context);
		}
		int phoneStep = dao.getStepCount(DateHelper.getCurrentDate("yyyy-MM-dd"));
		int synSteps = 0;
		// Takes the largest of the three counts: phone 3000, m6 4500 and xm 4200 give 4500.
		if (phoneStep >= m6Steps)
		{
			if (phoneStep >= xmSteps)
			{
				synSteps = phoneStep;
			}
			else
			{
				synSteps = xmSteps;
			}
		}
		else
		{
			if (m6Steps >= xmSteps)
			{
				synSteps = m6Steps;
			}
			else
			{
				synSteps = xmSteps;
			}
		}
		// The result is then raised to notificationNum when below it.
		if (synSteps < ToolsConfig.notificationNum)
		{
			synSteps = ToolsConfig.notificationNum;
		}
		return synSteps;
	}

	private List<SynStepsPo> GetHistoryStepData(String dateStr){
		List<SynStepsPo> synHistoryData = new ArrayList<SynStepsPo>();
		if (myApplication.islogin())
		{
			if (stepInitDataDao == null)
			{
				stepInitDataDao = new StepInitDataDao(context);
			}
			// Each unsynced day for the logged-in user becomes an entry with sign 0 and the
			// phone's device id.
			List<StepData> list = stepInitDataDao.queryNoSynData(myApplication.getCurLoginUser().getUserId(), dateStr);
			 
			String phoneCode = MachineInfo.getDeviceId(context);
            for(StepData stepData : list){
            	SynStepsPo po = new SynStepsPo(stepData.getDateStr(), stepData.getStepCount(), 0, phoneCode);
            	synHistoryData.add(po);
            }
		}
		return synHistoryData;
	}
	

	public void setSyncStepData()
	{
		
		// The gate closes only when a request starts; onNetApiFinish reopens it.
		if (ToolsConfig.isUpLoad)
		{
			if (synList.size() > 0)
			{
				// One thread object is reused across rounds, with its context, listener and list
				// set again each time.
				if (thread == null)
				{
					thread = new SynStepsDataThread();
				}
				thread.setContext(context);
				thread.settListener(this);
				thread.setSynStepsPoList(synList);
				thread.start();
				ToolsConfig.isUpLoad = false;
			}
		}
	}
	
	@Override
	public void onNetApiStart(String tKey)
	{

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message)
	{
		// Only entries dated synCurDate are acted on; earlier days in the batch are not logged
		// here.
		for (SynStepsPo synRsPo : synList)
		{
			String dateStr = synRsPo.getDate();
			//今天同步成功后保存记录
			if(dateStr.equals(synCurDate)){
				String timeStr = DateHelper.formatDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
				// The largest count already logged for today under this user's mobile number.
				int curSynMaxSteps = getCurSynMaxSteps(dateStr, myApplication.getCurLoginUser().getMobilePhone());
				//只有步数比本地保存最大值还大的情况下才插入数据库
				if (synRsPo.getStepCount() > curSynMaxSteps)
				{
					// Entries built for the xm source carry sign 1, so the prefix is used to log
					// them as type 2.
					if (synRsPo.getSign() == 1 && synRsPo.getDeviceCode().startsWith("xiaomi_"))
					{
						insertLog(dateStr,myApplication.getCurLoginUser().getMobilePhone(), 2, synRsPo.getStepCount(), 1,timeStr);
					}
					else
					{
						insertLog(dateStr,myApplication.getCurLoginUser().getMobilePhone(), synRsPo.getSign(), synRsPo.getStepCount(), 1,timeStr);
					}						
				}
				//保存今天上传的总步数
				MyApplication.UserUploadStep = synRsPo.getStepCount();
				// The broadcast and UserUploadStep are updated even when the log insert was
				// skipped.
				Utils.setSendSynDataBroadcast(context, synRsPo.getStepCount(), SharePreencesTools.getUserId(context));
			}			
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage)
	{
		// Failure is only logged; the batch stays in synList and the gate stays closed until
		// onNetApiFinish runs.
		LogUtils.e("SyncStepData","errorMessage:"+errorMessage);
	}

	@Override
	public void onNetApiFinish(String tKey)
	{
		ToolsConfig.isUpLoad = true;
	}
	
	private void insertLog(String syn_date, String mobilePhone, int sign_type, int sign_steps, int sign_rs,String timeStr)
	{
		// Created on demand, since the sync path creates it only when a positive total is found.
		if (synLogDao == null)
		{
			synLogDao = new SynStepLogDao(context);
		}
		synLogDao.insertLog(syn_date,mobilePhone, sign_type, sign_steps, sign_rs,timeStr);
	}
	
	private int getCurSynMaxSteps(String synDate, String mobilePhone)
	{
		if (synLogDao == null)
		{
			synLogDao = new SynStepLogDao(context);
		}
		return synLogDao.getCurSynMaxSteps(synDate, mobilePhone);
	}
	
}
