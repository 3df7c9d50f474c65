/*
 * Shows a logged-in user's referral earnings: a header of level counts and bonus totals, then a
 * paged, pull-to-refresh list of first-level referrals that can be called, chatted with or given a
 * note name. Each load first fetches the summary data and only after it succeeds fetches the
 * detail page selected by cur_page. Network threads report back through the NetApiThreadListener
 * callbacks, which turn each result into a Message coded by request and outcome; MyHandle then
 * updates the views, the shared data list and the paging state. Row clicks store the chosen
 * referral's phone, id or note name in activity fields that the dialogs then read.
 */
package cn.elvivan.businesstime.spread;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.extend.EditSpreaderNotenameThread;
import cn.elvivan.businesstime.common.api.extend.GetExtendDetailEntityThread;
import cn.elvivan.businesstime.common.api.extend.GetExtendMainPageDataThread;
import cn.elvivan.businesstime.common.bean.ExtendDetailEntity;
import cn.elvivan.businesstime.common.bean.ExtendMainPageData;
import cn.elvivan.businesstime.common.config.ResultStatusConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.StringUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonNoDataTip;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.mine.LoginActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshStickyScrollView;
import com.handmark.pulltorefresh.library.StickyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener of every request thread it starts, so all three request types
 * arrive through the same onNetApiSuccess and onNetApiFail pair.
 */
public class SpreadListActivity extends BaseFragmentActivity implements NetApiThread.NetApiThreadListener {
    /**
     * Receives the Messages posted from the network callbacks; the activity's own view changes
     * happen in its handleMessage.
     */
    private MyHandle handle;
    private ExpandListView spreadListView;
    private PullToRefreshStickyScrollView plsv_spread_list;// 下拉刷新控件
    /**
     * Header labels filled by initFunc from the summary data; tv_temp is shown only while the
     * first page has rows.
     */
    private TextView tv_spread_one_level, tv_spread_two_level, tv_spread_three_level, tv_spread_jackpot,
            tv_spread_transferredbonus, tv_temp;
    private Context context;
    private CommonNoDataTip commonNoDataTip;
    private SpreadListAdapter slAdapter;
    /**
     * One-based page index sent with the detail request; 1 means the reply replaces the list, and
     * higher values mean it is appended.
     */
    private int cur_page = 1;
    /**
     * Number of rows requested per detail page.
     */
    private int page_size = 20;
    /**
     * Text shown by the next info or call dialog; the row click handlers set it just before
     * opening one.
     */
    private String message;
    /**
     * Backing list for SpreadListAdapter; page 1 clears and refills it and later pages append to
     * it, so it outlives the adapter instances initFunc creates.
     */
    public ArrayList<ExtendDetailEntity> data = new ArrayList<ExtendDetailEntity>();
    private EditText et_edit_notename;
    private TextView tv_edit_notename_info;
    /**
     * Holds whichever dialog was built last, so the button handlers and onDestroy dismiss that
     * one.
     */
    private NiftyDialogBuilder builder;
    public RelativeLayout dialogLinearLayout;
    private RelativeLayout dialogLayout;
    private BuyUitl buyuitl;
    private View view;
    /* 寄售中心推广赚取所有赚取接口,扩展类 */
    private ExtendMainPageData smpd = new ExtendMainPageData();
    /**
     * Set by a row's call button and read by the call dialog's confirm handler to build the tel:
     * URI.
     */
    private String first_user_phone;
    /**
     * Set by a row's edit icon before the note name dialog opens; old_notename is used to reject
     * an unchanged name, first_user_id picks the referral to update.
     */
    private String old_notename, first_user_id;
    /**
     * While true, dataBind shows the loading dialog; the first detail result, success or failure,
     * clears it so later refreshes rely on the pull-to-refresh indicator.
     */
    private boolean isFirstOpent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This separately inflated copy of the layout is what BuyUitl receives; setContentView
        // below inflates its own copy, so view is not the hierarchy on screen.
        view = LayoutInflater.from(SpreadListActivity.this).inflate(R.layout.activity_spread_list, null);
        setContentView(R.layout.activity_spread_list);
        context = this;
        // Created here, before any request can start, so every callback finds a handler to post
        // to.
        handle = new MyHandle(this);
        buyuitl = new BuyUitl(this, view);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so returning from LoginActivity triggers a fresh load once the
        // user is logged in.
        if (MyApplication.getInstance().islogin()) {
            // Resetting to page 1 makes the coming detail reply replace the list instead of
            // appending to it.
            cur_page = 1;
            dataBind();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Every load, including a pull-up for the next page, goes through the summary request first;
     * the detail request for cur_page is only issued from case 10 of MyHandle.
     */
    private void dataBind() {
        if (isFirstOpent) {
            LoadingProgressDialog.startProgressDialog("loading...", context);
        }
        getExtendMainPageDataThread();
    }

    /**
     * Only looks views up; the adapter and refresh listener are not attached until initFunc runs
     * after the summary data arrives.
     */
    private void initView() {
        plsv_spread_list = (PullToRefreshStickyScrollView) findViewById(R.id.plsv_spread_list);
        tv_spread_one_level = (TextView) findViewById(R.id.tv_spread_one_level);
        tv_spread_two_level = (TextView) findViewById(R.id.tv_spread_two_level);
        tv_spread_three_level = (TextView) findViewById(R.id.tv_spread_three_level);
        tv_spread_jackpot = (TextView) findViewById(R.id.tv_spread_jackpot);
        tv_spread_transferredbonus = (TextView) findViewById(R.id.tv_spread_transferredbonus);
        tv_temp = (TextView) findViewById(R.id.tv_temp);
        spreadListView = (ExpandListView) findViewById(R.id.lv_spread_listview);
        commonNoDataTip = (CommonNoDataTip) findViewById(R.id.cnDataTip);
    }

    /**
     * Runs on each successful summary response, so header texts, the adapter and the refresh
     * listener are rebuilt every time; the header amounts are parsed with Double.valueOf and
     * rounded to two decimals for display.
     */
    private void initFunc() {
        // 推广一级
        tv_spread_one_level.setText(StringUtil.markStringColorWithOutPrefix(String.format(getResources().getString(R.string.spreader_one_level), smpd.getExtend_first_count())));
        // 推广二级
        tv_spread_two_level.setText(StringUtil.markStringColorWithOutPrefix(String.format(getResources().getString(R.string.spreader_one_level), smpd.getExtend_second_count())));
        // 推广三级
        tv_spread_three_level.setText(StringUtil.markStringColorWithOutPrefix(String.format(getResources().getString(R.string.spreader_one_level), smpd.getExtend_third_count())));
        // 推广赚取总奖金
        tv_spread_jackpot.setText(StringUtil.markStringColorWithOutPrefix("“" + Utils.round2StringDecimal(Double.valueOf(smpd.getTotal_extend_money())) + "”"));
        // 推广转入流通币总额
        tv_spread_transferredbonus.setText(StringUtil.markStringColorWithOutPrefix("“" + Utils.round2StringDecimal(Double.valueOf(smpd.getOut_extend_money())) + "”"));
        // BOTH lets a pull down reload from page 1 and a pull up ask for the next page.
        plsv_spread_list.setMode(PullToRefreshBase.Mode.BOTH);
        // A new adapter reads the same data field, so rows already loaded stay visible after the
        // rebuild.
        slAdapter = new SpreadListAdapter(SpreadListActivity.this);
        spreadListView.setAdapter(slAdapter);
        plsv_spread_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<StickyScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
                // 下拉槽数据及数据刷新
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Back to the first page so the reply in case 2 clears and replaces the list.
                cur_page = 1;
                dataBind();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<StickyScrollView> refreshView) {
                LogUtils.d("TAG", "onPullUpToRefresh");
                // Moved forward before loading; if that page comes back empty or fails, MyHandle
                // steps it back. Example: on page 2 with page 3 empty, cur_page goes 2 to 3 and
                // back to 2, so the next pull up asks for page 3 again.
                cur_page++;
                dataBind();
            }
        });

    }

    /**
     * 提醒信息
     */
    private void showInfoDialog() {
        // Shows message with a single OK button that only closes the dialog; used when the chosen
        // referral has no phone number.
        builder = NiftyDialogBuilder.getInstance(context);
        dialogLinearLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.open_learn_remeber_dialog_layout, null);
        ((TextView) ViewHolder.get(dialogLinearLayout, R.id.tv_remeber_message)).setText(message);
        // Plain rounded dialog with a 200 ms fade-in that a tap outside does not close.
        builder.withTitle(null).withMessage(null)
                .withRound(true).withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);
        ((LinearLayout) ViewHolder.get(dialogLinearLayout, R.id.ll_open_learn_remeber_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }

        });
        builder.setCustomView(dialogLinearLayout, context);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // builder is null until a dialog has been opened, so the check avoids dismissing when none
        // was ever shown.
        if (builder != null) {
            builder.dismiss();
        }

    }

    /*
     * 拨打电话dialog
     */
    private void callPhoneDialog() {
        // Confirms the call with message as the prompt; the layout's edit box is hidden and its
        // text area shown, the opposite of editNotenameDialog.
        builder = NiftyDialogBuilder.getInstance(context);
        dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_show_delete_dialog, null);
        ((EditText) ViewHolder.get(dialogLayout, R.id.tv_show_delete_dialog_edittext)).setVisibility(View.GONE);
        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_show_delete_dialog_context)).setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_show_delete_dialog_context)).setText(message);
        builder.withTitle(null).withMessage(null)
                .withRound(true).withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);
        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_call_phone_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // ACTION_CALL places the call straight away rather than opening the dialer, using
                // the number stored by the row's call button.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + first_user_phone));
                startActivity(intent);
            }
        });
        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_call_phone_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();

            }

        });
        builder.setCustomView(dialogLayout, context);
        builder.show();
    }

    /*
     * 修改备注名dialog
     */
    private void editNotenameDialog() {
        // Reuses the call dialog layout with the edit box shown and the text area hidden;
        // tv_edit_notename_info carries validation tips.
        builder = NiftyDialogBuilder.getInstance(context);
        dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_show_delete_dialog, null);
        ((EditText) ViewHolder.get(dialogLayout, R.id.tv_show_delete_dialog_edittext)).setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_show_delete_dialog_context)).setVisibility(View.GONE);
        et_edit_notename = (EditText) ViewHolder.get(dialogLayout, R.id.tv_show_delete_dialog_edittext);
        et_edit_notename.setHint(getResources().getString(R.string.spreader_notename));
        tv_edit_notename_info = (TextView) ViewHolder.get(dialogLayout, R.id.tv_show_delete_dialog_message);
        // 监听输入框变化
        et_edit_notename.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the last validation tip, so it shows only for the input that
                // failed.
                tv_edit_notename_info.setVisibility(View.GONE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        builder.withTitle(null).withMessage(null)
                .withRound(true).withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);
        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_call_phone_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed first, so a name of only spaces counts as empty.
                String new_notename = Utils.replaceNullToEmpty(et_edit_notename.getText().toString().trim(), "");
                if (Utils.isEmpty(new_notename)) {
                    tv_edit_notename_info.setVisibility(View.VISIBLE);
                    Utils.setTipText(context, tv_edit_notename_info, R.string.spreader_tip_null, R.color.spread_tip_color);
                    return;
                }
                // old_notename was set by the row's edit icon, so submitting the current name
                // again shows a tip and sends nothing.
                if (old_notename.equals(new_notename)) {
                    tv_edit_notename_info.setVisibility(View.VISIBLE);
                    Utils.setTipText(context, tv_edit_notename_info, R.string.spreader_tip_user, R.color.spread_tip_color);
                    return;
                }
                // A true result from verifyInputString with limit 12 is treated as too long and
                // blocks the request.
                if (Utils.verifyInputString(new_notename, 12)) {
                    tv_edit_notename_info.setVisibility(View.VISIBLE);
                    Utils.setTipText(context, tv_edit_notename_info, R.string.spreader_tip_beyong, R.color.spread_tip_color);
                    return;
                }
                // Names that checkPunctuation2 flags get the special-character tip and are not
                // sent.
                if (Utils.checkPunctuation2(new_notename)) {
                    tv_edit_notename_info.setVisibility(View.VISIBLE);
                    Utils.setTipText(context, tv_edit_notename_info, R.string.spreader_tip_special, R.color.spread_tip_color);
                    return;
                }
                // Only input that passed all four checks reaches the request; the reply arrives as
                // code 4 or 5.
                editSpreaderNotenameThread(new_notename);
                builder.dismiss();
            }
        });
        ((TextView) ViewHolder.get(dialogLayout, R.id.tv_call_phone_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();

            }

        });
        builder.setCustomView(dialogLayout, context);
        builder.show();
    }

    /**
     * Dispatches request results by code: 10 and 9 for summary data, 2 and 3 for the detail page,
     * 4 and 5 for the note name edit; any other code goes to dealResult.
     */
    public static class MyHandle extends WeakHandler<SpreadListActivity> {

        public MyHandle(SpreadListActivity owner) {
            super(owner);
        }
        @Override
        public void handleMessage(Message msg) {
            // The activity is reached through getOwner, and all field and view changes below go
            // through this reference.
            SpreadListActivity slActivity = getOwner();
            switch (msg.what) {
                // On success msg.obj is an Object array whose second element holds the rows; if
                // the array does not have length 2 the reply is handled as an empty page.
                case 2: // 获取推广明细列表成功
                    slActivity.plsv_spread_list.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    List<ExtendDetailEntity> slBeanList = new ArrayList<ExtendDetailEntity>();
                    slActivity.plsv_spread_list.onRefreshComplete();
                    if (slActivity.isFirstOpent) {
                        LoadingProgressDialog.stopProgressDialog();
                        slActivity.isFirstOpent = false;
                    }
                    Object[] rs = (Object[]) msg.obj;
                    if (rs.length == 2) {
                        slBeanList = (ArrayList<ExtendDetailEntity>) rs[1];
                    }
                    // Page 1 replaces the list: with rows it shows them and hides the no-data tip,
                    // and with none it hides tv_temp and shows the no-data text.
                    if (1 == slActivity.cur_page) {
                        slActivity.data.clear();
                        if (slBeanList.size() > 0) {
                            slActivity.data.addAll(slBeanList);
                            slActivity.tv_temp.setVisibility(View.VISIBLE);
                            slActivity.commonNoDataTip.setNoDataDisplay(false);
                            slActivity.slAdapter.notifyDataSetChanged();
                        } else {
                            slActivity.tv_temp.setVisibility(View.GONE);
                            slActivity.commonNoDataTip.setNoDataDisplay(0, R.string.nodata_spread, 0);
                        }
                    } else {
                        if (slBeanList.size() > 0) {
                            slActivity.data.addAll(slBeanList);
                            slActivity.slAdapter.notifyDataSetChanged();
                        } else {
                            // An empty later page steps cur_page back, so the list keeps its rows
                            // and the next pull up requests the same page again.
                            if (slActivity.cur_page > 1) {
                                slActivity.cur_page--;
                            }
                        }
                        // After any later page the no-data tip stays hidden, because rows from
                        // earlier pages are still shown.
                        slActivity.commonNoDataTip.setVisibility(View.GONE);
                    }
                    break;
                // On failure msg.obj is the integer return code, mapped to a message through
                // ResultStatusConfig for the toast.
                case 3: // 获取推广明细列表失败
                    slActivity.plsv_spread_list.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    // Undoes the increment from the pull up so the failed page can be requested
                    // again; page 1 is left as it is.
                    if (slActivity.cur_page > 1) {
                        slActivity.cur_page--;
                    }
                    Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), slActivity.context);
                    if (slActivity.isFirstOpent) {
                        slActivity.isFirstOpent = false;
                    }
                    break;
                // A changed note name reloads from page 1, so the edited row is fetched again with
                // its new name.
                case 4: // 修改备注名成功
                    slActivity.cur_page = 1;
                    slActivity.dataBind();
                    slActivity.isFirstOpent = true;
                    if (!MyApplication.getInstance().islogin()) {
                        slActivity.getExtendDetailEntityThread();
                    }
                    break;
                // Reports the failure and closes any loading dialog; the list itself is left
                // unchanged.
                case 5: // 修改备注名失败
                    Utils.showToast(ResultStatusConfig.getInstance().getResultStatusVal(msg.obj.toString()), slActivity.context);
                    if (slActivity.isFirstOpent) {
                        slActivity.isFirstOpent = false;
                    }
                    LoadingProgressDialog.stopProgressDialog();
                    break;
                // Stores the summary data that initFunc reads, shows the scroll view and then, if
                // the user is still logged in, asks for the detail page for cur_page.
                case 10: // 获取推广赚取数据成功
                    LoadingProgressDialog.stopProgressDialog();
                    slActivity.smpd = (ExtendMainPageData) msg.obj;
                    slActivity.plsv_spread_list.setVisibility(View.VISIBLE);
                    slActivity.initFunc();
                    if (MyApplication.getInstance().islogin()) {
                        slActivity.getExtendDetailEntityThread();
                    }
                    break;
                // The summary request failed, so no detail request follows; the pull indicator and
                // loading dialog are closed and a fixed error toast is shown.
                case 9: // 获取推广赚取数据失败
                    slActivity.plsv_spread_list.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast(slActivity.getResources().getString(R.string.purchase_extendmainpage_error_toast), slActivity);
                    break;
                // Codes not listed above are passed to dealResult after the refresh and loading
                // indicators are closed.
                default:
                    slActivity.plsv_spread_list.onRefreshComplete();
                    LoadingProgressDialog.stopProgressDialog();
                    slActivity.dealResult(msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Inner class so it can read data and set the activity fields that the dialogs use.
     */
    public class SpreadListAdapter extends BaseAdapter {
        private Context mContext;

        public SpreadListAdapter(Context cnt) {
            mContext = cnt;
        }

        @Override
        public int getCount() {
            // A null data list counts as zero rows.
            int count = 0;
            if (data != null) {
                count = data.size();
            }
            return count;
        }

        @Override
        public ExtendDetailEntity getItem(int position) {
            ExtendDetailEntity item = null;
            if (data != null) {
                // Returns null only when data is null; a position outside the list reaches
                // ArrayList.get unchecked.
                item = data.get(position);
            }
            return item;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Reuses the recycled row view when one is given and inflates a new one only when none
            // is.
            if (v == null) {
                v = LayoutInflater.from(mContext).inflate(R.layout.cell_spread_list, parent, false);
            }

            // Declared final so the click listeners below use this row's item; they are set again
            // on every bind, so a recycled view never keeps an old item's handlers.
            final ExtendDetailEntity mItem = getItem(position);
            if (mItem != null) {
                // With no note name the row shows the phone number with its middle four digits
                // hidden; otherwise it shows the note name.
                if (Utils.isEmpty(mItem.getFirstUserNoteName())) {
                    // 一级备注名称为空时显示隐去手机号中间四位手机号
                    ((TextView) ViewHolder.get(v, R.id.tv_spread_negotiation_person)).setText(Utils.getStarPhone(mItem.getFirstUserPhone()));
                } else {
                    // 一级备注名称
                    ((TextView) ViewHolder.get(v, R.id.tv_spread_negotiation_person)).setText(mItem.getFirstUserNoteName());
                }
                // 二级推广人数
                ((TextView) ViewHolder.get(v, R.id.tv_spread_two_level_num)).setText(String.valueOf(mItem.getSecondLevelNum()));
                // 三级推广人数
                ((TextView) ViewHolder.get(v, R.id.tv_spread_three_level_num)).setText(String.valueOf(mItem.getThirdLevelNum()));
                // 二级赚取
                ((TextView) ViewHolder.get(v, R.id.tv_spread_two_level_amount)).setText(String.valueOf(mItem.getSecondLevelAmount()));
                // 三级赚取
                ((TextView) ViewHolder.get(v, R.id.tv_spread_three_level_amount)).setText(String.valueOf(mItem.getThirdLevelAmount()));

                // 打电话
                ((RelativeLayout) ViewHolder.get(v, R.id.rv_spread_callphone_info)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // A missing phone becomes an empty string, which selects the no-phone info
                        // dialog instead of the call prompt.
                        first_user_phone = Utils.replaceNullToEmpty(mItem.getFirstUserPhone());
                        // 一级好友电话为空时给出提示
                        if (!Utils.isEmpty(first_user_phone)) {
                            message = getResources().getString(R.string.spreader_callto_contacts);
                            callPhoneDialog();
                        } else {
                            message = getResources().getString(R.string.sp_no_phone);
                            showInfoDialog();
                        }
                    }
                });

                // 聊天
                ((RelativeLayout) ViewHolder.get(v, R.id.rv_spread_chat_info)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Opens a chat with this referral through BuyUitl, passing its id, picture
                        // and nickname.
                        buyuitl.goToChat(mItem.getFirstUserId(), mItem.getFirstUserPic(), mItem.getFirstUserNickName(), null, 0, 0);
                    }
                });

                // 修改备注名
                ((ImageView) ViewHolder.get(v, R.id.iv_spread_edit_icon)).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Both values are stored before the dialog opens because its confirm
                        // handler compares against old_notename and sends first_user_id.
                        old_notename = Utils.replaceNullToEmpty(mItem.getFirstUserNoteName(), "");
                        first_user_id = Utils.replaceNullToEmpty(mItem.getFirstUserId(), "");
                        editNotenameDialog();
                    }
                });
            }
            return v;
        }

    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // The tKey checks are separate ifs; each matches one request type and posts its success
        // code to the handler.
        if (tKey.equals(ServerConfig.GET_EXTENDMAINPAGE_DATA_THREAD)) {
            Message msg = new Message();
            msg.what = 10;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
        if (tKey.equals(ServerConfig.GET_EXTEND_DETAIL_ENTITY_THREAD)) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
        if (tKey.equals(ServerConfig.EDIT_SPREADER_NOTENAME_THREAD)) {
            Message msg = new Message();
            msg.what = 4;
            msg.obj = obj;
            handle.sendMessage(msg);
        }

    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        // Same routing as onNetApiSuccess with failure codes; msg.obj carries the integer return
        // code.
        if (tKey.equals(ServerConfig.GET_EXTENDMAINPAGE_DATA_THREAD)) {
            Message msg = new Message();
            msg.what = 9;
            msg.obj = returnCode;
            handle.sendMessage(msg);
        }
        if (tKey.equals(ServerConfig.GET_EXTEND_DETAIL_ENTITY_THREAD)) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = returnCode;
            handle.sendMessage(msg);
        }
        if (tKey.equals(ServerConfig.EDIT_SPREADER_NOTENAME_THREAD)) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = returnCode;
            handle.sendMessage(msg);
        }
    }

    /**
     * 获取推广明细列表线程
     */
    private void getExtendDetailEntityThread() {
        // Does nothing when logged out, so no request starts and no handler message follows.
        if (MyApplication.getInstance().islogin()) {
            GetExtendDetailEntityThread getExtendDetailEntityThread = new GetExtendDetailEntityThread();
            getExtendDetailEntityThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
            // Sends the current cur_page, which MyHandle uses on the reply to decide between
            // replacing and appending.
            getExtendDetailEntityThread.setCurPage(cur_page);
            getExtendDetailEntityThread.setPageSize(page_size);
            getExtendDetailEntityThread.setContext(context);
            getExtendDetailEntityThread.settListener(this);
            getExtendDetailEntityThread.start();
        }
    }

    /**
     * 编辑备注名线程
     */
    private void editSpreaderNotenameThread(String new_notename) {
        // Sends the stored first_user_id with the validated name; the reply arrives as code 4 or
        // 5.
        if (MyApplication.getInstance().islogin()) {
            EditSpreaderNotenameThread editSpreaderNotenameThread = new EditSpreaderNotenameThread();
            editSpreaderNotenameThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
            editSpreaderNotenameThread.setFirst_user_id(first_user_id);
            editSpreaderNotenameThread.setFirst_user_notename(new_notename);
            editSpreaderNotenameThread.setContext(context);
            editSpreaderNotenameThread.settListener(this);
            editSpreaderNotenameThread.start();
        }
    }

    /**
     * 寄售中心推广赚取所有赚取接口
     */
    private void getExtendMainPageDataThread() {
        // Like the other request helpers, starts nothing when logged out, so dataBind then only
        // shows the loading dialog.
        if (MyApplication.getInstance().islogin()) {
            GetExtendMainPageDataThread getExtendMainPageDataThread = new GetExtendMainPageDataThread();
            getExtendMainPageDataThread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
            getExtendMainPageDataThread.setContext(context);
            getExtendMainPageDataThread.settListener(this);
            getExtendMainPageDataThread.start();
        }
    }
}
