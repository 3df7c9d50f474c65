/*
 * The camera opens only when two flags are both true: resumed, set by resume() and cleared by
 * pause(), and hasSurface, set by the holder callbacks. Whichever event comes second opens it, and
 * startCamera ignores a second open. Preview frames are decoded in onPreviewFrame until one yields
 * text. Then the frame callback is removed and the listener is called once. Only pause() releases
 * the camera.
 */
package cn.elvivan.businesstime.common.utils;

import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫码相机（扫一扫、收款扫码共用）：界面在前台且 SurfaceView 就绪时打开相机预览，逐帧解码二维码，
 * 解出文字时停止解码并交给 listener。界面的 onResume/onPause 调用 resume()/pause()。
 */
public class QrScanner implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnScanListener {
        void onScan(String text);
    }

    private final SurfaceView surface;
    private final OnScanListener listener;
    private Camera camera;
    /**
     * Tracks whether the SurfaceView's surface exists, so resume() knows whether it can open the
     * camera now.
     */
    private boolean hasSurface;
    private boolean resumed;

    public QrScanner(SurfaceView surface, OnScanListener listener) {
        this.surface = surface;
        this.listener = listener;
        surface.getHolder().addCallback(this);
    }

    public void resume() {
        resumed = true;
        if (hasSurface) {
            // When returning from pause the surface may already exist, so the camera opens here;
            // otherwise surfaceCreated opens it later.
            startCamera(surface.getHolder());
        }
    }

    public void pause() {
        resumed = false;
        if (camera != null) {
            // The frame callback is cleared before stopping, so no frame arrives for a released
            // camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startCamera(SurfaceHolder holder) {
        if (camera != null) {
            // Prevents a second open when both resume() and surfaceCreated reach this point.
            return;
        }
        try {
            // If a step after open throws, camera stays assigned and is released by the next
            // pause().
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
        // The size is read for every frame. The first width × height bytes of the default NV21
        // preview data are the luminance plane that the source reads, cropped to the whole frame
        // and not mirrored.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = null;
        try {
            text = decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false));
        } catch (Exception e) {
            // 这一帧没有二维码，继续扫描
        }
        if (text != null) {
            // Removing the callback stops decoding, so the listener is called once per scan; the
            // preview image keeps running. Scanning restarts only after pause() and resume()
            // reopen the camera.
            camera.setPreviewCallback(null);
            listener.onScan(text);
        }
    }

    public static String decode(LuminanceSource source) throws Exception {
        // HybridBinarizer turns luminance into black and white, and QRCodeReader reads only QR
        // codes; it throws when the image holds none.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (resumed) {
            startCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is not released here; pause() does that.
        hasSurface = false;
    }
}
