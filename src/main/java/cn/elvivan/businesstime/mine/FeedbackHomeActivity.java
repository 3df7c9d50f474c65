package cn.elvivan.businesstime.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

/**
 * 意见反馈：三页，依次为选择反馈类型（FeedbackHomeFragment）、常见反馈（FeedbackUsualListFragment）、
 * 我的反馈记录（FeedbackListFragment）。
 */
public class FeedbackHomeActivity extends BaseFragmentActivity {

	private ViewPager vp_feedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_home);
		setStateBlackColor();

		final Fragment[] fragments = {new FeedbackHomeFragment(), new FeedbackUsualListFragment(), new FeedbackListFragment()};
		final String[] titles = getResources().getStringArray(R.array.feedback_home_titles);
		vp_feedback = (ViewPager) findViewById(R.id.vp_feedback);
		vp_feedback.setOffscreenPageLimit(fragments.length);
		vp_feedback.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments[position];
			}

			@Override
			public int getCount() {
				return fragments.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
		});
	}
}
