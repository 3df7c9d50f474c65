/*
 * Edits the list of service explanation entries passed in under "intent_selected_text" and hands
 * the result back through an event. ServerExplainAdapter shows the list, and the title bar's right
 * button opens SelectPictureActivity to add entries; onActivityResult then replaces the whole list
 * with the one returned. setShowBtn hides that button once the list holds 10 entries. Saving posts
 * the current list in a StoreEventIntent through EventCenter and finishes, while back asks for
 * confirmation first.
 */
package cn.elvivan.businesstime.store;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.businesstime.store.adapter.ServerExplainAdapter;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.businesstime.store.event.StoreEventIntent;
import cn.elvivan.imageserver.SelectPictureActivity;

import java.util.ArrayList;

public class StoreAddServiceExplainActivity extends BaseFragmentActivity implements View.OnClickListener{
	private CommonTitleBar ctb;
	private ListView lv_listView;
	private ServerExplainAdapter serverExplainAdapter;
	private Activity activity;
	//服务说明
	private ArrayList<StoreServerBase> textList;
	/**
	 * Request code for the add-entries screen, matched in onActivityResult.
	 */
	private final int ADD_STORE_IMG = 5 ;//解释说明
	private int maxImage = 5;
	ArrayList<String> imageList = new ArrayList<String>();
	private MatchDialog backDialog;
	private OpenStoreSavedInfo savedInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_explain);
		activity = this;
		savedInfo = Utils.getOpenStoreInfo(activity);
		textList = (ArrayList<StoreServerBase>) getIntent().getExtras().getSerializable("intent_selected_text");
		initViewAndData();
	}
	private void initViewAndData(){
		ctb = (CommonTitleBar) findViewById(R.id.ct_title_bar);
		ctb.setTitleText("服务介绍");
		ctb.setRightButtonText("新增");
		ctb.setOnRightTextClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//添加图集有文字编辑
				textList = serverExplainAdapter.getTextExplain();
				Intent intent = new Intent(StoreAddServiceExplainActivity.this, SelectPictureActivity.class);
				intent.putExtra("intent_selected_text", textList);
				intent.putExtra("storeServerInfo", true);
				intent.putExtra("add_store_img", true);
				// 最多10条说明，剩余可选数量
				intent.putExtra("UPLOAD_IMAGE_MAX_NUMBER", 10-textList.size());
				startActivityForResult(intent, ADD_STORE_IMG);
			}
		});
		ctb.setLeftImageSrc(R.mipmap.ic_back_selected);
		ctb.setTitleTextColor(getResources().getColor(R.color.bg_white));
		ctb.setBackgroundColor(getResources().getColor(R.color.bg_d));
		setShowBtn();
		RelativeLayout storeExplainRL = (RelativeLayout) findViewById(R.id.storeExplainRL);
		storeExplainRL.setBackgroundResource(R.color.bg_d);
		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setText("保存");
		btn_sure.setOnClickListener(this);
		lv_listView = (ListView) findViewById(R.id.lv_service_list);
		serverExplainAdapter = new ServerExplainAdapter(this,textList,2);
		// Deleting an entry in the adapter rechecks the cap so the add button reappears below 10.
		serverExplainAdapter.setInotifyDataSetChanged(new ServerExplainAdapter.INotifyDataSetChanged() {

			@Override
			public void deleteImg() {
				setShowBtn();
			}
		});
		lv_listView.setAdapter(serverExplainAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_sure:
				Intent in = new Intent();
				// Sends the textList field, which is replaced after each completed add.
				in.putExtra("intent_selected_text", textList);
				//发射事件
				EventCenter.post(new StoreEventIntent(in));
				finish();
				break;
			case R.id.tv_title_right:
				Intent intent = new Intent(this,SelectPictureActivity.class);
				startActivityForResult(intent, 0);
				break;
			case R.id.iv_del:
				savedInfo.setServiceIdImage(null);
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case ADD_STORE_IMG:
					// A cancelled picker or missing data keeps the current list unchanged.
					if(resultCode == Activity.RESULT_OK&&data != null){
						textList = (ArrayList<StoreServerBase>) data.getExtras().getSerializable("intent_selected_text");
						serverExplainAdapter.setRefrechData(textList);
						setShowBtn();
					}
			break;
		}
	}

	/**
	 * 兼容系统处理事件
	 */
	@Override
	public void onBackPressed() {
			// The dialog is built once and reused; the two button listeners are set again on every
			// back press.
			if (backDialog == null) {
				backDialog = new MatchDialog(StoreAddServiceExplainActivity.this, R.layout.dialog_back_activity);
				backDialog.setTextView(R.id.tv_text, getOnString(R.string.store_lose_edit));
			}else {
				backDialog.dialogShow();
			}
			backDialog.setOnClick(R.id.btn_cancel, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backDialog.dialogDismiss();
				}
			});
			backDialog.setOnClick(R.id.btn_sure, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					backDialog.dialogDismiss();
				}
			});
	}
	public void setShowBtn(){
		// Only exactly 10 entries hide the button; a null list counts as not full.
		if(textList != null&&textList.size()==10){
			ctb.setRightButtonVisible(View.GONE);
		}else{
			ctb.setRightButtonVisible(View.VISIBLE);
		}
	}
}
