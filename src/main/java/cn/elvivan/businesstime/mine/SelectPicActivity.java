/*
 * An Android screen that lets the user take a camera photo or pick a gallery image, crops it to a
 * 300x300 square, saves it as a PNG in the app's avatar folder and uploads it to an OSS bucket.
 * Control runs through chained activity results: request 1 (camera) or 2 (gallery) leads to
 * startPhotoZoom, whose request 3 returns the cropped bitmap to saveBitmap and then doUploadFile.
 * Upload and server-call callbacks are turned into message codes 7, 6, 5 and 9 for MyHandle, which
 * updates the tip text and the preview, and for source 4 asks the server to set the user picture.
 * The preview's enabled flag records whether the current photoName was uploaded, and returnObj
 * reads it when leaving.
 */
package cn.elvivan.businesstime.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.user.SetUserPictureThread;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.config.ServerConfig;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread.NetApiThreadListener;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.WeakHandler;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.imageserver.OSSClientHelp;

import com.alipay.sdk.util.LogUtils;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * @功能描述:选择照片类
 */

public class SelectPicActivity extends BaseFragmentActivity implements OnClickListener, NetApiThreadListener {

    /**
     * Set to true by MyHandle once the server has accepted the new picture (message 5).
     */
    private boolean IS_GET_NEW_PIC = false; //是否获取新头像的标记

    private ImageView iv_mine_select_pic; // 选择的图片

    private ImageView iv_mine_select_photo_pic; // 拍照功能.

    private ImageView iv_mine_select_picture_pic; // 从图库获取

    /**
     * Camera output file, assigned when request 1 returns; saveBitmap declares its own local of
     * the same name for the avatar directory.
     */
    private File headPhoto;

    /**
     * Avatar directory path, filled in by saveBitmap from AppUtils.
     */
    private String headPhotoPath;

    private Context context;

    private CommonTitleBar ctb_select_pic_commonTitleBar;


    /**
     * Millisecond timestamp of the latest saved crop, without extension; empty until the first
     * save, and every reader appends ".png".
     */
    private String photoName = "";

    /**
     * 调用来源
     */
    private int source = 0;

    /**
     * Current picture URL from the launching intent; shown in the preview when not empty.
     */
    private String picUrl;


    private TextView tv_mine_select_pic_tip;

    /**
     * Weak-owner handler that receives the upload and server results.
     */
    private MyHandle handle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_select_pic);
        context = this;
        handle = new MyHandle(this);
        // The caller's source code, 0 when absent; 8 makes returnObj send a result and 4 makes a
        // successful upload also update the server picture.
        source = getIntent().getIntExtra("source", 0);
        picUrl = getIntent().getStringExtra("picUrl");
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        iv_mine_select_pic = (ImageView) findViewById(R.id.iv_mine_select_pic);
        iv_mine_select_photo_pic = (ImageView) findViewById(R.id.iv_mine_select_photo_pic);
        iv_mine_select_picture_pic = (ImageView) findViewById(R.id.iv_mine_select_picture_pic);
        ctb_select_pic_commonTitleBar = (CommonTitleBar) findViewById(R.id.ctb_select_pic_commonTitleBar);
        tv_mine_select_pic_tip = (TextView) findViewById(R.id.tv_mine_select_pic_tip);
        initFunc();
    }


    /**
     * Sets up the title bar and click listeners, and shows the existing picture if one was passed
     * in.
     */
    public void initFunc() {
        ctb_select_pic_commonTitleBar.setRightButtonEnable(false);
        ctb_select_pic_commonTitleBar.setRightButtonText("");
        ctb_select_pic_commonTitleBar.setOnBackClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                returnObj();
            }
        });
        iv_mine_select_photo_pic.setOnClickListener(this);
        iv_mine_select_picture_pic.setOnClickListener(this);
        iv_mine_select_pic.setOnClickListener(this);
        // A disabled view gets no clicks, so tapping the preview to return only works after
        // MyHandle enables it on a successful upload.
        iv_mine_select_pic.setEnabled(false);
        if (!Utils.isEmpty(picUrl)) {
            ImageLoader.getInstance().displayImage(picUrl, iv_mine_select_pic, DisplayImageOptionsConfig.options);
        }
    }


    /**
     * @功能描述:按钮监听处理
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_select_pic:
                returnObj();
                break;
            case R.id.iv_mine_select_picture_pic:
                // The gallery result comes back as request 2 with the picked image's Uri in the
                // data intent.
                Intent picIntent = new Intent(Intent.ACTION_PICK, null);
                picIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(picIntent, 2);
                break;
            case R.id.iv_mine_select_photo_pic:
                Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The camera writes the full image to this fixed file; the request 1 branch of
                // onActivityResult rebuilds the same path, so both names must stay equal.
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment
                        .getExternalStorageDirectory(), "superspace.jpg")));
                startActivityForResult(photoIntent, 1);
                break;

        }
    }


    public void returnObj() {
        // Only source 8 returns a result. It passes the uploaded file name, or an empty
        // string if nothing was uploaded. Other sources just finish.
        if (source == 8) {
            Intent imageIntent = new Intent(this, AuthenticationActivity.class);
            //传递图片标识
            if (!Utils.isEmpty(photoName) && iv_mine_select_pic.isEnabled()) {
                imageIntent.putExtra("photoName", photoName + ".png");
            } else {
                imageIntent.putExtra("photoName", "");
            }
            // Result code 8 is used instead of RESULT_OK, so the caller has to test for 8.
            setResult(8, imageIntent);
            finish();
        } else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to returnObj so the hardware key also delivers the result for source 8;
        // other keys are reported as unhandled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnObj();
            return true;
        }
        return false;
    }


    /*
     * (non-Javadoc)
     * @see
     * android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCode picks the step; resultCode is not read.
        switch (requestCode) {
            case 1:// 表示拍照之后的标记
                // The crop only starts if the camera has actually written the file.
                headPhoto = new File(Environment.getExternalStorageDirectory() + "/superspace.jpg");
                if (headPhoto.exists()) {
                    startPhotoZoom(Uri.fromFile(headPhoto));
                }

                break;
            case 2:
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            // Because the crop intent asks for return-data, the cropped bitmap arrives inline
            // under the "data" extra.
            case 3:
                // 裁剪之后的处理
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        iv_mine_select_pic.setImageBitmap(photo);
                        try {
                            saveBitmap(photo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // 缩放图片
    public void startPhotoZoom(Uri uri) {
        // Asks the system crop activity for a 1:1 crop scaled to 300x300, returned in the result
        // intent for request 3.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 自动进行宽高比的调整
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300); // 输出的图片宽
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }


    /**
     * Writes the bitmap as a PNG named by the current time into the avatar directory, then uploads
     * that file under the same name.
     */
    public void saveBitmap(Bitmap bm) {
        headPhotoPath = AppUtils.getAppFilePathAvatar(context);
        File headPhoto = new File(headPhotoPath);
        if (!headPhoto.exists()) {
            headPhoto.mkdirs();
        }
        // A new name per save gives each upload its own object key; a time of 1000 ms gives
        // "1000.png".
        photoName = String.valueOf(System.currentTimeMillis());
        // The preview stays disabled until the upload callback reports success, so an older
        // success state is not reused for this new name.
        iv_mine_select_pic.setEnabled(false);
        File photoFile = new File(headPhotoPath, photoName + ".png");
        try {

            FileOutputStream outStream = new FileOutputStream(photoFile);
            try {
                // PNG is lossless, so the quality value 80 is ignored by Bitmap.compress.
                bm.compress(Bitmap.CompressFormat.PNG, 80, outStream);
                outStream.flush();
            } finally {
                // Closing in finally releases the stream even if compress or flush throws; the
                // IOException is then caught and printed.
                outStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Upload is attempted only if the write produced a file; otherwise the failure is only
        // logged.
        if (photoFile.exists()) {
            try {
                // The object key is the file name, so the stored name equals photoName + ".png",
                // which returnObj and setUserPictureThread later send.
                doUploadFile(OSSClientHelp.ossBucket_write, photoFile.getPath(), photoFile.getName(),
                        "image/png");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtils.e("SelectPicActivity", "image not exist");
        }

    }


    /**
     * Starts an asynchronous upload; a null mime type falls back to image/png, success sends
     * message 7, failure sends 6, and progress is ignored.
     */
    public void doUploadFile(OSSBucket ossBucket, String filePath, String fileName, String mimeType)
            throws Exception {
        mimeType = mimeType == null ? "image/png" : mimeType;
        OSSFile ossFile = new OSSFile(ossBucket, fileName);
        ossFile.setUploadFilePath(filePath, mimeType);
        ossFile.uploadInBackground(new SaveCallback() {
            @Override
            public void onProgress(String objectKey, int byteCount, int totalSize) {
            }

            @Override
            public void onSuccess(String objectKey) {

                handle.sendEmptyMessage(7);
            }

            @Override
            public void onFailure(String objectKey, OSSException ossException) {

                LogUtils.d("ossException = " + ossException);
                handle.sendEmptyMessage(6);

            }
        });

    }


    @Override
    public void onNetApiStart(String tKey) {
        // nothing.
    }


    @Override
    public void onNetApiSuccess(String tKey, Object obj) {
        // Only the set-picture call is handled; message 5 carries the server's result object.
        if (tKey.equals(ServerConfig.SET_USER_PICTURE)) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = obj;
            handle.sendMessage(msg);
        }
    }

    @Override
    public void onNetApiFinish(String tKey) {
        // nothing.
    }

    @Override
    public void onNetApiFail(String tKey, int ret_code) {
        // Message 9 carries the numeric return code, which MyHandle shows as a toast.
        if (tKey.equals(ServerConfig.SET_USER_PICTURE)) {
            Message msg = new Message();
            msg.what = 9;
            msg.obj = ret_code;
            handle.sendMessage(msg);
        }
    }


    /**
     *
     * 设置个人资料-修改用户头像
     */
    private void setUserPictureThread() {
        // Does nothing when no user is logged in; the picture name is only set when a file was
        // saved.
        if (MyApplication.getInstance().islogin()) {
            SetUserPictureThread thread = new SetUserPictureThread();
            thread.setUid(MyApplication.getInstance().getCurLoginUser().getUserId());
            if (!Utils.isEmpty(photoName)) {
                thread.setUserPic(photoName + ".png");
            }
            thread.setContext(context);
            thread.settListener(this);
            thread.start();
        }
    }


    /**
     * Handles the result messages for the owning activity, reaching its private fields through
     * getOwner.
     */
    public static class MyHandle extends WeakHandler<SelectPicActivity> {

        public MyHandle(SelectPicActivity ac) {
            super(ac);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectPicActivity context = getOwner();
            switch (msg.what) {
                // Upload succeeded: marks the preview enabled so returnObj accepts the name, and
                // for source 4 goes on to the server update.
                case 7:
                    Utils.setTipText(context,
                            context.tv_mine_select_pic_tip,
                            R.string.picture_commit,
                            R.color.dark_blue);
                    context.iv_mine_select_pic.setEnabled(true);
                    if (context.source == 4) {
                        context.setUserPictureThread();
                    }
                    break;
                case 6:
                    Utils.setTipText(context,
                            context.tv_mine_select_pic_tip,
                            R.string.picture_commit_fail,
                            R.color.dark_red);
                    // Upload failed: keeps the preview disabled so the failed name is not
                    // returned.
                    context.iv_mine_select_pic.setEnabled(false);
                    break;
                case 5:
                    // Server accepted the picture: updates the cached login user to the new file
                    // name.
                    MyApplication.getInstance().getCurLoginUser().setUser_pic(context.photoName + ".png");
                    context.IS_GET_NEW_PIC = true;
                    break;
                case 9:
                    Utils.setTipText(context,
                            context.tv_mine_select_pic_tip,
                            R.string.picture_modify_fail,
                            R.color.dark_red);
                    // The toast shows the server's return code as text.
                    Utils.showToast(msg.obj.toString(), context);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }


}
