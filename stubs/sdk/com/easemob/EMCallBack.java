// Stand-in for the chat SDK's com.easemob.EMCallBack (the SDK itself is not served by any registry).
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
