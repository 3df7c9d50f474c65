/*
 * Builds a title bar from XML. It reads the CommonTitleBar styled attributes, inflates a layout
 * into itself and applies the title, the right-side text or image and the visibility of the back
 * and right areas. The back area starts with a listener that calls onBackPressed on the hosting
 * Activity. Setters then replace listeners or change text, colour, size and image on the inflated
 * views.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

/**
 * 通用顶部Title
 */
public class WalletDetailTitleBar  extends FrameLayout {

    View view;
    private String title = "";
    private String textcontent = "";
    private int showimage = 0;
    private int left_btn_visible = 0;
    private int right_btn_visible = 0;

    private Drawable drawable;

    private TextView tv_common_title_bar_title;
    private TextView tv_common_title_bar_righttext;
    private ImageView iv_common_title_bar_rightImage;
    private RelativeLayout rl_common_title_bar_left;
    private RelativeLayout rl_common_search_bar_right;

    LinearLayout root;

    public WalletDetailTitleBar(final Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by position in the CommonTitleBar array: 0 right image, 1 showimage,
        // 2 back visibility, 3 right visibility, 4 right text, 5 title.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        title = ta.getString(5);
        textcontent = ta.getString(4);
        drawable = ta.getDrawable(0);
        showimage = ta.getInt(1, 0);
        // These ints go straight to setVisibility, so they are View constants: 0 VISIBLE, 4
        // INVISIBLE, 8 GONE. A missing attribute gives 0, which is visible.
        left_btn_visible = ta.getInt(2, 0);
        right_btn_visible = ta.getInt(3, 0);

        // The TypedArray is recycled here and is not used after this point.
        ta.recycle();

        // With a non-null parent, inflate attaches the layout to this bar and returns the bar
        // itself, so the lookups below search its children.
        view = LayoutInflater.from(context).inflate(R.layout.item_wallet_detail_title_bar, this);

        root = (LinearLayout)view.findViewById(R.id.root);
        rl_common_title_bar_left = (RelativeLayout)view.findViewById(R.id.rl_common_title_bar_left);
        rl_common_search_bar_right = (RelativeLayout)view.findViewById(R.id.rl_common_search_bar_right);

        rl_common_title_bar_left.setVisibility(left_btn_visible);
        rl_common_search_bar_right.setVisibility(right_btn_visible);

        tv_common_title_bar_title = (TextView)view.findViewById(R.id.tv_common_title_bar_title);
        tv_common_title_bar_righttext = (TextView)view.findViewById(R.id.tv_common_title_bar_righttext);
        iv_common_title_bar_rightImage = (ImageView)view.findViewById(R.id.iv_common_title_bar_rightImage);

        // A missing string attribute comes back null and leaves the layout's own text.
        if (title != null) {
            tv_common_title_bar_title.setText(title);
        }
        if (textcontent != null) {
            tv_common_title_bar_righttext.setText(textcontent);
        }
        if (drawable!= null) {
            iv_common_title_bar_rightImage.setImageDrawable(drawable);
        }

        // Only 0, the default, forces both the right text and the image visible; other values keep
        // what the layout declares.
        if (showimage == 0) {
            tv_common_title_bar_righttext.setVisibility(View.VISIBLE);
            iv_common_title_bar_rightImage.setVisibility(View.VISIBLE);
        }

        // The context must be an Activity, or the cast fails on the first tap;
        // setOnBackClickListener replaces this listener.
        rl_common_title_bar_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)context).onBackPressed();
            }
        });
    }

    /**
     * Inflates from XML.
     */
    public WalletDetailTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets the click listener of the back button.
     */
    public void setOnBackClickListener(OnClickListener l) {
        rl_common_title_bar_left.setOnClickListener(l);
    }

    /**
     * Sets the click listener of the right button.
     */
    public void setOnRightTextClickListener(OnClickListener l) {
        // Sets the same container as setOnRightImageOnClickListener, so whichever is called last
        // wins.
        rl_common_search_bar_right.setOnClickListener(l);
    }

    /**
     * Sets the click listener of the right button.
     */
    public void setOnRightImageOnClickListener(OnClickListener l) {
        rl_common_search_bar_right.setOnClickListener(l);
    }

    /**
     * setTitleText
     */
    public void setTitleText(String title) {
        // Null clears the title instead of being passed on.
        tv_common_title_bar_title.setText(title == null ? "" : title);
    }

    /**
     * setTitleTextColor
     */
    public void setTitleTextColor(int color) {
        tv_common_title_bar_title.setTextColor(color);
    }
    /**
     * setTitleTextSize
     */
    public void setTitleTextSize(int  size) {
        // TextView.setTextSize with one number reads it as sp.
        tv_common_title_bar_title.setTextSize(size);
    }

    /**
     * setRightButtonText
     */
    public void setRightButtonText(String title) {
        tv_common_title_bar_righttext.setText(title == null ? "" : title);
    }

    public void setRightButtonEnable(boolean torf) {
        rl_common_search_bar_right.setEnabled(torf);
    }

    /**
     * setRightButtonTextColor
     */
    public void setRightButtonText(int color) {
        // This overload shares the text setter's name but sets the colour.
        tv_common_title_bar_righttext.setTextColor(color);
    }

    /**
     * setRightButtonTextSize
     */
    public void setRightButtonTextSize(int  size) {
        tv_common_title_bar_righttext.setTextSize(size);
    }

    /**
     * setRightImageSrc
     */
    public void setRightImageSrc(int resid) {
        Resources res = getResources();
        iv_common_title_bar_rightImage.setImageDrawable(res.getDrawable(resid));
    }

    @Override
    public void setBackgroundColor(int color) {
        // Paints the inflated root LinearLayout instead of this FrameLayout.
        root.setBackgroundColor(color);
    }
}
