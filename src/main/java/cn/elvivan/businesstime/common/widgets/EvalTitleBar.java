/*
 * Builds a title bar with a centered title, a left container that goes back by default, a right
 * container, an underline, and two text tabs that act as a two-way switch. The constructor reads
 * styled attributes first and then inflates and wires the views, so the setters below only work on
 * views it has already found. The tabs always hold opposite selected states and report the
 * selected side through IEvalClickListener. That listener must be set with setCurClickListener
 * before the user taps either tab.
 */
package cn.elvivan.businesstime.common.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

/*
* 标题栏，左右两个可切换的选项按钮
 */
public class EvalTitleBar extends FrameLayout{

    private TextView tv_common_title_bar_title;


    private String title = "";
    private int left_btn_visible = 0;
    private int right_btn_visible = 0;
    private RelativeLayout rl_common_title_bar_left;
    private RelativeLayout rl_common_search_bar_right;
    RelativeLayout root;
    View view;
    private TextView tv_left;
    private TextView tv_right;
    private View v_line;
    private IEvalClickListener iEvalClickListener;

    public EvalTitleBar(Context context) {
        this(context, null);
    }

    public EvalTitleBar(final Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvalTitleBar(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position within the CommonTitleBar styleable, so reordering that
        // styleable changes what is read. An absent title gives null, which setTitleText shows as
        // empty text.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);
        title = ta.getString(5);
        // These integers go straight to setVisibility, so they must hold View visibility
        // constants. When the attributes are absent, both containers stay visible.
        left_btn_visible = ta.getInt(2, View.VISIBLE);
        right_btn_visible = ta.getInt(3, View.VISIBLE);
        ta.recycle();

        view = LayoutInflater.from(context).inflate(R.layout.eval_title_bar_layout, this);
        root = (RelativeLayout) view.findViewById(R.id.ll_root);
        rl_common_title_bar_left = (RelativeLayout) view.findViewById(R.id.rl_common_title_bar_left);
        rl_common_search_bar_right = (RelativeLayout) view.findViewById(R.id.rl_common_search_bar_right);
        rl_common_title_bar_left.setVisibility(left_btn_visible);
        rl_common_search_bar_right.setVisibility(right_btn_visible);

        tv_common_title_bar_title = (TextView) view.findViewById(R.id.tv_common_title_bar_title);
        setTitleText(title);
        tv_left = (TextView)view.findViewById(R.id.tv_button_left);
        tv_right = (TextView)view.findViewById(R.id.tv_button_right);
        // The left tab starts selected, which matches state 0 as reported by the tab callbacks.
        tv_left.setSelected(true);

        tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap swaps both tabs, even on the tab already selected. Starting with left
                // selected, tapping right selects right and reports 1, and tapping right again
                // returns to left and reports 0. The listener is called without a null check.
                boolean judge = tv_right.isSelected();

                tv_right.setSelected(!judge);
                tv_left.setSelected(judge);

                // 左边选中时回调0，否则回调1
                iEvalClickListener.ClickListering(tv_left.isSelected() ? 0 : 1);

            }
        });

        tv_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean judge = tv_left.isSelected();

                tv_left.setSelected(!judge);
                tv_right.setSelected(judge);

                // 左边选中时回调0，否则回调1
                iEvalClickListener.ClickListering(tv_left.isSelected() ? 0 : 1);
            }


        });


        v_line = view.findViewById(R.id.v_line);
        // The default back action casts the context to Activity, so the bar must be inflated with
        // an Activity context unless setOnBackClickListener replaces this listener.
        rl_common_title_bar_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Activity) context).onBackPressed();
            }
        });
    }

    public void setOnBackClickListener(OnClickListener l) {
        rl_common_title_bar_left.setOnClickListener(l);
    }

    /**
     * Both right-side setters attach to the same container, so whichever is called last replaces
     * the other.
     */
    public void setOnRightTextClickListener(OnClickListener l) {
        rl_common_search_bar_right.setOnClickListener(l);
    }

    public void setOnRightImageOnClickListener(OnClickListener l) {
        rl_common_search_bar_right.setOnClickListener(l);
    }

    public void setOnRightImageOnClickable(boolean torf) {
        rl_common_search_bar_right.setEnabled(torf);
    }

    /**
     * 设置标题文字
     */
    public void setTitleText(String title) {
        tv_common_title_bar_title.setText(title == null ? "" : title);
    }


    /**
     * 设置标题文字颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color) {
        tv_common_title_bar_title.setTextColor(color);
    }


    /**
     * 设置标题文字大小
     *
     * @param size
     */
    public void setTitleTextSize(int size) {
        // TextView.setTextSize(float) treats this value as sp.
        tv_common_title_bar_title.setTextSize(size);
    }


    /**
     * 设置背景颜色
     *
     * @param color
     */
    @Override
    public void setBackgroundColor(int color) {
        // Colors the inflated root child rather than this FrameLayout itself.
        root.setBackgroundColor(color);
    }
    public void setUnderLineVisibility(int visibility){
        v_line.setVisibility(visibility);
    }


    public interface IEvalClickListener{
        void ClickListering(int state);
    }

    public void setCurClickListener(IEvalClickListener l){
        iEvalClickListener = l;
    };
}
