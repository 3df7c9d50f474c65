/*
 * Fragment that shows a single link to the red-packet game. Its view is inflated fresh on each
 * onCreateView, and a click asks the host MallMainActivity to open the game page.
 */
package cn.elvivan.businesstime.mall.main.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.mall.main.activity.MallMainActivity;

public class MallMainGameFragment extends BaseFragment{
	private final String TAG = "MallMainGetDoorFragment";
	/** 定义全局变量 **/
	private TextView toPacketGame;
	
	@Override
	public void onResume() {
		super.onResume();
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mall_main_game_fragment, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		toPacketGame = (TextView) view.findViewById(R.id.goToGamePage);
		toPacketGame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toPacketGamePage();
			}
		});
	}
	
	/**
	 * Does nothing while detached, since getActivity then returns null; otherwise it hands the
	 * host activity a numeric code and the packetGamePage string resource so that it opens that
	 * page.
	 */
	private void toPacketGamePage(){
		Activity activity = getActivity();
		if (activity != null) {
			MallMainActivity act = (MallMainActivity) activity;
			if (act != null) {
				act.onOtherActivity(
						626693,
						R.string.packetGamePage);
			}
		}
	}
}
