/*
 * Screen for adding a staff member, or for editing one passed in as an intent extra, with a child
 * fragment for choosing the staff member's post. On start the presenter fetches the store's posts,
 * and setDataLayout groups them by class into mSSSPostBean, which StoreSettingStaffPostFragment
 * reads when it is opened from the post field. The switches and the sex radio group keep Sex,
 * Status and IsCashier current, and the fragment writes PID and PName back. Confirm validates the
 * inputs and sends one request; its success response posts an OpenShopSuccessEvent and closes the
 * screen.
 */
package cn.elvivan.businesstime.store;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.common.switchbutton.SwitchButton;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.OpenShopSuccessEvent;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.businesstime.match.utils.Tools;
import cn.elvivan.businesstime.store.base.PostItemBean;
import cn.elvivan.businesstime.store.base.SSSPostBean;
import cn.elvivan.businesstime.store.base.SSStaffItemBean;
import cn.elvivan.businesstime.store.presenter.SSStaffPostBean;
import cn.elvivan.businesstime.store.presenter.SSStaffPresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/*
 * 添加店员
 * */
public class StoreSettingStaffAddActivity extends BaseActivity implements View.OnClickListener, BaseViewC, StoreSettingStaffPostFragment.PostListener {
    @BindView(R.id.tv_ssas_confirm)
    TextView tvSsasConfirm;
    @BindView(R.id.ss_title)
    CommonTitleBar ssTitle;
    @BindView(R.id.tv_ssas_no)
    TextView tvSsasNo;
    @BindView(R.id.edt_ssas_name)
    EditText edtSsasName;
    @BindView(R.id.tv_ssas_post)
    TextView tvSsasPost;
    @BindView(R.id.edt_ssstaff_add_phone)
    EditText edtSsstaffAddPhone;
    @BindView(R.id.rb_ssas_man)
    RadioButton rbSsasMan;
    @BindView(R.id.rb_ssas_woman)
    RadioButton rbSsasWoman;
    @BindView(R.id.swb_ssas_job)
    SwitchButton swbSsasJob;
    @BindView(R.id.swb_ssas_cashier)
    SwitchButton swbSsasCashier;
    @BindView(R.id.edt_ssstaff_add_id)
    EditText edtSsstaffAddId;
    @BindView(R.id.edt_ssas_money)
    EditText edtSsasMoney;
    @BindView(R.id.rg_ssas_sex)
    RadioGroup rgSsasSex;

    /**
     * Non-null only while the post fragment is on screen. onClick treats it as the flag that stops
     * a second fragment from being added, and onBackPressed clears it.
     */
    private FragmentManager supportFragmentManager;
    private SSStaffPresenter mPresenter;
    /**
     * Staff id sent with the request. It stays 0 when adding and is copied from the passed staff
     * item when editing.
     */
    private int EID = 0;
    private String ENumber;
    /**
     * Phone number the edited staff member had when loaded, set only in edit mode. checkInfo
     * compares it with the phone field to set EMobilePhoneIsChange.
     */
    private String eMobilePhone ;
    /**
     * Depth of this screen's own navigation: 1 for the form, 2 while the post fragment is shown.
     */
    private int backCount = 1;
    /**
     * Posts grouped by class, built from the post list response. The post fragment reads its
     * result list, so it must be filled before that fragment is opened.
     */
    public SSSPostBean mSSSPostBean;
    /**
     * Sex is 0 for the button labelled 男 and 1 otherwise. PID is the chosen post's id, written by
     * setStaffInfo or by the post fragment.
     */
    public int Sex = 0, PID;
    /**
     * 0 while the job switch is on, 1 when it is off.
     */
    public int Status = 0;
    public String PName;
    /**
     * 1 when the cashier switch is on, 2 when it is off; a new staff member starts at 2.
     */
    public int IsCashier = 2;
    private boolean ENumberIsChange,EMobilePhoneIsChange;
    /**
     * True when adding. initData sets it false when a staff item is passed in, which turns on the
     * phone-change check in checkInfo.
     */
    public boolean IsAdd = true;
    private int typeCount = 0;

    @Override
    protected int setLayoutView() {
        return R.layout.store_staff_add_activity;
    }

    @Override
    protected void initView() {
        ButterKnife.bind(this);
        rgSsasSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The value comes from the checked button's label rather than its id: the label 男
                // gives 0 and any other label gives 1.
                String st = ((RadioButton) findViewById(checkedId)).getText().toString();
                if ("男".equals(st)) {
                    Sex = 0;
                } else {
                    Sex = 1;
                }
            }
        });
        swbSsasJob.setCheckedImmediatelyNoEvent(true);//设置开关初始状态
        swbSsasJob.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Status = isChecked ? 0 : 1;
            }
        });
        swbSsasCashier.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IsCashier = isChecked ? 1 : 2;
            }
        });
    }

    @Override
    protected void initData() {
        // A staff item in the intent selects edit mode and fills the form. Without one, the form
        // stays empty for a new staff member.
        SSStaffItemBean mSSStaffItemBean = (SSStaffItemBean) getIntent().getSerializableExtra("SSStaffItemBean");
        if (mSSStaffItemBean != null) {
            IsAdd = false;
            setStaffInfo(mSSStaffItemBean);
        }
        ssTitle.setOnClickListener(this);
        ssTitle.setRightTextColor(getOnColor(R.color.logo_color));
        ssTitle.setTitleText("添加岗位");
        tvSsasPost.setOnClickListener(this);
        tvSsasConfirm.setOnClickListener(this);
    }

    @Override
    protected void initPrecenter() {
        mPresenter = new SSStaffPresenter(this, this);
        // Fetches the store's posts at once so that mSSSPostBean can be built before the user
        // opens the post picker; the response arrives in setDataLayout.
        mPresenter.staffPostListRequest();
    }

    /**
     * Adds to resultBean one unselected PostItemBean for every item in oldList whose class equals
     * name. It scans the whole list on each call, so n items in k classes take k full passes.
     */
    public void setPostItem(List<SSStaffPostBean.ResultListBean> oldList, String name, SSSPostBean.ResultBean resultBean) {
        for (SSStaffPostBean.ResultListBean rlb : oldList) {
            if (name.equals(rlb.getClasses())) {
                PostItemBean pib = new PostItemBean();
                pib.PID = rlb.getPID();
                pib.PName = rlb.getPName();
                pib.Layer = rlb.getLayer();
                pib.isOk = false;
                resultBean.postList.add(pib);
            }
        }
    }

    @Override
    public void setDataLayout(String key, Object obj) {
        // Post list response. Items are walked in order, and a new group starts whenever the class
        // differs from the previous item's. For example, classes A, A, B give group A with two
        // posts and group B with one. A class that comes back after another class starts another
        // group, which again collects every post of that class.
        if ("http://203.0.113.28:8044/MeiYe/GetStorePost".equals(key)) {
            SSStaffPostBean sSStaffPostBean = (SSStaffPostBean) obj;
            List<SSStaffPostBean.ResultListBean> oldList = sSStaffPostBean.getResultList();
            // With no list, mSSSPostBean keeps its previous value, which is null on the first
            // load.
            if (oldList != null) {
                mSSSPostBean = new SSSPostBean();
                mSSSPostBean.result = new ArrayList<>();
                String classes = "";
                for (SSStaffPostBean.ResultListBean rlb : oldList) {
                    if(!classes.equals(rlb.getClasses())){
                        classes = rlb.getClasses();
                        SSSPostBean.ResultBean resultBean = new SSSPostBean().new ResultBean();
                        resultBean.postList = new ArrayList<>();
                        resultBean.name = rlb.getClasses();
                        //创建内部项
                        setPostItem(oldList, rlb.getClasses(), resultBean);
                        mSSSPostBean.result.add(resultBean);
                    }
                }
            }
        } else if ("http://203.0.113.28:8044/MeiYe/CreateEmpleyees".equals(key)) {
            // Save succeeded: the event is broadcast through EventCenter and then the form closes.
            EventCenter.post(new OpenShopSuccessEvent());
            finish();
        }
    }

    @Override
    public void requestFail(String tKey, int returnCode, String errorMessage) {
        // Both requests share this failure path. It closes the dialog that checkInfo opened and
        // shows the message from the response.
        LoadingProgressDialog.stopProgressDialog();
        Utils.showToast(errorMessage, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ssas_post://岗位
                // Opening the picker hides the title bar's right button and counts one level
                // deeper; onBackPressed undoes both.
                ssTitle.setRightButtonVisible(View.GONE);
                ssTitle.setTitleText("添加岗位");
                backCount++;
                // Only one picker fragment is added at a time. It goes on the back stack so that
                // the back key removes it.
                if (supportFragmentManager == null) {
                    supportFragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
                    StoreSettingStaffPostFragment ssvf = new StoreSettingStaffPostFragment();
                    ssvf.setOnPostListener(this);
                    fragmentTransaction.add(R.id.activity_main_bootom, ssvf, "StoreSettingStaffPostFragment");
                    fragmentTransaction.addToBackStack("StoreSettingStaffPostFragment");
                    fragmentTransaction.commit();
                }
                break;
            case R.id.tv_ssas_confirm://确认
                checkInfo();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the picker is open, this clears the fragment flag, restores the title bar and
        // drops back to depth 1 before the base class pops the fragment. At depth 1 only the base
        // behaviour runs.
        if (backCount > 1) {
            supportFragmentManager = null;
            backCount--;
            ssTitle.setRightButtonVisible(View.VISIBLE);
            ssTitle.setTitleText("员工");
        }
        super.onBackPressed();
    }

    @Override
    public void onPostListener(int postId, String postName) {
        //取得岗位选中
        tvSsasPost.setText(postName);
    }

    /*
    * 添加员工参数*/
    public void checkInfo() {
        // Checks name, phone and post in that order. The first one that is empty gets a toast and
        // nothing is sent. ID number and wage are optional.
        String ssasName = edtSsasName.getText().toString().trim();
        String ssstaffAddPhone = edtSsstaffAddPhone.getText().toString().trim();
        String ssstaffAddId = edtSsstaffAddId.getText().toString().trim();
        String ssasMoney = edtSsasMoney.getText().toString().trim();
        if (ssasName.length() < 1) {
            Utils.showToast(getResources().getString(R.string.please_input_ssasname), this);
        } else if (ssstaffAddPhone.length() < 1) {
            Utils.showToast(getResources().getString(R.string.please_input_ssstaffaddphone), this);
        } else if (tvSsasPost.length() < 1) {
            Utils.showToast(getResources().getString(R.string.please_input_job_post), this);
        } else {

            // BigDecimal needs a number string, so an empty wage is sent as 0.
            if("".equals(ssasMoney)){ssasMoney="0";}
            if (!IsAdd) {
                // In edit mode, the request flags whether the phone differs from the loaded value.
                // When adding, the flag keeps its default of false.
                if (!eMobilePhone.equals(ssstaffAddPhone)) {
                    EMobilePhoneIsChange = true;
                } else {
                    EMobilePhoneIsChange = false;
                }
            }

            LoadingProgressDialog.startProgressDialog("加载中...", this);
            // The result comes back through setDataLayout with the save key, or through
            // requestFail.
            mPresenter.staffAddRequest(SharePreencesTools.getUserId(this),
                    IsCashier, IsAdd, EID, ssasName, ENumber, ssstaffAddPhone, Sex, ssstaffAddId, new BigDecimal(ssasMoney),
                    Status, PID, PName, ENumberIsChange, EMobilePhoneIsChange);
        }
    }

    //设置员工基本信息
    public void setStaffInfo(SSStaffItemBean data) {
        // Copies the stored record into both the request fields and the form views, so an
        // unchanged form resends the same values.
        PID = data.getPID();
        PName = data.getPName();
        IsAdd = false;
        IsCashier = data.getIsCashier();
        ENumber = data.getENumber();
        Sex = data.getSex();
        eMobilePhone = data.getEMobilePhone();
        EID = data.getEID();
        tvSsasNo.setText("工号：" + data.getEID());
        edtSsasName.setText(data.getEName());
        tvSsasPost.setText(data.getPName());
        edtSsstaffAddPhone.setText(data.getEMobilePhone());
        edtSsstaffAddId.setText(data.getIdent());
        edtSsasMoney.setText(Tools.getFolatFormat(data.getWage()));
        // Status is normalised: 0 stays 0 and any other value becomes 1. The NoEvent setter moves
        // the switch without firing its listener, which is why Status is assigned here by hand.
        if (Tools.intValueOf(data.getStatus()) == 0) {
            Status = 0;
            swbSsasJob.setCheckedImmediatelyNoEvent(true);
        } else {
            Status = 1;
            swbSsasJob.setCheckedImmediatelyNoEvent(false);
        }
        // Checking a radio button does fire the group listener, which derives Sex from the button
        // label again.
        if(data.getSex() == 0){
            rbSsasMan.setChecked(true);
        }else {
            rbSsasWoman.setChecked(true);
        }
        // The cashier switch is set silently because IsCashier was already copied above.
        swbSsasCashier.setCheckedImmediatelyNoEvent(data.getIsCashier()==1?true:false);
    }
}
