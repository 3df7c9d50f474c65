/*
 * A popup offering two publishing formats for a match, plain text or text with pictures. The
 * constructor inflates the layout, applies the given size, focus and outside-touch flags, then
 * wires clicks and plays the entry animation on the two option rows. Picking a row starts
 * PublicMyMatchShowActivity with a format code and the match id and closes the popup; tapping the
 * competition_show_type view just closes it. Closing has two stages: dismiss first plays an exit
 * animation, and its end callback sets isDismiss and calls dismiss again to really close.
 */
package cn.elvivan.businesstime.match.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

public class ChoiceShowTypePopupWindow extends PopupWindow implements View.OnClickListener {

    private Context mContext;
    private int matchId;

    private TextView allText;
    private TextView textAndPic;
    private RelativeLayout allTextLayout;
    private RelativeLayout textAndPicLayout;
    private View view;
    private ImageView addAllTextShow;
    private ImageView addTextAndPicShow;
    private View conentView;
    /**
     * Set once the exit animation has ended; while false, a dismiss on a showing popup animates
     * instead of closing.
     */
    private boolean isDismiss = false;
    boolean isOpen = false;

    /**
     * h and w become the popup height and width, and isTouch decides whether outside touches close
     * it; touchable is always switched on.
     */
    public ChoiceShowTypePopupWindow(Context context, int h, int w,
                                     boolean focusable, boolean isTouch, int matchId) {
        super(context);
        this.mContext = context;
        this.matchId = matchId;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.activity_competition, null);
        // 设置PopupWindow的View
        this.setWidth(w);
        this.setHeight(h);
        this.setContentView(conentView);
        this.setFocusable(focusable);
        this.setTouchable(true);
        this.setOutsideTouchable(isTouch);
        // 刷新状态
        this.update();
        initView();
    }

    private void initView() {
        allTextLayout = conentView.findViewById(R.id
                .competition_all_show);
        textAndPicLayout = conentView.findViewById(R.id.competition_text_and_pic_show);
        addAllTextShow = conentView.findViewById(R.id.competition_add_alltext_show);
        addTextAndPicShow = conentView.findViewById(R.id.competition_add_pictext_show);
        allText = conentView.findViewById(R.id.competition_all_text);
        textAndPic = conentView.findViewById(R.id.competition_mix_text);
        view = conentView.findViewById(R.id
                .competition_show_type);
        allTextLayout.setOnClickListener(this);
        textAndPicLayout.setOnClickListener(this);
        view.setOnClickListener(this);
        startWithAnimation();
    }

    /**
     * 开始动画
     */
    private void startWithAnimation() {
        bottomToUpAnima();

    }

    /**
     * 从下往上
     */
    private void bottomToUpAnima() {
        // Each row's translationY runs from 0 to its own height and then to minus the match_margin
        // dimension, so it ends raised by one margin; the overshoot interpolator lets it pass that
        // end and settle back.
        ObjectAnimator alanmaAll = ObjectAnimator.ofFloat(allTextLayout,
                "translationY", 0f, allTextLayout.getHeight(), -mContext.getResources().getDimension(R.dimen.match_margin));
        ObjectAnimator alanmaAllPic = ObjectAnimator.ofFloat(textAndPicLayout,
                "translationY", 0f, textAndPicLayout.getHeight(), -mContext.getResources().getDimension(R.dimen.match_margin));
        OvershootInterpolator ai = new OvershootInterpolator();
        alanmaAll.setInterpolator(ai);
        alanmaAll.setDuration(300);
        alanmaAll.start();
        alanmaAllPic.setInterpolator(ai);
        // The second row runs 350 ms against the first row's 300 ms, so it lands slightly later.
        alanmaAllPic.setDuration(350);
        alanmaAllPic.start();
    }

    @Override
    public void dismiss() {
        // The first dismiss on a showing popup takes the animated path; once isDismiss is true, or
        // if the popup is not showing, it closes at once.
        if (!isDismiss && isShowing()) {
            dismissWithNewAnimation();
        } else {
            super.dismiss();

        }
    }

    /**
     * 消失动画
     */
    private void dismissWithNewAnimation() {
        // Both rows slide down by their height plus one margin, below their resting place, played
        // together over 300 ms.
        ObjectAnimator alanmaAll = ObjectAnimator.ofFloat(allTextLayout,
                "translationY", 0f, allTextLayout.getHeight() + mContext.getResources().getDimension(R.dimen.match_margin));
        ObjectAnimator alanmaAllPic = ObjectAnimator.ofFloat(textAndPicLayout,
                "translationY", 0f, textAndPicLayout.getHeight() + mContext.getResources().getDimension(R.dimen.match_margin));
        AnimatorSet set = new AnimatorSet();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                isDismiss = true;
                // Re-enters dismiss, which now reaches super.dismiss because isDismiss is true.
                dismiss();
            }
        });
        set.play(alanmaAll).with(alanmaAllPic);
        set.setDuration(300);
        set.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.competition_show_type:
                dismiss();
                break;
            case R.id.competition_text_and_pic_show:
                // 图文混合
                jumpToPublicMatchShow(2);
                break;
            case R.id.competition_all_show:
                // 纯文字
                jumpToPublicMatchShow(1);
                break;

        }
    }

    /**
     * 跳转到发布页面
     */
    private void jumpToPublicMatchShow(int type) {
        // The format code (1 plain text, 2 text with pictures) and the match id travel as the
        // extras "type" and "matchId"; the popup then closes through the animated dismiss.
        Intent i = new Intent(mContext, PublicMyMatchShowActivity.class);
        i.putExtra("type", type);
        i.putExtra("matchId", matchId);
        mContext.startActivity(i);
        dismiss();
    }

}
