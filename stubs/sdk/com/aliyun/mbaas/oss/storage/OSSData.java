/* Stand-in for the Aliyun OSS Android SDK's OSSData (not served by any registry): an object by key; deleting it
   removes its file from the storage folder (see OSSClient), on a background thread. */
package com.aliyun.mbaas.oss.storage;

import java.io.File;

import com.aliyun.mbaas.oss.OSSClient;
import com.aliyun.mbaas.oss.callback.DeleteCallback;
import com.aliyun.mbaas.oss.model.OSSException;

public class OSSData {

    private final String key;

    public OSSData(OSSBucket bucket, String key) {
        this.key = key;
    }

    public void deleteInBackground(final DeleteCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File file = OSSClient.objectFile(key);
                if (file.delete()) {
                    callback.onSuccess(key);
                } else {
                    callback.onFailure(key, new OSSException("无法删除: " + key, null));
                }
            }
        }).start();
    }
}
