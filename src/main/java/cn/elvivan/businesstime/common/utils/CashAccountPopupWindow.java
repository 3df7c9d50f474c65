/*
 * Shows a full-screen popup listing the user's third-party cash accounts. The popup can hand a
 * tapped row to a caller-supplied listener, open the add-account screen for the alipay channel, or
 * delete an account. A delete runs in a fixed order: the adapter's delete icon records the row and
 * opens a confirm dialog, and confirming starts a network thread with this object as its listener.
 * The success and failure callbacks become messages for a weakly-owning handler. That handler
 * removes the row from the shared list and shows a toast.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.DeleteThirdAccountThread;
import cn.elvivan.businesstime.common.bean.ThirdCashAccount;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.mine.CashAddAccountActivity;

import java.util.List;

/**
 * 选择提现账号 弹出框
 */
public class CashAccountPopupWindow implements INetRequestListener {
	private View view;
	private ListView lv_list_cash_account;
	private View v_close_popowindow;
	private ImageView iv_close_popowindow;
	private PopupWindow popupWindow;
	private LinearLayout selectCashAccountPopupWindowLinearLayout;
	private Context myContext;// 上下文
	public ItemClickInterface itemClickInterface;
	/**
	 * This is the same list object the caller passed in, and deletion removes from it, so the
	 * caller's list shrinks too.
	 */
	private List<ThirdCashAccount> selectThirdCashAccount;// 账号List
	private AccountAdapter selectPicAdapter;// 账号Adapter
	private String curAccount = "";
	private TextView tv_add_cash_account;
	private String curChannel = "";// alipay
	/**
	 * Holds the row chosen for deletion; -1 means none yet. actionAfterDeleteSuccess reads it.
	 */
	private int positionDeleted=-1;

	public CashAccountPopupWindow(Context context, AttributeSet attrs) {
	}

	public CashAccountPopupWindow(Context context, AttributeSet attrs,
			int defStyle) {
	}

	public CashAccountPopupWindow(View view, Context context,
			List<ThirdCashAccount> selectPicList, String curAccount,
			String channel) {
		this.view = view;
		this.myContext = context;
		this.selectThirdCashAccount = selectPicList;
		this.curAccount = curAccount;
		this.curChannel = channel;
		positionDeleted=-1;
		// The handler exists before any request, so network callbacks always have somewhere to
		// post results.
		handler = new MyHandler(this);

		// 内层选择账号的LinearLayout
		selectCashAccountPopupWindowLinearLayout = (LinearLayout) LayoutInflater
				.from(myContext).inflate(
						R.layout.cash_select_account_popup_window, null);

		lv_list_cash_account = (ListView) selectCashAccountPopupWindowLinearLayout
				.findViewById(R.id.lv_list_cash_account);

		// 关闭弹框
		v_close_popowindow = selectCashAccountPopupWindowLinearLayout
				.findViewById(R.id.v_close_popowindow);
		iv_close_popowindow = (ImageView) selectCashAccountPopupWindowLinearLayout
				.findViewById(R.id.iv_close_popowindow);
		iv_close_popowindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		v_close_popowindow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}

		});
		tv_add_cash_account = (TextView) selectCashAccountPopupWindowLinearLayout
				.findViewById(R.id.tv_add_cash_account);
		// Only the alipay channel offers adding an account. For any other channel the add button
		// is hidden and gets no click listener.
		if ("alipay".equals(curChannel)) {
			tv_add_cash_account.setVisibility(View.VISIBLE);
			tv_add_cash_account.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(myContext,
							CashAddAccountActivity.class);
					intent.putExtra("channel", curChannel);
					myContext.startActivity(intent);
					popupWindow.dismiss();
				}
			});
		} else {
			tv_add_cash_account.setVisibility(View.GONE);

		}
		// Adapter
		selectPicAdapter = new AccountAdapter(myContext, curAccount,
				selectThirdCashAccount);
		lv_list_cash_account.setAdapter(selectPicAdapter);
		// The tap goes to the caller if a listener was set, otherwise it is only logged. The popup
		// closes either way.
		lv_list_cash_account.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (itemClickInterface != null) {
					itemClickInterface.onItemClick(parent, view, position, id);
				} else {
					LogUtils.e("SelectCashAccountPopupWindow", "itemClickInterface不能为空");
				}
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindow(myContext);
		// A background drawable must be set for outside touches and the back key to dismiss a
		// PopupWindow on older Android versions, so a transparent one is used.
		popupWindow.setBackgroundDrawable(myContext.getResources().getDrawable(
				android.R.color.transparent));
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setContentView(selectCashAccountPopupWindowLinearLayout);

	}

	/**
	 * 弹框 中Item点击事件
	 */
	public void setPopupWindowItemClick(ItemClickInterface itemClickInterface) {
		this.itemClickInterface = itemClickInterface;
	}

	public interface ItemClickInterface {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id);
	}

	public NiftyDialogBuilder builder;

	/**
	 * 删除account
	 */
	private void deleteThirdCashAccount(final int position) {
		if (builder == null) {
			builder = NiftyDialogBuilder.getInstance(myContext);
		}
		builder.withTitle(null)
				.withMessage("\n确认删除该账号？\n").withDividerColor("#000000")
				.withDuration(200).withEffect(Effectstype.Fadein)
				.isCancelableOnTouchOutside(false).withButton1Text("确定")
				.withMessageColor("#3e3a39")
				.setButton1Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
						deleteThirdCashAccountThread(position);
					}
				}).withButton2Text("取消").withMessageColor("#3e3a39")
				.setButton2Click(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						builder.dismiss();
					}
				}).show();
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				builder.dismiss();
			}
		});

	}

	/**
	 * 删除account请求
	 */
	private void deleteThirdCashAccountThread(int position) {

		if (MyApplication.getInstance().islogin()) {
			DeleteThirdAccountThread deleteThirdAccountThread = new DeleteThirdAccountThread();
			deleteThirdAccountThread.setContext(myContext);
			deleteThirdAccountThread.settListener(this);
			deleteThirdAccountThread
					.setID(selectThirdCashAccount.get(position).getId());
			deleteThirdAccountThread.start();
		}
	}

	/**
	 * 账号Adapter
	 */
	class AccountAdapter extends BaseAdapter {
		private Context context;
		private String curAccount;
		private List<ThirdCashAccount> list;

		public AccountAdapter(Context context, String curAccount,
				List<ThirdCashAccount> categroyList) {
			this.context = context;
			this.curAccount = curAccount;
			this.list = categroyList;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled row view when one is offered and inflates a new one only when none
			// is.
			if (convertView == null) {
				convertView = LayoutInflater.from(this.context).inflate(
						R.layout.select_cash_account_listitem, parent, false);
			}

			// account
			TextView tv_account = ViewHolder.get(convertView,
					R.id.tv_account_sca);
			tv_account.setText(getItem(position).getThird_account());
			// default

			TextView tv_is_default = ViewHolder.get(convertView,
					R.id.tv_is_default);
			// A default_sign of exactly 1 marks the default account and shows its label. Any other
			// value hides it, so a recycled row never keeps a stale label.
			if (getItem(position).getDefault_sign() == 1f) {
				tv_is_default.setVisibility(View.VISIBLE);
			} else {
				tv_is_default.setVisibility(View.GONE);
			}
			// 删除账号
			ImageView iv_delete = ViewHolder
					.get(convertView, R.id.iv_delete_sca);
			iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// show() does not block, so positionDeleted is already set by the time the
					// user taps confirm.
					deleteThirdCashAccount(position);
					positionDeleted=position;
				}
			});
			return convertView;
		}

		@Override
		public int getCount() {
			// A null list counts as zero rows, so getItem is never asked for a row of a null list.
			return list != null ? list.size() : 0;
		}

		@Override
		public ThirdCashAccount getItem(int position) {
			return list != null ? list.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}


	/**
	 * Removes the recorded row from the list shared with the adapter, then redraws. For example,
	 * with three accounts and position 1 deleted, the list keeps rows 0 and 2 and the adapter
	 * shows two rows.
	 */
	private void actionAfterDeleteSuccess(){
		selectThirdCashAccount.remove(positionDeleted);
		selectPicAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object data, String msg) {
		// The success result goes to the handler as message 1, so the list change and the toast
		// run in handleMessage and not inside the network callback.
		Message onSuccess = handler.obtainMessage();
		onSuccess.what = 1;
		onSuccess.obj = data;
		handler.sendMessage(onSuccess);
	}

	@Override
	public void onNetApiFail(String tKey, int errorNo, String strMsg) {
		// The failure text goes to the handler as message 2 and is shown as a toast if it is
		// non-null.
		Message onFail = handler.obtainMessage();
		onFail.what = 2;
		onFail.obj = strMsg;
		handler.sendMessage(onFail);
	}

	@Override
	public void onNetApiFinish(String tKey) {

	}

	private MyHandler handler;

	// 静态Handler内部类，其持有对外部类对象的弱引用
	private static class MyHandler extends WeakHandler<CashAccountPopupWindow> {
		CashAccountPopupWindow owner;

		public MyHandler(CashAccountPopupWindow owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			owner = getOwner();
			switch (msg.what) {

			case 0: // 请求网络开始
				LoadingProgressDialog.startProgressDialog("正在删除",
						owner.myContext);
				break;
			case 1:
				owner.actionAfterDeleteSuccess();
				Utils.showToast("删除成功", owner.myContext);
				break;

			case 2:// 请求网络失败
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), owner.myContext);
				}
				break;

			case 3:// 关闭进度框
				LoadingProgressDialog.stopProgressDialog();
				break;
			}
			super.handleMessage(msg);
		}
	}
}
