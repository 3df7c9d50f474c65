/*
 * Shows the password-recovery cellphone-number input layout; no listeners, data loading or other
 * logic are attached.
 */
package cn.elvivan.businesstime.mine;

import android.app.Activity;
import android.os.Bundle;

import cn.elvivan.businesstime.R;

public class	MineAccountPasswordBackCellphonenumInputActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mine_account_password_back_cellphonenum_input);
	}

}
