/*
 * Shows the activity_qr_scan_error layout as a static screen, with no input handling or other
 * logic.
 */
package cn.elvivan.businesstime.buyers;

import android.os.Bundle;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

public class QrScanErrorActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan_error);
    }

}
