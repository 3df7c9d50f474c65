package cn.elvivan.businesstime.mall.main.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.widgets.dialog.EffectDialog;

/**
 * 抢到红包时显示得到的时间豆，分享可再得时间豆。
 */
public class PacketEarnSharedDialog extends EffectDialog<PacketEarnSharedDialog> {

	public PacketEarnSharedDialog(Context context) {
		super(context, R.layout.dialog_packet_earn_shared);
		findViewById(R.id.iv_packet_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public static PacketEarnSharedDialog getInstance(Context context) {
		return new PacketEarnSharedDialog(context);
	}

	public void setTxtTimeBeans(String beans) {
		((TextView) findViewById(R.id.tv_packet_time_beans)).setText(beans);
	}

	public void setSharedListener(final View.OnClickListener listener) {
		findViewById(R.id.btn_packet_share).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick(v);
			}
		});
	}
}
