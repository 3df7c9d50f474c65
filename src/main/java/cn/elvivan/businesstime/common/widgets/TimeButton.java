/*
 * Runs a countdown on a Button when it is clicked. A click first calls any listener set from
 * outside, then disables the button and shows the remaining seconds. A java.util.Timer fires every
 * second and only posts a message to the Handler. The Handler updates the text and counts down; at
 * zero it re-enables the button, restores the "before" text and cancels the timer.
 */
package cn.elvivan.businesstime.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import cn.elvivan.businesstime.common.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 倒计时按钮
 */
@SuppressLint("HandlerLeak")
public class TimeButton extends Button implements View.OnClickListener {
    private long lenght = 60 * 1000;// 倒计时长度,这里给了默认60秒
    private String textafter;
    private String textbefore;

	private Timer t;
	private TimerTask tt;
	private long time;
	Map<String, Long> map = new HashMap<String, Long>();
	/**
	 * The no-argument Handler constructor binds it to the thread that built the button, so the
	 * text updates run there.
	 */
	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			TimeButton.this.setText(String.format(textafter, time/1000));

			// Example with the default 60000: the first tick, at click time, shows 60, then 59 and
			// so on. The tick showing 1 drops time to 0, so the button is enabled again about 59
			// seconds after the click.
			time = time - 1000;
			if (time <= 0) {
				TimeButton.this.setEnabled(true);
				TimeButton.this.setText(textbefore);
				clearTimer();
			}
		};
	};
	private OnClickListener mOnclickListener;

	public TimeButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setOnClickListener(this);
	}

	public TimeButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void initTimer() {
		// A cancelled Timer cannot schedule and a TimerTask cannot run twice, so each countdown
		// builds both fresh.
		clearTimer();
		time = lenght;
		
		t = new Timer();
		tt = new TimerTask() {

			@Override
			public void run() {
				han.sendEmptyMessage(1);
			}
		};
	}

	private void clearTimer() {

		if (tt != null) {
			tt.cancel();
			tt = null;
		}

		if (t != null) {
			t.cancel();
		}
		t = null;
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// The constructor registers the button itself; any other listener is kept and called at
		// the start of onClick, so it can't replace the countdown.
		if (l instanceof TimeButton) {
			super.setOnClickListener(l);
		} else {
			this.mOnclickListener = l;
		}
	}

	@Override
	public void onClick(View v) {
		if (mOnclickListener != null) {
			mOnclickListener.onClick(v);
		}

		initTimer();
        // textafter must already be a format with one integer placeholder.
        setText(String.format(textafter, time / 1000));
		setEnabled(false);
		t.schedule(tt, 0, 1000);
	}

	/** 倒计时中显示的文字，%d 处为剩余秒数 */
	public TimeButton setTextAfter(String textafter) {
		this.textafter = textafter;
		return this;
	}

	/** 倒计时前后显示的文字 */
	public TimeButton setTextBefore(String textbefore) {
		this.textbefore = textbefore;
		setText(textbefore);
		return this;
	}

	public TimeButton setLenght(long lenght) {
		// Copied into time only when the next countdown starts.
		this.lenght = lenght;
		return this;
	}

	/** 界面销毁时停止计时 */
	public void onDestroy() {
		clearTimer();
		// Drops ticks already posted so that none reaches the view afterwards.
		han.removeCallbacksAndMessages(null);
	}

	public String getTextStr(){
		return Utils.replaceNullToEmpty(this.getText());
	}

}
