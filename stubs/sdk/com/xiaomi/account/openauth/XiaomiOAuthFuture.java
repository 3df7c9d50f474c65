/* Stand-in for the Xiaomi account SDK's XiaomiOAuthFuture (not served by any registry): the pending answer of a
   sign-in or an API call. */
package com.xiaomi.account.openauth;

import java.io.IOException;

import android.accounts.OperationCanceledException;

public interface XiaomiOAuthFuture<V> {

    V getResult() throws OperationCanceledException, IOException, XMAuthericationException;
}
