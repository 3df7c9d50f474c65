/*
 * Collects a feedback text with optional pictures and submits it to the server. Submitting
 * validates the text first. If the picture list has more than one entry, the pictures go through
 * UpLoadImagesUtil, and the uploaded results are sent with the text in UserAddFeedBackThread;
 * otherwise the text is sent alone. The thread's callbacks reach MyHandler as messages 2 and 3.
 * Message 2 shows a success tip and closes the screen after two seconds; message 3 shows a failure
 * toast and re-enables the submit button. The title bar's right button opens the list of the
 * user's own feedback, and a layout row offers a confirm dialog that dials the consumer hotline.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.feedBack.UserAddFeedBackThread;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.enums.OssKeyPrefix;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.utils.UpLoadImagesUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.businesstime.common.widgets.ExpandGridView;
import cn.elvivan.businesstime.common.widgets.dialog.Effectstype;
import cn.elvivan.businesstime.common.widgets.dialog.NiftyDialogBuilder;
import cn.elvivan.businesstime.service.adapter.UpLoadImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class FeedbackRecordActivity extends BaseFragmentActivity implements View.OnClickListener, NetApiThread.NetApiThreadListener {

    private Context context;
    private CommonCountText etContent;
    private Button commitBtn;
    private CommonTitleBar commonTitleBar;
    private UpLoadImageAdapter upLoadImageAdapter;
    private ExpandGridView exgv_appraisal_image;
    private UpLoadImagesUtil upLoadImageUtil;
    private MyHandler handler;
    /**
     * Set only at submit time, and only while logged in; otherwise it keeps its earlier value,
     * which is null before any logged-in submit.
     */
    private String uid;
    private String content;
    private int feedbackType;
    private LinearLayout linearLayout1;
    private NiftyDialogBuilder builder;
    private RelativeLayout dialogLayout;
    /**
     * Picture list shown in the grid and used for upload. It is rebuilt from
     * CtrlUtils.getImageList whenever a picker or preview result arrives.
     */
    private ArrayList<String> stList = new ArrayList<>();
    int size = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        handler = new MyHandler(this);
        setContentView(R.layout.activity_feedback_record);
        initView();
        initFunc();
    }

    private void initView() {
        commonTitleBar = (CommonTitleBar) findViewById(R.id.titlebar);
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        etContent = (CommonCountText) findViewById(R.id.et_content);
        commitBtn = (Button) findViewById(R.id.btn_commit);
        exgv_appraisal_image = (ExpandGridView) findViewById(R.id.exgv_appraisal_image);
    }

    private void initFunc() {
        commonTitleBar.setRightButtonText(getResources().getString(R.string.feedback_my));
        commonTitleBar.setOnRightTextClickListener(this);
        linearLayout1.setOnClickListener(this);
        // The grid starts from CtrlUtils.getImageList(null), and the adapter is bound to that
        // list.
        stList = CtrlUtils.getImageList(null);
        upLoadImageAdapter = new UpLoadImageAdapter(stList, this, 1);
        exgv_appraisal_image.setAdapter(upLoadImageAdapter);
        commitBtn.setOnClickListener(this);
    }

    /**
     * The input hide check runs on each ACTION_DOWN before the event goes to child views. The
     * event is then dispatched normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            Utils.hideInput(getCurrentFocus(), ev, context);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                // Text and user id are captured into fields here, so postAppriseRecord sends the
                // values from the moment of the click, even after an image upload delay.
                content = etContent.getEditText();
                if (MyApplication.getInstance().islogin()) {
                    uid = MyApplication.getInstance().getCurLoginUser().getUserId();
                }
                // Empty text stops the submit with a toast; no upload or request is started.
                if (Utils.isEmpty(content)) {
                    Utils.showToast(getResources().getString(R.string.appraise_content_empty), this);
                    return;
                }
                // More than one entry in stList routes through the image upload first;
                // postAppriseRecord runs later from the upload's success callback.
                if (stList.size() > 1) {
                    upLoadPic();
                } else {
                    // Only this direct path disables the button; message 3 from the handler turns
                    // it back on after a failed request.
                    commitBtn.setEnabled(false);
                    postAppriseRecord(null);
                }
                break;
            case R.id.linearLayout1:
                callPhoneDialog(getResources().getString(R.string.common_call_phone_back));
                break;
            // The title bar's right-text listener is this activity, and its click arrives with
            // this id.
            case R.id.rl_common_search_bar_right:
                Intent intent = new Intent(this,FeedbackOwnProblemActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The listener's start and progress callbacks show and update the loading dialog with counts,
     * for example "2 of 5" formatted from success and all. The finish callback closes that dialog.
     */
    private void upLoadPic() {
        upLoadImageUtil = new UpLoadImagesUtil(context, OssKeyPrefix.FEEDBACK_IMG, new UpLoadImagesUtil.IUpLoadImageListening() {
            @Override
            public void success(int id, List<UploadImage> uplaodSuccesss) {
                // Uploaded image records are passed on, so the feedback request carries their
                // joined form as the picture field.
                postAppriseRecord(uplaodSuccesss);
            }

            @Override
            public void start(int id, int all) {
                LoadingProgressDialog.startProgressDialog(String.format(getResources().getString(R.string.upload_image_start), all), context);
            }

            @Override
            public void progress(int id, int success, int all) {
                LoadingProgressDialog.setMessage(String.format(getResources().getString(R.string.upload_image_progress), success, all));
            }

            @Override
            public void finish(int id) {
                LoadingProgressDialog.stopProgressDialog();
            }

            // A failed upload only shows a toast; no feedback request is sent for this attempt.
            @Override
            public void failed(int id, List<String> imageList) {
                Utils.showToast("图片上传失败，请重试！", context);
            }
        });
        upLoadImageUtil.upLoadImages(stList);
    }

    /**
     * Builds a confirm dialog from the shared alert layout, hiding its edit box and showing the
     * message as its title. It cannot be dismissed by touching outside.
     */
    private void callPhoneDialog(String message) {
        builder = NiftyDialogBuilder.getInstance(context);
        dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dilaog_alert, null);
        ((EditText) ViewHolder.get(dialogLayout, R.id.dialog_edit)).setVisibility(View.GONE);
        ((TextView) ViewHolder.get(dialogLayout, R.id.dialog_title)).setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(dialogLayout, R.id.dialog_title)).setText(message);
        builder.withTitle(null).withMessage(null).withRound(true).withDuration(200).withEffect(Effectstype.Fadein).isCancelableOnTouchOutside(false);
        ((TextView) ViewHolder.get(dialogLayout, R.id.dialog_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
                // ACTION_CALL dials directly rather than opening the dialer, which on Android
                // requires the CALL_PHONE permission.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + AppUtils.getConsumerHotline(context)));
                startActivity(intent);
            }
        });
        ((TextView) ViewHolder.get(dialogLayout, R.id.dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
        builder.setCustomView(dialogLayout, context);
        builder.show();
    }

    /**
     * The judge flag picks the success or error icon. The dialog slides in from the top and can be
     * closed by touching outside.
     */
    private void createTopInfoDialog(boolean judge, String info) {
        builder = NiftyDialogBuilder.getInstance(context);
        builder.withTitle(null).withMessage(null).withDuration(200).withEffect(Effectstype.Slidetop).isCancelableOnTouchOutside(true).withRound(false).withPadding(true).withPosition(10);
        dialogLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_top_info_tip, null);
        TextView dialog_top_tip_text = ViewHolder.get(dialogLayout, R.id.dialog_top_tip_text);
        dialog_top_tip_text.setText(info);
        ((ImageView) ViewHolder.get(dialogLayout, R.id.i_prompt)).setImageResource(judge ? R.mipmap.icon_prompt_success : R.mipmap.icon_prompt_error);
        builder.setCustomView(dialogLayout, context);
        builder.show();
        // Close the tip and leave the screen after two seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                builder.dismiss();
                finish();
            }
        }, 2000);
    }

    /**
     * Each request code reads a string list under its own extra key. A non-null list replaces
     * stList and rebinds a new grid adapter; any other result leaves the current pictures
     * unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 40001: {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras().getStringArrayList("PicturePreviewActivity_KEY") != null) {
                        stList = CtrlUtils.getImageList(data.getExtras().getStringArrayList("PicturePreviewActivity_KEY"));
                        upLoadImageAdapter = new UpLoadImageAdapter(stList, this, 1);
                        exgv_appraisal_image.setAdapter(upLoadImageAdapter);
                    }
                }
            }
            break;
            case 40002: {
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getExtras().getStringArrayList("intent_selected_picture") != null) {
                        stList = CtrlUtils.getImageList(data.getExtras().getStringArrayList("intent_selected_picture"));
                        upLoadImageAdapter = new UpLoadImageAdapter(stList, this, 1);
                        exgv_appraisal_image.setAdapter(upLoadImageAdapter);
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onNetApiStart(String tKey) {
    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        if (tKey.equals(ServerConfig.USER_ADD_FEEDBACK_THREAD)) {
            Message msg = new Message();
            msg.what = 2;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode) {
        if (tKey.equals(ServerConfig.USER_ADD_FEEDBACK_THREAD)) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = returnCode;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
    }

    /**
     * Opens a loading dialog that either handler message closes. The picture field is set only
     * when upload results are given, so a text-only submit leaves it unset.
     */
    private void postAppriseRecord(List<UploadImage> uplaodPic) {
        LoadingProgressDialog.startProgressDialog("loading...", context);
        UserAddFeedBackThread thread = new UserAddFeedBackThread();
        if (uplaodPic != null) {
            thread.setApprisePicUrl(CtrlUtils.getListToString(uplaodPic));
        }
        thread.setUid(uid);
        thread.setAppriseRecord(content);
        thread.setFeedbackType(feedbackType);
        thread.setContext(this);
        thread.settListener(this);
        thread.start();
    }

    /**
     * Messages other than 2 and 3 are passed to dealResult with their what value.
     */
    public static class MyHandler extends WeakHandler<FeedbackRecordActivity> {

        public MyHandler(FeedbackRecordActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            FeedbackRecordActivity marActivity = getOwner();
            switch (msg.what) {
                case 2:
                    LoadingProgressDialog.stopProgressDialog();
                    // The success tip's delayed task dismisses it and finishes the activity, so no
                    // further reset of the form is needed.
                    marActivity.createTopInfoDialog(true,marActivity.getResources().getString(R.string.feedback_suc));
                    break;
                case 3:
                    LoadingProgressDialog.stopProgressDialog();
                    Utils.showToast(marActivity.getResources().getString(R.string.feedback_fail), marActivity);
                    // Re-enabling here lets the user retry after a failed request.
                    marActivity.commitBtn.setEnabled(true);
                    break;
                default:
                    marActivity.dealResult(msg.what);
                    break;
            }
            super.handleMessage(msg);
        }
    }
}
