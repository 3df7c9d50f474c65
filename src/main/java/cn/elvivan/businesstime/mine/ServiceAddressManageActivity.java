/*
 * Shows the user's service addresses in a pull-to-refresh list and lets them pick one, edit it,
 * delete it, add one, or make one the default. Each network request object is configured, given
 * this activity as its listener, then started. The listener callbacks turn each result into a
 * Message with a code from 1 to 6 and post it to MyHandler, which updates addressList, size, the
 * list view and the empty-state image. addressList backs the adapter. operAddressId records which
 * row a delete or set-default request targets, so the handler can find that row when the result
 * arrives. Intent extras read in onCreate decide what tapping a row does.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.DeleteServiceAddressThread;
import cn.elvivan.businesstime.common.api.user.GetUserAddressThread;
import cn.elvivan.businesstime.common.api.user.ModifyServiceAddressThread;
import cn.elvivan.businesstime.common.bean.ServiceAddressListBean;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.order.activity.EditAddressActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务地址列表
 * 
 */
public class ServiceAddressManageActivity extends BaseFragmentActivity implements OnClickListener,
		INetRequestListener {
	private CommonTitleBar list_address;
	private PullToRefreshListView addressListView;
	private ImageView iv_no_data;
	/**
	 * Backs the adapter. A successful fetch replaces its contents; deleting, setting a default and
	 * editing change it in place. List click positions are one higher than indexes here, so the
	 * listeners use position - 1.
	 */
	private List<ServiceAddressListBean> addressList = new ArrayList<ServiceAddressListBean>();
	private AddressListAdapter adapter;
	private Context mContext;
	private TextView btn_add_new_address;
	private MyHandler handler;
	/**
	 * The isDefault value written to the chosen default row and compared against by the adapter;
	 * every other row is reset to 0.
	 */
	private int DEFAULT_ADDRESS = 1;
	/**
	 * When true, initFuc replaces the item click listener, so a tap broadcasts the address and
	 * closes the screen.
	 */
	private boolean isOrderSelect = false;
	/**
	 * Address count checked against the limit of 10 in onClick. It is set from each fetched list,
	 * incremented after an add returns and decremented after a delete succeeds.
	 */
	private int size = 0;
	/**
	 * A value of 1 puts the screen in selection mode: a tap returns the address with result code
	 * 200 and also changes the title.
	 */
	private int type_selected = 0;
	/**
	 * When true, and the screen is not in selection mode, a tap returns the address as a
	 * Serializable extra with RESULT_OK.
	 */
	private boolean isMatch = false;
	/**
	 * Id of the row being deleted or made default; handler cases 3 and 5 match rows against it.
	 */
	private String operAddressId;
	private NiftyDialogBuilder dialogBuilder;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_full_list_jx);
		mContext = this;
		handler = new MyHandler(this);
		isOrderSelect = getIntent().getBooleanExtra("ORDERCONFIRM_SELECT_ADDRESS", false);
		adapter = new AddressListAdapter();
		Intent intent = getIntent();
		if(intent != null){
			type_selected = intent.getIntExtra("type_selected",0);// 获取参数 为1进入选择界面
			isMatch = intent.getBooleanExtra("isMatch", false);//获取匹配成功时候的服务地址
		}
		// The order matters. Extras are read first because initView uses type_selected for the
		// title. initFuc needs the views from initView and the adapter created above. initData
		// starts the first fetch last.
		initView();
		initFuc();
		initData();
	}
	private void initData() {
		getAddressThread() ;
	}
	private void initView() {
		list_address = (CommonTitleBar) findViewById(R.id.list_address);
		list_address.setTitleTextColor(getResources().getColor(R.color.actionbar_content_color));//设置主标题字体颜色
		list_address.setBackgroundColor(getResources().getColor(R.color.pink_normal));
		list_address.setRightButtonText(getResources().getColor(R.color.actionbar_content_color));
		list_address.setLeftImageSrc(R.drawable.selector_back_imgbtn);
		if(type_selected == 1){
			list_address.setTitleText(getString(R.string.order_select_service_address));// 选择地址
		}
		addressListView = (PullToRefreshListView) findViewById(R.id.address_list);
		btn_add_new_address = (TextView) findViewById(R.id.btn_add_new_address);
		btn_add_new_address.setVisibility(View.GONE);
		iv_no_data = (ImageView) findViewById(R.id.address_no_data);
		// Tap handling has a fixed priority: selection mode first, then match mode, otherwise open
		// the editor. initFuc may replace this listener when isOrderSelect is set.
		addressListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
				ServiceAddressListBean item = addressList.get(arg2 - 1);
				if(type_selected == 1){
					Intent intent =new Intent();
					intent.putExtra("address", item);
					setResult(200, intent);
					finish();
				}else if(isMatch){//匹配界面
					Intent intent =new Intent();
					Bundle b = new Bundle();
					b.putSerializable("ServiceAddressListBean", item);
					intent.putExtras(b);
					setResult(RESULT_OK,intent);
					finish();
				}else{
					if (item != null) {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("ServiceAddress", item);
						intent.putExtras(bundle);
						intent.putExtra("Edit", true);
						intent.setClass(mContext, EditAddressActivity.class);
						
						// Request code 1 is handled in onActivityResult, which replaces the edited
						// row in place.
						startActivityForResult(intent, 1);
						
					}
				}
			}
		});
		

		// Registered on the inner ListView. Returning true consumes the long press, so a delete
		// confirmation does not also trigger the tap action.
		addressListView.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				ServiceAddressListBean item = addressList.get(position - 1);
				if (item != null) {
					
					deleteAddressDialog(item.getUaddressID());
					return true;
				}
				return false;
			}
		});
		
	}
	private void initFuc() {
		addressListView.setAdapter(adapter);
		// Only pull-down is enabled, which is why onPullUpToRefresh is empty.
		addressListView.setMode(Mode.PULL_FROM_START);
		addressListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// A pull-down reruns the full fetch. Handler case 1 or 2 then calls
				// onRefreshComplete to end the refresh animation.
				getAddressThread();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});

		btn_add_new_address.setOnClickListener(this);
		if (isOrderSelect) {
			// Replaces the listener set in initView, so in order-confirm mode a tap only
			// broadcasts and finishes.
			addressListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					sentBroadcast(addressList.get(position - 1));// 发送广播到确认订单界面
					finish();
				}
			});
		}
	}
	
	/**
	 * 删除服务地址提示Dialog
	 */
	private void deleteAddressDialog(final String id) {
		// Builds a confirmation dialog that cannot be cancelled by touching outside it. Cancel
		// only dismisses it; confirm starts the delete for this id.
		dialogBuilder = NiftyDialogBuilder.getInstance(mContext);
		LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(
				mContext).inflate(R.layout.dialog_use_exception, null);
		dialogBuilder.withTitle(null).withMessage(null).withRound(true)
				.withDuration(200).withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false);
		TextView tv_dialog_description = (TextView) ViewHolder.get(dialogLayout,
				R.id.tv_dialog_description);
		tv_dialog_description.setText("确定删除服务地址？");
		TextView tv_dialog_cancle = (TextView) ViewHolder.get(dialogLayout,
				R.id.tv_dialog_cancle);
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogBuilder.dismiss();
			}
		});
		TextView tv_dialog_relieve = (TextView) ViewHolder.get(dialogLayout,
				R.id.tv_dialog_relieve);
		tv_dialog_relieve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is stored so handler case 3 can find and remove the row once the delete
				// succeeds.
				deleteAddressThread(id);
				operAddressId = id;
				dialogBuilder.dismiss();
			}
		});
		dialogBuilder.setCustomView(dialogLayout, mContext);
		dialogBuilder.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add_new_address:
			// Limit of 10. For example, size 9 opens the editor with request code 0, while size 10
			// shows a toast instead.
			if (size < 10) {
				Intent intent=new Intent();
				intent.setClass(mContext, EditAddressActivity.class);
				startActivityForResult(intent, 0);
			} else {
				Utils.showToast("服务地址最多添加10条", mContext);
			}
			break;
		default:
			break;
		}

	}
	/**
	 * @Description: 发送广播
	 * @param salBean
	 */
	private void sentBroadcast(ServiceAddressListBean salBean) {
		Intent intent = new Intent();
		intent.putExtra("getServiceAddress", salBean);
		intent.setAction("intent_action_get_service_address");
		// Sent only within the app. Receivers filter on the action string and read the bean from
		// the "getServiceAddress" extra.
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
	/**
	 * @方法功能描述：获取地址信息
	 */
	private void getAddressThread() {
		// The progress dialog shown here is closed in handler case 1 or 2.
		LoadingProgressDialog.startProgressDialog(null, mContext);
		GetUserAddressThread getAddressThread = new GetUserAddressThread();
		getAddressThread.setContext(mContext);
		getAddressThread.settListener(this);
		getAddressThread.start();
	}
	/**
	 * @方法功能描述：删除地址信息
	 */
	private void deleteAddressThread(String id) {
		// The progress dialog is closed in handler case 3 or 4.
		LoadingProgressDialog.startProgressDialog(null, mContext);
		DeleteServiceAddressThread deleteAddress = new DeleteServiceAddressThread();
		deleteAddress.setContext(mContext);
		deleteAddress.settListener(this);
		deleteAddress.setUaddressID(id);
		deleteAddress.start();
	}
	/**
	 * @方法功能描述：修改服务地址为默认
	 */
	private void modifyServiceAddressThread(ServiceAddressListBean addressBean) {
		// Resends every field of the bean with isDefault set to DEFAULT_ADDRESS. Handler case 5 or
		// 6 closes the dialog.
		LoadingProgressDialog.startProgressDialog(null, mContext);
		ModifyServiceAddressThread thread = new ModifyServiceAddressThread();
		thread.setAddressDetail(addressBean.getAddressDetail());
		thread.setLatitude(addressBean.getLatitude());
		thread.setLongitude(addressBean.getLongitude());
		thread.setLinkAddress(addressBean.getLinkAddress());
		thread.setLinkPreson(addressBean.getLinkPreson());
		thread.setLinkPhone(addressBean.getLinkPhone());
		thread.setUaddressID(addressBean.getUaddressID());
		thread.setIsDefault(DEFAULT_ADDRESS);
		thread.setContext(mContext);
		thread.settListener(this);
		thread.start();
	}
	@Override
	public void onNetApiStart(String tKey) {
		
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
		// Key mapping as the handler uses it: "3003" is the list fetch (codes 1 and 2), "3004" is
		// the delete (3 and 4), and "3002" is the set-default request (5 and 6). All view work is
		// left to the handler.
		if (tKey.equals("3003")) {
			Message msg = new Message();
			msg.what = 1;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals("3004")) {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
		if (tKey.equals("3002")) {
			Message msg = new Message();
			msg.what = 5;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	}
	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
		if (tKey.equals("3003")) {
			Message msg = new Message();
			msg.what = 2;
			// On failure the numeric returnCode is boxed as obj, so the handler's toast shows that
			// number rather than errorMessage.
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals("3004")) {
			Message msg = new Message();
			msg.what = 4;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		if (tKey.equals("3002")) {
			Message msg = new Message();
			msg.what = 6;
			msg.obj = returnCode;
			handler.sendMessage(msg);
		}
		
	}
	@Override
	public void onNetApiFinish(String tKey) {
		
	}
	/**
	 * Reaches the activity through getOwner() and reads and writes its private fields directly.
	 */
	public static class MyHandler extends WeakHandler<ServiceAddressManageActivity> {

		public MyHandler(ServiceAddressManageActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			ServiceAddressManageActivity addressManageActivity = getOwner();
			switch (msg.what) {
			case 1:
				// initView hides the add button, so it appears only after the first fetch
				// finishes, whether it succeeds or fails.
				addressManageActivity.btn_add_new_address.setVisibility(View.VISIBLE);
				addressManageActivity.addressListView.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
				List<ServiceAddressListBean> list;
				// Only a non-null result replaces addressList and size. A null result keeps the
				// rows already shown.
				if (msg.obj != null) {
					list = (List<ServiceAddressListBean>) msg.obj;
					if (list != null) {
						addressManageActivity.size = list.size();
						addressManageActivity.addressList.clear();
						addressManageActivity.addressList.addAll(list);
						addressManageActivity.adapter.notifyDataSetChanged();
					}
				}
				// The empty-state image follows addressList. After a failed or null fetch, rows
				// already shown stay, and so does their image state.
				if (addressManageActivity.addressList.size() > 0) {
					addressManageActivity.iv_no_data.setVisibility(View.GONE);
				} else {
					addressManageActivity.iv_no_data.setVisibility(View.VISIBLE);
				}

				break;
			case 2:
				addressManageActivity.btn_add_new_address.setVisibility(View.VISIBLE);
				addressManageActivity.addressListView.onRefreshComplete();
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), addressManageActivity.mContext);
				} else {
					Utils.showToast("获取地址失败", addressManageActivity.mContext);
				}
				break;

			case 3:
				LoadingProgressDialog.stopProgressDialog();
				// Removes the row whose id equals operAddressId and refreshes the adapter.
				for (int i = 0; i < getOwner().addressList.size(); i++) {
					if (getOwner().operAddressId!= null
									&& getOwner().operAddressId.equals(getOwner().addressList.get(i).getUaddressID())) {
						getOwner().addressList.remove(i);
						getOwner().adapter.notifyDataSetChanged();
					}
				}
				// Decremented once per successful delete, keeping the limit of 10 in step without
				// refetching.
				getOwner().size--;// 删除一条地址，最多10条新地址限制减一
				Intent intent = new Intent();
				// Tells other screens that the address list changed. It carries no extras.
				intent.setAction("intent_action_get_service_address_change");
				LocalBroadcastManager.getInstance(addressManageActivity).sendBroadcast(intent);
				Utils.showToast("地址删除成功", addressManageActivity);
				if (addressManageActivity.addressList.size() > 0) {
					addressManageActivity.iv_no_data.setVisibility(View.GONE);
				} else {
					addressManageActivity.iv_no_data.setVisibility(View.VISIBLE);
				}
				break;
			case 4:
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), addressManageActivity);
				} else {
					Utils.showToast("地址删除失败", addressManageActivity);
				}
				break;
			case 5:
				LoadingProgressDialog.stopProgressDialog();
				// addressLo stays 0 when no row matches, so the first row is the one broadcast.
				// For example, with three rows and a match at index 2, row 2 gets 1, rows 0 and 1
				// get 0, and row 2 is sent.
				int addressLo = 0;
				for (int i = 0; i < getOwner().addressList.size(); i++) {
					if (getOwner().operAddressId != null
								&& getOwner().operAddressId.equals(
										getOwner().addressList.get(i).getUaddressID())) {
						getOwner().addressList.get(i).setIsDefault(addressManageActivity.DEFAULT_ADDRESS);
						addressLo = i;
					} else {
						getOwner().addressList.get(i).setIsDefault(0);
					}
				}

				// Uses the same action as the order-selection tap, so listeners receive the new
				// default address.
				addressManageActivity.sentBroadcast(addressManageActivity.addressList.get(addressLo));
				getOwner().adapter.notifyDataSetChanged();
				break;
			case 6:
				LoadingProgressDialog.stopProgressDialog();
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), addressManageActivity);
				} else {
					Utils.showToast("修改失败", addressManageActivity);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only RESULT_OK with a non-null intent is handled; a cancelled editor changes nothing.
		if(resultCode == RESULT_OK && intent != null )
			switch (requestCode) {
			case 0:    // 添加地址时候拿到保存成功后的地址 然后刷新页面
				// Counted at once so the limit holds immediately. The refetch 500 ms later then
				// resets size to the server's count.
				size++;
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						getAddressThread();
					}
				}, 500);
				break;
			case 1:
				// The edited bean replaces the row with the same id in place, without a refetch.
				// If no id matches, the list is unchanged.
				ServiceAddressListBean addressBean = (ServiceAddressListBean) intent.getExtras().getSerializable(
						"ServiceAddress");
				for (int i = 0; i < addressList.size(); i++) {
					if (addressBean.getUaddressID().equals(addressList.get(i).getUaddressID())) {
						addressList.set(i, addressBean);
						adapter.notifyDataSetChanged();
						break;
					}
				}
				break;

			default:
				break;
			}
	
	}
	/**
	 * Inner class, so it reads the activity's addressList and DEFAULT_ADDRESS directly.
	 */
	public class AddressListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addressList == null ? 0 : addressList.size();
		}

		@Override
		public ServiceAddressListBean getItem(int position) {
			return addressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call and the views are looked up each time;
			// convertView is reused only to avoid re-inflating the layout.
			ViewHolder viewHolder = new ViewHolder();
			final ServiceAddressListBean item = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_service_address_list, parent, false);
			}
			viewHolder.isFirstSelected = (TextView) convertView.findViewById(R.id.is_first_selected);
			viewHolder.iv_oper_default_address = (TextView) convertView.findViewById(R.id.iv_oper_default_address);
			viewHolder.tv_address_nickname = (TextView) convertView.findViewById(R.id.tv_address_nickname);
			viewHolder.tv_address_link_phone = (TextView) convertView.findViewById(R.id.tv_address_link_phone);
			viewHolder.tv_address_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
			if (item != null) {

				// The default row shows the isFirstSelected marker and hides the set-default
				// control; every other row shows the reverse.
				if (item.getIsDefault() == DEFAULT_ADDRESS) {
					viewHolder.iv_oper_default_address.setVisibility(View.GONE);
					viewHolder.isFirstSelected.setVisibility(View.VISIBLE);
				} else {
					viewHolder.iv_oper_default_address.setVisibility(View.VISIBLE);
					viewHolder.isFirstSelected.setVisibility(View.GONE);
				}
				viewHolder.tv_address_nickname.setText(item.getLinkPreson());
				viewHolder.tv_address_link_phone.setText(item.getLinkPhone());
				// The two parts are joined with no separator.
				viewHolder.tv_address_detail.setText(item.getLinkAddress() + item.getAddressDetail());
				viewHolder.iv_oper_default_address.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the control on a row that is already the default does nothing.
						// Otherwise the request starts and operAddressId is recorded for handler
						// case 5.
						if (item.getIsDefault() != DEFAULT_ADDRESS) {
							modifyServiceAddressThread(item);
							operAddressId = item.getUaddressID();
						}
					}
				});

			}

			return convertView;
		}

		class ViewHolder {
			TextView isFirstSelected;
			TextView iv_oper_default_address;
			TextView tv_address_nickname;
			TextView tv_address_link_phone;
			TextView tv_address_detail;

		}
	}
}
