/*
 * An intro screen shows a rules image and an agreement checkbox in front of the application form.
 * The checkbox drives the Next button's background and selected state, and Next opens
 * MerchantApplySubmit only while the box is checked. The image URL comes from AppUtils, is passed
 * through OSSClientHelp with the E_800w_1l style, and is loaded by Universal Image Loader while
 * the loading indicator is shown.
 */
package cn.elvivan.businesstime.mall.main.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.presenter.MerchantSupportApplayPresent;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Description : 招募商家支持服务申请页面
 */
public class Merchant_SupportApplyActivity extends BaseActivity implements View.OnClickListener{
    private CommonTitleBar titleBar;
    private ImageView rulerDescription;
    private TextView toSubmitApplay;
    private CheckBox isReady;

    @Override
    public void initView() {
        setStateBlackColor();
        titleBar = (CommonTitleBar) findViewById(R.id.supportServiceTilteBar);
        titleBar.setTitleTextColor(getResources().getColor(R.color.title_color));
        titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        titleBar.setLeftImageSrc(R.drawable.btn_back_selector);
        rulerDescription = (ImageView) findViewById(R.id.imgRuler);
        toSubmitApplay = (TextView) findViewById(R.id.btn_next);
        isReady = (CheckBox) findViewById(R.id.cb_masonry);
        // The listener is attached before setChecked(true) below, so that call runs through it
        // whenever it changes the state, turning the button green.
        isReady.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
              // The selected state mirrors the checked state, and the button background switches
              // between the gray and green drawables to match.
              if(!isChecked){
                  toSubmitApplay.setBackgroundResource(R.drawable.button_gray_bg);
                  isReady.setSelected(false);
              }else{
                  toSubmitApplay.setBackgroundResource(R.drawable.button_green_bg_selector);
                  isReady.setSelected(true);
              }
            }
        });
        isReady.setSelected(true);
        isReady.setChecked(true);
        toSubmitApplay.setOnClickListener(this);
        String imgUrl = AppUtils.getStoreSettledApplyIMG(this);
        // The loading indicator is shown when loading starts and hidden in all three ending
        // callbacks: failed, complete and cancelled.
        ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(imgUrl, ImageStyle.E_800w_1l.getName()), rulerDescription, DisplayImageOptionsConfig.options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {
                showLoad();
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                hideLoad();
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                ((ImageView) view).setImageBitmap(bitmap);
                hideLoad();
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                hideLoad();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutID() {
        return R.layout.activity_merchant_supportservice;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MerchantSupportApplayPresent<>(this);
    }

    @Override
    public void showUIData(List<InBaseEntity> entityList) {

    }

    @Override
    public void showUIDataFail(String tKey, int returnCode, String errorMessage) {

    }

    @Override
    public void hideLoad() {
        super.hideLoad();
    }

    @Override
    public void showLoad() {
        super.showLoad();
    }

    @Override
    public void onClick(View view) {
        int actionId = view.getId();
        switch (actionId){
            case R.id.btn_next:
                // The button stays clickable when the box is unchecked; only its background
                // changes, and the click is ignored here.
                if(isReady.isChecked()){
                    Intent intent = new Intent(this, MerchantApplySubmit.class);
                    startActivity(intent);
                }
                break;
        }
    }

}
