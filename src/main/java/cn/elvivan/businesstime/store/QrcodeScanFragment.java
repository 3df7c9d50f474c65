/*
 * Ties a camera QR scanner to the fragment lifecycle and routes each decoded code to a result
 * screen. The view and scanner are created once and reused. Resume and pause follow the fragment's
 * own calls, and onScan picks the screen from the code's first character.
 */
package cn.elvivan.businesstime.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.QrScanner;

/**
 * 收款扫码页：解码相机预览中顾客的付款二维码，按与手输支付码相同的规则打开结果页
 * （以 "5" 开头的到 ReceiptCashRsActivity，其余到 ReceiptDetailActivity）。
 */
public class QrcodeScanFragment extends Fragment implements QrScanner.OnScanListener {
	private View view;
	private QrScanner scanner;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_receipt_qrcode_scan, container, false);
			scanner = new QrScanner((SurfaceView) view.findViewById(R.id.sv_receipt_scan), this);
		}
		// The cached view must leave its previous parent before it can be returned for a new
		// container.
		ViewGroup viewgroup = (ViewGroup) view.getParent();
		if (viewgroup != null) {
			viewgroup.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		scanner.resume();
	}

	@Override
	public void onPause() {
		// Scanning stops before the base class pauses, the mirror of resuming after super in
		// onResume.
		scanner.pause();
		super.onPause();
	}

	@Override
	public void onScan(String payCode) {
		// A scan can arrive when the fragment has no activity; such a code is dropped. Otherwise
		// "51234" opens the cash result screen and "81234" opens the detail screen.
		if (getActivity() != null) {
			Intent intent = new Intent(getActivity(), payCode.startsWith("5") ? ReceiptCashRsActivity.class : ReceiptDetailActivity.class);
			intent.putExtra("payCode", payCode);
			startActivity(intent);
		}
	}
}
