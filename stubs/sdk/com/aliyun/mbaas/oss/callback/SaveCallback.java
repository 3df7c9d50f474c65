/* Stand-in for the Aliyun OSS Android SDK's SaveCallback (not served by any registry): the outcome of an upload,
   called on the upload's background thread. */
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface SaveCallback {

    void onProgress(String objectKey, int byteCount, int totalSize);

    void onSuccess(String objectKey);

    void onFailure(String objectKey, OSSException ossException);
}
