/*
 * Compound input that inflates a layout holding a text field, a typed-length counter, a
 * maximum-length label and an add image, and caps the field at a configured character count. The
 * constructor reads the limit, hint, hint colour and minimum lines from XML attributes and applies
 * them to the field. It then registers itself as the field's text watcher and the image's click
 * handler. After every edit, afterTextChanged forwards the full text to an optional listener and
 * refreshes the counter labels. The input filter and setEditText both hold the text to the same
 * limit.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.Utils;

public class CommonCountTextWithImg extends RelativeLayout implements
		TextWatcher, View.OnClickListener {
	private Context context;
	private Activity activity;
	private EditText et_description;
	private TextView tv_length;
	private TextView tv_max_length;
	private ImageView addImg;
	private String hint = "";// 提示文字
	private int hintColor;// 提示文字颜色
	private int max_length = 0;// 开放给xml布局最大输入长度

	private int minlines = 4;// 开放给xml布局默认最小行数
	boolean isFirstRecord = true;
	float startY = 0;
	 /**
	  * Index 0 of this array is read back as android:maxLength below.
	  */
	 private static final int[] mAttr = { android.R.attr.maxLength,android.R.attr.minHeight };
	public CommonCountTextWithImg(final Context context) {
		this(context, null);
	}

	public CommonCountTextWithImg(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonCountTextWithImg(final Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		TypedArray ta = context.obtainStyledAttributes(attrs,
	            mAttr);
		max_length=ta.getInteger(0, 0);
		ta.recycle();
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.CommonCountTextWithImg);
		hint = typeArray
				.getString(0);
		minlines = typeArray.getInteger(
				1, 4);
		// max_length is assigned again here from styleable index 2, falling back to 10 when
		// absent, so this value replaces the one read from android:maxLength.
		max_length = typeArray.getInteger(
				2, 10);
		hintColor = typeArray.getColor(3,Color.parseColor("#b8b8b8"));
		typeArray.recycle();

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_common_count_text_with_img, this);
		et_description = (EditText) view.findViewById(R.id.et_description);
		tv_length = (TextView) view.findViewById(R.id.tv_length);

		tv_max_length = (TextView) view.findViewById(R.id.tv_max_length);

		addImg = (ImageView) view.findViewById(R.id.common_add_img);
		// LengthFilter drops characters past max_length as they are typed or pasted, so a limit of
		// 10 keeps at most 10 chars in the field.
		InputFilter[] filters = { new InputFilter.LengthFilter(max_length) };
		et_description.setFilters(filters);
		et_description.setHint(hint);
		et_description.setHintTextColor(hintColor);
		et_description.setMinLines(minlines);
		et_description.setMaxLines(max_length);
		tv_length.setText(String.format(
				context.getResources().getString(R.string.count_text_length_format), 0));// 刚进来时输入长度默认是0
		tv_max_length.setText(String
				.format(context.getResources().getString(
						R.string.count_text_max_format), max_length));
		et_description.addTextChangedListener(this);
		addImg.setOnClickListener(this);
	}

	/**
	 * Adds one per UTF-16 char, so the result equals temp.length(): "a汉" gives 2, and a character
	 * outside the Basic Multilingual Plane counts as 2.
	 */
	private int countTextLength(String temp) {

		int i;
		int len = 0;
		char[] tempChar = temp.toCharArray();
		for (i = 0; i < tempChar.length; i++) {
			len++;
		}
		return len;

	}

	/**
	 * Trims surrounding whitespace before Utils.replaceNullToEmpty, so a field holding "  hi "
	 * returns "hi" while the counter showed 5.
	 */
	public String getEditText() {
		return Utils.replaceNullToEmpty(et_description.getText().toString()
				.trim(), "");
	}
	public EditText getEditTextView() {
		return et_description;
	}
	/**
	 * Non-empty text longer than max_length is cut to its first max_length chars; with a limit of
	 * 10, a 12-char string keeps chars 0–9. setText fires afterTextChanged, so the listener and
	 * counter see the cut text.
	 */
	public void setEditText(String text) {
		String temp = text;
		if (!Utils.isEmpty(text) && text.length()>max_length) {
			temp = text.substring(0, max_length);
		}
		et_description.setText(temp);
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The listener hears the untrimmed text before the labels update; the max-length label is
		// only rewritten in the non-empty branch.
		if(listener!=null)listener.getText(s.toString());
		if (Utils.isEmpty(s.toString())) {
			tv_length.setText(String.format(context.getResources().getString(
					R.string.count_text_length_format), 0));
		} else {
			tv_length.setText(String.format(context.getResources().getString(
					R.string.count_text_length_format), countTextLength(s.toString())));
			tv_max_length.setText(String.format(context.getResources()
					.getString(R.string.count_text_max_format), max_length));

		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_description:
			et_description.setFocusable(true);
			break;
		default:

			break;
		}
	}
	
	/**
	 * Null until setOnTextChangeListener runs; afterTextChanged skips the callback meanwhile.
	 */
	private CommonCountTextImgChangeListener listener;
	public void setOnTextChangeListener(CommonCountTextImgChangeListener listener){
		this.listener=listener;
	}

}
