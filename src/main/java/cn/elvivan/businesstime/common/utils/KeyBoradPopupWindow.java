/*
 * Shows a full-screen popup with a custom number pad that collects a six-digit pay password,
 * masking each typed digit in one of six text slots. Typed keys build up in the StringBuilder sb.
 * When the sixth digit arrives, the full string goes to the IPassowordListening set by
 * setPopupWindowItemClick. The caller then either calls showErrorTip to clear the input for a
 * retry or dismisses the popup. show(true), or a later call to showUnLockTip, swaps the keypad for
 * a forgot-password area and marks the logged-in user as locked. Every way of closing the popup
 * goes through the OnDismissListener, which calls the listener's dismiss().
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.widgets.KeyBoardView;
import cn.elvivan.businesstime.mine.ForgetPayPwdActivity;

public class KeyBoradPopupWindow {

    private PopupWindow popupWindow;
    /**
     * Anchor view for showAtLocation. show and dismiss do nothing while it is null.
     */
    private View view;
    private LinearLayout key_borad_popup_window;
    private Context myContext;

    private KeyBoardView kbv_keyborad;

    /**
     * The six slots match password positions in order: slot n shows the mask while sb holds at
     * least n characters.
     */
    private TextView tv_password1;
    private TextView tv_password2;
    private TextView tv_password3;
    private TextView tv_password4;
    private TextView tv_password5;
    private TextView tv_password6;
    private TextView tv_errorTip;

    private TextView tv_changePayPassword;
    private RelativeLayout rl_changePayPassword;

    /**
     * DIAN is the mask shown in a filled slot, and EMPTY is written back when a slot is cleared.
     */
    private CharSequence DIAN = "*";
    private CharSequence EMPTY = "";

    private ImageView iv_close_popowindow;

    /**
     * These two constructors set no fields, so show and dismiss do nothing on such an instance.
     */
    public KeyBoradPopupWindow(Context context, AttributeSet attrs) {

    }

    public KeyBoradPopupWindow(Context context, AttributeSet attrs, int defStyle) {

    }

    /**
     * Builds the whole popup up front. Calls to show, dismiss and the tip methods are valid only
     * on an instance made with this constructor.
     */
    public KeyBoradPopupWindow(View view, final Context context) {
        this.view = view;
        this.myContext = context;

        key_borad_popup_window = (LinearLayout) LayoutInflater.from(myContext).inflate(R.layout.view_key_borad_popup_window, null);
        iv_close_popowindow = (ImageView) key_borad_popup_window.findViewById(R.id.iv_close_popowindow);

        iv_close_popowindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        kbv_keyborad = (KeyBoardView) key_borad_popup_window.findViewById(R.id.kbv_keyborad);

        tv_password1 = (TextView) key_borad_popup_window.findViewById(R.id.tv_password1);
        tv_password2 = (TextView) key_borad_popup_window.findViewById(R.id.tv_password2);
        tv_password3 = (TextView) key_borad_popup_window.findViewById(R.id.tv_password3);
        tv_password4 = (TextView) key_borad_popup_window.findViewById(R.id.tv_password4);
        tv_password5 = (TextView) key_borad_popup_window.findViewById(R.id.tv_password5);
        tv_password6 = (TextView) key_borad_popup_window.findViewById(R.id.tv_password6);
        tv_errorTip = (TextView) key_borad_popup_window.findViewById(R.id.tv_errorTip);

        tv_changePayPassword = (TextView) key_borad_popup_window.findViewById(R.id.tv_changePayPassword);
        rl_changePayPassword = (RelativeLayout) key_borad_popup_window.findViewById(R.id.rl_changePayPassword);
        // The forgot-password area is two-fifths of the screen height. Integer division happens
        // first: a height of 1921 gives 1921 / 5 = 384, then 384 * 2 = 768.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight(context) / 5 * 2);
        rl_changePayPassword.setLayoutParams(lp);

        tv_changePayPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(myContext, ForgetPayPwdActivity.class);
                // Opens ForgetPayPwdActivity with the boolean extra "unlock" set to true, then
                // closes this popup, which notifies the listener.
                intent.putExtra("unlock", true);
                myContext.startActivity(intent);
                dismiss();
            }
        });

        // Must exist before the keyboard listener runs, since both key callbacks and showErrorTip
        // read it.
        sb = new StringBuilder();
        kbv_keyborad.setKeyboardListening(new KeyBoardView.IKeyboardListening() {
            @Override
            public void getKey(String key) {
                // Once six digits are held, further keys are ignored until delete or showErrorTip
                // shrinks the buffer.
                if (sb.length() < 6) {
                    sb.append(key);
                    switch (sb.length()) {
                        case 1:
                            tv_password1.setText(DIAN);
                            break;
                        case 2:
                            tv_password2.setText(DIAN);
                            break;
                        case 3:
                            tv_password3.setText(DIAN);
                            break;
                        case 4:
                            tv_password4.setText(DIAN);
                            break;
                        case 5:
                            tv_password5.setText(DIAN);
                            break;
                        // The password is delivered once per completed entry. If no listener is
                        // set, the six digits stay in the buffer and only an error is logged.
                        case 6:
                            tv_password6.setText(DIAN);
                            if (passowordListening != null) {
                                passowordListening.getPassword(sb.toString());
                            } else {
                                LogUtils.e("KeyBoradPopupWindow", "passowordListening不能为null");
                            }
                            break;

                    }
                }
            }

            @Override
            public void delete() {
                // Clears the slot matching the length before removal. For example, with three
                // digits it blanks slot 3 and then drops the third character. On an empty buffer
                // nothing changes.
                switch (sb.length()) {
                    case 1:
                        tv_password1.setText(EMPTY);
                        break;
                    case 2:
                        tv_password2.setText(EMPTY);
                        break;
                    case 3:
                        tv_password3.setText(EMPTY);
                        break;
                    case 4:
                        tv_password4.setText(EMPTY);
                        break;
                    case 5:
                        tv_password5.setText(EMPTY);
                        break;
                    case 6:
                        tv_password6.setText(EMPTY);
                        break;
                }
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

            }
        });

        // The transparent background, outside touch and focus together let a tap outside the
        // content or the back key close the full-screen window.
        popupWindow = new PopupWindow(myContext);
        popupWindow.setBackgroundDrawable(myContext.getResources().getDrawable(android.R.color.transparent));
        popupWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setContentView(key_borad_popup_window);

        // Runs for the close icon, the forgot-password link, outside taps and dismiss(), so the
        // listener hears about every close.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (passowordListening != null) {
                    passowordListening.dismiss();
                }
            }
        });
    }

    /**
     * May stay null. The popup still works, but entered passwords are only logged as an error and
     * dismissals go unreported.
     */
    public IPassowordListening passowordListening;
    private StringBuilder sb;

    public void setPopupWindowItemClick(IPassowordListening passowordListening) {
        this.passowordListening = passowordListening;
    }

    /**
     * When isLocked is true, the lock tip is applied even if the window could not be shown because
     * the popup or anchor is null.
     */
    public void show(boolean isLocked) {
        if (popupWindow != null && view != null) {
            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
        if (isLocked) {
            showUnLockTip("支付密码已被锁定，您可以通过忘记支付密码解锁或联系客服");
        }

    }

    public void dismiss() {
        if (popupWindow != null && view != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * A null message is ignored completely. Otherwise the tip is shown, the buffer is emptied and
     * all six slots are blanked, so the user can retype from the first digit.
     */
    public void showErrorTip(String error) {
        if (error != null) {
            tv_errorTip.setVisibility(View.VISIBLE);
            tv_errorTip.setText(error);
            if (sb != null) {
                sb = sb.delete(0, sb.length());
                tv_password1.setText(EMPTY);
                tv_password2.setText(EMPTY);
                tv_password3.setText(EMPTY);
                tv_password4.setText(EMPTY);
                tv_password5.setText(EMPTY);
                tv_password6.setText(EMPTY);
            }

        }
    }

    /**
     * Hides the keypad with GONE and shows the forgot-password area. This class has no step that
     * shows the keypad again. The lock flag is written back to the current user held by
     * MyApplication only when a user is logged in.
     */
    public void showUnLockTip(String error) {
        if (error != null) {
            tv_errorTip.setVisibility(View.VISIBLE);
            tv_errorTip.setText(error);
            rl_changePayPassword.setVisibility(View.VISIBLE);
            kbv_keyborad.setVisibility(View.GONE);
            SysUser sys = MyApplication.getInstance().getCurLoginUser();
            if(sys!=null){
                sys.setIsLockPayPassword(true);
                MyApplication.getInstance().setCurLoginUser(sys);
            }

        }
    }

    //Activity中的接口监听
    public interface IPassowordListening {
        /**
         * Receives the six typed digits as one string when the sixth key is pressed.
         */
        void getPassword(String password);

        /**
         * Called from the popup's OnDismissListener whenever the window closes.
         */
        void dismiss();
    }

}
