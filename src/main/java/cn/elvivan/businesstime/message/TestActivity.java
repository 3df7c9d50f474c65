/*
 * Shows a title and body passed as the string array extra "message". When that extra is present,
 * Back opens the buyers main screen with a return-from-push flag instead of just closing this
 * screen.
 */
package cn.elvivan.businesstime.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.BuyersMainActivity;

public class TestActivity extends Activity {
	
	private TextView messageTitle;
	private TextView messageContent;
	private String[] message;
	private boolean isPush = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		messageTitle = (TextView) findViewById(R.id.message_title);
		messageContent = (TextView) findViewById(R.id.message_content);
		
		Bundle bundle = getIntent().getExtras();
		// The first entry is the title and the second the body, so the array needs at least two
		// entries.
		if (bundle != null && bundle.containsKey("message")) {
			message = bundle.getStringArray("message");
			isPush = true;
			messageTitle.setText(message[0]);
			messageContent.setText(message[1]);
		}
	}

	@Override
	public void onBackPressed() { 
		if (isPush) {
			Intent intent = new Intent();
			intent.setClass(this, BuyersMainActivity.class);
			// With single-top, a main screen already on top of the stack is reused rather than
			// stacked again.
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("returnFromPushMessage", true);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
