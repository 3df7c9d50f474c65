package cn.elvivan.imageserver;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.TakePhotoActivity;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.store.StoreAddServiceExplainActivity;
import cn.elvivan.businesstime.store.base.StoreServerBase;

/**
 * 选择图片：从相册选取或拍照，图片存为应用图片目录下的文件。
 *
 * 传入：ONLY_ONE_PIC（只选一张，选中即返回）、UPLOAD_IMAGE_MAX_NUMBER（最多张数，默认 9）、
 * intent_selected_picture（已选图片）、position（原样返回）；
 * storeServerInfo 为 true 时选中的图片加入 intent_selected_text（服务介绍列表），
 * 再加上 add_store_img 时直接返回该列表，否则打开服务介绍编辑页。
 * 返回：intent_selected_picture（"file://" 开头的图片地址列表）。
 */
public class SelectPictureActivity extends BaseFragmentActivity implements View.OnClickListener {

	private static final int REQUEST_GALLERY = 1;
	private static final int REQUEST_CAMERA = 2;

	private boolean onlyOnePic;
	private int maxNumber;
	/**
	 * Starts with the caller's paths; grid positions are indices into this list, which the item
	 * click relies on.
	 */
	private ArrayList<String> selected = new ArrayList<String>();

	private TextView tv_select_picture_finish;
	private PictureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_picture);
		onlyOnePic = getIntent().getBooleanExtra("ONLY_ONE_PIC", false);
		// ONLY_ONE_PIC forces a limit of 1, whatever UPLOAD_IMAGE_MAX_NUMBER says.
		maxNumber = onlyOnePic ? 1 : getIntent().getIntExtra("UPLOAD_IMAGE_MAX_NUMBER", 9);
		ArrayList<String> old = getIntent().getStringArrayListExtra("intent_selected_picture");
		if (old != null) {
			selected.addAll(old);
		}

		tv_select_picture_finish = (TextView) findViewById(R.id.tv_select_picture_finish);
		tv_select_picture_finish.setOnClickListener(this);
		findViewById(R.id.tv_select_picture_back).setOnClickListener(this);
		findViewById(R.id.btn_select_picture_gallery).setOnClickListener(this);
		findViewById(R.id.btn_select_picture_camera).setOnClickListener(this);
		GridView gv_select_picture = (GridView) findViewById(R.id.gv_select_picture);
		adapter = new PictureAdapter();
		gv_select_picture.setAdapter(adapter);
		// 点击已选图片取消选择
		gv_select_picture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selected.remove(position);
				refresh();
			}
		});
		refresh();
	}

	private void refresh() {
		// Called after every change to selected so the count and the grid stay in step; with 2 of
		// 9 chosen the button reads 完成(2/9).
		tv_select_picture_finish.setText(String.format("完成(%d/%d)", selected.size(), maxNumber));
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_select_picture_back:
				setResult(RESULT_CANCELED);
				finish();
				break;
			case R.id.tv_select_picture_finish:
				finishWithResult();
				break;
			case R.id.btn_select_picture_gallery:
				// Checked before either source is launched, so nothing opens once the limit is
				// reached.
				if (isFull()) {
					return;
				}
				Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
				gallery.setType("image/*");
				// Multiple selection is offered only when more than one slot is left: with 9
				// allowed and 8 chosen it is false.
				gallery.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxNumber - selected.size() > 1);
				// When no app handles the gallery intent, a toast is shown and the page stays
				// open.
				try {
					startActivityForResult(gallery, REQUEST_GALLERY);
				} catch (ActivityNotFoundException e) {
					Utils.showToast("没有可用的相册", this);
				}
				break;
			case R.id.btn_select_picture_camera:
				if (isFull()) {
					return;
				}
				startActivityForResult(new Intent(this, TakePhotoActivity.class), REQUEST_CAMERA);
				break;
			default:
				break;
		}
	}

	private boolean isFull() {
		if (selected.size() >= maxNumber) {
			Utils.showToast(String.format("最多只能选择%d张图片", maxNumber), this);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or empty results change nothing and skip the refresh.
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			String path = data.getStringExtra(TakePhotoActivity.IMAGE_PATH);
			if (path != null) {
				selected.add("file://" + path);
			}
		} else if (requestCode == REQUEST_GALLERY) {
			ArrayList<Uri> uris = new ArrayList<Uri>();
			// Several picks arrive as ClipData and a single pick as getData; both end up in one
			// list.
			ClipData clip = data.getClipData();
			if (clip != null) {
				for (int i = 0; i < clip.getItemCount(); i++) {
					uris.add(clip.getItemAt(i).getUri());
				}
			} else if (data.getData() != null) {
				uris.add(data.getData());
			}
			for (Uri uri : uris) {
				// Picks beyond the limit are dropped: with 7 of 9 chosen and 4 picked, only the
				// first 2 are copied.
				if (selected.size() >= maxNumber) {
					break;
				}
				File file = copyToFile(uri);
				// A failed copy is skipped, so fewer paths than picks may be added.
				if (file != null) {
					selected.add("file://" + file.getPath());
				}
			}
		}
		refresh();
		// In single-picture mode the page returns as soon as it holds one path.
		if (onlyOnePic && selected.size() > 0) {
			finishWithResult();
		}
	}

	/** 把相册中的图片复制到应用图片目录，失败时为 null */
	private File copyToFile(Uri uri) {
		// selected.size() in the name grows after each successful copy, so names within one batch
		// differ even inside the same millisecond.
		File file = new File(AppUtils.getAppFilePathImage(this), "IMG_" + System.currentTimeMillis() + "_" + selected.size() + ".jpg");
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				// read returns -1 at the end of the stream, which ends the loop.
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
				out.close();
			}
			return file;
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
			// A partly written file is deleted, and null tells the caller to skip this picture.
			file.delete();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	private void finishWithResult() {
		Intent intent = new Intent();
		// In store mode every path in selected, including those passed in at start, becomes a new
		// entry with empty content appended to the caller's list.
		if (getIntent().getBooleanExtra("storeServerInfo", false)) {
			ArrayList<StoreServerBase> textList = (ArrayList<StoreServerBase>) getIntent().getSerializableExtra("intent_selected_text");
			if (textList == null) {
				textList = new ArrayList<StoreServerBase>();
			}
			for (String path : selected) {
				StoreServerBase base = new StoreServerBase();
				base.ServiceImgPath = path;
				base.ServiceContent = "";
				textList.add(base);
			}
			if (!getIntent().getBooleanExtra("add_store_img", false)) {
				// 打开服务介绍编辑页，保存时由它发出结果
				Intent explain = new Intent(this, StoreAddServiceExplainActivity.class);
				explain.putExtra("intent_selected_text", textList);
				startActivity(explain);
			}
			// The list also goes into this result, and the page finishes in both cases.
			intent.putExtra("intent_selected_text", textList);
		}
		intent.putExtra("intent_selected_picture", selected);
		// position defaults to -1 when the caller gave none, and is otherwise echoed back.
		intent.putExtra("position", getIntent().getIntExtra("position", -1));
		setResult(RESULT_OK, intent);
		finish();
	}

	class PictureAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return selected.size();
		}

		@Override
		public String getItem(int position) {
			return selected.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView iv = (ImageView) convertView;
			if (iv == null) {
				iv = new ImageView(SelectPictureActivity.this);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Cells are a third of the grid width less 8 pixels, so 232 for a 720-pixel grid,
				// or 200 when the grid is not yet measured; the size is set only on new views.
				int size = parent.getWidth() > 0 ? parent.getWidth() / 3 - 8 : 200;
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			ImageLoader.getInstance().displayImage(getItem(position), iv, DisplayImageOptionsConfig.options);
			return iv;
		}
	}
}
