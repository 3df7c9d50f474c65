/*
 * Search header bar with a city cell on the left, a search box in the middle, and scan, message
 * and text buttons, configured from XML attributes in the constructor. The isSearch attribute
 * picks one of two forms of the search box: an editable field for a real search screen, or a
 * read-only text that hosts make clickable to open one. Attribute values are copied into fields
 * and the TypedArray is recycled before the layout is inflated and the values applied, so the
 * constructor's order matters. The remaining methods attach click listeners, expose child views or
 * set the city label.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;

/**
 * 自定义搜索栏
 */
public class CommonSearchBar extends LinearLayout {
    View view;
    private RelativeLayout rl_common_search_header_left;
    private TextView tv_common_search_header_lefttxt;

    private LinearLayout ll_common_search_header_serachtext;
    private TextView tv_common_title_bar_search_serachtext;
    private ImageView iv_common_search_bar_deletebtn;
    private TextView iv_common_search_bar_message_img;
    private ImageView iv_common_search_bar_sacn_img;
    private EditText et_common_title_bar_search_serachtext;
    private TextView tv_text_button;

    private Drawable drawable;
    private Drawable drawableSearchBg; // 自定义背景
    private int right_btn_visible = View.INVISIBLE; // 右按钮是否显示
    private Drawable hintSearchIcon;
    private String hintText = "";
    private int hintTextColor;
    private float hintTextSize;
    private boolean isSearch = false;

    public CommonSearchBar(Context context) {
        this(context, null);
    }

    public CommonSearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The numeric indices address positions in the CommonSearchBar styleable array, so they
        // must follow that array's order.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonSearchBar);
        drawable = ta.getDrawable(4); // 获取图片来源
        drawableSearchBg = ta.getDrawable(7); // 获取背景

        hintSearchIcon = ta.getDrawable(0); // 搜索框图标
        right_btn_visible = ta.getInt(6, View.INVISIBLE); // 扫描按钮是否显示

        hintText = ta.getString(1);
        hintTextColor = ta.getColor(2, getResources().getColor(R.color.title_text_dark));
        // getDimension returns pixels, so the 12sp fallback is converted to pixels here. Both text
        // views later use COMPLEX_UNIT_PX so the size is not scaled twice.
        hintTextSize = ta.getDimension(3, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));

        isSearch = ta.getBoolean(5, false);

        ta.recycle();

        view = LayoutInflater.from(context).inflate(R.layout.view_common_search_bar, this);

        rl_common_search_header_left = (RelativeLayout) view.findViewById(R.id.rl_common_search_header_left);
        tv_common_search_header_lefttxt = (TextView) view.findViewById(R.id.tv_common_search_header_lefttxt);
        tv_text_button = (TextView) view.findViewById(R.id.tv_text_button);

        // The city label starts from the saved preference value, or from the default text when
        // nothing is saved.
        tv_common_search_header_lefttxt.setText(PreferencesUtils.getString(context, "CURRENT_CITY", "选择城市"));

        ll_common_search_header_serachtext = (LinearLayout) view.findViewById(R.id.ll_common_search_header_serachtext);
        tv_common_title_bar_search_serachtext = (TextView) view.findViewById(R.id.tv_common_title_bar_search_serachtext);
        et_common_title_bar_search_serachtext = (EditText) view.findViewById(R.id.et_common_title_bar_search_serachtext);

        // 设置自定义属性和默认值
        et_common_title_bar_search_serachtext.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        et_common_title_bar_search_serachtext.setHint(hintText);
        et_common_title_bar_search_serachtext.setHintTextColor(hintTextColor);
        et_common_title_bar_search_serachtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);

        tv_common_title_bar_search_serachtext.setHint(hintText);
        tv_common_title_bar_search_serachtext.setHintTextColor(hintTextColor);

        if (hintSearchIcon != null) {
            int width = (int) getResources().getDimension(R.dimen.search_bar_city_width);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set here to a
            // square of the city width; without them the icon would not appear.
            hintSearchIcon.setBounds(0, 0, width, width);
            tv_common_title_bar_search_serachtext.setCompoundDrawables(hintSearchIcon, null, null, null);
        }

        tv_common_title_bar_search_serachtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);

        tv_common_title_bar_search_serachtext.setVisibility(isSearch ? View.GONE : View.VISIBLE);

        iv_common_search_bar_deletebtn = (ImageView) view.findViewById(R.id.iv_common_search_bar_deletebtn);

        iv_common_search_bar_sacn_img = (ImageView) view.findViewById(R.id.iv_common_search_bar_sacn_img);
        iv_common_search_bar_message_img = (TextView) view.findViewById(R.id.iv_common_search_bar_message_img);
        // The attribute's integer is passed straight to setVisibility, so it must be a View
        // visibility constant; it falls back to INVISIBLE when absent.
        iv_common_search_bar_sacn_img.setVisibility(right_btn_visible);
    }

    public void setOnCityClickListener(OnClickListener l) {
        rl_common_search_header_left.setOnClickListener(l);
    }

    /**
     * Targets the same view as setOnParnetRightImageClickListener, so whichever of the two is
     * called last wins.
     */
    public void setOnScanImageClickListener(OnClickListener l) {
        iv_common_search_bar_sacn_img.setOnClickListener(l);
    }

    public void setOnMessageImageClickListener(OnClickListener l) {
        if (!iv_common_search_bar_message_img.isClickable()) {
            iv_common_search_bar_message_img.setClickable(true);
        }
        iv_common_search_bar_message_img.setOnClickListener(l);
    }

    public void setOnSerchTextViewOnClickListener(OnClickListener l) {
        // The listener is set on both the container and the text, so taps anywhere in the search
        // area reach the same handler.
        ll_common_search_header_serachtext.setOnClickListener(l);
        tv_common_title_bar_search_serachtext.setOnClickListener(l);
    }

    public void setOnDeleteBtnClickListener(OnClickListener l) {
        iv_common_search_bar_deletebtn.setOnClickListener(l);
    }

    public void setOnParnetRightImageClickListener(OnClickListener l) {
        iv_common_search_bar_sacn_img.setOnClickListener(l);
    }

    /**
     * 获取搜索删除快速删除按钮
     *
     * @return
     */
    public ImageView getSearchDeleteBtn() {
        return iv_common_search_bar_deletebtn;
    }

    /**
     * 设置搜索栏显示文本
     *
     * @param changeText
     */
    public void setEditTextChange(String changeText) {
        et_common_title_bar_search_serachtext.setText(Utils.replaceNullToEmpty(changeText));
    }

    /**
     * 获取 常用栏输入EditText
     *
     * @return
     */
    public EditText getSearchEditText() {
        return et_common_title_bar_search_serachtext;
    }

    public void setCityText(String title) {
        // A trailing 市 or 县 is dropped, so "南京市" shows as "南京", and a null title clears the label;
        // other titles are shown as given.
        if (title == null) {
            tv_common_search_header_lefttxt.setText("");
        } else if (title.endsWith("市") || title.endsWith("县")) {
            tv_common_search_header_lefttxt.setText(title.substring(0, title.length() - 1));
        } else {
            tv_common_search_header_lefttxt.setText(title);
        }
        refreshDrawableState();
    }

    public String getCityText() {
        return tv_common_search_header_lefttxt.getText().toString();
    }

    public void setCityTextColor(int color) {
        tv_common_search_header_lefttxt.setTextColor(color);
    }


    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /**
     * 获取右边btn
     *
     * @return
     */
    public TextView getRightTextButton() {
        return tv_text_button;
    }

    public void setEditViewBackgroundDrawable(Drawable drawable) {
        // Changes only the middle search container's background, not the whole bar's background.
        ll_common_search_header_serachtext.setBackgroundDrawable(drawable);
    }
}
