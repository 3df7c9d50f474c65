/* Stand-in for ShareSDK's OnekeyShare (the share panel; not served by any registry). No share platform is
   installed on this machine, so show() answers that sharing is unavailable. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class OnekeyShare {

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setText(String text) {
    }

    public void setViewToShare(View viewToShare) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setUrl(String url) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void show(Context context) {
        Toast.makeText(context, "没有可用的分享平台", Toast.LENGTH_SHORT).show();
    }
}
