/*
 * An EditText with a live character counter. It caps input at max_length, shows the current count
 * and the maximum, and reports each new length to a CommonCountTextChangeListener. Its settings
 * come from XML attributes at construction. afterTextChanged keeps the counter in step with every
 * edit, including text set through setEditText.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.Utils;

/**
 * 自定义计次编辑框
 */
public class CommonCountText extends RelativeLayout implements TextWatcher, android.view.View.OnClickListener {
	/**
	 * maxLength, minHeight
	 */
	private static final int[] mAttr = { android.R.attr.maxLength, android.R.attr.minHeight };

	private Context context;
	private EditText et_description;
	private TextView tv_length;
	private TextView tv_max_length;

	private int minlines = 4;              //最小行数
	private int max_length;                //最大字符数
	private String hint;                   //提示语
	private int hintColor;                 //提示语颜色
	private CommonCountTextChangeListener listener;
	
	boolean isFirstRecord = true;   
	float startY = 0;
	/****************************     ↑↑↑↑↑参数定义↑↑↑↑↑     ***************************************/
	
	public CommonCountText(Context context) {
		this(context, null);
	}

	public CommonCountText(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonCountText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;
		TypedArray ta = context.obtainStyledAttributes(attrs, mAttr);
		// This value is replaced by the CommonCountText styleable read just below, which falls
		// back to 10.
		max_length = ta.getInteger(0, 0);
		ta.recycle();

		TypedArray ta1 = context.obtainStyledAttributes(attrs, R.styleable.CommonCountText);
		// Read by positions 0 to 3, so these indices must match R.styleable.CommonCountText.
		hint = ta1.getString(0);
		minlines = ta1.getInteger(1, 4);
		max_length = ta1.getInteger(2, 10);
		hintColor = ta1.getColor(3, Color.parseColor("#b8b8b8"));
		ta1.recycle();

		View view = LayoutInflater.from(context).inflate(R.layout.common_count_text, this);
		et_description = (EditText) view.findViewById(R.id.et_description);
		tv_length = (TextView) view.findViewById(R.id.tv_length);
		tv_max_length = (TextView) view.findViewById(R.id.tv_max_length);

		// The filter stops typing or pasting past max_length; the same number is also used as the
		// maximum line count.
		et_description.setFilters(new InputFilter[] { new InputFilter.LengthFilter(max_length) });
		et_description.setHint(hint);
		et_description.setHintTextColor(hintColor);
		et_description.setMinLines(minlines);
		et_description.setMaxLines(max_length);
		// Starts the counter at 0, since the listener is only added after this.
		tv_length.setText(String.format(context.getResources().getString(R.string.common_eidt_text_num), 0));
		tv_max_length.setText(String.format(context.getResources().getString(R.string.common_eidt_text_allnum), max_length));

		et_description.addTextChangedListener(this);

	}

	/**
	 * 计算字符串的字符个数，每个字符计一个单位
	 * 
	 * @param text
	 * @return
	 */
	private int countTextLength(String text) {
		int length = 0;
		// Counts UTF-16 chars, so the result equals text.length() and a surrogate pair counts as
		// two.
		char[] ch = text.toCharArray();
		for (int i = 0; i < ch.length; i++) {
			length++;
		}
		return length;
	}

	public String getEditText() {
		// Trimmed, so leading and trailing spaces are not returned.
		return Utils.replaceNullToEmpty(et_description.getText().toString().trim(), "");
	}

	public EditText getEditTextView(){
		return et_description;
	}
	/**
	 * 拦截字符串，防止最大字数不成正比
	 * 
	 * @param text
	 */
	public void setEditText(String text) {
		// Cuts long text to its first max_length chars; for example, 15 chars with a limit of 10
		// keeps 10. Text that Utils.isEmpty treats as empty is set unchanged.
		String s = (Utils.isEmpty(text)) ? text : ((text.length() > max_length) ? text.substring(0, max_length) : text);
		et_description.setText(s);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (listener != null) {
			// Reports the raw length, spaces included, before the counter labels are updated.
			listener.onTextChange(s.length());
		}
		if (Utils.isEmpty(s.toString())) {
			tv_length.setText(String.format(context.getResources().getString(R.string.common_eidt_text_num), 0));
		} else {
			tv_length.setText(String.format(context.getResources().getString(R.string.common_eidt_text_num), countTextLength(s.toString())));
			// The maximum label is refreshed only for non-empty text.
			tv_max_length.setText(String.format(context.getResources().getString(R.string.common_eidt_text_allnum), max_length));
		}
	}

	@Override
	public void onClick(View v) {
			et_description.setFocusable(true);
	}

	public void setOnTextChangeListener(CommonCountTextChangeListener listener) {
		this.listener = listener;
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

}
