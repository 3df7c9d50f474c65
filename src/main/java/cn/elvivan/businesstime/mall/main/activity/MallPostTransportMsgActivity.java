/*
 * Shows the logistics tracking for one exchange order. The record passed in the launching Intent
 * under "Item" supplies the tracking number and carrier shown at the top, and initView sends these
 * with the order id to the presenter as a TransportOutEntity. Results come back through
 * showUIData, which appends them to the shared lists field and calls refreshData. refreshData
 * switches between the timeline container and the rl_update panel depending on whether any entries
 * are held. The copy button puts the tracking number on the clipboard.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.in.packet.AliyunTranSporntItemInEntity;
import cn.elvivan.businesstime.mall.main.out.TransportOutEntity;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.presenter.MallPostTransportMsgPresenter;
import cn.elvivan.businesstime.mall.main.ui.TransportTimeLineView;

import java.util.ArrayList;
import java.util.List;

/**
 * 物流订单查看界面
 */
public class MallPostTransportMsgActivity extends BaseActivity {

	private CommonTitleBar CommBar = null;

	private TextView mOrderMenu ;
	
	private TextView mCopyMenu ;
	
	/**
	 * Record read from the Intent in initData; initView only fills the header and sends a request
	 * when it is non-null.
	 */
	private MallCashRecord entity ;
	
	private TransportTimeLineView timeLine ;
	
	private TextView companyName ;
	
	/**
	 * Tracking entries received so far; its size decides which view refreshData shows and sets the
	 * timeline's node count.
	 */
	private List<AliyunTranSporntItemInEntity> lists= new ArrayList<AliyunTranSporntItemInEntity>() ;
	
	private RelativeLayout mUpsMsg ;
	
	private NestedScrollView mUps ;
	
	@Override
	public void initView() {
		setStateBlackColor();
		CommBar = (CommonTitleBar) findViewById(R.id.exchanged_header);
		CommBar.setTitleTextColor(getResources().getColor(R.color.title_text_dark));
		CommBar.setBackgroundColor(getResources().getColor(
				R.color.title_bar_white));
		CommBar.setLeftImageSrc(R.drawable.title_back_black);

		mOrderMenu = (TextView)findViewById(R.id.tv_orderNumber) ;
		
		mCopyMenu  = (TextView)findViewById(R.id.copy_menu) ;
		
		mCopyMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCopyListMenue() ;
			}
		});
		
		companyName = (TextView)findViewById(R.id.tv_company_info) ;
		
		mUpsMsg = (RelativeLayout)findViewById(R.id.rl_update) ;
		
		mUps = (NestedScrollView)findViewById(R.id.nsv_container) ;
		
		if(entity!=null){
			mOrderMenu.setText(entity.getTrackingNumber());
			companyName.setText(entity.getCompanyName()) ;
			TransportOutEntity OutEntity  = new TransportOutEntity() ;
			OutEntity.setTrackingNumber(entity.getTrackingNumber());
			OutEntity.setCompanyCode(entity.getCompanyCode()) ;
			// The order id is sent as a string, so an id of 1024 becomes "1024".
			OutEntity.setOrderId(entity.getOrderID()+"");
			mPresenter.requestSubmint(OutEntity) ;
		}
		// Found before refreshData, whose non-empty branch uses it; on this first call the list is
		// still empty, so the placeholder panel is shown.
		timeLine = (TransportTimeLineView)findViewById(R.id.time_liner_view) ;
		refreshData() ;
	}
	
	
	private void refreshData(){
		
		// Posted to the UI thread so the visibility switch and timeline update work whatever
		// thread calls this.
		runOnUiThread(new Runnable() {
			public void run() {
				if(lists.size()>0){
					mUpsMsg.setVisibility(View.GONE);
					mUps.setVisibility(View.VISIBLE);
					timeLine.setCountNode(lists.size()); 
					timeLine.setTextList(lists);
				}else{
					mUpsMsg.setVisibility(View.VISIBLE);
					mUps.setVisibility(View.GONE);
				}
			}
		});
		
	}
	
	private void mCopyListMenue() {
		String txt = mOrderMenu.getText().toString();
		// Nothing is copied for an empty tracking number; otherwise the trimmed text goes to the
		// clipboard and a toast confirms it.
		if (!TextUtils.isEmpty(txt)) {
			ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			cmb.setText(txt.trim());
			Utils.showToast("已复制到系统剪贴板", this);
		}
	}
	
	@Override
	public void initData() {
		Intent intent = getIntent() ;
		if(intent!=null){
			entity = (MallCashRecord) intent
					.getSerializableExtra("Item");
		}
	}

	@Override
	public int getLayoutID() {
		return R.layout.post_transport_msg_view ;
	}

	@Override
	protected BasePresenter createPresenter() {
		return new MallPostTransportMsgPresenter(this,this);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void showUIData(List<InBaseEntity> entity) {
		if(entity!=null){
			// Each entry is cast to AliyunTranSporntItemInEntity and appended after any already
			// held, then the view is refreshed.
			for(int i=0 ;i<entity.size();i++){
				lists.add((AliyunTranSporntItemInEntity) entity.get(i));
			}
			refreshData();
		}
	}

	@Override
	public void showUIDataFail(String tKey,int state ,String result) {
		
	}

}
