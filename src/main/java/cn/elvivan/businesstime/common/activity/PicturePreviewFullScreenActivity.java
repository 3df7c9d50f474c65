/*
 * Shows the image addresses passed in the launching Intent as a full-screen, swipeable gallery.
 * onCreate sets the window flag, loads the layout, reads the list and the start index, then sets
 * up a HackyViewPager with SamplePagerAdapter and DepthPageTransformer. A "current/total" counter
 * is kept in step with swipes by a page-change listener.
 */
package cn.elvivan.businesstime.common.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.preview.DepthPageTransformer;
import cn.elvivan.businesstime.preview.HackyViewPager;
import cn.elvivan.businesstime.preview.SamplePagerAdapter;

import java.util.ArrayList;

/**
 * 全屏浏览多张图片（只浏览）
 *
 * 传入 picture_preview_key（图片地址列表）和 picture_preview_index_key（初始下标）
 */
public class PicturePreviewFullScreenActivity extends BaseFragmentActivity {

	private ArrayList<String> imageList;
	private TextView textView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate and setContentView so the window is laid out without the
		// status bar from the start.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kjgalley);
		textView = (TextView) findViewById(R.id.textView);
		HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.view_pager);

		imageList = getImageList();
		int index = getIntent().getIntExtra("picture_preview_index_key", 0);

		// 只有一张图片时不显示序号
		if (imageList.size() < 2) {
			textView.setVisibility(View.GONE);
		} else {
			// The index is zero-based, so a start index of 2 in a list of 5 shows "3/5".
			textView.setText(String.format("%d/%d", index + 1, imageList.size()));
		}
		viewPager.setAdapter(new SamplePagerAdapter(this, imageList));
		// Must come after setAdapter, since the pager has no pages before it. The selection
		// happens before the listener is added, which is why the counter text is set by hand
		// above.
		viewPager.setCurrentItem(index);
		viewPager.setPageTransformer(true, new DepthPageTransformer());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				textView.setText(String.format("%d/%d", position + 1, imageList.size()));
			}
		});
	}

	/** 要显示的图片地址 */
	protected ArrayList<String> getImageList() {
		// Subclasses can override this to supply a list from elsewhere.
		return getIntent().getStringArrayListExtra("picture_preview_key");
	}
}
