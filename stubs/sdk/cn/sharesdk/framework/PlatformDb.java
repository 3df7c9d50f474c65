/* Stand-in for ShareSDK's PlatformDb (not served by any registry): the signed-in account, of which there is none. */
package cn.sharesdk.framework;

public class PlatformDb {

    public String getUserId() {
        return null;
    }
}
