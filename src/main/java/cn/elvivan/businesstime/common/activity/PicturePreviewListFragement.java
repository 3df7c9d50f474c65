/*
 * A grid fragment that shows the host activity's image addresses and lets the user mark several of
 * them. It deletes the marked ones from the shared list when the activity's delete icon is tapped.
 * It casts its host to PicturePreviewActivity and reads and writes that activity's public
 * imageList and index, so it only works inside that activity. Marks are kept in imageListSelected,
 * which each new adapter clears, so every rebind starts with nothing marked.
 */
package cn.elvivan.businesstime.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片列表展示
 *
 */
public class PicturePreviewListFragement extends Fragment implements
		OnClickListener {
	/**
	 * The host activity; its imageList is the list this grid shows and edits.
	 */
	private PicturePreviewActivity activity;
	private PictureAdapter adp;
	private Context context;
	//图片列表选择预览
	private GridView gv_picture_preview_gridview;
	private ImageView iv_picture_preview_delete;

	//选中列表对象对象
	private ArrayList<String> imageListSelected;

	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		activity = (PicturePreviewActivity) getActivity();
		// The view is inflated only once and reused each time the activity swaps this fragment
		// back in.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_picture_preview_list_view, container, false);
		}
		ViewGroup viewgroup = (ViewGroup) view.getParent();
		// A reused view may still be attached to its old container. Detaching it avoids the "child
		// already has a parent" error when it is returned.
		if (viewgroup != null) {
			viewgroup.removeView(view);
		}

		initView();
		dataBind();

		return view;
	}

	public void initView() {
		// The delete icon belongs to the activity's layout, not this fragment's view, so it is
		// found through getActivity(). Calling setOnClickListener replaces any earlier listener on
		// that icon.
		iv_picture_preview_delete = (ImageView) getActivity().findViewById(R.id.iv_picture_preview_delete);
		iv_picture_preview_delete.setOnClickListener(this);
		gv_picture_preview_gridview = (GridView) view.findViewById(R.id.gv_picture_preview_gridview);
	}

	private void dataBind() {
		// The new adapter's constructor empties imageListSelected, so after a delete no item stays
		// marked.
		adp = new PictureAdapter();
		gv_picture_preview_gridview.setAdapter(adp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_picture_preview_delete:
			// removeAll drops every entry equal to a marked address, including duplicates of it.
			// Example: with 5 items, index 4 and two deleted, size becomes 3 and index is clamped
			// to 2. If all are deleted, size 0 gives -1, which is then reset to 0.
			if (activity.imageList.size()>=1) {
				activity.imageList.removeAll(imageListSelected);
				//需要处理限制到最大值
				if (activity.index>=activity.imageList.size()) {
					activity.index = activity.imageList.size()-1;
				}
				if (activity.index<0) {
					activity.index = 0;
				}
				//数据显示
				dataBind();
			}
			break;
		}
	}

	class PictureAdapter extends BaseAdapter {
		//选中列表对象对象
		public PictureAdapter() {
			// Creating an adapter resets the fragment-level selection, so selection lasts only as
			// long as one adapter.
			imageListSelected = new ArrayList<String>();
		}
		@Override
		public int getCount() {
			// A null list shows an empty grid instead of failing.
			return activity.imageList == null?0:activity.imageList.size();
		}

		@Override
		public String getItem(int position) {
			return activity.imageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.gridview_item_picture_preview, parent, false);
			}

			//图片显示
			ImageView iv = ViewHolder.get(convertView, R.id.iv_gridview_item_picture_preview);
			ImageLoader.getInstance().displayImage(getItem(position), iv, DisplayImageOptionsConfig.options);
			// Selection is matched by address, not by position. A recycled item view gets its mark
			// and overlay reset from this check.
			boolean selected = imageListSelected.contains(getItem(position));
			Button selBox = ViewHolder.get(convertView, R.id.bt_item_picture_preview);
			View selView = ViewHolder.get(convertView, R.id.item_picture_preview_view);
			selBox.setSelected(selected);
			selView.setVisibility(selected ? View.VISIBLE : View.GONE);
			//点击切换选中状态
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The child views are looked up from the tapped item view, so the handler acts
					// on whichever recycled view was clicked.
					Button checkBox = ViewHolder.get(v, R.id.bt_item_picture_preview);
					View item_view = ViewHolder.get(v, R.id.item_picture_preview_view);
					checkBox.setSelected(!checkBox.isSelected());
					if (checkBox.isSelected()) {
						imageListSelected.add(getItem(position));
						//选中效果
						item_view.setVisibility(View.VISIBLE);
					}else {
						//取消效果
						item_view.setVisibility(View.GONE);
						// remove(Object) drops only the first entry equal to this address.
						if (imageListSelected.contains(getItem(position))) {
							imageListSelected.remove(getItem(position));
						}
					}
				}
			});
			return convertView;
		}
	}
}
