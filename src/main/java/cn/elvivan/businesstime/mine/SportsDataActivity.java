/*
 * Shows the sports-data sync screen: a two-row list for binding a wristband and a Xiaomi account,
 * plus a link to the sync log. The list is rebuilt 200 ms after every resume, and row clicks are
 * routed by the row's URL, target class or label. Binding Xiaomi runs an OAuth token request and
 * then a profile request, each waited on by one AsyncTask helper. The result is stored in
 * preferences and shown in the second row. A local broadcast then closes this screen through its
 * own receiver. Unbinding clears the same preference keys and resets the row to "未登录".
 */
package cn.elvivan.businesstime.mine;

import android.accounts.OperationCanceledException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.TimeDialog;
import cn.elvivan.businesstime.mine.bean.MineItem;

import com.xiaomi.account.openauth.XMAuthericationException;
import com.xiaomi.account.openauth.XiaomiOAuthFuture;
import com.xiaomi.account.openauth.XiaomiOAuthResults;
import com.xiaomi.account.openauth.XiaomiOAuthorize;
import com.yc.peddemo.utils.GlobalVariable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 运动数据同步
 * 步数与小米运动同步，手环与天天手环同步
 * 
 */
public class SportsDataActivity extends BaseFragmentActivity implements OnClickListener {
	// 小米开放平台应用id
	private static final long XIAOMI_APP_ID = 0L;

	private CommonTitleBar titleBar;
	private LinearLayout ll_sports_switch;
	private ExpandListView lv_item;
	private List<MineItem> list = new ArrayList<MineItem>();
	private MineThemeAdapter mineThemeAdapter;
	/**
	 * Read once in onCreate with a default of true; clicks on the wristband row are refused while
	 * it is false.
	 */
	private boolean isStepRecord;//开启记录运动数据开关
	/**
	 * Created lazily, registered in onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager localBroadcastManager;
	private Context mCxt;
	private SharedPreferences sharedPreferences;
	String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sports_data);
		mCxt = getApplicationContext();
		sharedPreferences = mCxt.getSharedPreferences(GlobalVariable.SettingSP, MODE_PRIVATE);
		// With no stored value, recording counts as on.
		isStepRecord = PreferencesUtils.getBoolean(this, Constant.STEP_RECORD, true);
		registerReceiver();
		// Must run before initView: besides returning the flag, isWXExist caches xm_user_id, which
		// getWxLogin(true) returns as the row subtitle.
		isWxExist = isWXExist();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// initView runs on every resume, not only the first, so returning from another screen
		// rebuilds the list and its subtitles from current state.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initView();
			}
		}, 200);
	}

	//注册手环连接广播的监听
	private void registerReceiver() {
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					// Only this action is in the filter. Since this activity sends it itself after
					// a successful Xiaomi binding, a successful bind ends in finish().
					if (action.equals("intent_action_step_band_connect")) {
						//接收到此广播停止activity
						finish();
					}
				}
			};
		}
		if (localBroadcastManager == null) {
			localBroadcastManager = LocalBroadcastManager.getInstance(this);
		}
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("intent_action_step_band_connect");
		// Registered on the local manager, so only broadcasts sent in this app's process through
		// LocalBroadcastManager reach it.
		localBroadcastManager.registerReceiver(mReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		// Both checks guard against onCreate failing before registerReceiver ran.
		if (localBroadcastManager != null && mReceiver != null)
			localBroadcastManager.unregisterReceiver(mReceiver);
		super.onDestroy();
	}

	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.commontitlebar);
		titleBar.setTitleTextColor(getResources().getColor(R.color.white));
		titleBar.setBackgroundColor(getResources().getColor(R.color.blue));
		titleBar.setLeftImageSrc(R.drawable.return_icon);
		ll_sports_switch = (LinearLayout) findViewById(R.id.ll_sports_switch);
		ll_sports_switch.setOnClickListener(this);
		lv_item = (ExpandListView) findViewById(R.id.lv_item);
		// Clearing first keeps repeated onResume calls from stacking duplicate rows.
		list.clear();

		// Row order matters: index 0 is the wristband row, and index 1 is the Xiaomi row that the
		// unbind and bind code update through list.get(1).
		list.add(MineItem.getMineItem(false, R.drawable.ttsybg, "绑定天天手环",
				WristBandActivity.class, false, getResources().getColor(R.color.d20), null, "", true));

		// Subtitle is the cached user id when bound, otherwise "未登录".
		list.add(MineItem.getMineItem(false, R.drawable.xmbg, "绑定小米运动", null, false, getResources().getColor(
				R.color.d20), null, getWxLogin(isWxExist), true));

		mineThemeAdapter = new MineThemeAdapter(SportsDataActivity.this, list, lv_item);
		lv_item.setAdapter(mineThemeAdapter);
		lv_item.setOnItemClickListener(new OnItemClickListener() { // 添加点击选项功能
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Spacer rows do nothing. A row with a URL opens the terms page with that
						// title and URL, and any other row may open its class and/or start the
						// Xiaomi flow.
						MineItem mItem = list.get(position);
						if (!mItem.isSpace()) {
							if (mItem.getUrl() != null) {
								Intent intent = new Intent(SportsDataActivity.this, UserTermsActivity.class);
								intent.putExtra("title", mItem.getItemname());
								intent.putExtra("url", mItem.getUrl());
								startActivity(intent);
							} else {
								if (mItem.getMyCls() != null) {
									// Wristband checks run in order: recording switch off shows a
									// toast, then API level below 18 (Android 4.3, where Bluetooth
									// LE arrived) shows a toast and returns.
									if (mItem.getMyCls() == WristBandActivity.class && !isStepRecord) {
										Utils.showToast("请先打开记录运动数据开关", SportsDataActivity.this);
									} else if (mItem.getMyCls() == WristBandActivity.class
											&& Build.VERSION.SDK_INT < 18) {
										Utils.showToast("您的手机安卓系统低于4.3，不支持手环记步", SportsDataActivity.this);
										return;
									} else {
										Intent intent = new Intent(SportsDataActivity.this, mItem.getMyCls());
										startActivity(intent);
									}
								}
								// The Xiaomi row is matched by its display text, so renaming the
								// label in initView stops this branch from firing.
								if (mItem.getItemname().equals("绑定小米运动")) {
									// When bound, a confirm dialog is offered for unbinding. When
									// not bound, the OAuth token request starts.
									if (isWxExist) {
										final TimeDialog td = new TimeDialog(SportsDataActivity.this,
												R.layout.offxmdialog);
										td.setConfirm(new OnClickListener() {
											@Override
											public void onClick(View v) {
												//解绑
												PreferencesUtils.putString(SportsDataActivity.this,
														"mac_key", "");
												PreferencesUtils.putString(SportsDataActivity.this,
														"access_token", "");
												PreferencesUtils.putString(SportsDataActivity.this,
														"user_id", "");
												// Resets the app-wide Xiaomi step count so stale
												// steps from the unbound account are not kept.
												MyApplication.getInstance().setXmSteps(0);
												td.setShowDialog();
												isWxExist = false;
												//更新
												if (list != null && list.size() > 1) {
													MineItem mineItem = list.get(1);
													mineItem.setRemark(getWxLogin(false));
													mineThemeAdapter.notifyDataSetChanged();
												}

											}
										});
										td.setCancel(new OnClickListener() {
											@Override
											public void onClick(View v) {
												td.setShowDialog();
											}
										});
									} else {
										//绑定
										XiaomiOAuthFuture<XiaomiOAuthResults> future = new XiaomiOAuthorize()
												.setAppId(XIAOMI_APP_ID)
												.setRedirectUrl("http://xiaomi.com")
												.setKeepCookies(true)
												.startGetAccessToken(SportsDataActivity.this);
										// The first future yields XiaomiOAuthResults, and
										// onPostExecute then chains the profile request.
										waitAndShowFutureResult(future);
									}
								}
							}
						}
					}
				}
		);
	}

	/**
	 * Holds the last successful OAuth result. It is set in onPostExecute before its keys are used
	 * for the profile call.
	 */
	XiaomiOAuthResults results;

	/**
	 * Waits on any OAuth future off the UI thread and handles the outcome by result type. An
	 * XiaomiOAuthResults result stores the MAC key and access token, then recursively waits on a
	 * "/user/profile" call whose String result completes the bind.
	 */
	private <V> void waitAndShowFutureResult(final XiaomiOAuthFuture<V> future) {
		new AsyncTask<Void, Void, V>() {
			@Override
			protected void onPreExecute() {

			}

			// Records the checked exception from getResult so onPostExecute can tell a failure
			// from an empty result.
			Exception e;

			@Override
			protected V doInBackground(Void... params) {
				V val = null;
				try {
					// getResult blocks until the request finishes, which is why it runs in
					// doInBackground.
					val = future.getResult();
				} catch (IOException e1) {
					this.e = e1;
				} catch (OperationCanceledException e1) {
					this.e = e1;
				} catch (XMAuthericationException e1) {
					this.e = e1;
				}
				// Returns null on any caught exception, leaving e set.
				return val;
			}

			@Override
			protected void onPostExecute(V result) {
				if (result != null) {
					if (result instanceof XiaomiOAuthResults) {
						XiaomiOAuthResults results1 = (XiaomiOAuthResults) result;
						results = results1;
						PreferencesUtils.putString(SportsDataActivity.this, "mac_key",
								results.getMacKey());
						PreferencesUtils.putString(SportsDataActivity.this, "access_token",
								results.getAccessToken());
						XiaomiOAuthFuture<String> future = new XiaomiOAuthorize().callOpenApi(
								SportsDataActivity.this, XIAOMI_APP_ID,
								"/user/profile", results.getAccessToken(), results.getMacKey(),
								results.getMacAlgorithm());
						waitAndShowFutureResult(future);
					} else if (result instanceof String) {
						try {
							JSONObject obj = new JSONObject(result.toString());
							PreferencesUtils.putString(SportsDataActivity.this, "user_id",
									obj.getJSONObject("data").getString("userId"));
							// Re-reading the preference also refreshes xm_user_id, which
							// getWxLogin(true) below returns.
							isWxExist = isWXExist();
						} catch (JSONException e) {
							e.printStackTrace();
							// A malformed profile response leaves mac_key and access_token saved
							// but user_id unset, so the row stays "未登录" and no broadcast is sent.
							return;
						}
						if (list != null && list.size() > 1) {
							MineItem mineItem = list.get(1);
							mineItem.setRemark(getWxLogin(true));
							if (mineThemeAdapter != null)
								mineThemeAdapter.notifyDataSetChanged();
						}
						// The receiver registered in onCreate handles this broadcast by finishing
						// this activity.
						LocalBroadcastManager.getInstance(SportsDataActivity.this).sendBroadcast(new Intent("intent_action_step_band_connect"));
					}
				} else if (this.e != null) {
					Utils.showToast("绑定失败", SportsDataActivity.this);
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_sports_switch://同步日志
				Intent intent = new Intent(SportsDataActivity.this, SportSynLogActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}

	}

	/**
	 * Bound state for the Xiaomi row. It decides whether a click unbinds or binds, and it is set
	 * by isWXExist and cleared on unbind.
	 */
	private boolean isWxExist;
	private String xm_user_id;

	/**
	 * 判断小米运动是否已绑定
	 *
	 * @return true 已绑定 false 未绑定
	 */
	public boolean isWXExist() {
		// A missing key and an empty string both count as unbound, which is what unbinding writes.
		xm_user_id = PreferencesUtils.getString(this, "user_id");
		return xm_user_id != null && !"".equals(xm_user_id);
	}

	public String getWxLogin(boolean onoff) {
		String str = null;
		if (onoff) {
			// Returns the value cached by the last isWXExist call, so that call must precede this
			// one.
			str = xm_user_id;
		} else {
			str = "未登录";
		}
		return str;
	}

	/**
	 * <p>我的主题适配器</p>
	 *
	 */
	private class MineThemeAdapter extends BaseAdapter {
		/**
		 * Context上下文
		 */
		private Context mContext = null;

		/**
		 * 条目布局id
		 */
		private int layoutId;

		/**
		 * Shares the activity's list instance, so notifyDataSetChanged reflects edits made through
		 * list.get(1).
		 */
		private List<MineItem> list;


		/**
		 * 构造方法
		 *
		 * @param context
		 *            上下文
		 * @param data
		 *            对应的链表数据
		 * @param mListView
		 *            对应的listview
		 * @param layoutId
		 *            条目布局id
		 */
		public MineThemeAdapter(Context context, List<MineItem> data,
								ExpandListView mListView, int layoutId) {
			mContext = context;
			list = data;
			this.layoutId = layoutId;

		}

		/**
		 * @param context
		 *            上下文
		 * @param data
		 *            对应的链表数据
		 * @param mListView
		 *            对应的listview
		 */
		public MineThemeAdapter(Context context, List<MineItem> data,
								ExpandListView mListView) {
			// Uses mine_theme_item as the row layout.
			this(context, data, mListView, R.layout.mine_theme_item);
		}


		@Override
		public int getCount() {
			return (list == null) ? 0 : list.size();
		}

		@Override
		public MineItem getItem(int position) {
			return (list == null) ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			// Recycled rows are reused, so each branch below sets every view's visibility
			// explicitly to undo the previous row's state.
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				convertView = mInflater.inflate(layoutId, parent, false);
			}

			MineItem mItem = getItem(position);
			if (mItem != null) {
				// Spacer rows show only tv_space and hide the content block.
				if (mItem.isSpace()) {
					((TextView) ViewHolder.get(convertView, R.id.tv_space))
							.setVisibility(View.VISIBLE);
					((LinearLayout) ViewHolder.get(convertView,
							R.id.ll_content)).setVisibility(View.GONE);

				} else {
					((TextView) ViewHolder.get(convertView, R.id.tv_space))
							.setVisibility(View.GONE);
					((LinearLayout) ViewHolder.get(convertView,
							R.id.ll_content)).setVisibility(View.VISIBLE);

					((ImageView) ViewHolder.get(convertView, R.id.iv_pic))
							.setImageResource(mItem.getImageid());
					((TextView) ViewHolder.get(convertView, R.id.tv_name))
							.setText(mItem.getItemname());// 标题
					((TextView) ViewHolder.get(convertView, R.id.tv_name))
							.setTextColor(mItem.getTextColor());
					((TextView) ViewHolder.get(convertView,
							R.id.tv_name_detail))
							.setText(mItem.getRemark());// 副标题
					((TextView) ViewHolder.get(convertView, R.id.short_line))
							.setVisibility(mItem.isSplite() ? View.VISIBLE
									: View.GONE);
					// The isRightArraw flag shows or hides the subtitle view tv_name_detail.
					if (mItem.isRightArraw()) {
						((TextView) ViewHolder.get(convertView,
								R.id.tv_name_detail)).setVisibility(View.VISIBLE);
					} else {
						((TextView) ViewHolder.get(convertView,
								R.id.tv_name_detail)).setVisibility(View.GONE);
					}

				}
			}
			return convertView;
		}

	}
}
