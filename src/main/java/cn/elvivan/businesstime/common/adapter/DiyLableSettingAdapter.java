/*
 * Shows ServiceLable items as checkable rows and keeps the user's picks in the static
 * ServiceAddserviceSettingActivity.lableList, which the activity and LableSettingAdapter also use.
 * Each getView call sets a row's check mark by matching its label name against that shared list. A
 * click on a row adds its item to that list or removes it, and never lets the list grow past four
 * entries.
 */
package cn.elvivan.businesstime.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ServiceLable;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.service.activity.ServiceAddserviceSettingActivity;

import java.util.List;

public class DiyLableSettingAdapter extends BaseAdapter {

	/**
	 * Rows to show; a null list makes getCount report zero rows.
	 */
	private List<ServiceLable> listServiceLable;
	private Context context;

	public DiyLableSettingAdapter(List<ServiceLable> listServiceLable,
			Context context) {
		this.listServiceLable = listServiceLable;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listServiceLable == null ? 0 : listServiceLable.size();
	}

	@Override
	public ServiceLable getItem(int position) {
		return listServiceLable == null ? null : listServiceLable.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The list has no stable ids, so the row position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_item_service_add_setting, parent, false);
		}
		ServiceLable mItem = getItem(position);
		final CheckedTextView textView = ViewHolder.get(convertView,
				R.id.lable_item);

		// A row is checked when any entry in the shared list has the same label name. For example,
		// a row named "A" is checked when the list holds "A" and "B".
		if (ServiceAddserviceSettingActivity.lableList != null
				&& ServiceAddserviceSettingActivity.lableList.size() > 0) {
			// a recycled view may still carry the checked state of another label
			textView.setChecked(false);
			for (ServiceLable label : ServiceAddserviceSettingActivity.lableList) {
				if (label.getLable_Name().equals(mItem.getLable_Name())) {
					textView.setChecked(true);
					// A matched row's item takes the id, counts and sid of the stored entry, so
					// later reads of this item see the values held in the shared list.
					mItem.setId(label.getId());
					mItem.setStep_Sum(label.getStep_Sum());
					mItem.setLable_Name(label.getLable_Name());
					mItem.setTop_Sum(label.getTop_Sum());
					mItem.setSid(label.getSid());
				}
			}
		} else {
			textView.setChecked(false);
		}

		textView.setText(mItem.getLable_Name());
		// The listener keeps this binding's item, so a click acts on the label shown when the row
		// was bound.
		final ServiceLable clickedItem = mItem;
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle runs first, so isChecked below gives the state the user just asked
				// for.
				textView.toggle();
				if (textView.isChecked()) {
					// At most four picks are kept. With three stored, the fourth is added. With
					// four stored, or with no list, a toast shows and the second toggle sets the
					// row back to unchecked.
					if (ServiceAddserviceSettingActivity.lableList != null
							&& ServiceAddserviceSettingActivity.lableList
									.size() < 4) {
						ServiceAddserviceSettingActivity.lableList
								.add(clickedItem);
					} else {
						Utils.showToast(context.getResources().getString(
								R.string.lable_setting_select), context);
						textView.toggle();
					}
				} else {
					// Entries are matched by label name, not by object, so a stored entry with the
					// same name is dropped even if it is another instance.
					if (ServiceAddserviceSettingActivity.lableList != null) {
						for (int i = 0; i < ServiceAddserviceSettingActivity.lableList
								.size(); i++) {
							if (ServiceAddserviceSettingActivity.lableList
									.get(i).getLable_Name()
									.equals(clickedItem.getLable_Name())) {
								ServiceAddserviceSettingActivity.lableList
										.remove(i);
							}
						}
					}
				}
			}
		});

		return convertView;
	}

}
