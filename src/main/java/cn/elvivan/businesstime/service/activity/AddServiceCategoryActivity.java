/*
 * Lets the user name a service category and pick online or offline, then resolves that name to a
 * category id. It checks the local SysClassifyDao first and asks the server to create the category
 * only when no id is found there. Either way, the id, name and mode go out in one of two ways:
 * when isUpdate is false it starts ServiceAddserviceSettingActivity, and when true it sends a
 * broadcast; then the screen closes. Server callbacks arrive through NetApiThreadListener and are
 * turned into MyHandle messages. The handler reads serviceName, on_off_line and isUpdate from the
 * activity, so those fields must still hold the validated input when the reply comes.
 */
package cn.elvivan.businesstime.service.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.classify.AddServiceClassifyThread;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;

public class AddServiceCategoryActivity extends BaseFragmentActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener,NetApiThread.NetApiThreadListener{
	/**
	 * Text captured at the last validation; the handler forwards this value after the server
	 * replies, not the current contents of the field.
	 */
	private String serviceName="";
	private EditText et_servicename;
	private RadioGroup rg_servicetype;
	private TextView tv_service_cancle;
	private TextView tv_service_sure;
	private MyHandle handle;

	private Context context;
	/**
	 * -1 means no choice yet; verificationData stops with a toast until onCheckedChanged has
	 * stored 0 or 1.
	 */
	private int on_off_line=-1;//0线上，1线下
	/**
	 * Taken from the "rootcategory_id" extra and sent to the server as the new category's parent
	 * id.
	 */
	private String parentCategoryId="";
	/**
	 * Length limit handed to Utils.verifyInputString during validation.
	 */
	private int MAX_CHAR = 8;//字符个数限制
	
	/**
	 * Chooses how the result leaves this screen: false starts the settings activity, true
	 * broadcasts with the "ServiceAddserviceSettingActivity_update" action.
	 */
	private boolean isUpdate = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addservice_category);

		isUpdate = getIntent().getBooleanExtra("ServiceAddserviceSettingActivity_update", false);
		// getExtras() is dereferenced directly, so this activity expects to be started with
		// extras.
		parentCategoryId=getIntent().getExtras().getString("rootcategory_id");
		
		context = this;
		
		// The handler holds this activity through WeakHandler; worker-thread callbacks post
		// messages to it instead of touching views.
		handle = new MyHandle(this);
		
		initView();

	}
	
	private void initView() {
		et_servicename=(EditText)findViewById(R.id.et_servicename);
		rg_servicetype=(RadioGroup)findViewById(R.id.rg_servicetype);
		
		tv_service_cancle=(TextView)findViewById(R.id.tv_service_cancle);
		tv_service_cancle.setOnClickListener(this);
		
		tv_service_sure=(TextView)findViewById(R.id.tv_service_sure);
		tv_service_sure.setOnClickListener(this);
		
		rg_servicetype.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_service_cancle:
			finish();
			break;
		case R.id.tv_service_sure:
			verificationData();
			break;
		}
	}
	
	/**
	 * 校验数据
	 */
	private void verificationData(){
		// Checks run in order: punctuation, then length, then service mode, and the first failure
		// stops the chain. Each passed check clears the field error so a stale message does not
		// linger.
		serviceName=et_servicename.getText().toString();
		if(Utils.checkPunctuation(serviceName)){
			et_servicename.setError("输入标签不可包含特殊字符");
			return;
		}
		et_servicename.setError(null);

		// A true result from Utils.verifyInputString is treated as a failure and shows the
		// error_input_max_four message.
		if(Utils.verifyInputString(serviceName, MAX_CHAR)){
			et_servicename.setError(getResources().getString(R.string.error_input_max_four));
			return;
		}
		et_servicename.setError(null);

		if(on_off_line<0){
			Utils.showToast("请先选择服务方式", context);
			return;
		}
		addServiceName();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Acts only on ACTION_DOWN, so the input check runs once per gesture; the event is still
		// passed to super either way.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			Utils.hideInput(getCurrentFocus(),ev,context);
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private void addServiceName(){
		SysClassifyDao dao=new SysClassifyDao(context);
		SysClassify sys=dao.getSysClassifyBySysClassifyName(serviceName);
		// A null record and a record without an id both count as not found, which sends the name
		// to the server.
		if (sys==null || sys.getId()==null) {
			addServiceClassifyThread(MyApplication.getInstance().getCurLoginUser().getUid(),parentCategoryId,serviceName,on_off_line);
		} else {
			Intent settingServiceIntent = new Intent();
			settingServiceIntent.putExtra("service_category_id", sys.getId());
			settingServiceIntent.putExtra("service_category_name", serviceName);
			settingServiceIntent.putExtra("service_category_sign", on_off_line);

			if(!isUpdate)
			{
				settingServiceIntent.setClass(context, ServiceAddserviceSettingActivity.class);
				startActivity(settingServiceIntent);
			}
			else
			{
				// The action string is the same text as the boolean extra read in onCreate; a
				// receiver listening for it gets the id, name and sign extras.
				settingServiceIntent.setAction("ServiceAddserviceSettingActivity_update");
				sendBroadcast(settingServiceIntent);
			}
			finish();
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any checked id other than rb_online is stored as 1 (offline).
		if (R.id.rb_online == checkedId) {
			on_off_line = 0;
		} else {
			on_off_line = 1;
		}

	}
	
	/**
	 * 向服务器添加分类
	 */
	private void addServiceClassifyThread(String uid,String pid,String classify_name,int onLineSign){
		// The thread is fully configured with context, name, parent id, uid, mode and listener
		// before start(); results come back through the onNetApi callbacks below.
		AddServiceClassifyThread thread=new AddServiceClassifyThread();
		thread.setContext(this);
		thread.setClassify_Name(classify_name);
		thread.setParent_Id(pid);
		thread.setUid(uid);
		thread.setOnLineSign(onLineSign);
		thread.settListener(this);
		thread.start();
	}
	
	@Override
	public void onNetApiStart(String tKey) {
		
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		// Only the add-category endpoint is handled; its result object becomes message 2, whose
		// toString() is used as the new category id.
		if(tKey.equals("http://203.0.113.10:8085/api/ServiceClassify/AddServiceCategory")){
			Message msg=new Message();
			msg.what=2;
			msg.obj=obj;
			handle.sendMessage(msg);
		}
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		// The failure return code is sent directly as the message's what value, so the handler's
		// switch decides what it means; codes outside 0–3 reach dealResult.
		handle.sendEmptyMessage(returnCode);
	}

	@Override
	public void onNetApiFinish(String tKey) {
		// Message 1 closes the loading dialog once the add-category request finishes.
		if(tKey.equals("http://203.0.113.10:8085/api/ServiceClassify/AddServiceCategory")){
			Message msg=new Message();
			msg.what=1;
			handle.sendMessage(msg);
		}
	}

	public static class MyHandle extends WeakHandler<AddServiceCategoryActivity>{
		public MyHandle(AddServiceCategoryActivity owner) {
			super(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			AddServiceCategoryActivity addServerCategoryActivity = getOwner();
			switch (msg.what) {
				case 0://开始加载
					LoadingProgressDialog.startProgressDialog("正在向服务器添加分类", addServerCategoryActivity);
					break;
				case 1:
					LoadingProgressDialog.stopProgressDialog();
					break;
				case 2:
					// A null result is reported as a failed add instead of being forwarded.
					if(msg.obj!=null){
						Intent settingInten = new Intent();
						settingInten.putExtra("service_category_id", msg.obj.toString());
						settingInten.putExtra("service_category_name", addServerCategoryActivity.serviceName);
						settingInten.putExtra("service_category_sign", addServerCategoryActivity.on_off_line);

						if(!addServerCategoryActivity.isUpdate)
						{
							settingInten.setClass(addServerCategoryActivity, ServiceAddserviceSettingActivity.class);
							addServerCategoryActivity.startActivity(settingInten);

						}
						else
						{
							settingInten.setAction("ServiceAddserviceSettingActivity_update");
							addServerCategoryActivity.sendBroadcast(settingInten);
						}

						addServerCategoryActivity.finish();
					}else{
						Utils.showToast("添加分类失败",addServerCategoryActivity);
					}
					break;
				case 3:
					Utils.showToast("添加分类失败",addServerCategoryActivity);
					break;
				default:
					// Any other code, such as a failure return code from onNetApiFail, is passed
					// to dealResult.
					addServerCategoryActivity.dealResult(msg.what);
					break;
			}
		}
	}
}
