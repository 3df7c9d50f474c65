/*
 * Shows one system message's text and its pictures, both read from the launching intent. The text
 * comes from "msgContent", with null shown as empty. "picUrls" is split on commas, and each
 * non-blank entry gets its own full-width ImageView appended to the picture container. Each image
 * is loaded asynchronously from the resolved resource URL.
 */
package cn.elvivan.businesstime.message;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 系统消息详情：消息内容(msgContent)和图片(picUrls，逗号分隔)。
 */
public class SystemMessageDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message_detail);
        ((CommonTitleBar) findViewById(R.id.message_detail_title_bar)).setTitleText("系统消息");
        ((TextView) findViewById(R.id.tv_content)).setText(
                Utils.replaceNullToEmpty(getIntent().getStringExtra("msgContent")));
        LinearLayout ll_pics = (LinearLayout) findViewById(R.id.ll_pics);
        String picUrls = getIntent().getStringExtra("picUrls");
        // With no picture list, only the text is shown.
        if (Utils.isEmpty(picUrls)) {
            return;
        }
        for (String url : picUrls.split(",")) {
            // Entries are trimmed and blanks skipped, so "a.jpg, ,b.jpg" yields two images.
            url = url.trim();
            if (url.length() == 0) {
                continue;
            }
            ImageView imageView = new ImageView(this);
            // Keeps each picture's aspect ratio while its width is stretched to the container and
            // its height wraps.
            imageView.setAdjustViewBounds(true);
            ll_pics.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(url), imageView);
        }
    }
}
