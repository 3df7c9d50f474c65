/*
 * Paged list of bill summaries, backed by one reused QueryBillListThread. onCreate binds the
 * views, wires the adapter and requests page 1; pull-to-refresh resets to page 1 and load-more
 * moves to the next page. Results for request key 2006 either replace the adapter data (page 1) or
 * go to refreshData (later pages). They also toggle the empty view and stop further loading once a
 * page comes back short. Only the first request shows the loading dialog, every request ends by
 * clearing the refresh or load state, and tapping a bill opens BillDetailActivity.
 */
package cn.elvivan.businesstime.mine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.QueryBillListThread;
import cn.elvivan.businesstime.common.bean.BillAbstract;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreListener;
import cn.elvivan.businesstime.common.pullRecyclerView.PullLoadMoreRecyclerView;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonNoDataView;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mine.adapter.BalanceBillAdapter;

import java.util.ArrayList;

/**
 * Description   : 账单首页
 */
public class BalanceBillMainActivity extends BaseFragmentActivity implements INetRequestListener,PullLoadMoreListener {
    private ArrayList<BillAbstract> dataList;
    private QueryBillListThread thread;
    /**
     * Page size sent to the server, and also the hasMore threshold: a page with fewer rows ends
     * loading.
     */
    private int pageSize=20;
    /**
     * Page index starting at 1. Load-more advances it, and a failed load-more rolls it back.
     */
    private int pageNum=1;
    /**
     * Bill type set on the query thread and forwarded to the detail screen; it stays 0 here.
     */
    private int type=0;
    private Unbinder unbinder;
    private BalanceBillAdapter adapter;
    /**
     * True until the first request finishes, so the loading dialog appears only for that request.
     */
    private boolean isFirstInit=true;
    
    @BindView(R.id.titlebar)
    CommonTitleBar titlebar;
    @BindView(R.id.recyclerview)
    PullLoadMoreRecyclerView recyclerView;
    @BindView(R.id.nodata_view)
    CommonNoDataView noDataView;
    
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.balancebilllist);
        // Binding must come before initRecycleView, which uses the bound recyclerView.
        unbinder= ButterKnife.bind(this);
        dataList=new ArrayList<>();
        initRecycleView();
        queryBill();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder!=null){
            unbinder.unbind();
        }
    }

    private void initRecycleView(){
        adapter=new BalanceBillAdapter(this,dataList);
        recyclerView.setLinearLayout();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnPullLoadMoreListener(this);
        adapter.setOnItemClickListener(new OnItemClickListeners<BillAbstract>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, final BillAbstract data, final int layoutPosition) {
                // On API 21 and above the detail screen opens 200 ms after the tap. Both branches
                // start the same intent with entry number, deal type and list type, guarded
                // against rapid repeat taps.
                if (Build.VERSION.SDK_INT >= 21) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!Utils.isFastDoubleClick()) {
                                Intent intent = new Intent(BalanceBillMainActivity.this,BillDetailActivity.class);
                                intent.putExtra("EntryNumber",data.getEntryNumber());
                                intent.putExtra("DealType",data.getDealType());
                                intent.putExtra("type",type);
                                startActivity(intent);
                            }
                        }
                    }, 200);

                }else{
                    if (!Utils.isFastDoubleClick()) {
                        Intent intent = new Intent(BalanceBillMainActivity.this,BillDetailActivity.class);
                        intent.putExtra("EntryNumber",data.getEntryNumber());
                        intent.putExtra("DealType",data.getDealType());
                        intent.putExtra("type",type);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, BillAbstract data, int layoutPosition) {

            }
        });
    }

    private void queryBill(){
        // The thread is created and its type set only once; page number and size are set on every
        // call before starting it.
        if (thread==null){
            thread=new QueryBillListThread();
            thread.setContext(this);
            thread.settListener(this);
            thread.setType(type);
        }
        thread.setPagaNumber(pageNum);
        thread.setPageSize(pageSize);
        thread.start();
    }

    @Override
    public void onRefresh() {
        // hasMore is re-enabled because an earlier short page may have turned it off.
        pageNum=1;
        recyclerView.setHasMore(true);
        queryBill();
    }

    @Override
    public void onLoadMore() {
        // From page 2, this asks for page 3 with the same page size.
        pageNum+=1;
        queryBill();
    }

    @Override
    public void onNetApiStart(String tKey) {
        if (isFirstInit){
            LoadingProgressDialog.startProgressDialog("加载中...",this);
        }
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        if ("2006".equals(tKey)){
            // The adapter size check below runs before this page is applied, so it reflects the
            // rows already shown.
            dataList= (ArrayList<BillAbstract>) obj;
            // The empty view appears only when this page and the adapter are both empty; a page
            // with bills hides it again.
            if (dataList.size()==0&&adapter.getAllDatas().size()==0&&noDataView.getVisibility()==View.GONE){
                noDataView.setVisibility(View.VISIBLE);
            }else if (dataList.size()>0&&noDataView.getVisibility()==View.VISIBLE){
                noDataView.setVisibility(View.GONE);
            }
            // For example, 13 rows with pageSize 20 turns off load-more. Exactly 20 rows keeps it
            // on, so the next request may return an empty page.
            if (dataList.size()<pageSize){
            	recyclerView.setHasMore(false);
            }
            if (pageNum==1){
            	adapter.initData(dataList);
            }else{
            	adapter.refreshData(dataList);
            }
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String message) {
        // A failed page 3 sets pageNum back to 2, so the next load-more asks for page 3 again;
        // page 1 is never decremented.
        if ("2006".equals(tKey)&&pageNum>1){
            pageNum-=1;
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
    	if (isFirstInit){
        	isFirstInit=false;
        }
        // Runs after success and failure alike, so the dialog and the pull spinner are cleared
        // either way.
        LoadingProgressDialog.stopProgressDialog();
        recyclerView.closeRefreshOrLoadState();
    }
}
