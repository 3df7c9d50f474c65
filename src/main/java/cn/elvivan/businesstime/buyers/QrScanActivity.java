/*
 * Hosts a QrScanner bound to a SurfaceView and sends every decoded text to QrScanContentActivity
 * through onScan, which then finishes this screen. When the screen is launched with an image Uri,
 * onCreate decodes that picture once; on success the text goes to onScan, and on any failure the
 * error screen opens and this one finishes. The scanner is resumed and paused with the activity,
 * and it is not resumed once the screen is finishing.
 */
package cn.elvivan.businesstime.buyers;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;

import com.google.zxing.RGBLuminanceSource;

import java.io.InputStream;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.utils.QrScanner;

/**
 * 扫一扫：解码相机预览帧中的二维码；启动时若带有图片 Uri（intent data），则解码该图片。
 * 解出的文字以 "content" 交给 QrScanContentActivity 显示；交来的图片解不出时打开 QrScanErrorActivity。
 */
public class QrScanActivity extends BaseFragmentActivity implements QrScanner.OnScanListener {

    private QrScanner scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);
        scanner = new QrScanner((SurfaceView) findViewById(R.id.sv_qr_scan), this);
        Uri picture = getIntent().getData();
        if (picture != null) {
            String text = null;
            try {
                // Any exception here, such as an unreadable Uri or a null bitmap from
                // decodeStream, lands in the catch and leaves text null, which leads to the error
                // screen.
                InputStream in = getContentResolver().openInputStream(picture);
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                // One ARGB int per pixel with the row stride equal to the width; a 400x300 image
                // gives 120000 ints.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                text = QrScanner.decode(new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (text != null) {
                onScan(text);
            } else {
                startActivity(new Intent(this, QrScanErrorActivity.class));
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen that is already finishing does not start the camera scanner.
        if (isFinishing()) {
            return;
        }
        scanner.resume();
    }

    @Override
    protected void onPause() {
        scanner.pause();
        super.onPause();
    }

    @Override
    public void onScan(String text) {
        Intent intent = new Intent(this, QrScanContentActivity.class);
        intent.putExtra("content", text);
        startActivity(intent);
        finish();
    }
}
