package cn.elvivan.businesstime.store;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import cn.elvivan.businesstime.R;

/**
 * 收款扫码页：解码相机预览中顾客的付款二维码，按与手输支付码相同的规则打开结果页
 * （以 "5" 开头的到 ReceiptCashRsActivity，其余到 ReceiptDetailActivity）。
 */
public class QrcodeScanFragment extends Fragment implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private View view;
	private SurfaceView sv_receipt_scan;
	private Camera camera;
	private boolean hasSurface;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_receipt_qrcode_scan, container, false);
			sv_receipt_scan = (SurfaceView) view.findViewById(R.id.sv_receipt_scan);
		}
		ViewGroup viewgroup = (ViewGroup) view.getParent();
		if (viewgroup != null) {
			viewgroup.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (hasSurface) {
			startCamera(sv_receipt_scan.getHolder());
		} else {
			sv_receipt_scan.getHolder().addCallback(this);
		}
	}

	@Override
	public void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		String payCode = null;
		try {
			payCode = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false)))).getText();
		} catch (Exception e) {
			// 这一帧没有二维码，继续扫描
		}
		if (payCode != null && getActivity() != null) {
			camera.setPreviewCallback(null);
			Intent intent = new Intent(getActivity(), payCode.startsWith("5") ? ReceiptCashRsActivity.class : ReceiptDetailActivity.class);
			intent.putExtra("payCode", payCode);
			startActivity(intent);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			if (isResumed()) {
				startCamera(holder);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
