/* Stand-in for the Aliyun OSS Android SDK's OSSFile (not served by any registry): uploads a local file as an
   object, i.e. copies it to the storage folder under its key (see OSSClient), on a background thread. */
package com.aliyun.mbaas.oss.storage;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.SaveCallback;
import com.aliyun.mbaas.oss.model.OSSException;

public class OSSFile {

    private final String key;
    private String uploadFilePath;

    public OSSFile(OSSBucket bucket, String key) {
        this.key = key;
    }

    public void setUploadFilePath(String path, String contentType) {
        this.uploadFilePath = path;
    }

    public void uploadInBackground(final SaveCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File target = OSSClient.objectFile(key);
                try {
                    target.getParentFile().mkdirs();
                    Files.copy(new File(uploadFilePath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (Exception e) {
                    callback.onFailure(key, new OSSException("上传失败: " + key, e));
                    return;
                }
                int total = (int) target.length();
                callback.onProgress(key, total, total);
                callback.onSuccess(key);
            }
        }).start();
    }
}
