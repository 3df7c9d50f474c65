/*
 * Empty-state view whose image, text and image sizing come from XML attributes read in the
 * constructor. Setters can change the image and text later. The attributes must be read before
 * init inflates the layout, because init applies them to the inflated views.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

/**
 * 必须要XML或者setNotImg（int id）方法 设置NoDataImage
 */
public class CommonNoDataView extends RelativeLayout {
	View view;
	private Context mContext;
	private ImageView img;
	private TextView text;
	private LinearLayout.LayoutParams params;

	private Drawable imgSrc;
	private float weight;
	private float height;
	private String textContent = "";

	public CommonNoDataView(Context context) {
		this(context, null);
	}

	public CommonNoDataView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonNoDataView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		TypedArray type = mContext.obtainStyledAttributes(attrs, R.styleable.CommonNoDataView);
		try {
			// Indices are positions in the CommonNoDataView styleable array: 0 image, 1 text, 2
			// weight, 3 height. NaN marks an absent height.
			imgSrc = type.getDrawable(0);
			textContent = type.getString(1);
			weight = type.getDimension(2, 0);
			height = type.getDimension(3, Float.NaN);
		} finally {
			type.recycle();
		}
		init();
	}

	private void init() {
		view = LayoutInflater.from(mContext).inflate(R.layout.view_common_no_data_view, this);
		img = (ImageView) view.findViewById(R.id.iv_no_data_img);
		text = (TextView) view.findViewById(R.id.text);
		params = (LinearLayout.LayoutParams) img.getLayoutParams();
		// Weight and height are applied only when an image attribute was given; without one, the
		// layout's own sizing stays.
		if (imgSrc != null) {
			img.setImageDrawable(imgSrc);
			params.weight = (int) weight;
			// Only an explicit height overrides the layout value, since NaN is the fallback read
			// above.
			if (!Float.isNaN(height)) {
				params.height = (int) height;
			}
			img.setLayoutParams(params);
		}
		// getString returns null when the text attribute is missing, which leaves the layout's own
		// text in place.
		if (textContent != null) {
			text.setText(textContent);
		}
	}

	public View getView() {
		return view;
	}

	public void setNotImg(int id) {
		img.setImageResource(id);
	}

	public void setNotText(String contentText) {
		text.setText(contentText);
	}
}
