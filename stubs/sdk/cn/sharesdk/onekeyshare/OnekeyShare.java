/* Stand-in for ShareSDK's OnekeyShare (the share panel; not served by any registry). No share platform is
   installed on this machine, so show() answers that sharing is unavailable. */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public class OnekeyShare {

    private String title, titleUrl, text, imageUrl, url, site, siteUrl;
    private View viewToShare;

    public void setTheme(OnekeyShareTheme theme) {
    }

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setViewToShare(View viewToShare) {
        this.viewToShare = viewToShare;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    public void show(Context context) {
        Toast.makeText(context, "没有可用的分享平台", Toast.LENGTH_SHORT).show();
    }
}
