/*
 * Keeps one process-wide list of open activities in a lazily created singleton, so they can be
 * finished together. addActivity registers each one. closes finishes every listed activity, and
 * gotoHome and clear skip the types each keeps. exit runs closes and then ends the process.
 */
package cn.elvivan.businesstime.common.utils;

import android.app.Activity;

import cn.elvivan.businesstime.SplashActivity;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 管理已打开的Activity：closes()关闭所有Activity，gotoHome()保留首页，clear()保留首页和启动页，exit()退出应用程序。
 */
public class ExitUtil {
	/**
	 * Finished activities are dropped from the list whenever a new one is added.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();
	private static ExitUtil exitutil;

	// 单例模式中获取唯一的ExitUtil实例
	public synchronized static ExitUtil getInstance() {
		// Because the method is synchronized, concurrent first calls create only one instance.
		if (null == exitutil) {
			exitutil = new ExitUtil();
		}
		return exitutil;
	}

	// 添加Activity到容器中
	public void addActivity(Activity activity) {
		// Removal goes through the iterator, because removing from the list inside a for-each loop
		// would throw ConcurrentModificationException.
		for (Iterator<Activity> it = activityList.iterator(); it.hasNext();) {
			Activity a = it.next();
			// isDestroyed() needs API 17, above the manifest's minSdkVersion 16
			if (a.isFinishing()) {
				it.remove();
			}
		}
		activityList.add(activity);
	}

	// 清理会话，遍历所有Activity并finish
	public void closes() {
		// Session cleanup runs before any activity is finished.
		Session session = Session.getSession();
		if (session != null) {
			session.cleanUpSession();
		}
		if (activityList != null) {
			for (Activity activity : activityList) {
				if (activity != null) {
					activity.finish();
				}
			}
		}
	}

	// 关闭除首页外的所有Activity
	public void gotoHome() {

		if (activityList != null) {
			for (Activity activity : activityList) {
				/**回首页，在Buyers界面不finish**/
				if (activity != null && !(activity instanceof BuyersMainActivity)) {
					activity.finish();
				}
			}
		}
	}

	/**
	 * 关闭除首页和启动页外的所有Activity
	 */
	public void clear() {

		if (activityList != null) {
			for (Activity activity : activityList) {
				/**回首页，在Buyers界面不finish;在启动界面不finish**/
				if (activity != null && !(activity instanceof BuyersMainActivity) && !(activity instanceof SplashActivity)) {
					activity.finish();
				}
			}
		}
	}

	public void exit() {
		closes();
		// Ends the process with status 0 right after the finish calls are issued.
		System.exit(0);
	}
}
