/*
 * Compound title bar that inflates view_icon_title_bar into itself and reads eight styleable
 * attributes: a title, a left text, two right texts and four visibility values. The constructor
 * applies those texts and visibilities and makes the back button call the host Activity's
 * onBackPressed. After construction, the public setters change texts, colours, visibility and
 * click listeners directly on the inflated children, and two getters hand out the title views for
 * direct changes.
 */
package cn.elvivan.businesstime.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

public class IconTitleBar extends LinearLayout {


    private View view_title_grey;
    private View view_title;
    private TextView tv_icon_title;
    private IconFontTextView tv_icon_back;
    private IconFontTextView tv_icon_right_1;
    private IconFontTextView tv_icon_right_2;
    private View tv_icon_bottom_line;

    private TextView tv_text_right_1;

    private String text_title;
    private String text_left;
    private String text_right_1;
    private String text_right_2;
    private int text_left_visible;
    private int text_right_1_visible;
    /**
     * Both initial values are overwritten in the constructor by the attribute reads, whose
     * defaults repeat them.
     */
    private int text_right_2_visible = View.GONE;
    private int tv_icon_bottom_line_visible = View.GONE;//底边不显示

    public IconTitleBar(final Context context) {
        this(context, null);
    }


    public IconTitleBar(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconTitleBar(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        text_right_1_visible = View.GONE;
        text_left_visible = View.VISIBLE;
        // Attributes are read by raw index 0 to 7 rather than by named styleable constants, so
        // each index must point at the intended attribute of the IconTitleBar styleable.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.IconTitleBar);
        text_title = type.getString(0);
        text_left = type.getString(1);
        text_right_1 = type.getString(2);
        text_right_2 = type.getString(3);
        text_left_visible = type.getInt(4, View.VISIBLE);
        text_right_1_visible = type.getInt(5, View.GONE);
        text_right_2_visible = type.getInt(6, View.GONE);
        tv_icon_bottom_line_visible = type.getInt(7, View.GONE);

        // Every value is already copied into fields, so the TypedArray can be released before
        // inflation.
        type.recycle();

        // Passing this as root attaches the layout to the bar, so the returned view is the bar
        // itself and each lookup searches its new children.
        View view = LayoutInflater.from(context).inflate(R.layout.view_icon_title_bar, this);
        view_title_grey = view.findViewById(R.id.view_title_grey);
        view_title = view.findViewById(R.id.view_title);
        tv_icon_title = (TextView) view.findViewById(R.id.tv_icon_title);
        tv_text_right_1 = (TextView) view.findViewById(R.id.tv_text_right_1);
        tv_icon_back = (IconFontTextView) view.findViewById(R.id.tv_icon_back);
        tv_icon_right_1 = (IconFontTextView) view.findViewById(R.id.tv_icon_right_1);
        tv_icon_right_2 = (IconFontTextView) view.findViewById(R.id.tv_icon_right_2);
        tv_icon_bottom_line = view.findViewById(R.id.tv_icon_bottom_line);
        // A null string means the attribute was absent, so the text from the layout is kept.
        if (text_title != null) {
            tv_icon_title.setText(text_title);
        }
        // The cast assumes the bar was built with an Activity context; with any other context a
        // click throws ClassCastException unless setOnBackClickListeners replaced this listener
        // first.
        tv_icon_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
        if (text_left != null) {
            tv_icon_back.setText(text_left);
        }
        if (text_right_1 != null) {
            tv_icon_right_1.setText(text_right_1);
        }
        if (text_right_2 != null) {
            tv_icon_right_2.setText(text_right_2);
        }
        // Only 0, the value of View.VISIBLE, shows a view; every other value becomes GONE, so an
        // attribute of 4 (INVISIBLE) also removes the view from layout.
        tv_icon_back.setVisibility(text_left_visible == 0 ? View.VISIBLE : View.GONE);
        tv_icon_right_1.setVisibility(text_right_1_visible == 0 ? View.VISIBLE : View.GONE);
        tv_icon_right_2.setVisibility(text_right_2_visible == 0 ? View.VISIBLE : View.GONE);
        tv_icon_bottom_line.setVisibility(tv_icon_bottom_line_visible == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置左边的点击事件
     *
     * @param l
     */
    public void setOnBackClickListeners(OnClickListener l) {
        // A view holds one click listener, so this replaces the default onBackPressed action.
        tv_icon_back.setOnClickListener(l);
    }

    /**
     * 设置右边的点击事件
     *
     * @param l
     */
    public void setOnRightClickListener_1(OnClickListener l) {
        tv_icon_right_1.setOnClickListener(l);
    }

    /**
     * 设置右边的点击事件
     *
     * @param l
     */
    public void setOnRightClickListener_2(OnClickListener l) {
        tv_icon_right_2.setOnClickListener(l);
    }

    /**
     * 设置中间的字
     *
     * @param value
     */
    public void setOnTitleText(String value) {
        tv_icon_title.setText(value);
    }

    /**
     * 设置左边的字
     *
     * @param value
     */
    public void setOnBackText(String value) {
        tv_icon_back.setText(value);
    }

    /**
     * 设置右边的字
     *
     * @param value
     */
    public void setOnRightText_1(String value) {
        tv_icon_right_1.setText(value);
    }

    /**
     * 设置右边的字
     *
     * @param value
     */
    public void setOnRightText_2(String value) {
        tv_icon_right_2.setText(value);
    }

    /**
     * 返回键是否显示
     *
     * @param visible
     */
    public void setOnBackTextVisible(int visible) {
        // Unlike the constructor, the value is passed through unchanged, so INVISIBLE keeps its
        // space here.
        tv_icon_back.setVisibility(visible);
    }

    /**
     * 右边显示
     *
     * @param visible
     */
    public void setOnRightTextVisible_1(int visible) {
        tv_icon_right_1.setVisibility(visible);
    }

    /**
     * 右边显示
     *
     * @param visible
     */
    public void setOnRightTextVisible_2(int visible) {
        tv_icon_right_2.setVisibility(visible);
    }

    /**
     * These colour setters take a resolved colour value, not a resource id.
     */
    public void setOnBackTextColor(int color) {
        tv_icon_back.setTextColor(color);
    }

    public void setOnRightTextColor_1(int color) {
        tv_icon_right_1.setTextColor(color);
    }

    public void setOnRightTextColor_2(int color) {
        tv_icon_right_2.setTextColor(color);
    }

    public void setOnTiltTextColor(int color) {
        tv_icon_title.setTextColor(color);
    }

    public void setOnBottomLineColor(int color) {
        tv_icon_bottom_line.setBackgroundColor(color);
    }

    /**
     * 设置 小标题的颜色
     */
    public void setViewBarColor(int color) {
        view_title.setBackgroundColor(color);
    }

    /**
     * 获取小标题
     */
    public View getViewBar() {
        // Callers get the live child view, so changes they make show at once.
        return view_title;

    }

    /**
     * 获取大标题
     */
    public View getViewGreyBar() {
        return view_title_grey;
    }

    /**
     * tv_text_right_1 is separate from tv_icon_right_1; the constructor never sets its text or
     * visibility, so both come from the layout until these setters run.
     */
    public void setOnTextRightClickListener_1(OnClickListener l) {
        tv_text_right_1.setOnClickListener(l);
    }

    /**
     * 设置右边的字
     *
     * @param value
     */
    public void setOnTextRightContent(String value) {
        tv_text_right_1.setText(value);
    }

    public void setOnTextRightVisibility(int visi) {
        tv_text_right_1.setVisibility(visi);
    }
}
