package cn.elvivan.businesstime.mall.main.ui;

import android.content.Context;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.widgets.dialog.EffectDialog;

/**
 * 没抢到红包时的提示，分享可得时间豆。
 */
public class PacketAwardDialog extends EffectDialog<PacketAwardDialog> {

	public PacketAwardDialog(Context context) {
		super(context, R.layout.dialog_packet_award);
		findViewById(R.id.iv_packet_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public static PacketAwardDialog getInstance(Context context) {
		return new PacketAwardDialog(context);
	}

	public void setShareListener(final View.OnClickListener listener) {
		findViewById(R.id.btn_packet_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick(v);
			}
		});
	}
}
