/* Stand-in for the Aliyun OSS Android SDK's DeleteCallback (not served by any registry): the outcome of a delete,
   called on the delete's background thread. */
package com.aliyun.mbaas.oss.callback;

import com.aliyun.mbaas.oss.model.OSSException;

public interface DeleteCallback {

    void onSuccess(String objectKey);

    void onFailure(String objectKey, OSSException ossException);
}
