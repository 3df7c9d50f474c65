/*
 * Holds app-wide state for the process: the static instance set in onCreate, the logged-in user
 * and shop, long-march data, band step counts, and an activity list used by finishAll. onCreate
 * registers a preference listener that recomputes BUCKET_HOST_ID and runs it once, then sets up
 * the image loader, the OSS helper and the chat helper. logout clears the in-memory session and
 * the stored access token, and its callback overload also logs out of chat. The session getters
 * return null until they are set and again after logout.
 */
package cn.elvivan.businesstime;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.longmarch.pojo.LongMarchInfor;
import cn.elvivan.businesstime.common.api.user.UpDateWorkingSateThread;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.HttpUtil;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.chat.chatui.MyHXSDKHelper;
import cn.elvivan.imageserver.OSSClientHelp;

/**
 * 应用入口：全局单例，保存当前登录用户、店铺、计步数据及服务器地址
 */
public class MyApplication extends Application {

	/** 运行环境：0 测试，2 正式，其他 开发 */
	public static int environment = 0;

	/** 服务器根地址（旧接口 /api/...） */
	public static final String BASE_URL = "http://203.0.113.10:8085";
	/** 命令接口地址（Command） */
	public static final String BASE_URL_STORE = BASE_URL + "/api/Command";
	/** 图片服务器（对象存储读地址），随设置 server_address 变化 */
	public static String BUCKET_HOST_ID = "127.0.0.1:8085/oss";
	/**
	 * Reacts to every preference change, whatever the key, because the body ignores both
	 * arguments. The preferences object holds listeners weakly, so this field reference keeps the
	 * listener registered.
	 */
	private final SharedPreferences.OnSharedPreferenceChangeListener bucketHostFollower = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			BUCKET_HOST_ID = HttpUtil.getServerUrl(BASE_URL).replaceFirst("^https?://", "") + "/oss";
		}
	};
	public static final String BUCKETNAME = "businesstime";
	public static final String PING_PAY_CREATECHARGE_URL = BASE_URL + "/api/Pay/CreateCharge";
	/** 长征健身页面根地址 */
	public static final String FITNESS_BASE_URL = BASE_URL + "/Fitness/";
	/** 赛事说明页面，后接赛事id */
	public static final String MATCH_EXPLAIN = BASE_URL + "/Match/Explain?matchId=";
	/** 店铺优惠券分享地址，后接分享id */
	public static final String SHARE_BASE_URL = BASE_URL + "/Share/Coupon?id=";
	/** 推广下载页 */
	public static final String SPREAND_URL = BASE_URL + "/Spread/Download?uid=";
	/** 推广排行分享页，%s 为用户id */
	public static final String SPREAND_SHARE_URL = BASE_URL + "/Spread/Rank?uid=%s";

	/** 已上传到服务器的步数 */
	public static int UserUploadStep = 0;
	/** 聊天账号的昵称 */
	public static String currentUserNick = "";

	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MyApplication instance;
	/**
	 * Created in onCreate; logout(EMCallBack), setUserName and setPassword all go through it.
	 */
	private static MyHXSDKHelper hxSDKHelper;

	private SysUser curLoginUser;
	private ShopData curLoginUserStore;
	private LongMarchInfor longMarchInfor;
	/**
	 * Step counts are kept in memory only, and logout does not reset them.
	 */
	private int xmSteps;
	private int m6Steps;
	/**
	 * Activities registered by addActivity; finishing entries are pruned on each add, and
	 * finishAll drops the whole list.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	/**
	 * One LayoutParams object is shared by every caller of getMywmParams, so a change made by one
	 * caller is seen by all the others.
	 */
	private WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(bucketHostFollower);
		// Registering does not fire the listener, so it is run once by hand to set the initial
		// host; null arguments are fine because the body never reads them.
		bucketHostFollower.onSharedPreferenceChanged(null, null);
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(DisplayImageOptionsConfig.options).build());
		OSSClientHelp.init(this);
		hxSDKHelper = new MyHXSDKHelper();
		hxSDKHelper.onInit(this);
	}

	public SysUser getCurLoginUser() {
		return curLoginUser;
	}

	public void setCurLoginUser(SysUser curLoginUser) {
		this.curLoginUser = curLoginUser;
	}

	public ShopData getCurLoginUserStore() {
		return curLoginUserStore;
	}

	public void setCurLoginUserStore(ShopData curLoginUserStore) {
		this.curLoginUserStore = curLoginUserStore;
	}

	public boolean islogin() {
		return curLoginUser != null;
	}

	/**
	 * 退出登录：清除当前用户、店铺和登录凭证
	 */
	public void logout() {
		curLoginUser = null;
		curLoginUserStore = null;
		longMarchInfor = null;
		PreferencesUtils.putString(this, Constant.ACCESS_TOKEN, null);
	}

	/**
	 * 退出登录并退出聊天服务器
	 */
	public void logout(EMCallBack callback) {
		// The local session is cleared first, then the chat logout reports its outcome through
		// callback.
		logout();
		hxSDKHelper.logout(callback);
	}

	/** 聊天账号 */
	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	/** 聊天密码 */
	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 上传上下班状态
	 */
	public void upDateWorkingSate(int state) {
		upDateWorkingSate(state, null);
	}

	/**
	 * 用指定的登录凭证上传上下班状态
	 */
	public void upDateWorkingSate(int state, String token) {
		// Fire-and-forget: each call starts a new thread, and every listener callback is empty, so
		// the caller never learns whether the upload succeeded or failed.
		UpDateWorkingSateThread thread = new UpDateWorkingSateThread();
		thread.setContext(this);
		thread.setState(String.valueOf(state));
		thread.setToken(token);
		thread.settListener(new NetApiThread.NetApiThreadListener() {
			public void onNetApiSuccess(String key, Object obj) {}
			public void onNetApiStart(String key) {}
			public void onNetApiFinish(String key) {}
			public void onNetApiFail(String key, int errorCode) {}
		});
		thread.start();
	}

	public LongMarchInfor getLongMarchInfor() {
		return longMarchInfor;
	}

	public void setLongMarchInfor(LongMarchInfor longMarchInfor) {
		this.longMarchInfor = longMarchInfor;
	}

	/** 小米手环步数 */
	public int getXmSteps() {
		return xmSteps;
	}

	public void setXmSteps(int xmSteps) {
		this.xmSteps = xmSteps;
	}

	/** M6 手环步数 */
	public int getM6Steps() {
		return m6Steps;
	}

	public void setM6Steps(int m6Steps) {
		this.m6Steps = m6Steps;
	}

	public void addActivity(Activity activity) {
		// 先放开已结束的界面，免得一直被引用
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			if (it.next().isFinishing()) {
				it.remove();
			}
		}
		// Duplicates are not checked. An activity added twice appears twice, and finishAll still
		// finishes it only once because the second entry already reports isFinishing.
		activityList.add(activity);
	}

	/**
	 * 关闭 addActivity 登记过的所有界面
	 */
	public void finishAll() {
		// Activities that are already finishing are skipped so finish is not called on them again;
		// the list is cleared afterwards in every case.
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	/** 悬浮窗参数 */
	public WindowManager.LayoutParams getMywmParams() {
		return wmParams;
	}
}
