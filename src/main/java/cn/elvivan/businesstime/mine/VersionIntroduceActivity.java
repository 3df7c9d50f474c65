/*
 * Shows the history of app versions in a list. onCreate reads the installed version code, opens a
 * loading dialog and starts a VersionContentThread with this activity as its listener. The
 * listener callbacks touch no views: they wrap the result or the failure code in a Message for
 * MyHandle. handleMessage closes the dialog and then either fills appList and attaches
 * VersionAdapter, or shows the no-data tip. The adapter reads appList directly, so the list shows
 * whatever has been appended by the time the adapter is set.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.version.VersionContentThread;
import cn.elvivan.businesstime.common.bean.AppVersionHistory;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.updatesystem.UpdateManager;

import java.util.ArrayList;

public class VersionIntroduceActivity extends BaseFragmentActivity implements NetApiThread.NetApiThreadListener {

	private ListView lv_version_recommand;

	private VersionAdapter adapter;
	/**
	 * Filled only by the success branch of MyHandle and read by VersionAdapter; items are
	 * appended, never cleared.
	 */
	private ArrayList<AppVersionHistory> appList = new ArrayList<AppVersionHistory>();

	private CommonNoDataTip cnt_nodata;
	private RelativeLayout rl_history;

	private MyHandle handle;

	// 版本号
	private int versionCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_version_introduce);

		// Created before the request starts, so the callbacks always have a handler to post to.
		handle = new MyHandle(this);

		// The installed package's version code, sent as the app version in the request.
		versionCode = UpdateManager.getVersionCode(this, AppUtils.getAppPackageName(this));
		lv_version_recommand = (ListView) findViewById(R.id.lv_version_recommand);
		rl_history = (RelativeLayout) findViewById(R.id.rl_history);
		cnt_nodata = (CommonNoDataTip) findViewById(R.id.cnt_nodata);

		// Stays open until MyHandle handles either the success or the failure message.
		LoadingProgressDialog.startProgressDialog("加载中，请稍后...", this);

		// Built now but attached to the list only on success, so the list has no adapter until
		// data arrives.
		adapter = new VersionAdapter(this);

		versionMessgeThread();
	}

	private void versionMessgeThread() {
		VersionContentThread contentThread = new VersionContentThread();
		contentThread.setClientSign(0);
		contentThread.setAppVersion(versionCode);
		contentThread.setContext(this);
		// Routes the results to onNetApiSuccess and onNetApiFail, which filter them by request
		// key.
		contentThread.settListener(this);
		contentThread.start();

	}

	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object result) {
		// Results for any other key are ignored, and the loading dialog stays open.
		if (tKey.equals(ServerConfig.VERSION_MESSAGE_INTRODUCE)) {
			Message msg = new Message();
			// what 1 selects the success branch in MyHandle, with the result list as obj.
			msg.what = 1;
			msg.obj = result;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int resultCode) {
		if (tKey.equals(ServerConfig.VERSION_MESSAGE_INTRODUCE)) {
			Message msg = new Message();
			// what 2 selects the failure branch; the boxed code's toString becomes the lookup key
			// for the tip text.
			msg.what = 2;
			msg.obj = resultCode;
			handle.sendMessage(msg);
		}

	}

	@Override
	public void onNetApiFinish(String tKey) {
	}

	class VersionAdapter extends BaseAdapter {

		private Context context;

		public VersionAdapter(Context context) {
			this.context = context;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			// Returns the list size, which is 0 for an empty list, so no rows are drawn.
			return appList.size() > 0 ? appList.size() : 0;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public AppVersionHistory getItem(int position) {
			return appList == null ? null : appList.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view;
			// Row 0 uses the version_recommand_up4 layout and all other rows the item layout;
			// convertView is not used, so each call inflates a new view.
			if (position == 0) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.version_recommand_up4, parent, false);
				holder.tv_version_update = (TextView) view.findViewById(R.id.tv_version_update4);
				holder.tv_update_time = (TextView) view.findViewById(R.id.tv_update_time4);
				holder.tv_version_message = (TextView) view.findViewById(R.id.tv_version_message4);
			} else {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.version_recommand_item, parent, false);
				holder.tv_version_update = (TextView) view.findViewById(R.id.tv_version_update);
				holder.tv_update_time = (TextView) view.findViewById(R.id.tv_update_time);
				holder.tv_version_message = (TextView) view.findViewById(R.id.tv_version_message);
			}
			AppVersionHistory versionHistory = getItem(position);
			// Inserts the version name into the format string from
			// activity_version_introduce_update.
			String struing = String.format(context.getResources()
					.getString(R.string.activity_version_introduce_update), versionHistory.getVersion_name());
			holder.tv_version_update.setText(struing);
			holder.tv_update_time.setText(versionHistory.getVersion_time());
			holder.tv_version_message.setText(versionHistory.getVersion_dec());
			return view;
		}

		/**
		 * Used only inside one getView call; it is not stored on the view.
		 */
		class ViewHolder {
			TextView tv_version_update;
			TextView tv_update_time;
			TextView tv_version_message;
		}
	}

	private static class MyHandle extends WeakHandler<VersionIntroduceActivity> {

		public MyHandle(VersionIntroduceActivity owner) {
			super(owner);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			VersionIntroduceActivity activity = getOwner();
			switch (msg.what) {
				// 成功
				case 1:
					LoadingProgressDialog.stopProgressDialog();

					activity.rl_history.setVisibility(View.VISIBLE);

					if (null != msg.obj) {
						// A null result adds nothing, but the history area and the adapter are
						// still shown, which gives an empty list.
						activity.appList.addAll((ArrayList<AppVersionHistory>) msg.obj);
					}
					activity.lv_version_recommand.setAdapter(activity.adapter);
					break;
				// 失败
				case 2:
					LoadingProgressDialog.stopProgressDialog();

					activity.cnt_nodata.setVisibility(View.VISIBLE);
					activity.cnt_nodata.setVisibilityImage(View.VISIBLE);
					// The failure code is mapped to the tip text by ResultStatusConfig.
					activity.cnt_nodata.setNoDataTip(ResultStatusConfig.getInstance()
							.getResultStatusVal(msg.obj.toString()));
					break;
			}
			super.handleMessage(msg);
		}
	}

}
