/* Stand-in for the Aliyun OSS Android SDK's OSSFile (not served by any registry): uploads a local file as an
   object, i.e. copies it to the storage folder under its key (see OSSClient), on a background thread. */
package com.aliyun.mbaas.oss.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
                if (target == null || uploadFilePath == null || !new File(uploadFilePath).isFile()) {
                    callback.onFailure(key, new OSSException("无法上传: " + key, null));
                    return;
                }
                int total = (int) new File(uploadFilePath).length();
                try {
                    target.getParentFile().mkdirs();
                    InputStream in = new FileInputStream(uploadFilePath);
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                } catch (IOException e) {
                    callback.onFailure(key, new OSSException("上传失败: " + key, e));
                    return;
                }
                callback.onProgress(key, total, total);
                callback.onSuccess(key);
            }
        }).start();
    }
}
