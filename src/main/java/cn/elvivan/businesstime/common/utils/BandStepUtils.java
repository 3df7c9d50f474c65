/*
 * Wraps a Bluetooth band SDK behind one shared instance that connects to a band, registers itself
 * as the SDK service callback and reacts to the status codes it reports. On connect it announces
 * the band through a local broadcast and remembers its address. After a time sync it chains
 * version read, step sync and sleep sync, each started by the status code of the step before. It
 * keeps connection state and hourly step counters in the SDK settings preferences.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.match.SharePreencesTools;

import com.yc.peddemo.sdk.BLEServiceOperate;
import com.yc.peddemo.sdk.BluetoothLeService;
import com.yc.peddemo.sdk.DataProcessing;
import com.yc.peddemo.sdk.ICallback;
import com.yc.peddemo.sdk.ICallbackStatus;
import com.yc.peddemo.sdk.StepChangeListener;
import com.yc.peddemo.sdk.UTESQLOperate;
import com.yc.peddemo.sdk.WriteCommandToBLE;
import com.yc.peddemo.utils.GlobalVariable;

import org.json.JSONArray;
import org.json.JSONException;

public class BandStepUtils implements ICallback {

	private Context mContext;
	private BLEServiceOperate mBLEServiceOperate;
	private WriteCommandToBLE mWriteCommand;
	private BluetoothLeService mBluetoothLeService;
	private DataProcessing mDataProcessing;
	private UTESQLOperate mySQLOperate;
	public static BandStepUtils bandStepUtils;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	private BandStepUtils(Context context) {
		mContext = context;
		mBLEServiceOperate = BLEServiceOperate.getInstance(mContext);
		mWriteCommand = new WriteCommandToBLE(mContext);
		mySQLOperate = new UTESQLOperate(mContext);
		sharedPreferences = context.getSharedPreferences(
				GlobalVariable.SettingSP, Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();

	}

	/**
	 * The first caller's context is kept for the whole process; later calls get the same instance
	 * whatever context they pass.
	 */
	public static BandStepUtils getInstance(Context context) {
		if (bandStepUtils == null) {
			bandStepUtils = new BandStepUtils(context);
		}
		return bandStepUtils;
	}

	public BLEServiceOperate getServiceOperate() {
		return mBLEServiceOperate;
	}

	public void disConnect() {
		mBLEServiceOperate.disConnect();
	}

	public void connect(String address) {
		mBLEServiceOperate.connect(address);
	}

	/**
	 * Fetches the SDK service once and makes this object its callback, which is what lets OnResult
	 * receive status codes; later calls do nothing.
	 */
	public void setService() {
		if (mBluetoothLeService == null) {
			mBluetoothLeService = mBLEServiceOperate.getBleService();
			mBluetoothLeService.setICallback(this);
		}
	}

	/**
	 * Creates the data processor only once, so repeated calls never register the step listener
	 * twice.
	 */
	public void setStepChangeListener() {
		if (mDataProcessing == null) {
			mDataProcessing = new DataProcessing(mContext);
			mDataProcessing.setOnStepChangeListener(mOnStepChangeListener);
		}

	}

	@Override
	public void OnResult(boolean result, int status) {


		Log.i("bluetooth", "result=" + result + "," + "status=" + status);

		if (status == ICallbackStatus.OFFLINE_STEP_SYNC_OK) {
			Log.i("bluetooth", "result=" + result + "," + "status=" + status);
			mWriteCommand.syncAllSleepData();
		} else if (status == ICallbackStatus.OFFLINE_SLEEP_SYNC_OK) {
			Log.i("bluetooth", "result=" + result + "," + "status=" + status);
		} else if (status == ICallbackStatus.OFFLINE_SLEEP_SYNCING) {

			Log.i("bluetooth", "result=" + result + "," + "status=" + status);

		} else if (status == ICallbackStatus.SYNC_TIME_OK) {
			mWriteCommand.sendToReadBLEVersion();
		} else if (status == ICallbackStatus.GET_BLE_VERSION_OK) {
			mWriteCommand.syncAllStepData();
		} else if (status == ICallbackStatus.DISCONNECT_STATUS) {
			// commit writes synchronously, so the disconnected flag is stored before the broadcast
			// goes out.
			editor.putBoolean("ble_connected", false);
			editor.commit();
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					new Intent("intent_action_step_band_disconnect"));
		} else if (status == ICallbackStatus.CONNECTED_STATUS) {
			mWriteCommand.findBand(2);
			SharePreencesTools.setAddressTime(mContext);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(
					new Intent("intent_action_step_band_connect"));
			saveBandAddress();
		} else if (status == ICallbackStatus.DISCOVERY_DEVICE_SHAKE) {
		}
	}

	/**
	 * Appends the last connected address to the JSON array kept under BONDED_BANGS, with an empty
	 * JSON array as the fallback text. The duplicate check is a substring test on the raw JSON
	 * text, so an address already listed is not added again. An empty address is contained in any
	 * string, so it is never added. On a JSON parse error the stored list stays unchanged.
	 */
	private void saveBandAddress() {
		String savedBandsAddress = PreferencesUtils.getString(mContext,
				Constant.BONDED_BANGS);
		savedBandsAddress = Utils.replaceNullToEmpty(savedBandsAddress,
				new JSONArray().toString());

		try {
			JSONArray jsonArray = new JSONArray(savedBandsAddress);

			String imei = sharedPreferences.getString(
					"last_connect_device_address", "");
			if (!savedBandsAddress.contains(imei)) {
				jsonArray.put(imei);
				PreferencesUtils.putString(mContext, Constant.BONDED_BANGS,
						jsonArray.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Zeroes the three hourly step counters in one synchronous commit.
	 */
	public void resetValues() {
		editor.putInt("unfinish_hour_step", 0);
		editor.putInt("unfinish_hour_value", 0);
		editor.putInt("last_hour_step", 0);
		editor.commit();
	}

	private StepChangeListener mOnStepChangeListener = new StepChangeListener() {
		@Override
		public void onStepChange(int steps, float distance, int calories) {

			Log.d("onStepHandler", "steps =" + steps + ",distance =" + distance
					+ ",calories =" + calories);

		}
	};

	/**
	 * Inserts the previous day's steps before refreshing the sleep table, in that order.
	 */
	public void insertLastDayStepSQLAndUpdate(String dis) {
		mySQLOperate.insertLastDayStepSQL(dis);
		mySQLOperate.updateSleepSQL();
	}
	public void sendNewDayMessage(){

	}
}
