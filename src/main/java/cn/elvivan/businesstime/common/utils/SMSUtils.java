/*
 * Watches the SMS content provider and, on each change, reads the newest inbox message body and
 * posts the first run of four to six digits to the given handler. The message has what set to
 * MSG_SMS_CODE and obj set to the digits as a String.
 */
package cn.elvivan.businesstime.common.utils;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听收到的短信，把其中的验证码通过 handler 发给界面（what 为 MSG_SMS_CODE，obj 为验证码）
 */
public class SMSUtils extends ContentObserver {

	/** 界面里接收验证码的消息号 */
	public static final int MSG_SMS_CODE = 2130903366;

	private Activity activity;
	private Handler handler;

	public SMSUtils(Activity activity, Handler handler) {
		super(handler);
		this.activity = activity;
		this.handler = handler;
		activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this);
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				// Only the first match is used, and the match is unanchored. A body reading "order
				// 8812, code 123456" yields 8812, and a seven-digit run yields its first six
				// digits.
				Matcher matcher = Pattern.compile("\\d{4,6}").matcher(cursor.getString(0));
				if (matcher.find()) {
					Message msg = handler.obtainMessage(MSG_SMS_CODE, matcher.group());
					handler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// A failed query or read is only logged; no message is sent.
			LogUtils.e("SMSUtils", "读取短信失败", e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
