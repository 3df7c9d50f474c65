/*
 * Launches the system camera and copies the returned photo into a jpg file under the app's image
 * directory. The activity then finishes with the file path in the IMAGE_PATH extra and RESULT_OK.
 * If no camera exists or nothing could be saved, it finishes with RESULT_CANCELED instead.
 */
package cn.elvivan.businesstime.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照：调用系统相机，把拍到的照片存为应用图片目录下的 jpg 文件，
 * 文件路径放在 IMAGE_PATH 中返回。
 */
public class TakePhotoActivity extends Activity {

	public static final String IMAGE_PATH = "cn.elvivan.businesstime.common.utils_TakePhotoActivity_image_path";
	private static final int REQUEST_CAMERA = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the camera was already launched, so it is not started again; its result
		// still arrives in onActivityResult.
		if (savedInstanceState != null) {
			return;
		}
		try {
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		File file = null;
		// A null data intent counts as failure, because the photo is read only from the intent's
		// URI or its data extra.
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null) {
			file = savePhoto(data);
		}
		if (file != null) {
			Intent intent = new Intent();
			intent.putExtra(IMAGE_PATH, file.getPath());
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/** 相机返回的图片（地址或缩略图）存为文件，失败时为 null */
	private File savePhoto(Intent data) {
		// The millisecond timestamp makes each name distinct. mkdirs creates the image directory
		// if it is missing.
		File file = new File(AppUtils.getAppFilePathImage(this), "IMG_" + System.currentTimeMillis() + ".jpg");
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				Uri uri = data.getData();
				Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
				// A content URI is preferred and copied byte for byte in 8192-byte chunks.
				// Otherwise the data extra bitmap is compressed as JPEG at quality 90.
				if (uri != null) {
					InputStream in = getContentResolver().openInputStream(uri);
					byte[] buf = new byte[8192];
					int n;
					while ((n = in.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
					in.close();
				} else if (bitmap != null) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				} else {
					// When neither source is present, null is returned; the finally block still
					// closes the stream.
					return null;
				}
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// Any I/O or cast failure is logged and turned into null, which the caller reports as
			// cancelled.
			LogUtils.printStackTrace(e);
			return null;
		}
		return file;
	}
}
