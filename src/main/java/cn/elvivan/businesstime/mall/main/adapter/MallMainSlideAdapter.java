package cn.elvivan.businesstime.mall.main.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.ViewGroup;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.mall.main.fragment.BaseFragment;

import java.util.List;

/**
 * 商城首页的三页（邮递领取、到店领取、游戏休闲）。页标题前带图标，当前页用选中图标，
 * 与 MallMainActivity.getTitleDrawableSelected 的样式相同。
 */
public class MallMainSlideAdapter extends FragmentPagerAdapter {
	private static final String[] TITLES = {"邮递领取", "到店领取", "游戏休闲"};
	private static final int[] ICONS = {R.mipmap.ic_shounile, R.mipmap.ic_ditu, R.mipmap.ic_place_travel};
	private static final int[] ICONS_CHECKED = {R.mipmap.ic_shounile_checked, R.mipmap.ic_ditu_checked,
			R.mipmap.ic_place_travel_checked};

	private List<BaseFragment> fragments;
	private Context mContext;
	private int current = 0;

	public MallMainSlideAdapter(FragmentManager fm, List<BaseFragment> fragments, Context context) {
		super(fm);
		this.fragments = fragments;
		this.mContext = context;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		current = position;
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (position >= TITLES.length) {
			return "";
		}
		Drawable drawable = ContextCompat.getDrawable(mContext, position == current ? ICONS_CHECKED[position] : ICONS[position]);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		SpannableString spannableString = new SpannableString("   " + TITLES[position]);
		spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}
}
