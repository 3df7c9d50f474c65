/*
 * Displays the personal certificate layout; the screen has no logic beyond inflating it.
 */
package cn.elvivan.businesstime.mine;

import android.os.Bundle;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

public class PersoanlCertificateActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_certificate);
    }
}
