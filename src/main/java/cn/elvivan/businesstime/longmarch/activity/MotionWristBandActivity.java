/*
 * Lets the user find and connect an M6 step-counting wristband over Bluetooth LE, and closes out
 * the previous day's step data when a new day starts. onCreate gets the BLEServiceOperate from
 * BandStepUtils, registers this activity as the scan listener, builds the views and registers a
 * local broadcast receiver. scanLeDevice runs a timed scan, and LeScanCallback feeds M6 devices
 * into the one LeDeviceListAdapter on the UI thread. Tapping a row asks BandStepUtils to connect
 * or disconnect. The outcome returns as local broadcasts that update the connected banner and the
 * highlighted row. The preference keys "last_connect_device_address" and "ble_connected" serve as
 * the saved connection state throughout.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.BandStepUtils;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.match.SharePreencesTools;

import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.DeviceScanInterfacer;
import com.yc.peddemo.utils.CalendarUtils;
import com.yc.peddemo.utils.GlobalVariable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class MotionWristBandActivity extends BaseFragmentActivity implements Handler.Callback, View.OnClickListener, DeviceScanInterfacer {

	/**
	 * SDK handle obtained from BandStepUtils; used for the BLE 4.0 check, for starting and
	 * stopping scans, and for asking whether Bluetooth is on.
	 */
	private BLEServiceOperate mBLEServiceOperate;
	private Handler mHandler;
	private ImageView iv_switch;
	private TextView tv_bluetooth_tip;
	private LinearLayout ll_bluetooth_search;
	/**
	 * True from startLeScan in scanLeDevice until a stop; item taps and onDestroy check it so an
	 * active scan is stopped first.
	 */
	private boolean mScanning;
	private LeDeviceListAdapter mLeMineDeviceListAdapter;
	private CommonTitleBar titleBar;
	private ExpandListView rv_mine_wristbands;
	private ExpandListView rv_other_wristbands;
	private LinearLayout ll_mine_wristbands, ll_connected;
	private LinearLayout ll_other_wristbands;
	private TextView tv_connected;
	private ProgressBar pb_loading;
	private int listPosition;
	private RelativeLayout rlMwbBluetooth,rlMwbCearchBracelet;
	private TextView tvStartBluetooth,tvMwbHead,tvMwbHeadHint,tvMwbCearchBracelet;

	private BroadcastReceiver mReceiver;
	private LocalBroadcastManager localBroadcastManager;

	private BandStepUtils bandStepUtils;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Cached copies of the two saved preference values; updateLastDevice re-reads them before each
	 * connection check.
	 */
	private String lastBTAddress;
	private boolean lastConnectionState=false;
	private Context mContext;
	/**
	 * mineDeviceAddresses is tested with contains in LeScanCallback, so it is a substring match.
	 * connectedAddress is set by setConnecting when a connect starts and is the address the
	 * connect broadcast reports.
	 */
	String mineDeviceAddresses,connectedAddress;

	private final int NONE=-1;
	private boolean isFirstOpenAPK=false;
	/**
	 * Defaults only; JudgeNewDayWhenResume overwrites them. The ints hold Calendar.DAY_OF_YEAR,
	 * and the strings come from CalendarUtils.getCalendar.
	 */
	private int currentDay=1;
	private int lastDay=0;
	private String currentDayString="20101202";
	private String lastDayString="20101201";

	/**
	 * Request code for ACTION_REQUEST_ENABLE; onActivityResult finishes the activity when this
	 * request is cancelled.
	 */
	private final int REQUEST_ENABLE_BT = 1;
	/**
	 * 20秒后停止查找[Stops scanning after 20 seconds]
	 */
	private final long SCAN_PERIOD = 20000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motion_wristband);
		mContext=getApplicationContext();
		
		mHandler = new Handler(this);
		sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, MODE_PRIVATE);
		editor=sp.edit();
		// Both fields start from the same saved address. Only mineDeviceAddresses is refreshed
		// later, when the connect broadcast arrives.
		mineDeviceAddresses = sp.getString("last_connect_device_address", "");
		lastBTAddress = sp.getString("last_connect_device_address", "");
		lastConnectionState=sp.getBoolean("ble_connected", false);

		bandStepUtils=BandStepUtils.getInstance(this);
		// Returning right after finish() keeps the rest of onCreate from dereferencing a null
		// helper.
		if (bandStepUtils==null) {
            finish();
            return;
        }

		mBLEServiceOperate = bandStepUtils.getServiceOperate();
		// Without BLE 4.0 the activity finishes before initView and receiver registration, leaving
		// views and mReceiver null; onDestroy's null checks allow for that.
		if(!mBLEServiceOperate.isSupportBle4_0()){
			Toast.makeText(this, "设备不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
			finish();
		}else{
			mBLEServiceOperate.setDeviceScanListener(this);
			initView();
			mRegisterReceiver();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JudgeNewDayWhenResume();
	}

	/**
	 * Reads "first_open_apk" (default true) and clears it at once, so only the very first resume
	 * sees true. That first resume just records today as the last day. Later resumes compare the
	 * saved day string with today's.
	 */
	private void JudgeNewDayWhenResume() {
		isFirstOpenAPK=sp.getBoolean("first_open_apk", true);
		editor.putBoolean("first_open_apk", false);
		editor.commit();
		lastDay=sp.getInt("last_day_number", 0);
		lastDayString=sp.getString("last_day_calendar", "20101201");
		currentDay= Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		currentDayString=CalendarUtils.getCalendar(0);
		if (isFirstOpenAPK) {
			lastDay=currentDay;
			lastDayString=currentDayString;
			editor = sp.edit();
			editor.putInt("last_day_number", lastDay);
			editor.putString("last_day_calendar", lastDayString);
			editor.commit();
		} else {
			// Compares the date strings rather than the day-of-year ints, so the same day-of-year
			// in a different year still counts as a change.
			if (!currentDayString.equals(lastDayString)) {
				// lastDayString equal to yesterday is a normal rollover, 365 -> 1 included. Any
				// larger gap, such as 100 -> 103, stores the old day's steps under lastDayString
				// and resets the counters instead.
				if (CalendarUtils.getCalendar(-1).equals(lastDayString)) {
					bandStepUtils.sendNewDayMessage();
				}else{
					bandStepUtils.insertLastDayStepSQLAndUpdate(lastDayString);
					bandStepUtils.resetValues();
				}
				// Whichever branch ran, today is stored as the last day, so later resumes on the
				// same day take the else branch and do nothing.
				lastDay=currentDay;
				lastDayString=currentDayString;
				editor.putInt("last_day_number", lastDay);
				editor.putString("last_day_calendar", lastDayString);
				editor.commit();
			} else {
				Log.d("b1offline","currentDay == lastDay");
			}
		}
	}

	/**
	 * The receiver is built once and registered with LocalBroadcastManager for the two band
	 * actions, so only broadcasts sent inside this app reach it.
	 */
	private void mRegisterReceiver() {
		if (mReceiver == null) {
			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					String action = intent.getAction();
					if (action.equals("intent_action_step_band_connect")) {
						// On connect: show the banner for connectedAddress and set adapter.address
						// so getView highlights that row. The address is saved via
						// SharePreencesTools, and every connecting flag is cleared. The flags are
						// cleared after notifyDataSetChanged, so the spinners vanish on the next
						// redraw; getView already hides the spinner of the highlighted row.
						setConnectedDevice(true,connectedAddress);
						mineDeviceAddresses = sp.getString("last_connect_device_address", "");
						mLeMineDeviceListAdapter.address = connectedAddress;
						mLeMineDeviceListAdapter.notifyDataSetChanged();
						SharePreencesTools.setAddress(MotionWristBandActivity.this, connectedAddress);
						ArrayList<BluetoothInfo> lists = mLeMineDeviceListAdapter.getLists();
						for (int i = 0; i < lists.size(); i++) {
							BluetoothInfo bi = lists.get(i);
							bi.connecting=false;
						}
						LogUtils.e(MotionWristBandActivity.class.getSimpleName(), "手环连接成功："+connectedAddress);
					} else if(action.equals("intent_action_step_band_disconnect")) {
						LogUtils.e(MotionWristBandActivity.class.getSimpleName(), "手环连接断开："+connectedAddress);
						// On disconnect: hide the banner, drop the highlight and clear the
						// spinners. If Bluetooth is still on, the saved address is re-listed as an
						// "M6" row so it can be tapped again; addDevice skips it if it is already
						// present.
						ll_connected.setVisibility(View.GONE);
						mLeMineDeviceListAdapter.address = "";
						for (BluetoothInfo bi : mLeMineDeviceListAdapter.getLists()) {
							bi.connecting=false;
						}
						mLeMineDeviceListAdapter.notifyDataSetChanged();
						if (mBLEServiceOperate.isBleEnabled()) {
							ll_mine_wristbands.setVisibility(View.VISIBLE);
							mLeMineDeviceListAdapter.addDevice(new BluetoothInfo("M6", sp.getString("last_connect_device_address", "")));
							mLeMineDeviceListAdapter.notifyDataSetChanged();
						}
					}
				}
			};
		}

		if (localBroadcastManager == null) {
			localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
		}

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("intent_action_step_band_connect");
		mFilter.addAction("intent_action_step_band_disconnect");
		localBroadcastManager.registerReceiver(mReceiver, mFilter);
	}

	@Override
	protected void onDestroy() {
		// Removes the receiver and any pending scan-stop runnable, stops a running scan, and
		// detaches the scan listener so late callbacks do not reach this activity.
		super.onDestroy();
		if(localBroadcastManager!=null&&mReceiver!=null)
			localBroadcastManager.unregisterReceiver(mReceiver);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mBLEServiceOperate != null) {
			if (mScanning) {
				mScanning = false;
				mBLEServiceOperate.stopLeScan();
			}
			mBLEServiceOperate.setDeviceScanListener(null);
		}
	}

	/**
	 * Re-reads the saved state, then shows the banner as "M6(address)". enable is false when
	 * initView shows only the saved state, and true after a real connect or scan sighting. A
	 * disabled banner does not get the disconnect click.
	 */
	private void setConnectedDevice(boolean enable,String address) {
		updateLastDevice();
		ll_connected.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
		tv_connected.setText("M6(" + address + ")");
		ll_connected.setEnabled(enable);
	}

	private void initView() {
		iv_switch = (ImageView) findViewById(R.id.iv_switch);
		iv_switch.setOnClickListener(this);
		tv_bluetooth_tip = (TextView) findViewById(R.id.tv_bluetooth_tip);
		ll_bluetooth_search = (LinearLayout) findViewById(R.id.ll_bluetooth_search);
		ll_bluetooth_search.setVisibility(View.GONE);
		titleBar=(CommonTitleBar) findViewById(R.id.titleBar);
		titleBar.setTitleTextColor(getResources().getColor(R.color.mwd_top_title_color));
		titleBar.setBackgroundColor(getResources().getColor(R.color.mwd_top_bg_color));
		titleBar.setLeftImageSrc(R.mipmap.mwd_top_back);

		rlMwbBluetooth=(RelativeLayout) findViewById(R.id.rl_mwb_bluetooth);
		rlMwbCearchBracelet=(RelativeLayout) findViewById(R.id.rl_mwb_cearch_bracelet);

		tvStartBluetooth=(TextView) findViewById(R.id.tv_start_bluetooth);
		tvMwbHead=(TextView) findViewById(R.id.tv_mwb_head);
		tvMwbHeadHint=(TextView) findViewById(R.id.tv_mwb_head_hint);
		tvMwbCearchBracelet=(TextView) findViewById(R.id.tv_mwb_cearch_bracelet);

		tvStartBluetooth.setOnClickListener(this);
		tvMwbCearchBracelet.setOnClickListener(this);


		ll_connected = (LinearLayout) findViewById(R.id.ll_connected);
		ll_connected.setOnClickListener(this);
		pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);

		tv_connected = (TextView) findViewById(R.id.tv_connected);
		// The banner is set before the lists exist, using only the saved connection flag and
		// address.
		if (lastConnectionState) {
			setConnectedDevice(false,lastBTAddress);
		} else {
			ll_connected.setVisibility(View.GONE);
		}

		ll_mine_wristbands = (LinearLayout) findViewById(R.id.ll_mine_wristbands);
		rv_mine_wristbands = (ExpandListView) findViewById(R.id.rv_mine_wristbands);
		ll_other_wristbands = (LinearLayout) findViewById(R.id.ll_other_wristbands);
		rv_other_wristbands = (ExpandListView) findViewById(R.id.rv_other_wristbands);
		ll_mine_wristbands.setVisibility(View.GONE);
		ll_other_wristbands.setVisibility(View.GONE);

		// A single adapter marked as "mine" serves all results. rv_other_wristbands gets no
		// adapter, so its container is only ever hidden.
		mLeMineDeviceListAdapter = new LeDeviceListAdapter(true);
		rv_mine_wristbands.setAdapter(mLeMineDeviceListAdapter);
		rv_mine_wristbands.setDivider(null);
		rv_other_wristbands.setDivider(null);
		rv_mine_wristbands.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				listPosition = position;
				if (mScanning) {
					mBLEServiceOperate.stopLeScan();
					mScanning = false;
				}
				final BluetoothInfo device = mLeMineDeviceListAdapter.getDevice(position);
				// Rows whose name is empty or lacks "M6" are refused with a toast.
				if (Utils.isEmpty(device.getName())||!device.getName().contains("M6")) {
					Utils.showToast("请连接名称为M6的天天手环", MotionWristBandActivity.this);
				} else {
					mScanning = false;
					mBLEServiceOperate.stopLeScan();
					// For a band other than the saved connected one, this drops any current link,
					// re-attaches the step listener and connects. It then marks the row as
					// connecting and keeps its address for the connect broadcast. Tapping the
					// already-connected band disconnects it instead.
					if (!isDeviceConnected(device.getAddress())) {
						bandStepUtils.disConnect();
						bandStepUtils.setStepChangeListener();

						// 需要连接的设备蓝牙地址传进去
						bandStepUtils.connect(device.getAddress());
						connectedAddress = mLeMineDeviceListAdapter.setConnecting(position);
					} else {
						bandStepUtils.disConnect();
					}

				}

			}
		});

		// With Bluetooth on, a scan starts at once; otherwise the enable-Bluetooth panel is shown.
		if (mBLEServiceOperate.isBleEnabled()) {
			searchBracelet();
		}else{
			rlMwbBluetooth.setVisibility(View.VISIBLE);
		}
		// This runs after searchBracelet on purpose: scanLeDevice clears the list, so adding the
		// saved "M6" row first would wipe it. The row is highlighted through adapter.address, and
		// the search panel is hidden.
		if (lastConnectionState) {
			mLeMineDeviceListAdapter.address=lastBTAddress;
			mLeMineDeviceListAdapter.addDevice(new BluetoothInfo("M6", lastBTAddress));
			mLeMineDeviceListAdapter.notifyDataSetChanged();
			rlMwbCearchBracelet.setVisibility(View.GONE);
		}
	}

	private void updateLastDevice() {
		lastBTAddress=sp.getString("last_connect_device_address", "");
		lastConnectionState=sp.getBoolean("ble_connected", false);
	}
	/**
	 * True only when the saved address equals address and the saved flag is true. The saved values
	 * are re-read so changes written by BandStepUtils are seen.
	 */
	private boolean isDeviceConnected(String address) {
		updateLastDevice();
		if (lastBTAddress.equals(address)&&lastConnectionState) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With Bluetooth off, only the enable request is sent; the scan then starts from
		// onActivityResult.
		case R.id.iv_refresh:
			if (!mBLEServiceOperate.isBleEnabled()) {
				final Intent requestIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(requestIntent, REQUEST_ENABLE_BT);
				break;
			}
			ll_bluetooth_search.setVisibility(View.VISIBLE);
			scanLeDevice(true);
			break;
		case R.id.iv_switch:
			// A selected switch means Bluetooth is on. Tapping it turns the adapter off and clears
			// and hides the lists and banner. Tapping an unselected switch requests enabling.
			if (iv_switch.isSelected()) {
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if(adapter != null)
				{
					adapter.disable();
					iv_switch.setSelected(false);
					tv_bluetooth_tip.setText("请打开蓝牙后搜索设备");
					titleBar.setRightButtonText(getResources().getColor(R.color.white_normal));
					titleBar.setRightButtonEnable(false);
					ll_connected.setVisibility(View.GONE);
					ll_bluetooth_search.setVisibility(View.GONE);
					mLeMineDeviceListAdapter.clear();
					mLeMineDeviceListAdapter.notifyDataSetChanged();
					ll_mine_wristbands.setVisibility(View.GONE);
					ll_other_wristbands.setVisibility(View.GONE);
				}
			} else {
				// 如果手机蓝牙未打开，那么提示用户打开蓝牙，需要用到intent的action
				final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
			break;
		case R.id.ll_connected:
			// The spinner stays until the disconnect broadcast hides the banner.
			pb_loading.setVisibility(View.VISIBLE);
			bandStepUtils.disConnect();

			break;
		case R.id.tv_start_bluetooth:
			final Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			break;
		// Retry after "not found": restores the heading text and runs a new scan.
		case R.id.tv_mwb_cearch_bracelet:
			tvMwbHead.setText(getOnString(R.string.mwb_head));
			searchBracelet();
			tvMwbCearchBracelet.setVisibility(View.GONE);
			tvMwbHeadHint.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}

	}

	/**
	 * Returning false leaves messages unconsumed; in this class the Handler only runs the
	 * postDelayed scan-stop runnable.
	 */
	@Override
	public boolean handleMessage(Message msg) {

		return false;
	}

	/**
	 * Work is posted to the UI thread because it changes views. Only names containing "M6" pass.
	 * The saved, connected band refreshes the banner and is not listed again. Every other band is
	 * added once per address, so repeated reports of one band, with changing rssi, still give a
	 * single row.
	 */
	@Override
	public void LeScanCallback(final BluetoothDevice device, final int rssi) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (!Utils.isEmpty(device.getName())&&device.getName().contains("M6")) {
					if (mineDeviceAddresses.contains(device.getAddress())) {
						if (lastConnectionState&&device.getAddress().equals(lastBTAddress)) {
							setConnectedDevice(true,lastBTAddress);
						}else{
							if (device.getName() != null && !"".equals(device.getName()) && device.getAddress() != null
									&& !"".equals(device.getAddress())) {
								mLeMineDeviceListAdapter.addDevice(new BluetoothInfo(device.getName(), device.getAddress()));
								mLeMineDeviceListAdapter.notifyDataSetChanged();
							}
						}

					} else {
						if (device.getName() != null && !"".equals(device.getName()) && device.getAddress() != null
								&& !"".equals(device.getAddress())) {
							mLeMineDeviceListAdapter.addDevice(new BluetoothInfo(device.getName(), device.getAddress()));
							mLeMineDeviceListAdapter.notifyDataSetChanged();
						}
					}
					// getCount also hides the list container when it returns 0.
					if (mLeMineDeviceListAdapter.getCount()>0) {
						ll_mine_wristbands.setVisibility(View.VISIBLE);
					}
					if (rlMwbCearchBracelet.getVisibility()==View.VISIBLE&&mLeMineDeviceListAdapter.getCount()>0) {
						rlMwbCearchBracelet.setVisibility(View.GONE);
					}
					LogUtils.e(MotionWristBandActivity.class.getSimpleName(), "手环名字："+device.getName()+",手环地址："+device.getAddress());
					bandStepUtils.setService();
				}
			}
		});
	}

	/**
	 * With enable true, a stop is scheduled SCAN_PERIOD (20000 ms) ahead, the list is cleared and
	 * a scan starts. When the timer fires it shows either the count found, for example 3 rows
	 * gives 搜索到“3个手环”, or the not-found text with the retry button. Each call posts its own
	 * runnable and none is removed, so an earlier timer can stop a later scan.
	 */
	private void scanLeDevice(final boolean enable) {
		if (enable) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mScanning = false;
					mBLEServiceOperate.stopLeScan();
					ll_bluetooth_search.setVisibility(View.GONE);
					if (mLeMineDeviceListAdapter.getCount()!=0) {
						tvMwbHead.setText("搜索到“"+mLeMineDeviceListAdapter.getCount()+"个手环”");
						tvMwbHeadHint.setVisibility(View.GONE);
						rlMwbCearchBracelet.setVisibility(View.GONE);
					}else{
						tvMwbHead.setText("“未检测到手环”");
						tvMwbCearchBracelet.setVisibility(View.VISIBLE);
					}
				}
			}, SCAN_PERIOD);

			mScanning = true;
			mLeMineDeviceListAdapter.clear();
			mBLEServiceOperate.startLeScan();
		} else {
			mScanning = false;
			mBLEServiceOperate.stopLeScan();
		}
	}

	/**
	 * A cancelled enable request closes the activity. Any other result, including other request
	 * codes, starts a search.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
			finish();
		}else{
			searchBracelet();
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * One scan row. connecting drives the row spinner and starts false.
	 */
	public class BluetoothInfo{

		private String name;
		private String address;
		private boolean connecting=false;
		public BluetoothInfo(String name, String address) {
			this.name = name;
			this.address = address;
		}
		public String getName() {
			return name;
		}
		public String getAddress() {
			return address;
		}

		public boolean isConnecting() {
			return connecting;
		}
		public void setConnecting(boolean connecting) {
			this.connecting = connecting;
		}


	}

	/**
	 * address names the connected band's row, which getView highlights.
	 */
	private class LeDeviceListAdapter extends BaseAdapter {
		private ArrayList<BluetoothInfo> mLeDevices;
		private LayoutInflater mInflator;
		private boolean isMine;
		public String address = "";

		public LeDeviceListAdapter(boolean isMine) {
			super();
			mLeDevices = new ArrayList<BluetoothInfo>();
			mInflator = MotionWristBandActivity.this.getLayoutInflater();
			this.isMine = isMine;
		}

		/**
		 * Deduplicates by address, and the first entry wins. A later report of the same address
		 * with another name keeps the first name.
		 */
		public void addDevice(BluetoothInfo device) {
			if (!hasDevice(device.getAddress())) {
				mLeDevices.add(device);
			}
		}
		/**
		 * Linear scan that stops at the first equal address; an empty list gives false.
		 */
		private boolean hasDevice(String address) {
			boolean want=false;
			if (mLeDevices!=null&&mLeDevices.size()>0) {
				Iterator<BluetoothInfo> iterator = mLeDevices.iterator();
				while (iterator.hasNext()) {
					BluetoothInfo next = iterator.next();
					if (next.getAddress().equals(address)) {
						want=true;
						break;
					}else{
						want=false;
					}
				}
			}
			return want;
		}

		public BluetoothInfo getDevice(int position) {
			return mLeDevices.get(position);
		}

		public void clear() {
			mLeDevices.clear();
		}

		/**
		 * Marks the row as connecting and redraws. An index at or past the end changes nothing and
		 * returns "".
		 */
		public String setConnecting(int position) {
			String address="";
			if (mLeDevices!=null&&position<mLeDevices.size()) {
				mLeDevices.get(position).setConnecting(true);
				notifyDataSetChanged();
				address=mLeDevices.get(position).getAddress();
			}
			return address;
		}
		@Override
		public int getCount() {
			// Hides the matching container whenever the list is empty. This happens on every call,
			// by the ListView or by this activity.
			int size = mLeDevices.size();
			if (size == 0) {
				if (isMine) {
					ll_mine_wristbands.setVisibility(View.GONE);
				} else {
					ll_other_wristbands.setVisibility(View.GONE);
				}
			}
			return size;
		}

		@Override
		public Object getItem(int i) {
			return mLeDevices.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		public ArrayList<BluetoothInfo> getLists() {
			// Returns the live list, not a copy, so flag changes on its items show on the next
			// redraw.
			return mLeDevices==null?new ArrayList<BluetoothInfo>():mLeDevices;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// General ListView optimization code.
			if (view == null) {
				view = mInflator.inflate(R.layout.listitem_devicebluetooth, viewGroup, false);
				viewHolder = new ViewHolder();
				viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
				viewHolder.deviceImg = (ImageView) view.findViewById(R.id.iv_band);
				viewHolder.pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			BluetoothInfo device = mLeDevices.get(i);
			String deviceName = device.getName() + "(" + device.getAddress() + ")";
			if (deviceName != null && deviceName.length() > 0) {
				viewHolder.deviceName.setText(deviceName);
			} else {
				if (isMine) {
					viewHolder.deviceName.setText(deviceName);
				} else {
					viewHolder.deviceName.setText("未知设备");
				}
			}
			if (device.isConnecting()) {
				viewHolder.pb_loading.setVisibility(View.VISIBLE);
			}else{
				viewHolder.pb_loading.setVisibility(View.GONE);
			}
			if (address!=null&&address.equals(device.getAddress())) {
				viewHolder.deviceImg.setBackgroundResource(R.mipmap.mwb_bracelet_selected);
				viewHolder.deviceName.setTextColor(getResources().getColor(R.color.orange_deep));
				viewHolder.pb_loading.setVisibility(View.GONE);
			}else{
				viewHolder.deviceImg.setBackgroundResource(R.mipmap.mwb_bracelet_normal);
				viewHolder.deviceName.setTextColor(getResources().getColor(R.color.class_schedule));
			}
			return view;
		}
	}

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView deviceName;
		ImageView deviceImg;
		ProgressBar pb_loading;
	}
	/**
	 * 扫描附近设备
	 */
	public void searchBracelet(){
		// Hides the enable-Bluetooth panel before a full scan. It is called from initView, from
		// onActivityResult and from the retry button.
		rlMwbBluetooth.setVisibility(View.GONE);
		scanLeDevice(true);
	}

}
