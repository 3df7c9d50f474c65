/*
 * Reads a typed payment code and opens a result screen for it. Codes starting with "5" go to
 * ReceiptCashRsActivity and all others go to ReceiptDetailActivity; each screen gets the code as
 * the "payCode" extra. Empty input only shows a toast.
 */
package cn.elvivan.businesstime.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.Utils;

public class PaycodeFragment extends Fragment {
	private View view;
	private Context mContext;
	private EditText et_pay_code;
	private Button btn_submit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout is cached in the field, so later calls reuse it, but initView still
		// runs each time to find the views again and set the listener again.
		if (view == null)
			view = inflater.inflate(R.layout.fragment_receipt_paycode, container, false);
		initView();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// mContext is set only here, so the click handler's toast and intents depend on onStart
		// having run before the first tap.
		if (mContext == null)
			mContext = getActivity();
	}

	private void initView() {
		et_pay_code = (EditText) view.findViewById(R.id.et_pay_code);
		btn_submit = (Button) view.findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String payCode = et_pay_code.getText().toString();
				if (Utils.isEmpty(payCode))
					Utils.showToast("请输入支付码", mContext);
				else
					if (payCode.startsWith("5")) {
						Intent intent = new Intent(mContext, ReceiptCashRsActivity.class);
						intent.putExtra("payCode", payCode);
						startActivity(intent);
					} else {
						Intent intent = new Intent(mContext, ReceiptDetailActivity.class);
						intent.putExtra("payCode", payCode);
						startActivity(intent);
					}
			}
		});
	}

}
