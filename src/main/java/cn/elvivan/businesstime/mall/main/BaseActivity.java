/*
 * Generic base for mall screens that pairs each activity with a presenter. onCreate sets the
 * layout, creates the presenter, runs initData and then initView, then attaches the view and
 * registers the activity with the application; onDestroy detaches it again. It also shows and
 * hides a shared loading dialog, shows reusable one-button and two-button dialogs, and tints the
 * status bar on API 21 and above.
 */
package cn.elvivan.businesstime.mall.main;

import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.Window;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseAppCompatActivity;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.mall.main.presenter.BasePresenter;
import cn.elvivan.businesstime.mall.main.ui.NiftyPacketDialogBuilder;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

/**
 * V is the view type the presenter expects and T the presenter bound to it; the activity hands
 * itself to the presenter as V through an unchecked cast.
 */
public abstract class BaseActivity<V, T extends BasePresenter<V>> extends BaseAppCompatActivity implements ViewInterfaces {
    /**
     * Created on first use and then reused by both showMutileDialog and showSinglerDialog, so both
     * methods configure the same builder instance.
     */
    protected NiftyDialogBuilder tipAuthenticationDialogBuilder;
    /**
     * Lazily created builder for the dialog with a second message, used only by
     * showMutileDialogTwo.
     */
    protected NiftyPacketDialogBuilder tipAuthenticationDialogBuilderTwo;
    protected T mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because subclasses call findViewById from initData and
        // initView.
        setContentView(getLayoutID());
        // The presenter exists before initData and initView run, so subclasses can issue requests
        // through it from either method.
        mPresenter = createPresenter();
        initData();
        initView();
        // The view is attached only after initView has finished, which means anything a subclass
        // starts in initView runs before this call.
        mPresenter.attachView((V) this);
        MyApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter's reference to this activity once it is being destroyed.
        mPresenter.detachView();
    }

    @Override
    public void showLoad() {
        LoadingProgressDialog.startProgressDialog("loading...", this);
    }

    @Override
    public void hideLoad() {
        LoadingProgressDialog.stopProgressDialog();
    }

    /**
     * Shows a two-button dialog with a styled message. Touching outside and isCancelable(false)
     * both keep it open, so the user has to pick one of the buttons.
     */
    protected void showMutileDialog(String title, Spanned msg, String bt1, String bt2, View.OnClickListener listener1, View.OnClickListener listener2) {
        if (tipAuthenticationDialogBuilder == null)
            tipAuthenticationDialogBuilder = NiftyDialogBuilder.getInstance(this);
        tipAuthenticationDialogBuilder
                .withTitle(title)
                .withMessage(msg)
                .withTitleColor("#3e3a39")
                .withDuration(200)
                .withEffect(Effectstype.Fadein)
                .withButton1Text(bt1)
                .withButton2Text(bt2)
                .isCancelableOnTouchOutside(false);
        tipAuthenticationDialogBuilder.setButton1Click(listener1);
        tipAuthenticationDialogBuilder.setButton2Click(listener2);
        tipAuthenticationDialogBuilder.isCancelable(false);
        tipAuthenticationDialogBuilder.show();
    }

    /**
     * Same as showMutileDialog, but it uses the packet dialog builder, which adds a second styled
     * message below the first.
     */
    protected void showMutileDialogTwo(String title, Spanned msg,Spanned msgTwo, String bt1, String bt2, View.OnClickListener listener1, View.OnClickListener listener2) {
        if (tipAuthenticationDialogBuilderTwo == null)
            tipAuthenticationDialogBuilderTwo = NiftyPacketDialogBuilder.getInstance(this);
        tipAuthenticationDialogBuilderTwo
                .withTitle(title)
                .withMessage(msg)
                .withMessageTwo(msgTwo)
                .withTitleColor("#3e3a39")
                .withDuration(200)
                .withEffect(Effectstype.Fadein)
                .withButton1Text(bt1)
                .withButton2Text(bt2)
                .isCancelableOnTouchOutside(false);
        tipAuthenticationDialogBuilderTwo.setButton1Click(listener1);
        tipAuthenticationDialogBuilderTwo.setButton2Click(listener2);
        tipAuthenticationDialogBuilderTwo.isCancelable(false);
        tipAuthenticationDialogBuilderTwo.show();
    }

    /**
     * Shows a dialog with a single button whose label is styled text. The message gets the same
     * dark color as the title, and the dialog can only be left through that button.
     */
    protected void showSinglerDialog(String title, String msg, Spanned bt1, View.OnClickListener listener1) {
        if (tipAuthenticationDialogBuilder == null)
            tipAuthenticationDialogBuilder = NiftyDialogBuilder.getInstance(this);
        tipAuthenticationDialogBuilder
                .withTitle(title)
                .withMessage(msg)
                .withTitleColor("#3e3a39")
                .withMessageColor("#3e3a39")
                .withDuration(200)
                .withEffect(Effectstype.Fadein)
                .withButton1Text(bt1)
                .isCancelableOnTouchOutside(false);
        tipAuthenticationDialogBuilder.setButton1Click(listener1);
        tipAuthenticationDialogBuilder.isCancelable(false);
        tipAuthenticationDialogBuilder.show();
    }

    //实例化对象
    protected abstract T createPresenter();

    //获取layout id
    public abstract int getLayoutID();

    //初始化进程资源
    public abstract void initData();

    //初始化控件
    public abstract void initView();

    public void setStateBlackColor(){
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window=getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_color));
        }
    }

    /**
     * code is a color resource id; it is resolved through getResources().getColor, not used as a
     * raw color value.
     */
    public void setStateColor(int code){
        if (Build.VERSION.SDK_INT >= 21) {
            Window window=getWindow();
            window.setStatusBarColor(getResources().getColor(code));
        }
    }

}
