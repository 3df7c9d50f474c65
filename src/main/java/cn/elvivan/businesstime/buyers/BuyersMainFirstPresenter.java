/*
 * Works out today's step count for the home screen and uploads unsynced step counts to the server.
 * The phone's own step store, an M6 band and a Xiaomi band each give a count, and the largest one
 * wins. The band counts are held on MyApplication. SyncStepDataThead fills synList and synCurDate,
 * and the "28005" success handler reads them back afterwards, so it relies on a sync having been
 * started first. Every network thread reports to this presenter's INetRequestListener callbacks,
 * which route each result by key. Results for keys not handled here go to the view when one is
 * set.
 */
package cn.elvivan.businesstime.buyers;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.buyers.thread.MianMotionCityThread;
import cn.elvivan.businesstime.buyers.thread.MianMotionInfoThread;
import cn.elvivan.businesstime.buyers.thread.MianRecommenderThread;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.match.MatchTotalStepThread;
import cn.elvivan.businesstime.common.api.user.GetXMBandStepThread;
import cn.elvivan.businesstime.common.api.user.SynStepsDataThread;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.bean.StepData;
import cn.elvivan.businesstime.common.dao.StepDataDao;
import cn.elvivan.businesstime.common.dao.StepInitDataDao;
import cn.elvivan.businesstime.common.dao.SynStepLogDao;
import cn.elvivan.businesstime.common.pojo.SynStepsPo;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.MachineInfo;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.longmarch.thread.MotionNoveltyWeekFirstThread;
import cn.elvivan.businesstime.longmarch.thread.MotionReceiveLuckDrawThread;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.ToolsConfig;

import com.yc.peddemo.utils.GlobalVariable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BuyersMainFirstPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {

	/**
	 * Null when the two-argument constructor is used; updateStepShow checks for that before
	 * calling it.
	 */
	private OnStepListenter onStepListenter;
	private MianMotionInfoThread mMianMotionInfoThread;

	private MianRecommenderThread mMianRecommenderThread;
	private MianMotionCityThread mMianMotionCityThread;
	private MatchTotalStepThread matchTotalStepThread;
	private MotionNoveltyWeekFirstThread motionNoveltyWeekFirstThread;
	private MotionReceiveLuckDrawThread motionReceiveLuckDrawThread;

	/**
	 * Total from the last updateStepShow call.
	 */
	private int beanStep;
	private Context context;
	private MyApplication myApplication;
	private StepDataDao stepDataDao;
	private StepInitDataDao stepInitDataDao;
	private SharedPreferences sp;
	private GetXMBandStepThread xmThread;

	/**
	 * Rebuilt on each SyncStepDataThead call as unsynced history plus, possibly, today's entry.
	 */
	private List<SynStepsPo> synList;
	private String synCurDate;
	private SynStepLogDao synLogDao;

	public BuyersMainFirstPresenter(Context context, BaseViewC model,
			MyApplication myApplication, OnStepListenter onStepListenter) {
		super(context, model);
		this.context = context;
		this.myApplication = myApplication;
		this.onStepListenter = onStepListenter;
	}

	/**
	 * With a null view, results for keys not handled in this class are dropped, because the
	 * callbacks check model before forwarding.
	 */
	public BuyersMainFirstPresenter(Context context, MyApplication myApplication) {
		super(context, null);
		this.context = context;
		this.myApplication = myApplication;
	}

	/**
	 * 同步当天的步数
	 */
	public void SyncStepDataThead() {
		// When no user is logged in, nothing is queued and nothing is uploaded.
		if (myApplication.islogin()) {
			Date cur = new Date();
			long curTimes = DateHelper.getMillis(cur);
			////当前日期
			synCurDate = DateHelper.formatDateToStr(cur, "yyyy-MM-dd");
			////获取同步当天之前没提交的步数
			synList = GetHistoryStepData(synCurDate);
			////获取 M6 手环当天的步数
			int m6Steps = myApplication.getM6Steps();
			//小米步数
			int xmSteps = myApplication.getXmSteps();
			// goalDate is today's midnight, because the string holds only the date. For the first
			// 20 minutes after it (1,200,000 ms), any band count above 2000 is reset to 0,
			// including on MyApplication. For example, at 00:05 the gap is 300,000 ms, so an M6
			// count of 2500 becomes 0.
			long goalDate = DateHelper.getMillis(DateHelper.stringToDate(synCurDate, "yyyy-MM-dd"));
			if(curTimes - goalDate < 1000*60*20 && m6Steps > 2000){
				myApplication.setM6Steps(0);
				m6Steps = 0;
			}
			if(curTimes - goalDate < 1000*60*20 && xmSteps > 2000){
				myApplication.setXmSteps(0);
				xmSteps = 0;
			}
			// Gives the largest of phone, M6 and Xiaomi, raised to ToolsConfig.notificationNum if
			// that is higher.
			int synSteps = getTotalStep(m6Steps, xmSteps);
			if (synSteps > 0) {
				if(synLogDao == null)
					synLogDao = new SynStepLogDao(context);
				//之前没同步，或者同步的步数比已同步的步数多 10 步
				if(synSteps - MyApplication.UserUploadStep > 10){
					SynStepsPo po;
					String deviceCode = null;
					int sign = 0;
					// synSteps is never below either band count, so this test holds only when M6
					// supplied the maximum. On a tie, M6 wins over Xiaomi and the phone. Sign
					// stays 0 when the phone or notificationNum gave the total.
					if(m6Steps >= synSteps){
						sign = 1; //M6 手环
					}else if(xmSteps >= synSteps){
						sign = 2; //小米
					}
					// The Xiaomi case also uploads sign 1. Its entry is told apart later only by
					// the "xiaomi_" prefix on its device code.
					switch (sign) {
						case 0:
							deviceCode = MachineInfo.getDeviceId(context); //手机
							sign = 0;
							break;
						case 1:
							// For M6, the device code is the last connected device address in the
							// band's settings preferences, or "" if there is none.
							sp = context.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
							deviceCode = sp.getString("last_connect_device_address", "");
							sign = 1;
							break;
						case 2:
							deviceCode = "xiaomi_" + PreferencesUtils.getString(context, "user_id");
							sign = 1;
							break;
						default:
							break;
					}

					po = new SynStepsPo(synCurDate, synSteps, sign, deviceCode);
					synList.add(po);
				}
			}

			// Runs even when today was not queued, so pending history is still sent; an empty list
			// starts nothing.
			setSynStepsDataThread();
		}
	}

	/**
	 * 显示步数
	 */
	public int updateStepShow() {
		// Applies the same after-midnight reset as the sync path, so the shown count matches what
		// would be uploaded.
		int m6Steps = myApplication.getM6Steps();
		int xmSteps = myApplication.getXmSteps();
		Date cur = new Date();
		long curTimes = DateHelper.getMillis(cur);
		String today = DateHelper.formatDateToStr(cur, "yyyy-MM-dd");
		
		long goalDate = DateHelper.getMillis(DateHelper.stringToDate(today, "yyyy-MM-dd"));
		if(curTimes - goalDate < 1000*60*20 && m6Steps > 2000){
			myApplication.setM6Steps(0);
			m6Steps = 0;
		}
		if(curTimes - goalDate < 1000*60*20 && xmSteps > 2000){
			myApplication.setXmSteps(0);
			xmSteps = 0;
		}
		beanStep = getTotalStep(m6Steps, xmSteps);
		if (onStepListenter != null)
			onStepListenter.setOnStepListenter(beanStep);

		return beanStep;
	}

	/**
	 * Reads the phone count for the current date and takes the maximum of the three sources. For
	 * example, phone 3000, M6 4200 and Xiaomi 3900 give 4200. If notificationNum is 4500, the
	 * result becomes 4500.
	 */
	private int getTotalStep(int m6Steps, int xmSteps){
		//手机自带计步
		if (stepDataDao == null)
			stepDataDao = new StepDataDao(context);
		String currentDate = DateHelper.getCurrentDate("yyyy-MM-dd");
		
		int phoneStep = stepDataDao.getStepCount(currentDate);

		int synSteps = 0;
		if(phoneStep >= m6Steps)
			if(phoneStep >= xmSteps)
				synSteps = phoneStep;
			else
				synSteps = xmSteps;
		else {
			if(m6Steps >= xmSteps)
				synSteps = m6Steps;
			else
				synSteps = xmSteps;
		}
		if(ToolsConfig.notificationNum > synSteps)
			synSteps = ToolsConfig.notificationNum;
		return synSteps;
	}

	/**
	 * 提交同步步数到服务器
	 */
	private SynStepsDataThread thread;

	/**
	 * A single SynStepsDataThread object is kept and handed the current list on each call.
	 */
	public void setSynStepsDataThread() {
		if (synList.size() > 0) {
			if (thread == null)
				thread = new SynStepsDataThread();
			thread.setContext(context);
			thread.settListener(this);
			thread.setSynStepsPoList(synList);
			thread.start();
		}
	}

	/**
	 * 获取未同步的历史步数
	 */
	public List<SynStepsPo> GetHistoryStepData(String synCurDate) {
		// Never returns null: the list is empty when logged out or when nothing is unsynced. Each
		// stored row becomes an entry with sign 0 and the phone's device id.
		List<SynStepsPo> synHistoryData = new ArrayList<SynStepsPo>();
		if (myApplication.islogin()) {
			if (stepInitDataDao == null)
				stepInitDataDao = new StepInitDataDao(context);
			List<StepData> list = stepInitDataDao.queryNoSynData(myApplication
					.getCurLoginUser().getUserId(), synCurDate); // 获取历史数据
			StepData stepData;
			SynStepsPo po;
			String phoneCode = MachineInfo.getDeviceId(context);
			for (int i = 0, j = list.size(); i < j; i++) {
				stepData = list.get(i);
				po = new SynStepsPo(stepData.getDateStr(),
						stepData.getStepCount(), 0, phoneCode);
				synHistoryData.add(po);
			}
		}
		return synHistoryData;
	}

	/**
	 * 获取小米手环步数
	 */
	public void getXMBandStepThread() {
		// The thread object is created even without credentials, so onNetApiSuccess can compare
		// its key. It is started only when both mac_key and access_token are non-empty.
		if (xmThread == null)
			xmThread = new GetXMBandStepThread();
		if (!Utils.isEmpty(PreferencesUtils.getString(context, "mac_key"))
				&& !Utils.isEmpty(PreferencesUtils.getString(context, "access_token"))) {
			xmThread.setContext(context);
			xmThread.settListener(this);
			xmThread.start();
		}
	}
	
	public void insertLog(String synDate, String mobilePhone, int type, int steps, int rs, String timeStr) {
		if(synLogDao == null)
			synLogDao = new SynStepLogDao(context.getApplicationContext());
		synLogDao.insertLog(synDate, mobilePhone, type, steps, rs, timeStr);
	}
	
	/**
	 * 获取当天已经同步步数的最大值
	 */
	private int getCurSynMaxSteps(String synDate, String mobilePhone) {
		if(synLogDao == null)
			synLogDao = new SynStepLogDao(context);
		return synLogDao.getCurSynMaxSteps(synDate, mobilePhone);
	}
	
	/**
	 * 首界面活动接口
	 */
	public void queryMotionInfoThread() {
		// Created once and reused; this call also starts the total-step query.
		if (mMianMotionInfoThread == null) {
			mMianMotionInfoThread = new MianMotionInfoThread();
			mMianMotionInfoThread.setContext(context);
			mMianMotionInfoThread.settListener(this);
		}
		mMianMotionInfoThread.start();

		/**查询总步数**/
		qureyTotalStepThread();
	}

	/**
	 * 提交推荐码接口
	 */
	public void qureyRecommender(String MobilePhone) {
		// The dialog is stopped in onNetApiFinish, but only for key "28001".
		LoadingProgressDialog.startProgressDialog("提交中...", context);
		if (mMianRecommenderThread == null) {
			mMianRecommenderThread = new MianRecommenderThread();
			mMianRecommenderThread.setContext(context);
			mMianRecommenderThread.settListener(this);
		}
		mMianRecommenderThread.setMobilePhone(MobilePhone);
		mMianRecommenderThread.start();
	}

	/**
	 * 首界面获取当前活动城市
	 */
	public void qureyMotionCityThread() {
		if (mMianMotionCityThread == null) {
			mMianMotionCityThread = new MianMotionCityThread();
			mMianMotionCityThread.setContext(context);
			mMianMotionCityThread.settListener(this);
		}
		mMianMotionCityThread.start();
	}

	/**
	 * 查询排行榜总步数接口
	 */
	private void qureyTotalStepThread() {
		if (matchTotalStepThread == null) {
			matchTotalStepThread = new MatchTotalStepThread();
			matchTotalStepThread.setContext(context);
			matchTotalStepThread.settListener(this);
		}
		matchTotalStepThread.start();
	}

	/**
	 * 校验是否校验领取新人那大礼
	 */
	public void requestMotionNoveltyWeekFirstThread(int flag) {
		if (motionNoveltyWeekFirstThread == null) {
			motionNoveltyWeekFirstThread = new MotionNoveltyWeekFirstThread();
			motionNoveltyWeekFirstThread.setContext(context);
			motionNoveltyWeekFirstThread.settListener(this);
		}
		motionNoveltyWeekFirstThread.setFlag(flag);
		motionNoveltyWeekFirstThread.start();
	}

	/**
	 * 领取免费抽奖接口
	 */
	public void requestMotionReceiveLuckDrawThread(int flag) {
		if (motionReceiveLuckDrawThread == null) {
			motionReceiveLuckDrawThread = new MotionReceiveLuckDrawThread();
			motionReceiveLuckDrawThread.setContext(context);
			motionReceiveLuckDrawThread.settListener(this);
		}
		motionReceiveLuckDrawThread.setFlag(flag);
		motionReceiveLuckDrawThread.start();
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Checks run in order: "28006" is ignored, then the Xiaomi thread's key, then "28005", and
		// any other key goes to the view.
		if ("28006".equals(tKey)) {

		} else if (xmThread!=null && Utils.replaceNullToEmpty(xmThread.getThreadKey()).equals(tKey)) {
			// The Xiaomi result is read as {success flag, step count}; on failure the stored count
			// is reset to 0.
			Object[] rs = (Object[]) obj;
			boolean result = (boolean)rs[0];
			if(result){
				int xmSteps = (int) rs[1];
				myApplication.setXmSteps(xmSteps);
			}else{
				myApplication.setXmSteps(0);
			}
		} else if (tKey.equals("28005")) {
			// After an upload, only today's entry is handled. A log row is added only if its count
			// beats the logged maximum. Xiaomi entries (sign 1 with the "xiaomi_" prefix) are
			// logged as type 2, others by their sign. UserUploadStep is then set and a broadcast
			// is sent.
			ToolsConfig.isUpLoad = true;
			SynStepsPo synRsPo;
			for (int i = 0, j = synList.size(); i < j; i++) {
				synRsPo = synList.get(i);
				String dateStr = synRsPo.getDate();
				if(dateStr.equals(synCurDate)) {
					String timeStr = DateHelper.formatDateToStr(new Date(), "yyyy-MM-dd HH:mm:ss");
					int curSynMaxSteps = getCurSynMaxSteps(dateStr, myApplication.getCurLoginUser().getMobilePhone());
					if(synRsPo.getStepCount() > curSynMaxSteps) {
						if(synRsPo.getSign() == 1 && synRsPo.getDeviceCode().startsWith("xiaomi_")) {
							insertLog(dateStr, myApplication.getCurLoginUser().getMobilePhone(), 2, synRsPo.getStepCount(), 1, timeStr);
						} else {
							insertLog(dateStr, myApplication.getCurLoginUser().getMobilePhone(), synRsPo.getSign(), synRsPo.getStepCount(), 1, timeStr);
						}
					}
					MyApplication.UserUploadStep = synRsPo.getStepCount();
					Utils.setSendSynDataBroadcast(context, synRsPo.getStepCount(), SharePreencesTools.getUserId(context));
				}
			}
		} else if (model != null) {
			model.setDataLayout(tKey, obj);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if ("28006".equals(tKey)) {

		} else if (tKey.equals("28005")) {
			// UserUploadStep stays unchanged on failure, so the next sync queues today again.
			ToolsConfig.isUpLoad = true;
		} else if (model != null) {
			model.requestFail(tKey, returnCode, errorMessage);
		}
	}

	@Override
	public void onNetApiFinish(String tKey) {
		if ("28001".equals(tKey)) {
			LoadingProgressDialog.stopProgressDialog();
		}
	}
	
	/**
	 * Receives the total each time updateStepShow runs.
	 */
	public interface OnStepListenter{
		public void setOnStepListenter(int count);
	}
	
}
