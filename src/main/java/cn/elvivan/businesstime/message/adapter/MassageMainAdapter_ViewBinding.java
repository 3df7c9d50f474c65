package cn.elvivan.businesstime.message.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;

public class MassageMainAdapter_ViewBinding<T extends MassageMainAdapter> implements Unbinder {
	protected T target;

	public MassageMainAdapter_ViewBinding(T target, View source) {
		this.target = target;

		// findRequiredViewAsType fails when the id is missing or the view has another type; the
		// quoted field name appears in that error.
		target.avatar = Utils.findRequiredViewAsType(source, R.id.img_avatar, "field 'avatar'", CircleImageView.class);
		target.unreadLabel = Utils.findRequiredViewAsType(source, R.id.unread_msg_number, "field 'unreadLabel'",
				TextView.class);
		target.name = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'name'", TextView.class);
		target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
		target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
		
	}

	@Override
	public void unbind() {
		T target = this.target;
		// Bindings can be cleared only once. A second unbind throws.
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		target.avatar = null;
		target.unreadLabel = null;
		target.name = null;
		target.message = null;
		target.time = null;
		// A null target marks the bindings as cleared.
		this.target = null;
	}
}
