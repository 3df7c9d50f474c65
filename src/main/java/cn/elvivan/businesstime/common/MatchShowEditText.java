/*
 * A compound input view that inflates an edit field and a button, and keeps the button's
 * background, text colour and clickability in step with whether the field holds text. Callers set
 * the hint, text, focus and listeners through thin wrappers, and read back the trimmed input.
 */
package cn.elvivan.businesstime.common;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

public class MatchShowEditText extends RelativeLayout {

	private EditText editText;
	private Button button;
	private View view;
	public MatchShowEditText(Context context) {
		this(context, null);
	}

	public MatchShowEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this view as root attaches the layout's children here and returns this
		// view, so the lookups below search this view.
		view = LayoutInflater.from(context).inflate(R.layout.view_edit_text_layout,this);
		editText = (EditText)view.findViewById(R.id.mv_editText);
		button = (Button)view.findViewById(R.id.mv_button);
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enable the button only while there is input
				if (s.length() > 0){
					button.setBackground(getResources().getDrawable(R.drawable.bg_match_input_btn_enabled));
					button.setTextColor(Color.WHITE);
					button.setClickable(true);
				}else{
					button.setBackground(getResources().getDrawable(R.drawable.bg_match_input_btn_disabled));
					button.setTextColor(0xFF999999);
					button.setClickable(false);
				}
			}
		});
	}

	public void setHintText(String hint){
		if (editText != null){
			editText.setHint(hint);
		}
	}

	/**
	 * Passing false turns off focus by touch as well; focus is requested only when enabling.
	 */
	public void setEditFocus(boolean focus){
		if (editText != null){
			editText.setFocusable(focus);
			editText.setFocusableInTouchMode(focus);
			if (focus){
				editText.requestFocus();
			}
		}
	}

	public void setOnFinishClickListerner(OnClickListener click){
		button.setOnClickListener(click);
	}

	/**
	 * Whitespace is trimmed here, but the watcher checks the untrimmed length, so input of only
	 * spaces enables the button yet gives an empty string.
	 */
	public String getEditText(){
		return String.valueOf(editText.getText()).trim();
	}
	public void setText(String text){
		editText.setText(text);
	}

	public boolean getButtonClickable(){
			return button.isClickable();
	}

	/**
	 * This holds only until the next text change, when the watcher resets it; the background and
	 * text colour are left as they are.
	 */
	public void setButtonClickabel(boolean isClickable){
		button.setClickable(isClickable);
	}
	public void setOnEditorActionListener(TextView.OnEditorActionListener actionListener){
		editText.setOnEditorActionListener(actionListener);
	}
	/**
	 * Same effect as setEditFocus(true).
	 */
	public void setOnFocusableInTouchMode(){
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
	}
}
