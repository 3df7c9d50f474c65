/*
 * Shows a run-statistics screen. onCreate sets the layout, takes the logged-in user from
 * MyApplication, sets type to 1 and paramsValue to the current date, then styles the title bar and
 * adds a HomeArc view. Network callbacks for key 210015 become Handler messages: 2 on start, 3 on
 * success and 4 on failure. handleMessage opens or closes the loading dialog for these and shows a
 * toast on failure, so the dialog and toast are driven from the thread the Handler was created on.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.longmarch.pojo.RunStatPo;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.utils.DateHelper;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.longmarch.widgets.HomeArc;

import java.util.ArrayList;
import java.util.List;

/**
 * 跑步统计信息
 */
public class LongMarchRunStatActivity extends BaseFragmentActivity implements Handler.Callback,View.OnClickListener,INetRequestListener{
	
	private CommonTitleBar titleBar;
	private Context context;
	private MyApplication application;
	private Handler handler;
	private SysUser sysUser;
	/** 类型 */
	private int type;
	private String paramsValue;
	/** 数据源 */
	private List<RunStatPo> list = new ArrayList<RunStatPo>();
	LinearLayout arc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_longmarch_runstat);
		context = this;
		application = MyApplication.getInstance();
		// The Handler is built in onCreate, so it belongs to the UI thread's looper. Messages
		// posted by network callbacks from any thread are handled there by handleMessage.
		handler = new Handler(this);
		sysUser = application.getCurLoginUser(); // 当前登录用户
		type = 1;
		// The default query value is today's date formatted with the pattern yyyy-MM-dd.
		paramsValue = DateHelper.getCurrentDate("yyyy-MM-dd");
		initView();
		initData();
	}
	
	private void initView(){
		titleBar = (CommonTitleBar) this.findViewById(R.id.longmarch_runstat_titlebar);
		titleBar.setTitleTextColor(this.getResources().getColor(R.color.black));
		titleBar.setTitleTextSize(22);
		titleBar.setRightButtonText(this.getResources().getColor(R.color.black));
		titleBar.setRightButtonTextSize(16);
		titleBar.setBackgroundColor(this.getResources().getColor(R.color.red_text_color));
		titleBar.setLeftImageSrc(R.drawable.goback);
		
		arc = (LinearLayout) this.findViewById(R.id.run_stat_arc);
		// The arc's constructor arguments are fixed literals here; nothing from list or
		// paramsValue feeds into it.
		arc.addView(new HomeArc(this,21,"7/24",1666));
		
	}
	
	private void initData(){
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
        // Message codes: 2 comes from onNetApiStart with no payload, 3 from onNetApiSuccess with
        // the response in obj, and 4 from onNetApiFail with the error text in obj.
        switch (msg.what) {
        //开始请求
        case 2:
        	LoadingProgressDialog.startProgressDialog(null,this);
            break;
        //请求成功
        case 3:
            if(msg.obj != null){
            	
            }
            LoadingProgressDialog.stopProgressDialog();
            break;
        //请求失败
        case 4:
            LoadingProgressDialog.stopProgressDialog();
            Utils.showToast(msg.obj.toString(),this);
            break;
        }
		// Returning false tells the Handler the message is not fully consumed, so the Handler's
		// own handleMessage also runs.
		return false;
	}

	@Override
	public void onNetApiStart(String tKey) {
        //开始下载数据
        if (tKey.equals("210015")) {
            handler.sendEmptyMessage(2);
        }
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {
        if (tKey.equals("210015")) {
            //下载数据成功
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        if (tKey.equals("210015")) {
            //下载数据失败
            Message msg = handler.obtainMessage();
            msg.what = 4;
            msg.obj = errorMessage;
            handler.sendMessage(msg);
        }
	}

	@Override
	public void onNetApiFinish(String tKey) {
		
	}
}
