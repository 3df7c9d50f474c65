/*
 * Displays the text of a scanned QR code, passed in the "content" extra. When that text contains
 * "http", it also shows a link notice with cancel and open buttons. Opening sends an ACTION_VIEW
 * intent in the browsable category for the part of the text from "http" onward. The close and
 * cancel buttons both just finish the screen.
 */
package cn.elvivan.businesstime.buyers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

public class QrScanContentActivity extends BaseFragmentActivity implements View.OnClickListener{

    private ImageView iv_close;
    private TextView tv_content;
    private TextView tv_link_tip;
    private LinearLayout ll_link_notice;
    private Button btn_cancel;
    private Button btn_open;
    private String content;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan_content);
        content = getIntent().getStringExtra("content");
        initView();
    }
    private void initView() {
        iv_close = (ImageView) findViewById(R.id.iv_close);
        tv_link_tip = (TextView) findViewById(R.id.tv_link_tip);
        tv_content = (TextView) findViewById(R.id.tv_content);
        ll_link_notice = (LinearLayout) findViewById(R.id.ll_link_notice);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_open = (Button) findViewById(R.id.btn_open);
        
        tv_content.setText(content);
        iv_close.setOnClickListener(this);
        
        // The open button gets its listener only in this branch. So in onClick, content is
        // non-null and contains "http", and indexOf cannot return -1 there.
        if(content!=null && content.contains("http")){
            tv_link_tip.setVisibility(View.VISIBLE);
            ll_link_notice.setVisibility(View.VISIBLE);
            btn_cancel.setOnClickListener(this);
            btn_open.setOnClickListener(this);
        }else{
            tv_link_tip.setVisibility(View.GONE);
            ll_link_notice.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
            // Falls through so close and cancel share the same finish.
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_open:
                // The link is taken from the first "http" on and trimmed, so leading words and
                // surrounding whitespace do not end up in the URI.
                Uri uri = Uri.parse(content.substring(content.indexOf("http")).trim());
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No app can open this link.
                }
                break;
            default:
                break;
        }
    }

}
