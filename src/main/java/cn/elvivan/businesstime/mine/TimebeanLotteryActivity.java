/*
 * Shows the lottery screen layout under a title bar styled white-on-blue with a return icon. It
 * implements the network listener interface, but none of its callbacks change the screen.
 */
package cn.elvivan.businesstime.mine;

import android.os.Bundle;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

/**
 * 抽奖
 * 
 */
public class TimebeanLotteryActivity extends BaseFragmentActivity implements INetRequestListener {
	private CommonTitleBar titleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.timebean_lottery_layout);
		// Must follow setContentView, because initView looks up the title bar inside that layout.
		initView();
	}

	/**
	 * Applies the same title-bar styling as the other screens in this package: white text, blue
	 * background and a return icon on the left.
	 */
	private void initView() {
		titleBar = (CommonTitleBar) findViewById(R.id.commontitlebar);
		titleBar.setTitleTextColor(getResources().getColor(R.color.white));
		titleBar.setBackgroundColor(getResources().getColor(R.color.blue));
		titleBar.setLeftImageSrc(R.drawable.return_icon);
	}

	@Override
	public void onNetApiStart(String tKey) {

	}

	@Override
	public void onNetApiSuccess(String tKey, Object obj, String message) {

	}

	@Override
	public void onNetApiFail(String tKey, int returnCode, String errorMessage) {

	}

	@Override
	public void onNetApiFinish(String tKey) {

	}
}
