/*
 * Loads a list of SpreadRange items through GetSpreadRangeThread and shows them in a ListView
 * through SpreadRangeAdapter. A CommonNoDataTip view covers empty results and errors. onCreate
 * starts the request and binds the still-empty list right away, so the adapter exists before any
 * data arrives. Network callbacks are filtered by the GET_SPREAD_RANGE_THREAD key and sent as
 * message 0 (result) or 1 (return code) to a weak handler. The handler appends results to the
 * shared list and refreshes, or shows the tip with a status text from ResultStatusConfig.
 */
package cn.elvivan.businesstime.spread;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.extend.GetSpreadRangeThread;
import cn.elvivan.businesstime.common.bean.SpreadRange;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.spread.adapter.SpreadRangeAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 推广学校范围ACTIVITY
 *
 */
public class SpreadRangeActivity extends BaseFragmentActivity implements
        NetApiThread.NetApiThreadListener{

    //推广学校范围显示列表
    private ListView sv_spread_deal;
    /**
     * The adapter is given this same list object, so items the handler appends appear after
     * notifyDataSetChanged without a new adapter.
     */
    private List<SpreadRange> list =  new ArrayList<SpreadRange>();
    private SpreadRangeAdapter adp;

    private MyHandle handler;
    //网络错误提示控件
    private CommonNoDataTip cndt_tip;    // 网络错误提示和无数据显示的View

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.spread_dealrange_main);
        handler = new MyHandle(this);
        initView();
        getData();
        // Binds the empty list at once; later dataBind calls from the handler only notify the
        // adapter.
        dataBind();
    }

    private void dataBind(){
        if(adp == null){
            adp = new SpreadRangeAdapter(list,this);
            sv_spread_deal.setAdapter(adp);
        }else{
            adp.notifyDataSetChanged();
        }
        // Every dataBind call also closes the loading dialog, including the empty-result path.
        LoadingProgressDialog.stopProgressDialog();
    }
    
    private void getData() {
    	// A new thread object is made on each call and reports back to this activity as its
    	// listener.
    	GetSpreadRangeThread thread = new GetSpreadRangeThread();
    	thread.setContext(this);
    	thread.settListener(this);
    	thread.start();
	}

	private void initView() {
        sv_spread_deal = (ListView) findViewById(R.id.sv_spread_deal);
        cndt_tip = (CommonNoDataTip) findViewById(R.id.v_network_error);
    }

	@Override
	public void onNetApiStart(String tKey) {
		if (ServerConfig.GET_SPREAD_RANGE_THREAD.equals(tKey)) {
            // The dialog is opened only for this screen's request key, with no message text.
            LoadingProgressDialog.startProgressDialog(null, this);
        }
	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj) {
		if (ServerConfig.GET_SPREAD_RANGE_THREAD.equals(tKey)) {
			Message msg = new Message();
            msg.what = 0;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
	}

	@Override
	public void onNetApiFail(String tKey, int returnCode) {
		if (ServerConfig.GET_SPREAD_RANGE_THREAD.equals(tKey)) {
			Message msg = new Message();
            msg.what = 1;
            // The int code is boxed into the message; the handler turns it into a string to look
            // up its status text.
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }		
	}

	@Override
	public void onNetApiFinish(String tKey) {
		
	}

    public static class MyHandle extends WeakHandler<SpreadRangeActivity> {
        public MyHandle(SpreadRangeActivity activity) {
            super(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SpreadRangeActivity slActivity = getOwner();
            switch (msg.what) {
                case 0: // 获取列表成功
                    // A String payload is read as a status code instead of data and is shown
                    // through the tip text.
                    if (msg.obj != null && !(msg.obj instanceof String)) {
                        slActivity.cndt_tip.setVisibility(View.GONE);
                        try {
                            List<SpreadRange> spreadRanges = (List<SpreadRange>) msg.obj;
                            if(spreadRanges != null && spreadRanges.size() > 0){   
                            	// Results are appended to the shared list, and dataBind then
                            	// refreshes the adapter and closes the dialog.
                            	slActivity.list.addAll(spreadRanges);
                            	slActivity.dataBind();
                            } else {
                            	// An empty result still rebinds, which closes the dialog, and then
                            	// the no-data tip is shown.
                            	slActivity.dataBind();
                            	slActivity.cndt_tip.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            // If the cast or binding throws, the only handling is closing the
                            // dialog.
                            LoadingProgressDialog.stopProgressDialog();
                        }
                    } else {
                        if ((msg.obj instanceof String)) {
                            slActivity.cndt_tip.setNoDataTip(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
                            LoadingProgressDialog.stopProgressDialog();
                            slActivity.cndt_tip.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 1: // 获取列表失败
                    // On failure the tip shows the status text mapped from the return code; for
                    // example, code 500 is looked up as "500".
                    slActivity.cndt_tip.setVisibility(View.VISIBLE);
                    slActivity.cndt_tip.setNoDataTip(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()));
                    LoadingProgressDialog.stopProgressDialog();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
