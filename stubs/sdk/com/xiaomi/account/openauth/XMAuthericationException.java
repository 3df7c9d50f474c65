/* Stand-in for the Xiaomi account SDK's XMAuthericationException (not served by any registry). */
package com.xiaomi.account.openauth;

public class XMAuthericationException extends Exception {

    public XMAuthericationException(String message) {
        super(message);
    }
}
