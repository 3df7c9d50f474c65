/*
 * Lists the reward redemption roster for the match whose id comes from the intent. The prize
 * description is rendered as HTML in a list header. initPrecenter hands matchId to a
 * ReceiptRosterPresenter, with this activity as its view. The presenter answers through
 * setDataLayout, which swaps in the new rows and notifies the inner adapter. That adapter reads
 * the activity's resultData field directly, so replacing the field is enough for the next redraw.
 */
package cn.elvivan.businesstime.match.activity;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.match.bean.MatchReceiptRosterBean;
import cn.elvivan.businesstime.match.presenter.ReceiptRosterPresenter;
import cn.elvivan.businesstime.match.presenterView.ReceiptRosterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖励兑换名单
 *
 */
public class MatchReceiptRosterActivity extends BaseMatchActivity implements View.OnClickListener,ReceiptRosterView<MatchReceiptRosterBean>{
    private ListView listView;
    /**
     * Read from the intent in initView and handed to the presenter in initPrecenter.
     */
    private String matchId;
    private myAdapter myAdapter;
    /**
     * HTML text from the intent, rendered into the header by Html.fromHtml.
     */
    private String prizeDesc;
    private TextView tv_reward_explain;
    private List<MatchReceiptRosterBean.ResultDataBean> resultData = new ArrayList<>();

    @Override
    protected int setLayoutView() {
        return R.layout.activity_match_receipt_roster;
    }

    @Override
    protected void initView() {
        matchId = getIntent().getStringExtra("matchId");
        prizeDesc = getIntent().getStringExtra("prizeDesc");
        listView = (ListView) findViewById(R.id.lv_match_receipt);
        findViewById(R.id.ll_click_return).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        View view = LayoutInflater.from(this).inflate(R.layout.include_lv_match_receipt,null);
        tv_reward_explain = (TextView)view.findViewById(R.id.tv_reward_explain);
        tv_reward_explain.setText(Html.fromHtml(prizeDesc));
        // The header is added before setAdapter, so it sits above every roster row.
        listView.addHeaderView(view);
        myAdapter = new myAdapter();
        listView.setAdapter(myAdapter);
    }

    @Override
    protected void initPrecenter() {
        ReceiptRosterPresenter receiptRosterPresenter = new ReceiptRosterPresenter(this,this);
        receiptRosterPresenter.setRequestData(matchId);
    }

    @Override
    public void setDataLayout(MatchReceiptRosterBean matchReceiptRosterBean) {
        // Replaces the list reference rather than copying rows. A null ResultListData makes
        // getCount return 0, so the list shows only the header.
        resultData = matchReceiptRosterBean.ResultListData;
        myAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_click_return:
                finish();
                break;
        }
    }

    public class myAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // A null list counts as empty, so no row is requested before data arrives.
            return resultData==null?0:resultData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position is relative to this adapter's rows. ListView offsets positions past the
            // header before calling this method, so no header adjustment is needed here.
            MatchReceiptRosterBean.ResultDataBean data = resultData.get(position);
            // The holder pattern: a new row view is inflated only when there is none to reuse. A
            // reused view brings back its holder from the tag.
            if (convertView==null){
                convertView = LayoutInflater.from(MatchReceiptRosterActivity.this).inflate(R.layout.include_lv_match_receipt_item,null);
                viewholder = new Viewholder();
                viewholder.tv_receipt_name = (TextView)convertView.findViewById(R.id.tv_receipt_name);
                viewholder.tv_receipt_stpe = (TextView)convertView.findViewById(R.id.tv_receipt_stpe);
                viewholder.tv_receipt_rank = (TextView)convertView.findViewById(R.id.tv_receipt_rank);
                convertView.setTag(viewholder);
            }else{
                viewholder = (Viewholder) convertView.getTag();
            }
            if (data!=null){
                viewholder.tv_receipt_name.setText(data.Name);
                // The numeric step count is turned into a string and inserted into the
                // R.string.int_step text through getFormat.
                viewholder.tv_receipt_stpe.setText(getFormat(R.string.int_step,(data.StepCnt+"")));
                viewholder.tv_receipt_rank.setText(data.Row);
            }
            return convertView;
        }
    }

    public class Viewholder{
        public TextView tv_receipt_name;
        public TextView tv_receipt_stpe;
        public TextView tv_receipt_rank;
    }
    /**
     * One holder field is shared by all getView calls. Each call assigns it before reading from
     * it.
     */
    private Viewholder viewholder = null;
}
