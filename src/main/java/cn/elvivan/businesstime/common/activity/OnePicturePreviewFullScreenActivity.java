package cn.elvivan.businesstime.common.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.preview.HackyViewPager;
import cn.elvivan.businesstime.preview.SamplePagerAdapter;
import cn.elvivan.imageserver.OSSClientHelp;

import java.util.ArrayList;

/**
 * 全屏查看一张图片
 *
 * 传入 picture_preview_key（图片地址）；AllCity 为 1 时显示长征全程城市图
 */
public class OnePicturePreviewFullScreenActivity extends BaseFragmentActivity {

	//长征全程城市图在图片服务器上的 key
	public static final String ALL_CITY_IMG = "longmarch/all_city.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kjgalley);
		findViewById(R.id.textView).setVisibility(View.GONE);

		String url = getIntent().getStringExtra("picture_preview_key");
		if (getIntent().getIntExtra("AllCity", 0) == 1) {
			url = OSSClientHelp.getResourceURL(ALL_CITY_IMG);
		}
		ArrayList<String> imageList = new ArrayList<String>();
		if (url != null) {
			imageList.add(url);
		}
		HackyViewPager viewPager = (HackyViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new SamplePagerAdapter(this, imageList));
	}
}
