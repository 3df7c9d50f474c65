/*
 * Reusable title bar whose three-argument constructor reads the XML attributes, inflates
 * widget_common_title_bar into this view, caches the child views in fields and applies the
 * starting title, right text or image, and side visibilities. The public setters then write
 * straight to those cached views, so every one of them relies on the constructor having run. The
 * two shorter constructors chain to the three-argument one. By default a tap on the left block
 * calls onBackPressed on the hosting Activity, until setOnBackClickListener replaces that
 * listener.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.utils.Utils;

public class CommonTitleBar extends LinearLayout {
    View view;
    RelativeLayout root;
    private String title = "";
    private String textcontent = "";
    private Drawable drawable;
    /**
     * Only the value VISIBLE matters: the constructor shows the right image instead of the right
     * text when it equals VISIBLE, and any other value shows the text. The constructor always
     * overwrites this initial value.
     */
    private int showimage = View.INVISIBLE;

    /**
     * Hold View visibility constants (VISIBLE 0, INVISIBLE 4, GONE 8) for the left and right
     * blocks; both are overwritten from the attributes.
     */
    private int left_btn_visible = View.VISIBLE;
    private int right_btn_visible = View.VISIBLE;

    private RelativeLayout rl_common_title_bar_left;
    private RelativeLayout rl_common_search_bar_right;
    private ImageView iv_common_title_bar_rightImage;
    private ImageView iv_common_search_bar_leftimage;
    private ImageView tv_common_title_bar_img;
    private ImageView iv_title_bottom_line_gray;

    private TextView tv_common_title_bar_title;
    private TextView tv_common_title_bar_righttext;
    private TextView tv_common_title_bar_lefttext;
    private TextView tv_common_title_bar_left_title;

    public CommonTitleBar(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes missing from the XML come back as null strings or drawables, and the null
        // checks further down skip them, so the layout's own values stay in place.
        TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        title = attrsArray.getString(R.styleable.CommonTitleBar_bar_title_text);
        textcontent = attrsArray.getString(R.styleable.CommonTitleBar_bar_right_text);
        drawable = attrsArray.getDrawable(R.styleable.CommonTitleBar_bar_right_image);
        // The attribute is read as a raw int and compared with View constants. When it is absent
        // the default is GONE, so the bar shows the right text.
        showimage = attrsArray.getInt(R.styleable.CommonTitleBar_right_image_visible, View.GONE);
        left_btn_visible = attrsArray.getInt(R.styleable.CommonTitleBar_left_btn_visible, View.VISIBLE);
        right_btn_visible = attrsArray.getInt(R.styleable.CommonTitleBar_right_btn_visible, View.VISIBLE);
        // Recycled only after every value has been copied into a field; the array must not be read
        // after this call.
        attrsArray.recycle();
        // Inflating with this as the root attaches the layout under this LinearLayout and returns
        // this, so view is the bar itself and later lookups search its children.
        view = LayoutInflater.from(context).inflate(R.layout.widget_common_title_bar, this);
        root = (RelativeLayout) view.findViewById(R.id.rl_common_title_bar_root);

        // 标题图片
        tv_common_title_bar_img = (ImageView) view.findViewById(R.id.tv_common_title_bar_img);

        // 左边模块
        rl_common_title_bar_left = (RelativeLayout) view
                .findViewById(R.id.rl_common_title_bar_left);
        tv_common_title_bar_lefttext = (TextView) view
                .findViewById(R.id.tv_common_title_bar_lefttext);
        tv_common_title_bar_left_title = (TextView) view
                .findViewById(R.id.tv_common_title_bar_left_title);
        // 右边模块
        rl_common_search_bar_right = (RelativeLayout) view
                .findViewById(R.id.rl_common_search_bar_right);

        // The value comes straight from the attribute. For example, 8 (GONE) removes the left
        // block from layout, while 4 (INVISIBLE) hides it but keeps its space.
        rl_common_title_bar_left.setVisibility(left_btn_visible);
        rl_common_search_bar_right.setVisibility(right_btn_visible);
        tv_common_title_bar_title = (TextView) view
                .findViewById(R.id.tv_common_title_bar_title);
        tv_common_title_bar_righttext = (TextView) view
                .findViewById(R.id.tv_common_title_bar_righttext);
        iv_common_search_bar_leftimage = (ImageView) view
                .findViewById(R.id.iv_common_search_bar_leftimage);
        iv_common_title_bar_rightImage = (ImageView) view
                .findViewById(R.id.iv_common_title_bar_rightImage);
        iv_title_bottom_line_gray = (ImageView) view
                .findViewById(R.id.iv_title_bottom_line_gray);

        if (title != null) {
            tv_common_title_bar_title.setText(title);
        }
        if (textcontent != null) {
            tv_common_title_bar_righttext.setText(textcontent);
        }
        if (drawable != null) {
            iv_common_title_bar_rightImage.setImageDrawable(drawable);
        }
        // The right side shows exactly one of the two: the image when showimage is VISIBLE,
        // otherwise the text.
        if (showimage == View.VISIBLE) {
            tv_common_title_bar_righttext.setVisibility(View.GONE);
            iv_common_title_bar_rightImage.setVisibility(View.VISIBLE);
        } else {
            tv_common_title_bar_righttext.setVisibility(View.VISIBLE);
            iv_common_title_bar_rightImage.setVisibility(View.GONE);
        }

        // Default back action. The context must be an Activity, or the cast throws
        // ClassCastException on the first tap.
        rl_common_title_bar_left.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    public CommonTitleBar(Context context) {
        this(context, null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A view holds one click listener, so this replaces the default back-press listener set in the
     * constructor.
     */
    public void setOnBackClickListener(View.OnClickListener l) {
        rl_common_title_bar_left.setOnClickListener(l);
    }
    /**
     * This and setOnRightImageOnClickListener both set the listener of the same right container,
     * so whichever runs last wins.
     */
    public void setOnRightTextClickListener(View.OnClickListener l) {
        rl_common_search_bar_right.setOnClickListener(l);
    }

    public void setOnRightImageOnClickListener(View.OnClickListener l) {
        rl_common_search_bar_right.setOnClickListener(l);
    }

    /**
     * Disables the whole right container, the same effect as setRightButtonEnable.
     */
    public void setOnRightImageOnClickable(boolean torf) {
        rl_common_search_bar_right.setEnabled(torf);
    }

    /**
     * Null becomes an empty string. The call also hides the title image, but it does not restore
     * the text view's visibility after setTitleImage has set it to GONE.
     */
    public void setTitleText(String title) {
        tv_common_title_bar_title.setText(title == null ? "" : title);
        tv_common_title_bar_img.setVisibility(View.GONE);
    }
    
    /**
     * The image is set as a background rather than a source, so it stretches to fill the view's
     * bounds.
     */
    public void setTitleImage(int drawableId) {
        tv_common_title_bar_title.setVisibility(View.GONE);
        tv_common_title_bar_img.setVisibility(View.VISIBLE);
        tv_common_title_bar_img.setBackgroundResource(drawableId);
    }

    public void setTitleTextColor(int color) {
        tv_common_title_bar_title.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        tv_common_title_bar_righttext.setTextColor(color);
    }

    /**
     * Size is in sp. For example, 16 gives 16sp, scaled by the user's font-size setting.
     */
    public void setTitleTextSize(int size) {
        tv_common_title_bar_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setLeftButtonText(String title) {
        tv_common_title_bar_lefttext.setText(title == null ? "" : title);
    }
    /**左边备注说明文字*/
    public void setLeftTitleText(String title){
        // Shown even when the text is empty.
        tv_common_title_bar_left_title.setVisibility(View.VISIBLE);
        tv_common_title_bar_left_title.setText(Utils.replaceNullToEmpty(title, ""));
    }
    /**左边文字是否可以点击*/
    public void setLeftButtonEnable(boolean torf){
		// Changes only the text view's enabled state, such as a state-based text color. The back
		// listener sits on the left container, which setLeftImageEnable controls.
		tv_common_title_bar_lefttext.setEnabled(torf);
	}

    /**
     * This overload takes an int and sets the text color, not the text, so an int argument selects
     * this method over the String one.
     */
    public void setLeftButtonText(int color) {
        tv_common_title_bar_lefttext.setTextColor(color);
    }

    public void setLeftButtonTextSize(int size) {
        tv_common_title_bar_lefttext
                .setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setRightButtonText(String title) {
        tv_common_title_bar_righttext.setText(title == null ? "" : title);
    }

    public void setRightButtonEnable(boolean torf){
		rl_common_search_bar_right.setEnabled(torf);
	}
    
	public void setLeftImageEnable(boolean torf){
		rl_common_title_bar_left.setEnabled(torf);
	}
	

    /**
     * Expects a View visibility constant such as View.GONE.
     */
    public void setRightButtonVisible(int show) {
    	rl_common_search_bar_right.setVisibility(show);
    }
    

    /**
     * The int overload sets the right text color.
     */
    public void setRightButtonText(int color) {
        tv_common_title_bar_righttext.setTextColor(color);
    }

    public void setRightButtonTextSize(int size) {
        tv_common_title_bar_righttext.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                size);
    }

    public void setRightImageSrc(int resid) {
        // resid must name an existing drawable, or the lookup throws Resources.NotFoundException.
        iv_common_title_bar_rightImage.setImageDrawable(getResources()
                .getDrawable(resid));
    }

    /**
     * Sets the image whose visibility setLeftShow's third flag controls.
     */
    public void setLeftImageSrc(int resid) {
        iv_common_search_bar_leftimage.setImageDrawable(getResources().getDrawable(resid));
    }

    /**
     * The selected state lets a state-list drawable switch to its selected picture.
     */
    public void setRightImageSelect(boolean selectOf) {
        iv_common_title_bar_rightImage.setSelected(selectOf);
    }

    /**
     * A false flag gives INVISIBLE, which keeps the space, not GONE. When left is false the
     * children stay hidden whatever the other two flags say.
     */
    public void setLeftShow(Boolean left, Boolean leftText, Boolean leftImage) {
        rl_common_title_bar_left.setVisibility(left ? View.VISIBLE
                : View.INVISIBLE);
        tv_common_title_bar_lefttext.setVisibility(leftText ? View.VISIBLE
                : View.INVISIBLE);
        iv_common_search_bar_leftimage
                .setVisibility(leftImage ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Affects the left container, the right text and the right image, but not the right container.
     * If setRightButtonVisible has hidden that container, the right flags here show nothing.
     */
    public void setShow(Boolean left, Boolean rightText, Boolean rightImage) {
        rl_common_title_bar_left.setVisibility(left ? View.VISIBLE
                : View.INVISIBLE);
        tv_common_title_bar_righttext.setVisibility(rightText ? View.VISIBLE
                : View.INVISIBLE);
        iv_common_title_bar_rightImage
                .setVisibility(rightImage ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    /**
     * For example, judge false leaves the left side visible, makes the right text and image
     * invisible and disables the right container. With true, the text shows and the container is
     * enabled, but the image stays invisible.
     */
    public void controlRightBtn(boolean judge) {
        setShow(true, judge, false);
        setRightButtonEnable(judge);
        invalidate();
    }

    
    @Override
    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    /**
     * Switches to the light look: bottom line shown, white background, black title and a dark back
     * icon. The context is used only for the color lookups.
     */
    public void setTitleWhite(Context context){
    	iv_title_bottom_line_gray.setVisibility(View.VISIBLE);
    	root.setBackgroundColor(Utils.getColors(context, R.color.white));
    	tv_common_title_bar_title.setTextColor(Utils.getColors(context, R.color.black_color));
    	iv_common_search_bar_leftimage.setImageDrawable(getResources().getDrawable(R.drawable.left_back_icon));
    }

    public void setShowBottomLine(){
        // No method in this class hides the line again once it is shown.
        iv_title_bottom_line_gray.setVisibility(VISIBLE);
    }
}
