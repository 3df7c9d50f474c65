/*
 * Hosts the three feedback pages as swipeable fragments in a ViewPager, with the tab titles
 * supplied by a string-array resource through the shared title adapter.
 */
package cn.elvivan.businesstime.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.adapter.SlideTitleAdapter;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

import java.util.Arrays;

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

		Fragment[] fragments = {new FeedbackHomeFragment(), new FeedbackUsualListFragment(), new FeedbackListFragment()};
		vp_feedback = (ViewPager) findViewById(R.id.vp_feedback);
		// A limit equal to the page count keeps all three fragments alive, so switching pages does
		// not recreate them.
		vp_feedback.setOffscreenPageLimit(fragments.length);
		SlideTitleAdapter adapter = new SlideTitleAdapter(getSupportFragmentManager(), Arrays.asList(fragments));
		// Titles are matched to fragments by index, so the array must list them in the same order
		// as the fragments above.
		adapter.setTitleList(getResources().getStringArray(R.array.feedback_home_titles));
		vp_feedback.setAdapter(adapter);
	}
}
