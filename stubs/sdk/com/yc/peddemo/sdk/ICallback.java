/* Stand-in for the step bracelet SDK's ICallback (com.yc.peddemo, not served by any registry): bracelet status. */
package com.yc.peddemo.sdk;

public interface ICallback {

    void OnResult(boolean result, int status);
}
