package cn.elvivan.businesstime.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.enums.OssKeyPrefix;
import cn.elvivan.imageserver.OSSClientHelp;

import com.aliyun.mbaas.oss.callback.DeleteCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UpLoadImagesUtil {
    private Context context;
    /**
     * Created with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that built this object, and all result counting runs on that thread.
     */
    private MyHandle handler;
    /**
     * Names of local images whose compression or upload failed; only its size decides the outcome.
     */
    private List<String> uplaodError = new ArrayList<String>();
    /**
     * Keys reported by 900001 messages, kept so failed() can delete them again.
     */
    private List<String> uplaodSuccessed = new ArrayList<String>();
    /**
     * Local images still to upload, each holding the generated file name and the plain file path.
     */
    private List<UploadImage> uplaodimage = new ArrayList<UploadImage>();
    /**
     * Result handed to success(): one entry per accepted path, with the original path as key and
     * the storage key as value, filled before any upload runs.
     */
    private List<UploadImage> uplaodSuccess = new ArrayList<UploadImage>();
    private IUpLoadImageListening iupLoadImageListening;
    /**
     * Number of accepted paths, local plus remote; paths with any other scheme are not counted.
     */
    private int size = 0;
    /**
     * Completed count; it starts at the number of remote paths, so those need no upload.
     */
    private int uplaodSuccessSize = 0;
    private UpLoadImages uploadImages;
    private List<String> imageList;
    private int id;
    private OssKeyPrefix prefix;

    public UpLoadImagesUtil(Context context, OssKeyPrefix prefix, IUpLoadImageListening iupLoadImageListening) {
        super();
        this.context = context;
        this.handler = new MyHandle();
        this.iupLoadImageListening = iupLoadImageListening;
        this.prefix = prefix;
    }

    /**
     * 上传图片
     *
     * @param imageList
     */
    public void upLoadImages(List<String> imageList) {
        // Clears everything from a previous call so the counters compare only this batch.
        uplaodError.clear();
        uplaodSuccessed.clear();
        uplaodimage.clear();
        uplaodSuccess.clear();
        size = 0;
        uplaodSuccessSize = 0;
        this.imageList = imageList;
        if (this.imageList != null && this.imageList.size() > 0) {
            for (int i = 0; i < this.imageList.size(); i++) {
                if (this.imageList.get(i).startsWith("file://")) {
                    //用时间加上角标来参会图片的名称
                    String imagename = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.CHINA).format(new Date());
                    imagename = String.format(Locale.CHINA, "%s%d", imagename, i);
                    // When a user is logged in, the user id goes in front, giving userId +
                    // timestamp + index + ".jpg".
                    if (MyApplication.getInstance().islogin()) {
                        imagename = MyApplication.getInstance().getCurLoginUser().getUserId() + imagename;
                    }
                    imagename = imagename + ".jpg";
                    //需要准备的数据是，路径名称，文件的imagepath，文件的后缀名称
                    String key = prefix.getName() + imagename;

                    // The key is recorded here before the upload, so success() reports it even
                    // though the upload itself uses prefix plus the compressed file's name.
                    UploadImage mapSuccess = new UploadImage();
                    mapSuccess.setKey(this.imageList.get(i));
                    mapSuccess.setValue(key);
                    uplaodSuccess.add(mapSuccess);
                    UploadImage map = new UploadImage();
                    map.setImageName(imagename);
                    map.setImagePath(this.imageList.get(i).replace("file://", ""));
                    uplaodimage.add(map);
                    size++;
                } else {
                    String imgaeHttpKey = Utils.replaceNullToEmpty(this.imageList.get(i)).trim();
                    if (imgaeHttpKey.startsWith("http://")) {
                        imgaeHttpKey = imgaeHttpKey.substring(imgaeHttpKey.lastIndexOf(MyApplication.BUCKET_HOST_ID) + MyApplication.BUCKET_HOST_ID.length()+1, imgaeHttpKey.length());
                        if (imgaeHttpKey.contains(OSSClientHelp.SEPARATOR)) {
                            imgaeHttpKey = imgaeHttpKey.substring(0, imgaeHttpKey.lastIndexOf(OSSClientHelp.SEPARATOR));
                        }
                        UploadImage mapSuccess = new UploadImage();
                        mapSuccess.setKey(this.imageList.get(i));
                        mapSuccess.setValue(imgaeHttpKey);
                        uplaodSuccess.add(mapSuccess);
                        uplaodSuccessSize ++;
                        size++;
                    }
                }
            }
        }
        // Three outcomes: local images start the upload thread; only remote paths succeed at once
        // without start(); an empty or null list, or one with no recognized paths, goes straight
        // to failed().
        if (uplaodimage != null && uplaodimage.size() > 0) {
            if (hasSetIUpLoadImageListening()) {
                // start() runs on the caller's thread and receives the total including remote
                // paths.
                iupLoadImageListening.start(id, size);
            }
            new Thread(new Runnable() {

                @Override
                public void run() {
                    UplaodImage();
                }
            }).start();
        } else if (uplaodSuccessSize > 0) {
            submitData();
        } else {
            failed();
        }
    }

    /**
     * Runs on the background thread and uploads images in list order.
     */
    private void UplaodImage() {

        // Created on first use and reused by later calls; it receives the same handler for its
        // messages.
        if (uploadImages == null) {
            uploadImages = new UpLoadImages(handler, context);
        }
        for (int i = 0; i < uplaodimage.size(); i++) {
            // A null result from compression is treated as a failure of that image.
            File scaleFile = uploadImages.CompressOriginalImages(uplaodimage.get(i).getImagePath(), uplaodimage.get(i).getImageName());
            if (scaleFile != null) {
                try {
                    uploadImages.doUploadFile(OSSClientHelp.ossBucket_write, scaleFile.getPath(), prefix.getName() + scaleFile.getName(), "image/jpg");
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    // 900002 carries the image name; MyHandle only adds it to uplaodError.
                    msg.what = 900002;
                    msg.obj = uplaodimage.get(i).getImageName();
                    handler.sendMessage(msg);

                }
            } else {
                Message msg = handler.obtainMessage();
                msg.what = 900002;
                msg.obj = uplaodimage.get(i).getImageName();
                handler.sendMessage(msg);
            }
        }
    }

    private boolean hasSetIUpLoadImageListening() {

        return iupLoadImageListening != null;
    }

    @SuppressLint("HandlerLeak")
    class MyHandle extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // 900001 carries an uploaded key and 900002 a failed image name; the batch is decided
            // only when successes plus failures reach size.
            switch (msg.what) {
                case 900001:///////图片上传成功
                    if (msg.obj != null) {
                        uplaodSuccessSize++;
                        uplaodSuccessed.add(msg.obj.toString());
                        progress(uplaodSuccessSize, size);
                    }
                    // Example: three paths, one remote, so the count starts at 1; two 900001
                    // messages bring it to 3, which equals size, and success() is sent.
                    if (uplaodSuccessSize == size) {
                        submitData();
                    }
                    // Covers a failure that arrived before the last success, so failed() still
                    // fires when the final success completes the count.
                    if (uplaodSuccessSize + uplaodError.size() == size && uplaodError.size() > 0) {
                        failed();
                    }
                    break;
                case 900002:///////图片上传失败
                    if (msg.obj != null) {
                        uplaodError.add(msg.obj.toString());
                    }
                    if (uplaodSuccessSize + uplaodError.size() == size) {
                        failed();
                    }
                    break;
            }
        }
    }

    /**
     * Sends success then finish, and does nothing when no listener is set.
     */
    private void submitData() {
        if (hasSetIUpLoadImageListening()) {
            iupLoadImageListening.success(id, uplaodSuccess);
            iupLoadImageListening.finish(id);
        }
    }

    private void progress(int currentSize, int savesize) {
        if (hasSetIUpLoadImageListening()) {
            iupLoadImageListening.progress(id, currentSize, savesize);
        }
    }

    /**
     * Rolls back: each key in uplaodSuccessed is deleted from the write bucket, then failed and
     * finish are sent.
     */
    private void failed() {
        if (hasSetIUpLoadImageListening()) {
            //处理失败的数据回滚，将之前上传成功的数据进行删除
            for (int i = 0; i < uplaodSuccessed.size(); i++) {
                OSSData ossdata = new OSSData(OSSClientHelp.ossBucket_write, uplaodSuccessed.get(i));
                // Deletes run in the background and their results are only logged; failed() is
                // called without waiting for them.
                ossdata.deleteInBackground(new DeleteCallback() {
                    @Override
                    public void onSuccess(String key) {
                        LogUtils.i("deleteUpLoadImage", "success:" + key);
                    }

                    @Override
                    public void onFailure(String key, OSSException ex) {
                        LogUtils.e("deleteUpLoadImage", "Failure:" + ex);
                    }
                });
            }

            // The listener gets back the caller's original path list, not the partial keys.
            iupLoadImageListening.failed(id, imageList);
            iupLoadImageListening.finish(id);
        }

    }

    /**
     * Every callback receives the id field; start() runs on the thread calling upLoadImages, and
     * the others run there or on the handler's thread.
     */
    public interface IUpLoadImageListening {
        /**
         * 开始上传图片
         *
         * @param size
         */
        void start(int id, int size);

        /**
         * 上传图片成功
         *
         * @param uplaodSuccess
         */
        void success(int id, List<UploadImage> uplaodSuccess);

        /**
         * 上传图片失败
         *
         * @param imageList
         */
        void failed(int id, List<String> imageList);

        /**
         * 完成图片上传
         */
        void finish(int id);

        void progress(int id, int currentSize, int totalSize);
    }
}
