/*
 * Lets the user write a text post for a match, optionally with one picture, and publish it. Typing
 * in the count box turns the title bar's publish button on or off. The picture comes back from
 * SelectPictureActivity and is kept as a local path. Publishing builds one PublishMatchShowThread
 * and, when a picture is chosen, uploads it first and hands the resulting address to the thread
 * before starting it; without a picture the thread starts at once. The network callbacks share the
 * isSuccess and isFailShown flags to decide whether an error toast is still due, and a result
 * keyed "25006" closes the screen and posts PublishMatchShowFinishEvent.
 */
package cn.elvivan.businesstime.match.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.OssKeyPrefix;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.UpLoadImagesUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.CommonCountTextChangeListener;
import cn.elvivan.businesstime.common.widgets.CommonTitleBarButton;
import cn.elvivan.businesstime.event.EventCenter;
import cn.elvivan.businesstime.event.PublishMatchShowFinishEvent;
import cn.elvivan.businesstime.match.NetWorkRequest.PublishMatchShowThread;
import cn.elvivan.imageserver.SelectPictureActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PublicMyMatchShowActivity extends BaseFragmentActivity implements
        View.OnClickListener, INetRequestListener {

    /**
     * Used as the Context inside anonymous listeners and callbacks, where this would refer to the
     * listener itself.
     */
    private Activity mAct;

    /**
     * Filled only when the publish request is first built; its picture and nickname are handed to
     * that request.
     */
    private SysUser user;

    /**
     * 输入框文本件
     */
    private CommonCountText countText;
    /**
     * 标题栏
     */
    private CommonTitleBarButton titleBar;

    /**
     * 添加图片的Layout
     */
    private RelativeLayout addImgLayout;

    /**
     * 添加图片的ImageView
     */
    private ImageView addImg;

    /**
     * 删除图片的ImageView
     */
    private ImageView delImg;

    /**
     * 选中的图片Url(本机)
     */
    private String chiocePicUrl;

    /**
     * 最终关联的图片阿里云Url (正规url地址)
     */
    private String showAliPicUrl;

    /**
     * Read from the "type" extra, with -1 when absent; only the value 2 has an effect, which opens
     * the picture picker as soon as the screen is created.
     */
    private int type = -1;
    /**
     * Read from the "matchId" extra, with -1 when absent, and sent to the publish request in
     * string form, e.g. "-1".
     */
    private int matchId;

    /**
     * 发布我的晒图
     */
    private PublishMatchShowThread publishMatchShowThread;
    /**
     * 发布成功
     */
    private boolean isSuccess = false;
    /**
     * The failure callback has already shown the error toast
     */
    private boolean isFailShown = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_mymatch_show);
        mAct = this;
        // Views are bound before the intent is read, so the title bar and image views already
        // exist if the picker is opened straight away.
        initView();
        getIntentData();
    }

    private void initView() {
        countText = (CommonCountText) findViewById(R.id.common_count_text);
        titleBar = (CommonTitleBarButton) findViewById(R.id.common_title_bar);
        addImgLayout = (RelativeLayout) findViewById(R.id.pulic_mymatch_show_add_img_layout);
        addImg = (ImageView) findViewById(R.id.pulic_mymatch_show_add_img);
        delImg = (ImageView) findViewById(R.id.pulic_mymatch_show_del_img);


        countText.setOnTextChangeListener(new CommonCountTextChangeListener() {
            @Override
            public void onTextChange(int count) {
                // Any text enables the publish button and an empty box disables it again; for
                // example, typing one character gives count 1 and shows white text on the yellow
                // shape.
                if (count > 0) {
                    initTitleBar(true);
                } else {
                    initTitleBar(false);
                }
            }
        });

        //初始化标题栏
        initTitleBar(false);

        addImg.setOnClickListener(this);
        delImg.setOnClickListener(this);
    }

    /**
     * Redraws the whole title bar on each call. Only the active state registers this activity as
     * the right button's click listener; the inactive state makes the button unclickable and greys
     * its text.
     */
    private void initTitleBar(boolean isActive) {
        titleBar.setBackgroundColor(Color.WHITE);
        titleBar.setTitleTextColor(0xff565a5c);
        titleBar.setLeftImageSrc(R.drawable.iv_title_back_black);
        if (isActive) {
            titleBar.setRightButtonTextColor(Color.WHITE);
            titleBar.setRightButtonOnClickable(true);
            titleBar.setOnRightButtonOnClickListener(this);
            titleBar.setRightButtomBG(ContextCompat.getDrawable(mAct, R.drawable.yellow_shape));
        } else {
            titleBar.setRightButtonTextColor(0xff999999);
            titleBar.setRightButtonOnClickable(false);
            titleBar.setRightButtomBG(ContextCompat.getDrawable(mAct, R.drawable.yellow_overa_shape));
        }
    }


    private void getIntentData() {
        type = getIntent().getIntExtra("type", -1);
        matchId = getIntent().getIntExtra("matchId", -1);
        if (type == 2) {
            jumpToChoicePic();
        }

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_common_search_bar_rightbtn:

                // Checks the content in addition to the disabled button: an empty text shows
                // show_error_01 instead of publishing.
                if ("".equals(countText.getEditText())) {
                    Utils.showToast(getResources().getString(R.string.show_error_01),this);
                } else {
                    // Utils.isFastDoubleClick filters out repeat taps that it judges too fast, so
                    // a burst of taps does not issue several publishes.
                    if (!Utils.isFastDoubleClick()) {
                        doPublishMatchShow();
                    }
                }

                break;

            case R.id.pulic_mymatch_show_add_img:


                jumpToChoicePic();


                break;
            case R.id.pulic_mymatch_show_del_img:

                // Clearing the path makes the next publish skip the upload and send text only. The
                // preview reverts to the plus image.
                chiocePicUrl = "";
                delImg.setVisibility(View.GONE);
                addImg.setImageResource(R.drawable.jia_img);

                break;
        }

    }


    private void jumpToChoicePic() {
        Intent intent = new Intent(this, SelectPictureActivity.class);
        // Asks the picker for a single picture; 101 is the request code that onActivityResult
        // matches.
        intent.putExtra("ONLY_ONE_PIC", true);
        startActivityForResult(intent, 101);
    }

    private void doPublishMatchShow() {

        // The request is built once per screen and then reused, so the access token, match id and
        // user details are fixed at the first tap. Later taps only refresh the text below.
        if (publishMatchShowThread == null) {
            user = MyApplication.getInstance().getCurLoginUser();
            publishMatchShowThread = new PublishMatchShowThread();
            publishMatchShowThread
                    .setAccessToken(PreferencesUtils
                            .getString(this, Constant.ACCESS_TOKEN));
            publishMatchShowThread.setMatchId(String.valueOf(matchId));
            publishMatchShowThread.setComUserImg(user.getUserPic());
            publishMatchShowThread.setComUserNickName(user.getNickName());
            publishMatchShowThread.settListener(this);
        }

        publishMatchShowThread.setShowContent(countText.getEditText());

        // There are three outcomes. A non-GIF picture is uploaded first, and the request starts
        // from the upload callback. A GIF only shows a toast and nothing is sent. With no picture,
        // the request starts directly.
        if (chiocePicUrl != null && !"".equals(chiocePicUrl)) {
            //选择当前图片

            if (!chiocePicUrl.toLowerCase(Locale.ROOT).endsWith(".gif")) {
                // Names ending in ".gif" are rejected whatever the letter case.
                LoadingProgressDialog.startProgressDialog("loading...", this);
                updateToAli();
            } else {
                Utils.showToast("暂不支持GIF动态图片的上传哦~", mAct);
            }
        } else {
            //不选择当前图片
            LoadingProgressDialog.startProgressDialog("loading...", this);
            publishMatchShowThread.start();
        }
    }


    /**
     * 上传图片到阿里云
     */
    private void updateToAli() {
        // The uploader takes a list, so the single path is wrapped; here the list always holds
        // exactly one entry.
        ArrayList<String> list = new ArrayList<>();
        list.add(chiocePicUrl);

        if (list.size() > 0) {

            UpLoadImagesUtil upImageUtile = new UpLoadImagesUtil(this, OssKeyPrefix.MATCHSHOW_IMG, new UpLoadImagesUtil.IUpLoadImageListening() {

                @Override
                public void start(int id, int all) {
                    // The dialog starts at zero of the total, e.g. "正在上传图片0/1" for this single
                    // picture, and progress then raises the first number.
                    LoadingProgressDialog.startProgressDialog(String.format(Locale.CHINESE, "正在上传图片%d/%d", 0, all), mAct, false);
                }

                @Override
                public void progress(int id, int success, int all) {
                    LoadingProgressDialog.setMessage(String.format(Locale.CHINESE, "正在上传图片%d/%d", success, all), mAct, false);
                }

                @Override
                public void success(int id, List<UploadImage> uplaodSuccess) {
                    // 成功
                    if (Utils.hasKey(uplaodSuccess, chiocePicUrl)) {
                        showAliPicUrl = Utils.getValue(uplaodSuccess, chiocePicUrl.trim());
                    }
                    if (!Utils.isEmpty(showAliPicUrl)) {
                        publishMatchShowThread.setShowImg(showAliPicUrl);
                    }
                    publishMatchShowThread.start();
                }

                @Override
                public void failed(int id, List<String> imageList) {
                    // 失败
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast("上传图片失败", mAct);
                }

                @Override
                public void finish(int id) {
                    // 完成
                }
            });
            upImageUtile.upLoadImages(list);

        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 101:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // Only the first entry of the "intent_selected_picture" list is kept, matching
                    // the single-picture request. The preview loads from that local path and the
                    // delete button appears.
                    chiocePicUrl = data.getExtras().getStringArrayList(
                            "intent_selected_picture")
                            .get(0);
                    ImageLoader.getInstance().displayImage(chiocePicUrl, addImg, DisplayImageOptionsConfig.options);
                    delImg.setVisibility(View.VISIBLE);
                }
                break;
        }
    }


    @Override
    public void onNetApiStart(String apiType) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object tData, String tMessage) {
        LoadingProgressDialog.stopProgressDialog();

        // Only key "25006" is handled. isSuccess is set before finish so that onNetApiFinish skips
        // its error toast, and the event is then posted for any subscribers.
        switch (tKey) {
            case "25006":
                isSuccess = true;
                finish();
                EventCenter.post(new PublishMatchShowFinishEvent());
                break;
        }
    }


    @Override
    public void onNetApiFail(String tKey, int tCode, String tMessage) {

        // The toast is shown here and isFailShown is set, so the following onNetApiFinish does not
        // show it a second time.
        Utils.showToast(getResources().getString(R.string.net_error03),
                getApplicationContext());
        isFailShown = true;
        LoadingProgressDialog.stopProgressDialog();
    }


    /**
     * Shows the network error toast on every finish that did not record a success or an
     * already shown failure.
     */
    @Override
    public void onNetApiFinish(String tKey) {
        if (!isSuccess && !isFailShown) {
            Utils.showToast(getResources()
                    .getString(R.string.net_error03), getApplicationContext());
        }
        // Reset after each finish so the next attempt starts with no failure recorded; isSuccess
        // is not reset, since a success finishes the screen.
        isFailShown = false;
        LoadingProgressDialog.stopProgressDialog();
    }
}
