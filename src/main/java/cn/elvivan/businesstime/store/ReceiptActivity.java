/*
 * Hosts a two-page pager for taking payment. Page 0 is QrcodeScanFragment and page 1 is
 * PaycodeFragment, following the order they are added to fragmentList. The ReceiptTitleBar reports
 * the chosen index, which is stored in RECEIPT_SIGN and applied to the pager. initData must run
 * before initView because initView hands the adapter to the pager.
 */
package cn.elvivan.businesstime.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.widgets.NoScrollViewPager;
import cn.elvivan.businesstime.common.widgets.ReceiptTitleBar;

import java.util.ArrayList;

public class ReceiptActivity extends BaseFragmentActivity {
	private ReceiptTitleBar rtb_receipt;
	private NoScrollViewPager vp_receipt;
	private SlideFragmentAdapter fragmentAdapter;
	private Context context;
	private View view;
	/**
	 * Index of the visible page: 0 selects the QR fragment and 1 selects the pay-code fragment.
	 */
	public int RECEIPT_SIGN = 0;
	private ArrayList<Fragment> fragmentList;
	private QrcodeScanFragment qrFragment;
	private PaycodeFragment pcFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.activity_receipt, null);
		setContentView(view);
		context = this;
		initData();
		initView();
	}

	private void initData() {
		// Rebuilds the list and the adapter when either is missing or the list is empty; on a
		// fresh activity both are null, so both fragments are created here.
		if (fragmentList == null || fragmentList.size() == 0 || fragmentAdapter == null) {
			fragmentList = new ArrayList<Fragment>();
			qrFragment = new QrcodeScanFragment();
			fragmentList.add(qrFragment);
			pcFragment = new PaycodeFragment();
			fragmentList.add(pcFragment);
			fragmentAdapter = new SlideFragmentAdapter(getSupportFragmentManager(), fragmentList);
		}
	}

	private void initView() {
		rtb_receipt = (ReceiptTitleBar) view.findViewById(R.id.rtb_receipt);
		vp_receipt = (NoScrollViewPager) view.findViewById(R.id.vp_receipt);
		vp_receipt.setAdapter(fragmentAdapter);
		vp_receipt.setCurrentItem(RECEIPT_SIGN);
		rtb_receipt.setCurClickListener(new ReceiptTitleBar.IReceiptClickListener() {
			@Override
			public void ClickListering(int sign) {
				RECEIPT_SIGN = sign;
				vp_receipt.setCurrentItem(sign);
			}
		});
	}
}
