/*
 * Title bar that switches between a plain title and a search input row. The three-argument
 * constructor reads the attributes, inflates widget_common_title_bar_search into this FrameLayout
 * and applies the hint text, color and size, the right-button label and the side visibilities. It
 * then shows either the input row or the title, depending on isSearch. isSearch is the shared mode
 * flag: the right image and right text listeners flip it and update both views, while
 * setShowSearchEditView updates the views without touching it. The left block finishes the hosting
 * Activity by default, and callers can replace that listener and the right text's, or attach
 * TextWatchers to the input.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.Utils;

public class CommonTitleBarSearch extends FrameLayout {
    View view;
    private String title = "";
    private String hintText = "";
    private int hintTextColor;
    /**
     * Value in pixels. With the 12sp fallback on a screen whose scaled density is 2.0, it holds
     * 24.
     */
    private float hintTextSize;
    /**
     * Mode flag: true shows the input row and hides the title, false does the reverse.
     */
    private boolean isSearch = false;
    private Drawable hintSearchIcon;
    private Drawable drawableSearchBg;
    private String searchBtnText = "";

    private int left_btn_visible = View.VISIBLE;
    private int right_btn_visible = View.VISIBLE;

    private RelativeLayout rl_common_title_bar_search_left;
    private ImageView iv_common_search_header_rightimage;
    private TextView common_title_bar_search_title;
    private EditText et_common_title_bar_search_serachtext;
    private LinearLayout ll_common_title_bar_search_serachtext;
    private ImageView iv_common_search_bar_deletebtn;
    private TextView tv_common_title_bar_search_righttxt;

    public CommonTitleBarSearch(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBarSearch);
        // May be null when the attribute is absent; TextView.setText treats null as empty text.
        title = attrsArray.getString(R.styleable.CommonTitleBarSearch_common_search_title_text);
        hintText = attrsArray.getString(R.styleable.CommonTitleBarSearch_common_search_hint_text);
        hintTextColor = attrsArray.getColor(R.styleable.CommonTitleBarSearch_common_search_hint_color,
                getResources().getColor(R.color.hint_gray));
        // getDimension converts the attribute's unit to pixels. The fallback is 12sp in pixels.
        hintTextSize = attrsArray.getDimension(R.styleable.CommonTitleBarSearch_common_search_hint_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        left_btn_visible = attrsArray.getInt(R.styleable.CommonTitleBarSearch_left_btn_search_visible, View.VISIBLE);
        right_btn_visible = attrsArray.getInt(R.styleable.CommonTitleBarSearch_right_btn_search_visible, View.VISIBLE);
        // Absent attribute means title mode.
        isSearch = attrsArray.getBoolean(R.styleable.CommonTitleBarSearch_is_root_search, false);
        hintSearchIcon = attrsArray.getDrawable(R.styleable.CommonTitleBarSearch_common_search_content_icon);
        searchBtnText = attrsArray.getString(R.styleable.CommonTitleBarSearch_common_search_right_btn_text);
        attrsArray.recycle();
        
        view = LayoutInflater.from(context).inflate(R.layout.widget_common_title_bar_search, this);

        // 左边模块
        rl_common_title_bar_search_left = (RelativeLayout) view.findViewById(R.id.rl_common_title_bar_search_left);
        rl_common_title_bar_search_left.setVisibility(left_btn_visible);

        iv_common_search_header_rightimage = (ImageView) view.findViewById(R.id.iv_common_search_header_rightimage);
        iv_common_search_header_rightimage.setVisibility(right_btn_visible);
        common_title_bar_search_title = (TextView) view.findViewById(R.id.common_title_bar_search_title);
        common_title_bar_search_title.setText(title);
        et_common_title_bar_search_serachtext = (EditText) view
                .findViewById(R.id.et_common_title_bar_search_serachtext);
        et_common_title_bar_search_serachtext.setHint(hintText);
        et_common_title_bar_search_serachtext.setHintTextColor(hintTextColor);
        // hintTextSize is already in pixels.
        et_common_title_bar_search_serachtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintTextSize);
        ll_common_title_bar_search_serachtext = (LinearLayout) view
                .findViewById(R.id.ll_common_title_bar_search_serachtext);
        iv_common_search_bar_deletebtn = (ImageView) view
                .findViewById(R.id.iv_common_search_bar_deletebtn);
        tv_common_title_bar_search_righttxt = (TextView) view
                .findViewById(R.id.tv_common_title_bar_search_righttxt);
        tv_common_title_bar_search_righttxt.setText(searchBtnText);
        // These two lines keep the input row and the title mutually exclusive from the start.
        ll_common_title_bar_search_serachtext.setVisibility(isSearch ? View.VISIBLE : View.GONE);
        common_title_bar_search_title.setVisibility(isSearch ? View.GONE : View.VISIBLE);
        // Example: when isSearch is false, a tap sets it to true, shows the input row and sets the
        // title to GONE. A second tap reverses both.
        iv_common_search_header_rightimage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                isSearch = !isSearch;
                ll_common_title_bar_search_serachtext.setVisibility(isSearch ? View.VISIBLE : View.GONE);
                common_title_bar_search_title.setVisibility(isSearch ? View.GONE : View.VISIBLE);
            }
        });
        tv_common_title_bar_search_righttxt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips between the two modes like the right image.
                // setOnRightTextClickListener replaces this listener.
                isSearch = !isSearch;
                setShowSearchEditView(isSearch);
            }
        });

        // Calls finish rather than onBackPressed, so an Activity's own back handling is not run.
        // The context must be an Activity for the cast to succeed.
        rl_common_title_bar_search_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
        if (drawableSearchBg != null) {
            ll_common_title_bar_search_serachtext.setBackgroundDrawable(drawableSearchBg);
        }
        if (hintSearchIcon != null) {
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are set
            // first, here to its minimum size. The icon sits left of the title and is visible only
            // in title mode.
            hintSearchIcon.setBounds(0, 0, hintSearchIcon.getMinimumWidth(),
                    hintSearchIcon.getMinimumHeight());
            common_title_bar_search_title.setCompoundDrawables(hintSearchIcon, null, null, null);
        }
    }

    public CommonTitleBarSearch(Context context) {
        this(context, null);
    }

    public CommonTitleBarSearch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * No listener is attached to the delete button here; the caller wires it, for example to
     * clear().
     */
    public ImageView getSearchDeleteBtn() {
        return iv_common_search_bar_deletebtn;
    }

    public void setOnBackClickListener(View.OnClickListener l) {
        rl_common_title_bar_search_left.setOnClickListener(l);
    }

    /**
     * Adds rather than replaces, so each call registers one more watcher. setEditTextChange and
     * clear also notify them, because they call setText.
     */
    public void setOnSerchEditTextChangeListener(TextWatcher textWatcher) {
        et_common_title_bar_search_serachtext.addTextChangedListener(textWatcher);
    }

    /**设置输入框内文字变化**/
    public void setEditTextChange(String changeText){
    	et_common_title_bar_search_serachtext.setText(Utils.replaceNullToEmpty(changeText));
    }
    
    /**获取输入框**/
    public EditText getSearchEditText(){
    	return et_common_title_bar_search_serachtext;
    }
    /**
     * Watchers are notified with empty text.
     */
    public void clear() {
        et_common_title_bar_search_serachtext.setText("");
    }

    public void setTitleText(String title) {
        common_title_bar_search_title.setText(title == null ? "" : title);
    }

    public void setTitleTextColor(int color) {
        common_title_bar_search_title.setTextColor(color);
    }

    public void setSearchTextColor(int color) {
        et_common_title_bar_search_serachtext.setTextColor(color);
    }

    /**
     * The plain setTextSize uses sp, unlike the constructor, which sets the size in pixels.
     */
    public void setSearchTextSize(int size) {
        et_common_title_bar_search_serachtext.setTextSize(size);
    }

    /**
     * Hides with GONE, so a hidden side gives up its space.
     */
    public void setShow(Boolean left, Boolean right) {
        rl_common_title_bar_search_left.setVisibility(left ? View.VISIBLE : View.GONE);
        iv_common_search_header_rightimage.setVisibility(right ? View.VISIBLE : View.GONE);
    }

    /** 设置显示搜索输入框 */
    public void setShowSearchEditView(Boolean search) {
        // Switches the enclosing row and leaves isSearch untouched. The next
        // right-image tap therefore toggles from the earlier state.
        ll_common_title_bar_search_serachtext.setVisibility(search ? View.VISIBLE : View.GONE);
        common_title_bar_search_title.setVisibility(search ? View.GONE : View.VISIBLE);
    }

    /**
     * Unlike the other bars, this paints the whole FrameLayout.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    /** 设置输入框背景 */
    public void setEditViewBackgroundDrawable(Drawable drawable) {
        // Replaces the input row's background, such as its rounded or bordered look.
        ll_common_title_bar_search_serachtext.setBackgroundDrawable(drawable);
    }
    
    /**设置右边文字点击**/
    public void setOnRightTextClickListener(OnClickListener k){
    	// Replaces the default listener, so right-text taps no longer switch modes unless k does
    	// it, for example through setShowSearchEditView.
    	tv_common_title_bar_search_righttxt.setOnClickListener(k);
    }
}
