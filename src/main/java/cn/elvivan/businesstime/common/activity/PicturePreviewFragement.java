/*
 * Pages through the host activity's imageList in a HackyViewPager and keeps the activity's index
 * and an index label in step. The label and the delete button are looked up in the activity's
 * layout, so the host must be a PicturePreviewActivity whose layout has both. Deleting removes the
 * current entry from the shared list, clamps index and rebuilds the adapter.
 */
package cn.elvivan.businesstime.common.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.preview.HackyViewPager;
import cn.elvivan.businesstime.preview.SamplePagerAdapter;

/**
 * 单张图片展示：左右滑动切换，删除键删除当前图片
 *
 */
public class PicturePreviewFragement extends Fragment implements OnClickListener {
	/**
	 * The activity owns imageList and index. This fragment removes items from that same list in
	 * place and keeps index on the shown picture.
	 */
	private PicturePreviewActivity activity;
	private HackyViewPager vp_picture_preview;
	private TextView tv_picture_preview_index;
	private ImageView iv_picture_preview_delete;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any other host activity fails here with ClassCastException.
		activity = (PicturePreviewActivity) getActivity();
		View view = inflater.inflate(R.layout.fragment_picture_preview, container, false);
		vp_picture_preview = (HackyViewPager) view.findViewById(R.id.vp_picture_preview);
		// The index hint and the delete button belong to the activity layout.
		tv_picture_preview_index = (TextView) activity.findViewById(R.id.tv_picture_preview_index);
		iv_picture_preview_delete = (ImageView) activity.findViewById(R.id.iv_picture_preview_delete);
		// Set again each time the view is created, replacing the earlier listener on the same
		// button.
		iv_picture_preview_delete.setOnClickListener(this);
		vp_picture_preview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A swipe writes the position back, so the activity and the delete action see the
				// page on screen.
				activity.index = position;
				showIndex();
			}
		});
		dataBind();
		return view;
	}

	private void dataBind() {
		// A new adapter is built on every call, so after a delete the pager rebuilds from the
		// shortened list instead of relying on a change notification.
		vp_picture_preview.setAdapter(new SamplePagerAdapter(activity, activity.imageList));
		vp_picture_preview.setCurrentItem(activity.index);
		showIndex();
	}

	private void showIndex() {
		int count = activity.imageList == null ? 0 : activity.imageList.size();
		// The label is 1-based, so index 2 of 5 shows 3/5; an empty or null list shows 0/0.
		tv_picture_preview_index.setText(count == 0 ? "0/0" : String.format("%d/%d", activity.index + 1, count));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_picture_preview_delete:
			// Ignores the click when index is past the end, so remove cannot go out of range.
			if (activity.imageList != null && activity.index < activity.imageList.size()) {
				activity.imageList.remove(activity.index);
				//需要处理限制到最大值
				if (activity.index >= activity.imageList.size()) {
					// Deleting the last of 3 items leaves 2, so index moves from 2 to 1.
					activity.index = activity.imageList.size() - 1;
				}
				if (activity.index < 0) {
					// Deleting the only image leaves size 0 and index -1, which is reset to 0 so
					// the label shows 0/0.
					activity.index = 0;
				}
				dataBind();
			}
			break;
		}
	}
}
