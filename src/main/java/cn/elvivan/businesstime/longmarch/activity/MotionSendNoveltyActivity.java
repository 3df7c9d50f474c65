/*
 * Lets the user write a text post, attach picked images and publish it. imgList backs a horizontal
 * image strip and may hold a "defaultImgTime" placeholder tile; tapping that tile opens
 * SelectPictureActivity, and onActivityResult merges the returned paths and puts the tile back
 * while there is room. The title bar's send button is enabled only while the text count is above
 * zero; pressing it runs doPublishMatchShow, which rejects GIFs, then either uploads the images
 * through UpLoadImagesUtil and hands the comma-joined result to MotionSendNoveltyThread, or starts
 * the thread at once. The activity is the thread's listener, and on success it returns RESULT_OK
 * and finishes.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.OnItemClickListeners;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.enums.OssKeyPrefix;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.UpLoadImagesUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.CommonCountTextChangeListener;
import cn.elvivan.businesstime.common.widgets.CommonTitleBarButton;
import cn.elvivan.businesstime.longmarch.adapter.MotionSendNoveltyAdapter;
import cn.elvivan.businesstime.longmarch.thread.MotionSendNoveltyThread;
import cn.elvivan.imageserver.SelectPictureActivity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * 动动大家 发起新鲜事
 */

public class MotionSendNoveltyActivity extends BaseFragmentActivity implements View.OnClickListener, INetRequestListener {
    //标题
    private CommonTitleBarButton titleBar;
    //输入框及统计个数
    private CommonCountText countText;
    //图片列表
    private LinkedList<String> imgList;
    //图片显示列表
    private RecyclerView motionMsnImgList;
    //图片显示列表适配器
    private MotionSendNoveltyAdapter mAdapter;
    //Activity
    private Activity mAct;
    //默认进入类型
    private int type = -1;
    //存放选择的图片
    private ArrayList<String> storeIntroducePics;
    //发布线程
    private MotionSendNoveltyThread mMotionSendNoveltyThread;
    //当前登录用户
    private SysUser user;
    //判断是否发布成功
    private boolean isSuccess = false;
    //服务器能接收的图片个数
    private final int MAX_PIC_NUM = 7;
    /**
     * Rebuilt by updateToAli from imgList without the placeholder; success() walks it in order, so
     * its order fixes the order of names in showImg.
     */
    private ArrayList<String> uploadList;//需要上传的图片
    /**
     * Filled only inside the upload success callback; a text-only post never sets it on the
     * thread.
     */
    private String showImg ="";//最终要上传服务器的串 Eg：img.png,yyy.png,www.png

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there needs it.
        setContentView(R.layout.activity_motion_send_novelty);
        mAct = this;
        initView();
        // Runs after initView because jumpToChoicePic reads mAdapter.getSelectedPicCount();
        // calling it earlier would meet a null adapter.
        getIntentData();
    }


    /**
     * 初始化
     */
    private void initView() {

        imgList = new LinkedList<>();
        // The string "defaultImgTime" marks the add-picture tile and is matched literally in the
        // click handler, updateToAli and onActivityResult, so all of them must change together.
        imgList.add("defaultImgTime");

        motionMsnImgList = (RecyclerView) findViewById(R.id.motion_msn_imgs_list);

        countText = (CommonCountText) findViewById(R.id.msn_cct);

        titleBar = (CommonTitleBarButton) findViewById(R.id.ctbb_title_bar);
        countText.setOnTextChangeListener(new CommonCountTextChangeListener() {
            @Override
            public void onTextChange(int count) {
                // Re-styles the title bar on every text change, so the send button follows whether
                // the field is empty.
                if (count > 0) {
                    initTitleBar(true);
                } else {
                    initTitleBar(false);
                }
            }
        });
        //默认标题栏样式
        initTitleBar(false);
        //列表配置
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A horizontal layout turns the image list into a single scrolling row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        motionMsnImgList.setLayoutManager(linearLayoutManager);
        //适配器
        mAdapter = new MotionSendNoveltyAdapter(this, imgList, true);
        motionMsnImgList.setAdapter(mAdapter);
        //图片单击监听
        mAdapter.setOnItemClickListener(new OnItemClickListeners<String>() {
            @Override
            public void onItemClick(ViewHolder viewHolder, String data, int position) {
                //跳转选择本地图片
                if ("defaultImgTime".equals(data)) {
                    // Only the placeholder tile reacts to taps; tapping an image already picked
                    // does nothing.
                    jumpToChoicePic();
                }
            }

            @Override
            public void onLongClick(ViewHolder viewHolder, String data, int position) {

            }
        });
    }

    /**
     * @param b 输入框输入状况 true 可以点击 false 不可以点击
     */
    private void initTitleBar(boolean b) {

        // The colours and back icon are set again on every toggle, whatever the enabled state.
        titleBar.setBackgroundColor(0xffffffff);
        titleBar.setTitleTextColor(0xff565a5c);
        titleBar.setLeftImageSrc(R.drawable.ic_arrow_back_white_24dp);
        if (b) {
            //状态为可以点击发送
            titleBar.setRightButtonTextColor(0xffffffff);
            titleBar.setRightButtonOnClickable(true);
            // The click listener is attached only in the enabled branch and never removed, so the
            // disabled state relies on setRightButtonOnClickable(false) alone.
            titleBar.setOnRightButtonOnClickListener(this);
            titleBar.setRightButtomBG(ContextCompat.getDrawable(mAct, R.drawable.bg_btn_red_selector));
        } else {

            //状态为不可以点击发送
            titleBar.setRightButtonTextColor(0xff999999);
            titleBar.setRightButtonOnClickable(false);
            titleBar.setRightButtomBG(ContextCompat.getDrawable(mAct, R.drawable.bg_btn_working_card));
        }

    }

    /**
     * 获取动动大家传递的选择框
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // Type 2 opens the picker as soon as the screen appears; any other value, including the -1
        // default, starts in text-only mode.
        type = intent.getIntExtra("type", -1);
        if (type == 2) {
            jumpToChoicePic();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_common_search_bar_rightbtn:
                //发表
                if ("".equals(countText.getEditText())) {
                    // Empty text is refused with a toast before any thread or upload work starts.
                    Utils.showToast(getResources().getString(R.string.msn_release_content_prompt), MotionSendNoveltyActivity.this);
                    return;
                }
                if (!Utils.isFastDoubleClick()) {
                    // The button is disabled so a second tap cannot publish twice; finish() of the
                    // upload, the GIF rejection and onNetApiFinish turn it back on.
                    titleBar.setOnEnabled(false);
                    doPublishMatchShow();
                }
                break;

            default:
                break;
        }
    }

    /**
     * @function 跳转到选择本地图片界面
     */
    private void jumpToChoicePic() {

        Intent intent = new Intent(this, SelectPictureActivity.class);
        //默认最多显示多少张 (包括预览选择的)
        intent.putExtra("UPLOAD_IMAGE_MAX_NUMBER", MAX_PIC_NUM - mAdapter.getSelectedPicCount());
        // Request code 109 must match the check in onActivityResult, or picked images are ignored.
        startActivityForResult(intent, 109);
    }

    private void doPublishMatchShow() {
        // The thread is built once, with the token, the user's picture, nickname and listener;
        // later presses reuse it and only refresh the text.
        if (mMotionSendNoveltyThread == null) {
            user = MyApplication.getInstance().getCurLoginUser();
            mMotionSendNoveltyThread = new MotionSendNoveltyThread();
            mMotionSendNoveltyThread.setAccessToken(PreferencesUtils.getString(this, Constant.ACCESS_TOKEN));
            mMotionSendNoveltyThread.setComUserImg(user.getUserPic());
            mMotionSendNoveltyThread.setComUserNickName(user.getNickName());
            mMotionSendNoveltyThread.settListener(this);
        }
        mMotionSendNoveltyThread.setShowContent(countText.getEditText());
        // Any path ending in ".gif" aborts the whole publish and re-enables the button; the check
        // is case-sensitive, and the placeholder never matches.
        for (String fileName : imgList) {
            if (fileName != null && !"".equals(fileName)) {
                if (fileName.endsWith(".gif")) {
                    Utils.showToast("暂不支持GIF动态图片的上传哦~", mAct);
                    titleBar.setOnEnabled(true);
                    return;
                }
            }

        }
        // The placeholder is added only while fewer than six images are held, so size > 1 means at
        // least one real image: [tile] has size 1, [img, tile] size 2, and six images without a
        // tile size 6.
        if (imgList.size() > 1) {
            LoadingProgressDialog.startProgressDialog("上传中...", this);
            updateToAli();
        } else {
            //  调用网络请求
            mMotionSendNoveltyThread.start();
        }
    }

    /**
     * 将图片上传到OSS
     */
    private void updateToAli() {
        // A fresh list each call keeps a repeated publish from uploading the same paths twice.
        uploadList = new ArrayList<>();
        for (String fileNames : imgList) {
            if (!"defaultImgTime".equals(fileNames)) {
                uploadList.add(fileNames);
            }
        }
        if (uploadList.size() > 0) {
            UpLoadImagesUtil upImageUtile = new UpLoadImagesUtil(this, OssKeyPrefix.MATCHSHOW_IMG, new UpLoadImagesUtil.IUpLoadImageListening() {
                @Override
                public void success(int UpLoadNumbers, List<UploadImage> uplaodSuccess) {
                    // Utils.getValue looks up the uploaded name for each local path, and the names
                    // are joined with commas, e.g. paths a, b give "nameA,nameB".
                    showImg = "";
                    for (int i = 0; i < uploadList.size(); i++) {
                        String uploadItem = uploadList.get(i);
                        if (i == 0) {
                            showImg = Utils.getValue(uplaodSuccess, uploadItem);
                        } else {
                            showImg += "," + Utils.getValue(uplaodSuccess, uploadItem);
                        }
                    }
                    mMotionSendNoveltyThread.setShowImg(showImg);
                    //执行网络请求
                    mMotionSendNoveltyThread.start();
                }

                @Override
                public void start(int UpLoadNumbers, int all) {
                    // The dialog opens at 0/all, and progress() then updates it to success/all.
                    LoadingProgressDialog.startProgressDialog(String.format(Locale.CHINESE, "正在上传图片%d/%d", 0, all), mAct, true);
                }

                @Override
                public void progress(int UpLoadNumbers, int success, int all) {
                    LoadingProgressDialog.setMessage(String.format(Locale.CHINESE, "正在上传图片%d/%d", success, all), mAct, true);
                }


                @Override
                public void finish(int UpLoadNumbers) {
                    // The button is re-enabled when uploading finishes; failed() only closes the
                    // dialog and shows a toast, so the post thread is not started.
                    titleBar.setOnEnabled(true);
                }

                @Override
                public void failed(int UpLoadNumbers, List<String> failedImage) {

                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast("上传图片失败", mAct);
                }
            });
            upImageUtile.upLoadImages(uploadList);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //返回选择图片的界面
        if (requestCode == 109
                && resultCode == Activity.RESULT_OK
                && data != null
                && mAdapter != null) {
            // The picker returns the chosen paths under "intent_selected_picture".
            storeIntroducePics = data.getExtras().getStringArrayList("intent_selected_picture");
            if (storeIntroducePics != null && storeIntroducePics.size() > 0) {
                // The tile is removed from either end before appending, so after the merge it can
                // only sit at the tail, e.g. [a, tile] + [b] → [a, b, tile].
                if (imgList.size() > 0 && "defaultImgTime".equals(imgList.getFirst())) {
                    imgList.removeFirst();
                }
                if (imgList.size() > 0 && "defaultImgTime".equals(imgList.getLast())) {
                    imgList.removeLast();
                }
                imgList.addAll(storeIntroducePics);

                // The tile returns only while fewer than six images are held: 5 images gain a
                // tile, 6 do not.
                if (imgList.size() < MAX_PIC_NUM - 1) {
                    //有多少张图片可选
                    imgList.add("defaultImgTime");
                }
                // The adapter gets the whole updated list, placeholder included.
                mAdapter.setReplaceData(imgList);
            }
        }
    }

    /**
     * 网络请求开始
     */
    @Override
    public void onNetApiStart(String tKey) {

    }

    /**
     * 网络请求成功
     */
    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        // The dialog is closed and a toast shown before finishing, so the caller sees RESULT_OK
        // only after a successful request.
        LoadingProgressDialog.stopProgressDialog();
        Utils.showToast(getResources().getString(R.string.release_success), this);
        isSuccess = true;
        //返回结果码：-1

        setResult(RESULT_OK);
        MotionSendNoveltyActivity.this.finish();
    }

    /**
     * 网络请求失败
     */
    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        // On failure the screen stays open with its text and images, so the user can send again
        // once onNetApiFinish re-enables the button.
        Utils.showToastNet(MotionSendNoveltyActivity.this, errorMessage);
        LoadingProgressDialog.stopProgressDialog();

    }

    /**
     * 网络请求返回
     */
    @Override
    public void onNetApiFinish(String tKey) {
        // Runs after success or failure, so the button and dialog are reset on both paths.
        titleBar.setOnEnabled(true);
        LoadingProgressDialog.stopProgressDialog();
    }

}
