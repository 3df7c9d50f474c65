/*
 * Shows one category of bills, chosen by the type given to getInstance (0, 1 or 2), in a
 * pull-to-refresh list loaded page by page. The views are built once in onStart, which also starts
 * the first load. Each load runs a QueryBillListThread that reports through the
 * INetRequestListener callbacks. These post messages to MyHandler, so list updates happen from the
 * handler rather than from the request thread. pageIndex and firstPage decide whether a result
 * replaces the list or is appended to it. getImageResource, getMoney and getDealName turn a bill's
 * deal type, channel and tab type into each row's icon, signed amount and label.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.QueryBillListThread;
import cn.elvivan.businesstime.common.bean.BillAbstract;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单列表
 */
public class BillsFragment extends Fragment implements INetRequestListener{
	private Context mContext;
	
	private View view;
	private CommonNoDataTip cndt_tip;
	private PullToRefreshListView bill_list;
	private BillListAdapter billListAdapter;
	private List<BillAbstract> billList = new ArrayList<BillAbstract>();
	
	/**
	 * Set true on every onCreateView so that onStart runs the page-1 query once per created view.
	 */
	private boolean firstIn;
	
	private MyHandler handler;
	/**
	 * Next page number to request. It starts at 1, and dataBind adds one after every non-empty
	 * page, so after the first page a pull-up asks for page 2.
	 */
	private int pageIndex = 1;
	private int type; // type类型 0收入 1支出 2时间豆
	/**
	 * Marks a pending reload from page 1; dataBind then resets pageIndex to 1 so the result
	 * replaces the list instead of being appended.
	 */
	private boolean firstPage;
	
	public BillsFragment(){
	}
	
	/**
	 * getInstance uses this constructor to set the type. The public no-argument constructor leaves
	 * type at 0, so after the framework recreates the fragment, type is restored from saved state
	 * in onCreateView.
	 */
	private BillsFragment(int type){
		this.type = type;
	}
	
	public static BillsFragment getInstance(int type) {
		return new BillsFragment(type);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) { 
			view = inflater.inflate(R.layout.fragment_bills, container, false); 
        }
		
		// The cached view may still be attached to an earlier container, and a view can have only
		// one parent, so it is detached before being returned again.
		ViewGroup p = (ViewGroup) view.getParent();   
        if (p != null) {   
            p.removeView(view);   
        }   
        
		firstPage = true;
		firstIn = true;
		
		if(savedInstanceState != null){
			type = savedInstanceState.getInt("type");
		}

		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("type", type); 
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onStart() {
		// mContext is null only on the first onStart, so the handler and the list listeners are
		// created once per instance; initView relies on view having been set in onCreateView.
		if(mContext == null){
			mContext = getActivity(); 
			handler = new MyHandler(this);
			initView();
		}
		
		if(firstIn){
			queryBillListThread(1);
			firstIn = false;
		}
		
		super.onStart();
	}

	/**
	 * Allows only pull-down while on the first page and both directions after that.
	 */
	private void setMode() {
		if(pageIndex == 1){
			bill_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}else{
			bill_list.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}
	
	private void initView(){
		cndt_tip = (CommonNoDataTip)view.findViewById(R.id.cndt_tip);
		bill_list = (PullToRefreshListView)view.findViewById(R.id.bill_list);
		setMode();
		bill_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				firstPage = true;
				queryBillListThread(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// pageIndex already points at the next unloaded page, so a pull-up requests
				// exactly that page.
				queryBillListThread(pageIndex); 
			}
		});
		bill_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!Utils.isFastDoubleClick()){
					Intent intent = new Intent(mContext, BillDetailActivity.class);
					// The code subtracts one, treating row position 1 as the first bill (index 0),
					// which matches the pull-to-refresh list placing a header row at position 0.
					intent.putExtra("EntryNumber", billList.get(position-1).getEntryNumber());
					intent.putExtra("DealType", billList.get(position-1).getDealType());
					intent.putExtra("type", type);
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * The work is posted 100 ms later on the list. Trace: with firstPage set, 10 bills replace the
	 * list under a new adapter and pageIndex becomes 2. A pull-up returning 5 bills appends them,
	 * making pageIndex 3. A later empty page shows "没有更多数据", because pageIndex 3 is above 1, and
	 * returns to pull-down only.
	 */
	private void dataBind(final Object obj) {
		bill_list.postDelayed(new Runnable() {
			public void run() {
				bill_list.onRefreshComplete();
				// obj is cast to List<BillAbstract> with no check, so the success callback must
				// deliver that type.
				if(((List<BillAbstract>)obj).size() > 0){
					bill_list.setMode(PullToRefreshBase.Mode.BOTH);
					
					if(firstPage){
						firstPage = false;
						pageIndex = 1;
					}
					
					if(pageIndex == 1){
						cndt_tip.setVisibility(View.GONE);
						billList.clear();
						billList.addAll((List<BillAbstract>)obj);
						billListAdapter = new BillListAdapter();
						bill_list.setAdapter(billListAdapter);
					}else{
						billList.addAll((List<BillAbstract>)obj);
						billListAdapter.notifyDataSetChanged();
					}
					pageIndex++;
				}else{
					// An empty result on a reload clears stale rows and resets paging; pageIndex
					// is then 1, so no "no more" toast appears and the empty tip becomes visible.
					if(firstPage){
						firstPage = false;
						pageIndex = 1;
						billList.clear();
						if(billListAdapter != null){
							billListAdapter.notifyDataSetChanged();
						}
					}
					if(pageIndex > 1){
						Utils.showToast("没有更多数据", mContext);
					}
					bill_list.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					
					if(billList.size() == 0){
						cndt_tip.setVisibility(View.VISIBLE);
					}else{
						cndt_tip.setVisibility(View.GONE);
					}
				}
			}

		}, 100);
	}
	
	/**
	 * Reads the outer billList directly, so edits to billList show up once notifyDataSetChanged is
	 * called or a new adapter is set.
	 */
	private class BillListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return (billList != null) ? billList.size() : 0;
		}

		@Override
		public BillAbstract getItem(int position) {
			return (billList != null) ? billList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(null == convertView){
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bills_list, parent, false);
			}
			
			BillAbstract bill = getItem(position);
			if(bill != null){
				if(position == getCount() - 1){//最后一条不显示下划线
					ViewHolder.get(convertView, R.id.bottom_line).setVisibility(View.GONE);
				}else{
					ViewHolder.get(convertView, R.id.bottom_line).setVisibility(View.VISIBLE);
				}
				
				((TextView)ViewHolder.get(convertView, R.id.tv_week))
								.setText(DateHelper.getWeek(bill.getDealTime()));
				((TextView)ViewHolder.get(convertView, R.id.tv_date))
								.setText(DateHelper.getDate(bill.getDealTime()));
				((ImageView)ViewHolder.get(convertView, R.id.iv_icon))
								.setImageResource(
								BillsFragment.getImageResource(bill.getDealType(), 
										bill.getChannel()));
				((TextView)ViewHolder.get(convertView, R.id.tv_money))
								.setText(BillsFragment.getMoney(bill.getDealType(), 
										bill.getMoney().doubleValue(), type));
				((TextView)ViewHolder.get(convertView, R.id.tv_type))
								.setText(getDealName(bill, type));
			}
			
			return convertView;
		}
		
	}

	/**
	 * Message 1 carries the bill list from onNetApiSuccess to dataBind. Message 2 carries the
	 * failure text; it stops the refresh animation and shows the text. The owner is fetched from
	 * getOwner on every message.
	 */
	private static class MyHandler extends WeakHandler<BillsFragment> {

		BillsFragment owner;

		public MyHandler(BillsFragment owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			owner = getOwner();

			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					owner.dataBind(msg.obj);
				}
				break;
				
			case 2:
				owner.bill_list.onRefreshComplete();
				if (msg.obj != null) {
					Utils.showToast(msg.obj.toString(), owner.mContext);
				}
				break;
				
			default:
				break;
			}
			
			super.handleMessage(msg);
		}

	};
	/**
	 * 获取图片资源
	 * 
	 * @param dealType
	 * @param channel
	 * @return 
	 */
	public static int getImageResource(int dealType, String channel){
		int resource = R.drawable.icon_bills_balance;
		switch (dealType) {
		case 1:case 2:case 3:case 5:case 9:
		case 10:case 11:case 12:case 13:
		case 14:case 15:case 16:case 17:
		case 18:case 20://普通支付
			if(!Utils.isEmpty(channel)){
				if(channel.equals("packet")){
					
				}else if(channel.equals("wx")){
					resource = R.drawable.icon_bills_wechat;
				}else if(channel.equals("alipay")){
					resource = R.drawable.icon_pay_zfb;
				}else if(channel.equals("upmp")){
					resource = R.drawable.icon_bills_unionpay;
				}
			}
			break;
			
		case 4:
			resource = R.drawable.icon_bills_refund;
			break;
			
		case 19:
			resource = R.drawable.icon_bills_overcharge;
			break;

		default:
			break;
		}
		
		return resource;
	}
	
	/**
	 * 获取交易金额拼接字符串
	 * 
	 * @param dealType 账单类型
	 * @param money 账单金额
	 * @param type	tab类型 0收入 1支出 2时间豆
	 * 
	 * @return	拼接字符串
	 */
	public static String getMoney(int dealType, double money, int type){
		StringBuilder moneyBuilder = new StringBuilder();
		switch (dealType) {
			case 1:case 4:case 5:case 6:case 10:
			case 11:case 14:case 15:case 16:case 19://+
				moneyBuilder.append("+").append(Utils.round2StringDecimal(money));
				break;
	
			case 2:case 3:case 9:case 17://-
				moneyBuilder.append("-").append(Utils.round2StringDecimal(money));
				break;
	
			case 12:case 13:case 20://时间豆
				if(type == 1){
					moneyBuilder.append("-").append(Utils.round2StringDecimal(money));
				}else{
					moneyBuilder.append("+").append((int)money);
				}
	
				break;
			
			case 18://时间钱包
				if(type == 0){
					moneyBuilder.append("-").append(Utils.round2StringDecimal(money));
				}else{
					moneyBuilder.append("+").append(Utils.round2StringDecimal(money));
				}
	
				break;
				
			default:
				break;
		}
		
		return moneyBuilder.toString();
	}
	
	/**
	 * Uses the deal type directly as an index into bills_name_list, so position n of the array
	 * must hold the name for deal type n. Type 18 adds "-转入" on tab 1 and "-转出" on the other tabs.
	 */
	private String getDealName(BillAbstract bill, int type){
		String[] names = mContext.getResources().getStringArray(R.array.bills_name_list);
		String name;
		
		switch (bill.getDealType()) {
		case 1:case 2:case 3:case 4:case 5:case 9:case 10:case 11:case 12:
		case 13:case 14:case 15:case 16:case 17:case 19:case 20://普通支付
			name = names[bill.getDealType()];
			break;
			
		case 18:
			if(type == 1){
				name = names[bill.getDealType()] + "-转入";
			}else{
				name = names[bill.getDealType()] + "-转出";
			}
			
			break;
			
		default:
			name = names[bill.getDealType()];
			break;
		}
		
		return name;
	}
	
	// 查询账单列表
	private void queryBillListThread(int pageNum) {
		QueryBillListThread thread = new QueryBillListThread();
		thread.setContext(mContext);
		thread.settListener(this);
		thread.setType(type);
		thread.setPagaNumber(pageNum);
		thread.start();
	}
	
	@Override
	public void onNetApiStart(String tKey) {
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String returnCode) {
		// Passes the result to the handler as message 1 instead of touching views in this
		// callback.
		Message message = handler.obtainMessage();
		message.what = 1;
		message.obj = obj;
		handler.sendMessage(message);
	}

	@Override
	public void onNetApiFail(String tKey, int ret, String returnMsg) {
		Message message = handler.obtainMessage();
		message.what = 2;
		message.obj = returnMsg;
		handler.sendMessage(message);
	}

	@Override
	public void onNetApiFinish(String tKey) {
	}
}
