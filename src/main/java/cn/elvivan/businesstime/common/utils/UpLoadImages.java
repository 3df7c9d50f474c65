/*
 * Prepares local images for upload and uploads them to an Aliyun OSS bucket, reporting progress
 * and results through a Handler. The compress methods read the EXIF orientation, then either copy
 * the file into the app image directory or decode it through CompressImage, rotate it and
 * re-encode it as JPEG there, returning the new File or null. doUploadFile posts messages to the
 * Handler: what 900000 for progress (a Bundle with objectKey, current, total), 900001 for success
 * and 900002 for failure (obj holds the key). Decoding paths cast the context to Activity, so
 * those paths need an Activity context.
 */
package cn.elvivan.businesstime.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.elvivan.businesstime.MyApplication;

import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;
import com.aliyun.mbaas.oss.storage.OSSBucket;
import com.aliyun.mbaas.oss.storage.OSSFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class UpLoadImages {

    /**
     * Log tag for rotation-write failures and unreadable EXIF data; other log calls pass their own
     * literal tags.
     */
    private	String TAG = "UpLoadImages";

    /**
     * Receives every upload message; only the two-argument constructor sets it.
     */
    private Handler handle;

    /**
     * Supplies the app image directory through AppUtils and is cast to Activity for CompressImage.
     */
    private Context context;

    /**
     * Leaves handle null, while doUploadFile's callbacks send to handle, so uploads need the
     * two-argument constructor.
     */
    public UpLoadImages(Context context) {
        this.context = context;
    }

    public UpLoadImages(Handler handle, Context context) {
        super();
        this.handle = handle;
        this.context = context;
    }

    /** 上传OSS */
    public void doUploadFile(OSSBucket bucket, String filepath, String objectkey, String contentType) throws Exception {
        // A usable extension overrides any contentType passed in: "photo.PNG" gives "image/png".
        // The length check rejects a key ending in a dot, such as "photo.", which falls to the
        // else branch.
        if(!Utils.isEmpty(Utils.replaceNullToEmpty(objectkey)) && objectkey.contains(".") && objectkey.lastIndexOf(".")+1 < objectkey.length()){
            contentType = "image/"+objectkey.substring(objectkey.lastIndexOf(".")+1).toLowerCase(Locale.CHINA);
        }else{ // 没有后缀时,未指定类型则按jpg上传
            // Without an extension the caller's contentType is kept; only null becomes
            // "image/jpg".
            if(contentType == null){
                contentType = "image/jpg";
            }
        }

        OSSFile ossFile = new OSSFile(bucket, objectkey);
        ossFile.setUploadFilePath(filepath, contentType);
        // The upload runs in the background and this method returns at once; results arrive later
        // through the callbacks, and sendMessage queues them on the Handler's own thread.
        ossFile.uploadInBackground(new SaveCallback() {
            @Override
            public void onProgress(String objectkey, int byteCount, int total) {
                updateBar(objectkey, byteCount, total, handle);
            }
            @Override
            public void onFailure(String objectkey, OSSException ossException) {
                // Only the key reaches the receiver; the OSSException itself is just logged.
                Message msg = new Message();
                msg.what = 900002;
                msg.obj = objectkey;
                handle.sendMessage(msg);
                LogUtils.e("TGA", objectkey, ossException);
            }
            @Override
            public void onSuccess(String objectkey) {
                Message msg = new Message();
                msg.what = 900001;
                msg.obj = objectkey;
                handle.sendMessage(msg);
                LogUtils.i("TGA", "成功："+objectkey);
            }
        });
    }

    /**
     * Packs one progress step into a Bundle: 512 of 2048 bytes gives current=512, total=2048, from
     * which a receiver can show 25%.
     */
    private void updateBar(String objectkey, int byteCount, int total, Handler handler) {
        Message msg = new Message();
        msg.what = 900000;
        Bundle b = new Bundle();
        b.putString("objectKey", objectkey);
        b.putInt("current", byteCount);// 目前上传
        b.putInt("total", total);// 总量
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * Returns null when path is null, the file is missing, decoding fails or the write fails.
     * Unrotated images are copied byte for byte whatever their size; rotated ones are decoded,
     * turned upright and re-encoded as JPEG at quality 90.
     */
    public File CompressOriginalImages(String path) {
        File originalFile = null;
        File nowFile = null;
        if (path != null) {
            originalFile = new File(path);
        }
        if (originalFile != null && originalFile.exists()) {
            // 获取相片旋转角度
            int degree = getExifOrientation(path);
            if (degree == 0) {
                // 获取到的图片角度为0时,直接做复制存一份,压缩用
                try {
                    String compressPath = copyImage(path);
                    if (!Utils.isEmpty(compressPath)) {
                        nowFile = new File(compressPath);
                    }
                } catch (FileNotFoundException e) {
                    LogUtils.e("UpLoadImages", "复制图片异常,原始路径：" + path, e);
                }
            } else {
                // Throws ClassCastException here unless the context is an Activity.
                CompressImage compressor = new CompressImage((Activity) context, path);
                Bitmap bitmap = null;
                try {
                    bitmap = compressor.getBitmap2();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                //如果图片有角度,则进行旋转
                Bitmap rotatedBitmap = rotateBitmap(bitmap, degree);
                // The directory must exist before FileOutputStream can create a file in it.
                File file = new File(AppUtils.getAppFilePathImage(context));
                if (!file.exists()) {
                    file.mkdirs();
                }
                // The name is the current millisecond count, with the user ID appended when
                // someone is logged in, so two calls in the same millisecond by the same user
                // would share a name.
                String name = String.valueOf(System.currentTimeMillis());
                if (MyApplication.getInstance().islogin()) {
                    name += MyApplication.getInstance().getCurLoginUser().getUserId();
                }
                // Keeps the original extension, such as ".png", even though the bytes written are
                // JPEG. path must contain a '.', since lastIndexOf returning -1 makes substring
                // throw.
                String newFileName = AppUtils.getAppFilePathImage(context) + name + path.substring(path.lastIndexOf("."));// 获取的是原图片名称的后缀
                nowFile = new File(newFileName);
                OutputStream out = null;
                try{
                    out = new FileOutputStream(nowFile);
                    // If getBitmap2 gave null, rotateBitmap returns it unchanged and this call
                    // throws NullPointerException, which the catch turns into a null result.
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    nowFile = null;
                    LogUtils.e(TAG, "旋转图片异常", e);
                }finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Recycling frees the pixel memory right away; only the written file is
                    // returned, so the bitmap is not needed afterwards.
                    if (rotatedBitmap != null) {
                        rotatedBitmap.recycle();
                        rotatedBitmap = null;
                        System.gc();
                    }
                }
            }
        }

        return nowFile;
    }

    //角度为0且不超过1M时直接复制,否则压缩
    public File CompressOriginalImages1(String path) {
        // Same flow as CompressOriginalImages(String), but a copy is made only when the image is
        // unrotated and its size is at most 1024*1024; anything else is decoded and re-encoded at
        // quality 90.
        File originalFile = null;
        File nowFile = null;
        if (path != null) {
            originalFile = new File(path);
        }
        if (originalFile != null && originalFile.exists()) {
            // 获取相片旋转角度
            int degree = getExifOrientation(path);
            // The string from FileUtils.getFileSize must parse as an int, or NumberFormatException
            // is thrown. An unrotated 800000 is copied; an unrotated 2000000 is re-encoded, with
            // rotateBitmap returning it untouched for degree 0.
            if (degree == 0 && Integer.parseInt(FileUtils.getFileSize(originalFile)) <= 1024 * 1024) {
                // 获取到的图片角度为0时,直接做复制存一份,压缩用
                try {
                    String compressPath = copyImage(path);
                    if (!Utils.isEmpty(compressPath)) {
                        nowFile = new File(compressPath);
                    }
                } catch (FileNotFoundException e) {
                    LogUtils.e("UpLoadImages", "复制图片异常,原始路径：" + path, e);
                }
            } else {
                // Requires an Activity context, as in the one-argument overload.
                CompressImage compressor = new CompressImage((Activity) context, path);
                Bitmap bitmap = null;
                try {
                    bitmap = compressor.getBitmap2();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                //如果图片有角度,则进行旋转
                Bitmap rotatedBitmap = rotateBitmap(bitmap, degree);
                File file = new File(AppUtils.getAppFilePathImage(context));
                if (!file.exists()) {
                    file.mkdirs();
                }
                String name = String.valueOf(System.currentTimeMillis());
                if (MyApplication.getInstance().islogin()) {
                    name += MyApplication.getInstance().getCurLoginUser().getUserId();
                }
                // The same dot requirement on path applies as in the other overload.
                String newFileName = AppUtils.getAppFilePathImage(context) + name + path.substring(path.lastIndexOf("."));// 获取的是原图片名称的后缀
                nowFile = new File(newFileName);
                OutputStream out = null;
                try{
                    out = new FileOutputStream(nowFile);
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    nowFile = null;
                    LogUtils.e(TAG, "旋转图片异常", e);
                }finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Frees the decoded pixels once the stream is closed, whether or not the write
                    // succeeded.
                    if (rotatedBitmap != null) {
                        rotatedBitmap.recycle();
                        rotatedBitmap = null;
                        System.gc();
                    }
                }
            }
        }

        return nowFile;
    }

    /**压缩图片*/
    public File CompressOriginalImages(String oldPath, String newFileName) {
        // Here size alone picks the branch: a file up to 1024*1024 is copied as is, even if EXIF
        // marks it rotated, while a larger one is decoded, rotated and saved as JPEG at quality
        // 40. newFileName is used verbatim, with no extension added.
        File originalFile = null;
        File nowFile = null;
        if (oldPath != null) {
            originalFile = new File(oldPath);
        }
        // Logs the size before the existence check, so it runs even for a missing or null path.
        LogUtils.e("UpLoadImages", "原始图片大小：" + FileUtils.getFileSize(oldPath));
        if (originalFile != null && originalFile.exists()) {
            // 获取相片旋转角度
            int degree = getExifOrientation(oldPath);
            // As elsewhere, the size string must parse as an int.
            if (Integer.parseInt(FileUtils.getFileSize(oldPath)) <= 1024 * 1024) { // 1M
                // 文件小于1M，则直接用复制存一份
                try {
                    String compressPath = copyImage(oldPath, newFileName);
                    if (!Utils.isEmpty(compressPath)) {
                        nowFile = new File(compressPath);
                    }
                } catch (FileNotFoundException e) {
                    nowFile = null;
                    LogUtils.e("UpLoadImages", "复制图片异常，原始路径：" + oldPath, e);
                }
            } else {
                // 文件大于1M，则进行压缩
                CompressImage compressor = new CompressImage((Activity) context, oldPath);
                Bitmap bitmap = null;
                try {
                    bitmap = compressor.getBitmap2();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                //如果图片有角度,则进行旋转
                Bitmap rotatedBitmap = rotateBitmap(bitmap, degree);
                File file = new File(AppUtils.getAppFilePathImage(context));
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Reassigns the parameter to the full target path inside the app image directory.
                newFileName = AppUtils.getAppFilePathImage(context) + newFileName;
                nowFile = new File(newFileName);
                OutputStream out = null;
                try{
                    out = new FileOutputStream(nowFile);
                    // Quality 40 trades detail for a much smaller file than the 90 used by the
                    // other compress methods.
                    rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 40, out); //图片质量，全局压缩
                } catch (Exception e) {
                    nowFile = null;
                    LogUtils.e(TAG, "旋转图片异常", e);
                }finally {
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (rotatedBitmap != null) {
                        rotatedBitmap.recycle();
                        rotatedBitmap = null;
                    }
                }
            }
        }

        return nowFile;
    }

    /**
     * 拷贝图片到应用图片目录，文件名为时间戳(登录时加用户ID)加原后缀
     * @return 新文件路径，失败时为空串
     * @throws FileNotFoundException
     */
    public String copyImage(String oldPath) throws FileNotFoundException {
        // Builds the copy name from the timestamp, the user ID when logged in, and oldPath's
        // extension. A missing source or a failed copy yields "".
        String newFilePath = AppUtils.getAppFilePathImage(context);
        File file = new File(newFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String name = String.valueOf(System.currentTimeMillis());
        if (MyApplication.getInstance().islogin()) {
            name += MyApplication.getInstance().getCurLoginUser().getUserId();
        }
        File oldFile = new File(oldPath);
        String newFileName = "";
        if (oldFile.exists()) {
            // oldPath must contain a '.', otherwise substring(-1) throws; "a/b.jpg" gives the
            // suffix ".jpg".
            newFileName = name + oldPath.substring(oldPath.lastIndexOf("."));
            newFileName = newFilePath + newFileName;
            // On failure the path is reset to "", the empty-result signal the compress methods
            // test with Utils.isEmpty.
            boolean copySuccess = FileUtils.copyFile(oldPath, newFileName);
            if (!copySuccess) {
                newFileName = "";
            }
        }
        return newFileName;
    }

    /**
     * 拷贝图片到应用图片目录，使用指定文件名
     * @return 新文件路径，失败时为空串
     * @throws FileNotFoundException
     */
    public String copyImage(String oldPath, String newFileName) throws FileNotFoundException {
        // Directory and name are joined by plain concatenation, so any separator must come from
        // one of the two strings.
        String newFilePath = AppUtils.getAppFilePathImage(context);
        File file = new File(newFilePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        File oldFile = new File(oldPath);
        String saveFileName = "";
        if (oldFile.exists()) {
            saveFileName = newFilePath + newFileName;
            boolean copySuccess = FileUtils.copyFile(oldPath, saveFileName);
            if (!copySuccess) {
                saveFileName = "";
            }
        }
        return saveFileName;
    }

    /**
     * 旋转图片角度
     *
     * @param degrees 0为不用旋转
     */
    public Bitmap rotateBitmap(Bitmap bit, int degrees) {
        // Degree 0 or a null bitmap returns the same object untouched, so callers may always
        // recycle whatever comes back.
        if (degrees != 0 && bit != null) {
            Matrix m = new Matrix();
            // Rotating about the centre with createBitmap fits the output to the rotated bounds,
            // so 90 or 270 swaps the sides: 4000x3000 becomes 3000x4000.
            m.setRotate(degrees, bit.getWidth() / 2, bit.getHeight() / 2);
            Bitmap bmp = Bitmap.createBitmap(bit, 0, 0, bit.getWidth(), bit.getHeight(), m, true);
            if(bit != null){
                // The source is recycled after a real rotation, so callers must use only the
                // returned bitmap.
                bit.recycle();
                bit = null;
                System.gc();
            }
            return bmp;
        }
        return bit;
    }

    /**
     * 获取图片旋转角度
     */
    public int getExifOrientation(String filepath) {
        // Defaults to 0 when the file cannot be read, has no orientation tag, or holds any value
        // other than the three rotations below.
        int degree = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(filepath);
        } catch (IOException ex) {
            LogUtils.d(TAG, "cannot read exif" + ex);
        }
        if (exif != null) {
            // -1 as the default marks a missing tag; mirrored or transposed orientations also fall
            // through to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                // We only recognize a subset of orientation tag values.
                switch (orientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degree = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degree = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degree = 270;
                        break;
                }
            }
        }
        return degree;
    }
}
