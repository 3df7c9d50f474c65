/*
 * A full-screen activity that previews a list of image addresses passed in through the Intent. A
 * toggle button switches the content frame between two fragments held in a SparseArray under keys
 * 0 and 1. initView must run before initData, because initData sets the visibility of views that
 * initView looks up. initData must also run before dataBind, because it fills the SparseArray. The
 * list fragment edits the public imageList and index fields directly, and on back the list and
 * list_item_index go back to the caller as the result.
 */
package cn.elvivan.businesstime.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

import java.util.ArrayList;

/**
 * 图片预览窗口
 *
 * 注意：只需要传递图片地址就可以实现图片预览
 * 其中初始图片下标通过传递的index实现选中状态
 */
public class PicturePreviewActivity extends BaseFragmentActivity {

	//图片预览的地址
	public ArrayList<String> imageList;

	/**
	 * Key 0 holds the single-picture fragment and key 1 the grid fragment, both filled in
	 * initData. dataBind looks fragments up by this key, so a key other than 0 or 1 yields null.
	 */
	private SparseArray<Fragment> saFragemnet = new SparseArray<Fragment>();

	private RelativeLayout rl_toggle_button;
	//控制图片的切换
	private ToggleButton tb_picture_preview_switch;
	//图片索引提示
	private TextView tv_picture_preview_index;
	//图片删除键
	private ImageView iv_picture_preview_delete;

	//传递图片索引
	public int index = 0;
	//具体图片列表的下标
	public int list_item_index = 0;
	//传递界面索引
	public int activty_index = 0;
	//总数
	public int count = 0;

	//列表图片选择的界面(Grid){通过该参数选择可以直接把控制删除图片的按钮屏蔽}
	private boolean onlyPreview = false;

	@Override
	protected void onCreate(Bundle arg0) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(arg0);
		setContentView(R.layout.activity_picture_preview);
		initView();
		initData();
		// activty_index is still 0 here, so the screen opens on the fragment under key 0.
		dataBind(activty_index);
	}

	/**
	 * Puts the fragment stored under index into the content frame, replacing whatever is there.
	 * The same two instances are reused each time the toggle flips.
	 */
	private void dataBind(int index) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_picture_preview_content, saFragemnet.get(index));
		ft.commit();
	}

	private void initData() {
		PicturePreviewFragement picturePreviewFragement = new PicturePreviewFragement();
		saFragemnet.append(0, picturePreviewFragement);
		PicturePreviewListFragement picturePreviewListFragement = new PicturePreviewListFragement();
		saFragemnet.append(1, picturePreviewListFragement);

		// The next line replaces this empty list with the extra. If that extra is absent,
		// imageList becomes null, and the count line below guards against that.
		imageList = new ArrayList<String>();
		//获取传递的图片地址
		imageList = getIntent().getExtras().getStringArrayList("picture_preview_key");
		//获取初始选择下标
		index = getIntent().getExtras().getInt("picture_preview_index_key");
		// Nothing in this class changes list_item_index; it is handed back unchanged in
		// onBackPressed.
		list_item_index = getIntent().getExtras().getInt("intent_selected_picture_index");

		// Three addresses give a count of 3. count is set only here.
		count = imageList ==null?0:imageList.size();

		//判断隐藏图片的删除和列表选择
		onlyPreview = getIntent().getExtras().getBoolean("only_preview",false);
		// INVISIBLE keeps the views' space, so the layout does not shift when preview-only mode
		// hides the toggle and the delete icon.
		rl_toggle_button.setVisibility(onlyPreview?View.INVISIBLE:View.VISIBLE);
		iv_picture_preview_delete.setVisibility(onlyPreview?View.INVISIBLE:View.VISIBLE);
	}
	private void initView() {
		rl_toggle_button = (RelativeLayout) findViewById(R.id.rl_toggle_button);
		iv_picture_preview_delete = (ImageView) findViewById(R.id.iv_picture_preview_delete);
		tb_picture_preview_switch = (ToggleButton) findViewById(R.id.tb_picture_preview_switch);
		// Checked shows the grid (key 1) and hides the index text. Unchecked shows key 0 and shows
		// the index text again.
		tb_picture_preview_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// 1 为列表显示，0 为单独显示
				if (isChecked) {
					activty_index = 1;
					tv_picture_preview_index.setVisibility(View.GONE);
				} else {
					activty_index = 0;
					tv_picture_preview_index.setVisibility(View.VISIBLE);
				}
				dataBind(activty_index);
			}
		});
		// The listener above reads this field only when it fires, so the lookup can follow the
		// listener's registration.
		tv_picture_preview_index = (TextView) findViewById(R.id.tv_picture_preview_index);
	}

	//重写返回点击事件
	@Override
	public void onBackPressed() {
		// Always returns RESULT_OK with the list as the fragments left it, so the caller sees any
		// deletions.
		Intent intent = new Intent();
		//传递改变后的数据
		intent.putExtra("PicturePreviewActivity_KEY", imageList);
		//选中下标传递
		intent.putExtra("intent_selected_picture_index", list_item_index);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
}
