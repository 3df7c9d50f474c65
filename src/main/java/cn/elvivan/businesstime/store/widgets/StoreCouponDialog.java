/*
 * Dialog for entering a coupon amount. It inflates dialog_store_coupon and makes the amount field,
 * date label and confirm button public so callers can wire them. It trims the amount to at most
 * two decimal places as the user types.
 */
package cn.elvivan.businesstime.store.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

public class StoreCouponDialog extends Dialog {

    private Context context;
    private TextView ed_store_coupon_explain;
    private double money;
    public EditText ed_store_coupon_money;
    public TextView tv_store_coupon_date;
    public Button btn_store_coupon_confirm;

    public StoreCouponDialog(Context context) {
        super(context, R.style.dialog_code_theme);
        this.context = context;
        initData();
    }

    private void initData() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_store_coupon, null);
        ed_store_coupon_money = (EditText)view.findViewById(R.id.ed_store_coupon_money);
        ed_store_coupon_explain = (TextView)view.findViewById(R.id.ed_store_coupon_explain);
        tv_store_coupon_date = (TextView)view.findViewById(R.id.tv_store_coupon_date);
        btn_store_coupon_confirm = (Button)view.findViewById(R.id.btn_store_coupon_confirm);
        setContentView(view);

        ed_store_coupon_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 最多保留两位小数
                String toStr=s.toString();
                if (toStr.contains(".")){
                    int index=toStr.indexOf(".");
                    // For 12.345 the point is at index 2, and 2 + 3 = 5 < 6, so the text becomes
                    // 12.34.
                    if (index+3<toStr.length()){
                        toStr=toStr.substring(0,index+3);
                        // setText fires this callback again, but the trimmed text passes the
                        // check, so the trimming stops after one pass; the cursor then moves to
                        // the end.
                        ed_store_coupon_money.setText(toStr);
                        ed_store_coupon_money.setSelection(toStr.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    public void setTitleName(String titleName) {
        ed_store_coupon_explain.setText(titleName);
    }

    public void setTextMoney(double money) {
        this.money = money;

    }

}
