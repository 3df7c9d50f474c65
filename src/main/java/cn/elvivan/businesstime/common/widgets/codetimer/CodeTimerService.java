/*
 * A started service that runs one countdown per start command and reports every tick, then the
 * end, to a single static ITimerChange callback. A new start cancels the running timer and
 * replaces it, and destroying the service cancels it as well.
 */
package cn.elvivan.businesstime.common.widgets.codetimer;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * 倒计时服务（启动页的跳过按钮、获取验证码按钮）。
 * Intent 的参数："lenght" 计时时长（毫秒），"after" 计时过程中显示的文字，"before" 计时结束后显示的文字。
 * 每秒通过 ITimerChange.getTime 报一次剩余时间，结束时调用 ITimerChange.end。
 */
public class CodeTimerService extends Service {

	public interface ITimerChange {
		void getTime(String time);

		void end(String msg);
	}

	/**
	 * Static, so the callback is shared by all instances and stays referenced until it is
	 * replaced.
	 */
	private static ITimerChange iTimerChange;

	private CountDownTimer mCodeTimer;

	public static void setiTimerChange(ITimerChange timerChange) {
		iTimerChange = timerChange;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			final String before = intent.getStringExtra("before");
			final String after = intent.getStringExtra("after");
			// The duration defaults to 60000 ms when the extra is absent; the key must match the
			// sender's exactly.
			long lenght = intent.getLongExtra("lenght", 60 * 1000);
			if (mCodeTimer != null) {
				mCodeTimer.cancel();
			}
			mCodeTimer = new CountDownTimer(lenght, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// Example: with 59001 ms left, (59001 + 999) / 1000 = 60, so the text reads
					// after + "(60s)".
					if (iTimerChange != null) {
						// 余下不足一秒也按一秒显示
						iTimerChange.getTime(after + "(" + ((millisUntilFinished + 999) / 1000) + "s)");
					}
				}

				@Override
				public void onFinish() {
					if (iTimerChange != null) {
						iTimerChange.end(before);
					}
				}
			};
			mCodeTimer.start();
		}
		// Not sticky: if the process is killed, the service is not restarted and the countdown is
		// lost.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mCodeTimer != null) {
			mCodeTimer.cancel();
		}
		super.onDestroy();
	}
}
