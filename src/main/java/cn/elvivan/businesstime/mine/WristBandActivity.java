/*
 * Shows the phone's Bluetooth state, scans for BLE wristbands for a fixed period, and lets the
 * user connect to or disconnect from one through the BandStepUtils instance. Scan results arrive
 * in LeScanCallback and are split into two lists: devices whose address is found in the stored
 * last-connected address, and all others. Connection outcomes come back as local broadcasts: a
 * connect broadcast fills the header row and closes the screen, and a disconnect broadcast clears
 * the in-progress markers. On each resume the stored day is compared with today, and BandStepUtils
 * is asked to store or reset step data when it changed.
 */
package cn.elvivan.businesstime.mine;

import android.app.Activity;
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
import android.widget.TextView;
import android.widget.Toast;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.BandStepUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandListView;

import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.DeviceScanInterfacer;
import com.yc.peddemo.utils.CalendarUtils;
import com.yc.peddemo.utils.GlobalVariable;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Handler.Callback is implemented only so the handler can be built with this; the handler itself
 * is used for the scan timeout.
 */
public class WristBandActivity extends BaseFragmentActivity implements Handler.Callback,
		View.OnClickListener,DeviceScanInterfacer {

	/**
	 * Taken from bandStepUtils; this activity is registered as its scan listener in onCreate and
	 * unregistered in onDestroy.
	 */
	private BLEServiceOperate mBLEServiceOperate;
	private LocalBroadcastManager localBroadcastManager;
	private LinearLayout ll_bluetooth_search,ll_connected,ll_mine_wristbands,ll_other_wristbands;
	private TextView tv_bluetooth_tip,tv_connected;
	private ImageView iv_switch;
	private ExpandListView rv_mine_wristbands, rv_other_wristbands;
	private LeDeviceListAdapter mLeMineDeviceListAdapter,mLeOtherDeviceListAdapter;
	private CommonTitleBar titleBar;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private BandStepUtils bandStepUtils;
	private Handler mHandler;
	/**
	 * Holds one stored address; LeScanCallback tests a scanned address with contains against this
	 * string, so matching is by substring.
	 */
	String mineDeviceAddresses; 
	private BroadcastReceiver mReceiver;
	/**
	 * Cached copies of the stored connection flag and address, refreshed by updateLastDevice
	 * before each decision that uses them.
	 */
	private boolean lastConnectionState;
	private String lastBTAddress;
	private Context mContext;
	private ProgressBar pb_loading;
	private final int NONE = -1;
	private boolean isFirstOpenAPK = false;
	/**
	 * Overwritten in JudgeNewDayWhenResume before use; only the string forms decide whether the
	 * day changed.
	 */
	private int currentDay = 1,lastDay = 0;
	private String currentDayString = "20101202",lastDayString = "20101201";
	/**
	 * Set when a list row is tapped, and shown in the header when the connect broadcast arrives.
	 */
	String connectedAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wristband);

		mContext = getApplicationContext();
		mHandler = new Handler(this);

		sp = mContext.getSharedPreferences(GlobalVariable.SettingSP, Context.MODE_PRIVATE);
		editor = sp.edit();

		String preMac = sp.getString("last_connect_device_address", "");
		mineDeviceAddresses = preMac;
		lastBTAddress = sp.getString("last_connect_device_address", "");
		lastConnectionState = sp.getBoolean("ble_connected", false);

		bandStepUtils = BandStepUtils.getInstance(this.getApplicationContext());

		// Without the shared step helper none of the Bluetooth calls below can work, so the screen
		// closes at once.
		if (bandStepUtils == null) {
			finish();
			return;
		}		
		mBLEServiceOperate = bandStepUtils.getServiceOperate();

		// The return keeps initView and receiver registration from running on a device without BLE
		// 4.0.
		if (!mBLEServiceOperate.isSupportBle4_0()) {
			Toast.makeText(this, "设备不支持蓝牙4.0", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		mBLEServiceOperate.setDeviceScanListener(this);
		
		// initView must run first because the receiver's callbacks use the adapters and views it
		// creates.
		initView();
		mRegisterReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to the screen after midnight is noticed without
		// restarting it.
		JudgeNewDayWhenResume();
	}

	/**
	 * 每次进入这个页面时判断是否跨天了.
	 */
	private void JudgeNewDayWhenResume() {
		// The flag is read and then set to false at once, so it is true only on the first resume
		// after the app's preferences were created.
		isFirstOpenAPK = sp.getBoolean("first_open_apk", true);
		editor.putBoolean("first_open_apk", false);
		editor.commit();
		lastDay = sp.getInt("last_day_number", 0);
		lastDayString = sp.getString("last_day_calendar", "20101201");
		currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		// Today's date string from offset 0; the offset -1 value below is compared with the stored
		// string to tell a one-day step from a longer gap.
		currentDayString = CalendarUtils.getCalendar(0);
		if (isFirstOpenAPK) {
			lastDay = currentDay;
			lastDayString = currentDayString;
			// Fresh editor for the day markers; the same preferences file holds the connection
			// keys read elsewhere.
			editor = sp.edit();
			editor.putInt("last_day_number", lastDay);
			editor.putString("last_day_calendar", lastDayString);
			editor.commit();
		} else {
			// Only the date strings are compared; the stored day numbers are written but not used
			// to decide.
			if (!currentDayString.equals(lastDayString)) {
				// More than one day has passed since the last resume, for example last 100 and
				// current 103. The steps are stored under lastDayString and the values are reset.
				// A step of exactly one day, such as 100 to 101, only sends the new-day message.
				// A year end such as 365 to 1 is also a step of one day and goes to the else
				// branch.
				if (!CalendarUtils.getCalendar(-1).equals(lastDayString)) {
					//这一条是如果上次存在的天数+1不等于此刻天数，就去读取底层的数值来存储到上次存在的天数里面
					bandStepUtils.insertLastDayStepSQLAndUpdate(lastDayString);
					bandStepUtils.resetValues();
				} else {//如果上次存在的天数+1是等于此时的天数的，那么把底层数据清零即可
					bandStepUtils.sendNewDayMessage();
				}
				// Both branches store today's markers, so a later resume on the same day only
				// logs.
				lastDay = currentDay;
				lastDayString = currentDayString;
				editor.putInt("last_day_number", lastDay);
				editor.putString("last_day_calendar", lastDayString);
				editor.commit();
			} else {
				Log.d("b1offline", "currentDay == lastDay");
			}
		}
	}

	/**
	 * Creates the receiver once and registers it with LocalBroadcastManager, so it only hears
	 * broadcasts sent inside this app's process.
	 */
	private void mRegisterReceiver(){
		if (mReceiver == null) {
			
				mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context arg0, Intent arg1) {
					String action = arg1.getAction();
					if (action.equals("intent_action_step_band_connect")) {
						
						// Shows the address of the row tapped last and enables the header, so
						// tapping it can disconnect.
						setConnectedDevice(true, connectedAddress);
						mineDeviceAddresses = sp.getString("last_connect_device_address", "");
						// Connecting rows are dropped from both lists since that device now
						// appears in the header; the screen then closes.
						mLeMineDeviceListAdapter.removeConnectingDevice();
						mLeMineDeviceListAdapter.notifyDataSetChanged();
						mLeOtherDeviceListAdapter.removeConnectingDevice();
						mLeOtherDeviceListAdapter.notifyDataSetChanged();
						finish();
						
					} else if (action.equals("intent_action_step_band_disconnect")) {
						// On disconnect the header is hidden and every row's spinner is turned off
						// by clearing its connecting flag.
						ll_connected.setVisibility(View.GONE);
						for (LeDeviceListAdapter adapter : new LeDeviceListAdapter[] {mLeMineDeviceListAdapter, mLeOtherDeviceListAdapter}) {
							for (int i = 0; i < adapter.getCount(); i++) {
								((BluetoothInfo) adapter.getItem(i)).setConnecting(false);
							}
							adapter.notifyDataSetChanged();
						}
						if (mBLEServiceOperate.isBleEnabled()) {
							ll_mine_wristbands.setVisibility(LinearLayout.VISIBLE);
								// Re-adds the stored last address to the own-device list under the
								// name M6; addDevice ignores it if that address is already listed.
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
		super.onDestroy();
		if (localBroadcastManager != null && mReceiver != null) {
			localBroadcastManager.unregisterReceiver(mReceiver);
		}
		// Removes a pending scan timeout so it cannot touch views or the scanner after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		if (mBLEServiceOperate != null) {
			// A running scan is stopped and the listener cleared so no more results reach this
			// activity.
			if (mScanning) {
				mBLEServiceOperate.stopLeScan();
			}
			mBLEServiceOperate.setDeviceScanListener(null);
		}
	}
	
	/**
	 * Refreshes the cached connection state, then shows the header with the address and hides its
	 * spinner; enable is false when restored from preferences in initView and true after a connect
	 * broadcast or a matching scan result.
	 */
	private void setConnectedDevice(boolean enable, String address) {
		updateLastDevice();
		ll_connected.setVisibility(View.VISIBLE);
		pb_loading.setVisibility(View.GONE);
		tv_connected.setText("M6" + "(" + address + ")");
		ll_connected.setEnabled(enable);
	}
	
	private void initView() {
		iv_switch = (ImageView)findViewById(R.id.iv_switch);
		iv_switch.setOnClickListener(this);
		tv_bluetooth_tip = (TextView)findViewById(R.id.tv_bluetooth_tip);
		ll_bluetooth_search = (LinearLayout)findViewById(R.id.ll_bluetooth_search);
		ll_bluetooth_search.setVisibility(View.GONE);
		titleBar = (CommonTitleBar)findViewById(R.id.commonTitleBar);
		titleBar.setTitleTextColor(getResources().getColor(R.color.c_ffffff));
		titleBar.setBackgroundColor(getResources().getColor(R.color.tab_bkg));
		titleBar.setLeftImageSrc(R.drawable.common_btn_back);
		
		// The title's right text gets its listener here only when Bluetooth is on; otherwise
		// onActivityResult attaches it after the user turns Bluetooth on.
		if (mBLEServiceOperate.isBleEnabled()) { 
			titleBar.setRightButtonText(getResources().getColor(R.color.c_ffc600));
			iv_switch.setSelected(true);
			titleBar.setOnRightTextClickListener(this);
			tv_bluetooth_tip.setText("手机蓝牙已开启");
		} else {
			iv_switch.setSelected(false);
			titleBar.setRightButtonText(getResources().getColor(R.color.c_999999));
			tv_bluetooth_tip.setText("请打开蓝牙后搜索设备");
		}
		
		ll_connected = (LinearLayout)findViewById(R.id.ll_connected);
		ll_connected.setOnClickListener(this);
		pb_loading = (ProgressBar)findViewById(R.id.pb_loading);
		pb_loading.setVisibility(View.GONE);
		tv_connected = (TextView)findViewById(R.id.tv_connected);

		// The header is restored from the stored flag but left disabled, so it cannot be tapped
		// until a connect broadcast or matching scan result confirms it.
		if (lastConnectionState) {
			setConnectedDevice(false, lastBTAddress);
		} else {
			ll_connected.setVisibility(View.GONE);
		}

		ll_mine_wristbands = (LinearLayout)findViewById(R.id.ll_mine_wristbands);
		rv_mine_wristbands = (ExpandListView)findViewById(R.id.rv_mine_wristbands);
		ll_other_wristbands = (LinearLayout)findViewById(R.id.ll_other_wristbands);
		rv_other_wristbands = (ExpandListView)findViewById(R.id.rv_other_wristbands);

		// Both sections stay hidden until a scan result or a disconnect broadcast adds a row.
		ll_mine_wristbands.setVisibility(View.GONE);
		ll_other_wristbands.setVisibility(View.GONE);
		
		// The boolean tells each adapter which section getCount hides when its list is empty.
		mLeMineDeviceListAdapter = new LeDeviceListAdapter(true);
		rv_mine_wristbands.setAdapter(mLeMineDeviceListAdapter);
		mLeOtherDeviceListAdapter = new LeDeviceListAdapter(false);
		rv_other_wristbands.setAdapter(mLeOtherDeviceListAdapter);
		rv_mine_wristbands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Tapping a row stops the scan before connecting.
				if (mScanning) {
	            	mBLEServiceOperate.stopLeScan();	
	            	mScanning = false;
	            }
				final BluetoothInfo device = mLeMineDeviceListAdapter.getDevice(position);
				// If the tapped address is not the stored connected device, the current link is
				// dropped and a new one started, with the row marked connecting; tapping the
				// connected device only disconnects.
				if(!isDeviceConnected(device.getAddress())){
					bandStepUtils.disConnect();
					bandStepUtils.setStepChangeListener();
					bandStepUtils.connect(device.getAddress());
					connectedAddress = mLeMineDeviceListAdapter.setConnecting(position);
				} else {
					bandStepUtils.disConnect();
				}
			}

		});	
		rv_other_wristbands.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				if (mScanning) {
	            	mBLEServiceOperate.stopLeScan();	
	            	mScanning = false;
	            }
				final BluetoothInfo device = mLeOtherDeviceListAdapter.getDevice(position);
				// Rows in the other-device list are accepted only when the name contains M6; an
				// empty name shows the toast too.
				if (Utils.isEmpty(device.getName()) || !device.getName().contains("M6")){
					Utils.showToast("请连接名称为M6的天天手环",WristBandActivity.this);
					return;
				}
				if(!isDeviceConnected(device.getAddress())){
					bandStepUtils.disConnect();
					bandStepUtils.connect(device.getAddress());
					connectedAddress = mLeOtherDeviceListAdapter.setConnecting(position);
				} else {
					bandStepUtils.disConnect();
				}
			}

		});	
	}
	
	private void updateLastDevice() {
		lastBTAddress = sp.getString("last_connect_device_address", "");
		lastConnectionState = sp.getBoolean("ble_connected", false);
	}
	
	/**
	 * Reads preferences fresh, so the result reflects the state written after the last connect or
	 * disconnect.
	 */
	private boolean isDeviceConnected(String address) {
		updateLastDevice();
		return lastBTAddress.equals(address) && lastConnectionState;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_switch:
			// Selected means Bluetooth is on; turning the adapter off also resets the UI and
			// empties both lists, since their entries no longer reflect reachable devices.
			if (iv_switch.isSelected()) {
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (bluetoothAdapter != null) {
					bluetoothAdapter.disable();
					iv_switch.setSelected(false);
					tv_bluetooth_tip.setText("请打开蓝牙后搜索设备");
					titleBar.setRightButtonText(getResources().getColor(R.color.c_999999));
					titleBar.setRightButtonEnable(false);
					ll_connected.setVisibility(View.GONE);
					ll_bluetooth_search.setVisibility(View.GONE);
					mLeMineDeviceListAdapter.clear();
					mLeMineDeviceListAdapter.notifyDataSetChanged();
					ll_mine_wristbands.setVisibility(View.GONE);
					mLeOtherDeviceListAdapter.clear();
					mLeOtherDeviceListAdapter.notifyDataSetChanged();
					ll_other_wristbands.setVisibility(View.GONE);
				}
			} else {
				 // The system dialog's answer comes back in onActivityResult with
				 // REQUEST_ENABLE_BT.
				 Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}
			break;
			
		// right text of the title bar
		case R.id.rl_common_search_bar_right:
			// With Bluetooth off the user is asked to enable it; otherwise the searching row is
			// shown and a new timed scan starts.
			if (!mBLEServiceOperate.isBleEnabled()) {
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			} else {
					ll_bluetooth_search.setVisibility(View.VISIBLE);
					scanLeDevice(true);
			}
			break;
		case R.id.ll_connected:
			// The spinner shows while the disconnect runs; the disconnect broadcast later hides
			// the whole header.
			pb_loading.setVisibility(View.VISIBLE);
			bandStepUtils.disConnect();
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false leaves any message to the handler's default handling.
		return false;
	}
	@Override
	public void LeScanCallback(final BluetoothDevice device, final int rssi) {
		// Each result is handled on the UI thread because it changes views and adapters.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(mineDeviceAddresses.contains(device.getAddress())) {
					// A scanned address matching the stored one while the stored flag says
					// connected goes to the header instead of a list row.
					if (lastConnectionState && device.getAddress().equals(lastBTAddress)) {
						setConnectedDevice(true, lastBTAddress);
					} else {
						ll_mine_wristbands.setVisibility(LinearLayout.VISIBLE);
						mLeMineDeviceListAdapter.addDevice(new BluetoothInfo(device.getName(), device.getAddress()));
						mLeMineDeviceListAdapter.notifyDataSetChanged();
					}
				}else {
					ll_other_wristbands.setVisibility(LinearLayout.VISIBLE);
					mLeOtherDeviceListAdapter.addDevice(new BluetoothInfo(device.getName(), device.getAddress()));
					mLeOtherDeviceListAdapter.notifyDataSetChanged();
				}
				bandStepUtils.setService();
			}
		});
	}
	
	    /**
	     * Request code matched in onActivityResult to recognize the enable-Bluetooth dialog.
	     */
	    private final int REQUEST_ENABLE_BT = 1;
	    private boolean mScanning;
	    /**
	     * Scan length in milliseconds, 20000 ms being 20 seconds.
	     */
	    private final long SCAN_PERIOD = 20000;

	    private void scanLeDevice(final boolean enable) {

	        if (enable) {
	            // Clears an earlier timeout first, so starting a scan twice restarts the 20 second
	            // window instead of letting the older timeout end the new scan early.
	            mHandler.removeCallbacksAndMessages(null);
	            mHandler.postDelayed(new Runnable() {
	                @Override
	                public void run() {
	                    // Timeout path: marks the scan finished, stops it and hides the searching
	                    // row.
	                    mScanning = false;
	                    mBLEServiceOperate.stopLeScan();
	                    ll_bluetooth_search.setVisibility(View.GONE);
	                }
	            }, SCAN_PERIOD);

	            mScanning = true;
	            // Both lists are emptied at each new scan so only devices found in this run are
	            // listed.
	            mLeMineDeviceListAdapter.clear();
	            mLeMineDeviceListAdapter.notifyDataSetChanged();
	            mLeOtherDeviceListAdapter.clear();
	            mLeOtherDeviceListAdapter.notifyDataSetChanged();
	            mBLEServiceOperate.startLeScan();
	            
	        } else {
	            mScanning = false;
	            mBLEServiceOperate.stopLeScan();
	        }
	    }
	
	    /**
	     * One list row; connecting is set when the row is tapped and drives the row spinner.
	     */
	    private class BluetoothInfo {
	    	private String name;
	    	private String address;
	    	private boolean connecting = false;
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
	
	    // Adapter for holding devices found through scanning.
	    private class LeDeviceListAdapter extends BaseAdapter {
	        private ArrayList<BluetoothInfo> mLeDevices;
	        private LayoutInflater mInflator;
	        /**
	         * Chooses which section, own or other devices, getCount hides when the list is empty.
	         */
	        private boolean isMine;

	        public LeDeviceListAdapter(boolean isMine) {
	            super();
	            mLeDevices = new ArrayList<BluetoothInfo>();
	            mInflator = WristBandActivity.this.getLayoutInflater();
	            this.isMine = isMine;
	        }

	        /**
	         * Deduplicates by address, so repeated scan results for one device keep the first
	         * entry and its name.
	         */
	        public void addDevice(BluetoothInfo device) {
	        	if (!hasDevice(device.getAddress())) {
	        		mLeDevices.add(device);
	        	}
	            
	        }
	        
	        /**
	         * Stepping i back after a removal makes the element that shifted into slot i get
	         * checked; for example [A connecting, B connecting, C] first removes A, rechecks slot
	         * 0, removes B, and leaves [C].
	         */
	        public void removeConnectingDevice() {
	            for (int i = 0; i < getCount(); i++) {
	            	if (mLeDevices.get(i).isConnecting()) {
	            		mLeDevices.remove(i);
	            		i--;
	            	}
	            }
	        }

	        /**
	         * Linear search by address; an empty list returns false without looping.
	         */
	        private boolean hasDevice(String address) {
	        	boolean hasDevice = false;
	        	if (mLeDevices == null || mLeDevices.size() <= 0) {
	        		return hasDevice;
	        	}
	        	for (BluetoothInfo info : mLeDevices) {
	        		if (info.getAddress().equals(address)) {
	        			hasDevice = true;
	        			break;
	        		}
	        	}
	        	return hasDevice;
	        }
	        
	        public BluetoothInfo getDevice(int position) {
	            return mLeDevices.get(position);
	        }

	        public void clear() {
	            mLeDevices.clear();
	        }
	        
	        /**
	         * Returns the marked row's address, or an empty string when the position is past the
	         * end of the list.
	         */
	        public String setConnecting(int position) {
	        	String address = "";
	        	if (mLeDevices != null && position < mLeDevices.size()) {
	        		mLeDevices.get(position).setConnecting(true);
	        		notifyDataSetChanged();
	        		address = mLeDevices.get(position).getAddress();
	        	}
	        	return address;
	        }

	        @Override
	        public int getCount() {
	        	// Besides counting, hides this adapter's section when the list is empty; since the
	        	// list view and other loops call it, an emptied list hides its section as soon as
	        	// its count is read.
	        	int count = mLeDevices.size();
	        	if (count == 0) {
	        		if (isMine) {
	        			ll_mine_wristbands.setVisibility(View.GONE);
	        		} else {
	        			ll_other_wristbands.setVisibility(View.GONE);
	        		}
	        	}
	            return count;
	        }

	        @Override
	        public Object getItem(int i) {
	            return mLeDevices.get(i);
	        }

	        @Override
	        public long getItemId(int i) {
	            return i;
	        }
	             
	        @Override
	        public View getView(int i, View view, ViewGroup viewGroup) {
	            ViewHolder viewHolder;
	            // General ListView optimization code.
	            if (view == null) {
	                view = mInflator.inflate(R.layout.item_bluetooth_devices, viewGroup, false);
	                viewHolder = new ViewHolder();
	                viewHolder.deviceName = (TextView) view.findViewById(R.id.tv_device_name);
	                viewHolder.pb_loading = (ProgressBar)view.findViewById(R.id.pb_loading);
	                view.setTag(viewHolder);
	            } else {
	                viewHolder = (ViewHolder) view.getTag();
	            }

	            BluetoothInfo device = mLeDevices.get(i);
	            final String deviceName = device.getName() + "(" + device.getAddress() + ")";
	            if (deviceName != null && deviceName.length() > 0) {
	            	viewHolder.deviceName.setText(deviceName);
	            } else {
	            	if (isMine) {
	            		viewHolder.deviceName.setText(deviceName);
	            	} else {
	            		viewHolder.deviceName.setText("未知设备");
	            	}
	            }
				// Both spinner states are set because a recycled row may still show a previous
				// device's spinner.
				if (device.isConnecting()) {
					viewHolder.pb_loading.setVisibility(View.VISIBLE);
				} else {
					viewHolder.pb_loading.setVisibility(View.GONE);
				}
				if (viewHolder.deviceState != null) {
					viewHolder.deviceState.setText("未连接");
				}
				return view;
	        }
	    }

	    /**
	     * Caches a row's child views in the view tag so findViewById runs only when a row is first
	     * inflated.
	     */
	    static class ViewHolder {
	        TextView deviceName;
	        TextView deviceState;
	        ProgressBar pb_loading;
	    }
	    
	    @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The UI is switched to the Bluetooth-on state unless this is the enable request and
			// the user cancelled it.
			if (requestCode != REQUEST_ENABLE_BT || resultCode != Activity.RESULT_CANCELED) {
				iv_switch.setSelected(true);
				tv_bluetooth_tip.setText("手机蓝牙已开启");
				titleBar.setRightButtonText(getResources().getColor(R.color.c_ffc600));
				titleBar.setRightButtonEnable(true);
				titleBar.setOnRightTextClickListener(this);
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
}
