/*
 * Shows two HTML snippets passed in the launching intent, one in a header WebView and one in a
 * content WebView. Each snippet is loaded only if its extra is present, so either view can stay
 * blank.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.webkit.WebView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MotionCityIntroduceActivity extends BaseActivity {
    private List<String> cityNameList;
    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_city_introduce;
    }

    @Override
    protected void initView() {
        cityNameList = new ArrayList<>();
        String showDetail = getIntent().getStringExtra("showDetail");
        String showDetailS = getIntent().getStringExtra("showDetailS");

        WebView web_head = (WebView) findViewById(R.id.mci_web_head);
        WebView web_content = (WebView) findViewById(R.id.mci_web_content);
        // The encoding is set on both views so that non-ASCII text in the snippets decodes
        // correctly.
        web_head.getSettings().setDefaultTextEncodingName("UTF-8");
        web_content.getSettings().setDefaultTextEncodingName("UTF-8");
        if (showDetail!=null){
            // The snippet is loaded as a string with a null base URL, so nothing is fetched from a
            // page address and relative links have no real origin to resolve against.
            web_head.loadDataWithBaseURL(null, showDetail, "text/html", "UTF-8", null);
        }
        if (showDetailS!=null){
            web_content.loadDataWithBaseURL(null, showDetailS, "text/html", "UTF-8", null);
        }


    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    protected void initData(){

    }

}
