/*
 * Builds a full-screen popup that lists cash accounts so one can be picked and, for a single
 * channel value, offers a shortcut to the add-account screen. The constructor inflates the layout
 * and wires the close controls, the add entry, the list adapter and the row click handler. Only
 * then does it create the PopupWindow that those handlers dismiss. Callers register an
 * ItemClickInterface and then call show; a tap on any row is forwarded to that callback and the
 * popup closes.
 */
package cn.elvivan.businesstime.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ThirdCashAccount;
import cn.elvivan.businesstime.mine.CashAddAccountActivity;

import java.util.List;

public class SelectCashAccountPopupWindow {
	private Context myContext;
	private LinearLayout selectCashAccountPopupWindowLinearLayout;
	private ListView lv_list_cash_account;
	private ImageView iv_close_popowindow;
	private View v_close_popowindow;
	private PopupWindow popupWindow;
	private List<ThirdCashAccount> selectThirdCashAccount;
	private AccountAdapter selectPicAdapter;
	/**
	 * May stay null; the row click handler checks it at tap time, so it can be set any time before
	 * the user taps.
	 */
	public ItemClickInterface itemClickInterface;
	private View view;
	private String curAccount="";
	private TextView tv_add_cash_account;
	private String curChannel="";

	public void setPopupWindowItemClick(ItemClickInterface itemClickInterface) {
		this.itemClickInterface = itemClickInterface;
	}

	@SuppressLint("InflateParams")
	public SelectCashAccountPopupWindow(View view, Context context,
			List<ThirdCashAccount> selectPicList, String curAccount, String channel) {
		super();
		this.view = view;
		this.myContext = context;
		this.selectThirdCashAccount = selectPicList;
		this.curAccount = curAccount;
		this.curChannel = channel;
		selectCashAccountPopupWindowLinearLayout = (LinearLayout) LayoutInflater
				.from(myContext).inflate(
						R.layout.popupwindow_select_cash_account, null);
		lv_list_cash_account = (ListView) selectCashAccountPopupWindowLinearLayout
				.findViewById(R.id.lv_list_cash_account);
		v_close_popowindow = selectCashAccountPopupWindowLinearLayout
				.findViewById(R.id.v_close_popowindow);
		iv_close_popowindow = (ImageView) selectCashAccountPopupWindowLinearLayout
				.findViewById(R.id.iv_close_popowindow);
		// The close handlers read popupWindow when tapped, which is after the end of the
		// constructor has assigned it.
		iv_close_popowindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		v_close_popowindow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		tv_add_cash_account = (TextView) selectCashAccountPopupWindowLinearLayout
				.findViewById(R.id.tv_add_cash_account);
		// The add-account entry appears only when the channel equals this literal; a null channel
		// also falls to the hidden branch, since equals is called on the literal.
		if("alipay".equals(curChannel)) {
			tv_add_cash_account.setVisibility(View.VISIBLE);
			tv_add_cash_account.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(myContext, CashAddAccountActivity.class);
					// Hands the channel to the add screen under this key, and the popup is
					// dismissed after that screen is started.
					intent.putExtra("CashActivity_channel",curChannel);
					myContext.startActivity(intent);
					popupWindow.dismiss();
				}
			});
		} else {
			tv_add_cash_account.setVisibility(View.GONE);
		}
		
		// The adapter keeps the same list reference that was given to the constructor, not a copy
		// of it.
		selectPicAdapter = new AccountAdapter(myContext,curAccount,selectThirdCashAccount);
		lv_list_cash_account.setAdapter(selectPicAdapter);
		lv_list_cash_account
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Without a registered callback the tap is only logged, but the popup
						// still closes.
						if (itemClickInterface != null) {
							itemClickInterface.onItemClick(parent, view,
									position, id);
						} else {
							LogUtils.e(
									"SelectCashAccountPopupWindow",
									"itemClickInterface不能为空");
						}
						popupWindow.dismiss();
					}
				});

		popupWindow = new PopupWindow(myContext);
		popupWindow.setBackgroundDrawable(myContext.getResources().getDrawable(
				android.R.color.transparent));
		// Setting both dimensions to MATCH_PARENT makes the window cover the screen; setFocusable
		// lets it take key input such as the back key.
		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setContentView(selectCashAccountPopupWindowLinearLayout);
	}

	/**
	 * Does nothing when the anchor view is null; otherwise it centers the window with no offset.
	 */
	public void show(View v) {
		if (popupWindow != null && v != null) {
			popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	/**
	 * 账户列表适配器
	 */
	class AccountAdapter extends BaseAdapter {

		private List<ThirdCashAccount> list;
		private Context context;
		private String curAccount;

		public AccountAdapter(Context context,String curAccount,List<ThirdCashAccount> categroyList) {
			this.context = context;
			this.curAccount = curAccount;
			this.list = categroyList;
		}

		@Override
		public int getCount() {
			// A null list reports zero rows, so getView is not called for it.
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; inflating against the parent with attach set to false
			// gives the row the parent's layout params without adding it.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(
						R.layout.lv_list_cash_account_item, parent, false);
			TextView tv_account = (TextView) ViewHolder.get(convertView, R.id.tv_lv_list_account);
			tv_account.setText(getItem(position).getThird_account());
			TextView text = (TextView) ViewHolder.get(convertView, R.id.tv_lv_list_default_account);
			// The default tag is shown only when default_sign is 1 and is hidden otherwise,
			// because a recycled row may still be showing it.
			if (getItem(position).getDefault_sign() == 1) {
				text.setVisibility(View.VISIBLE);
			}else {
				text.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Receives the same arguments as the list's own click event; position indexes the account list
	 * passed to the constructor.
	 */
	public interface ItemClickInterface {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id);
	}

}
