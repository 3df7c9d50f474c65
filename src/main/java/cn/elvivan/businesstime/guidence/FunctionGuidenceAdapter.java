package cn.elvivan.businesstime.guidence;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;

import java.util.List;

/**
 * 引导页/轮播图的页面适配器：每页一个现成的 View。
 * 给了图片地址时，第 i 页的图片（iv_functionGuidenceItem）加载第 i 个地址。
 */
public class FunctionGuidenceAdapter extends PagerAdapter {

	private List<View> views;
	private String[] titles;
	private List<String> picsUrl;

	public FunctionGuidenceAdapter(List<View> views, String[] titles) {
		this.views = views;
		this.titles = titles;
	}

	public FunctionGuidenceAdapter(List<View> views, String[] titles, List<String> picsUrl) {
		this(views, titles);
		this.picsUrl = picsUrl;
	}

	public void setPicsUrl(List<String> picsUrl) {
		this.picsUrl = picsUrl;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		if (picsUrl != null && position < picsUrl.size()) {
			ImageView pic = (ImageView) view.findViewById(R.id.iv_functionGuidenceItem);
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.pb_functionGuidence);
			if (pic != null) {
				ImageViewUtil.setIamgeView(view.getContext(), pic, picsUrl.get(position));
			}
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return (titles != null && position < titles.length) ? titles[position] : null;
	}
}
