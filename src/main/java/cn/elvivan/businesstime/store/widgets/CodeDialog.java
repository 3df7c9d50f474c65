/*
 * Dialog for entering a store code. It inflates one of two layouts chosen by a type number and
 * copies every edit of the input field, in upper case, into an EditTextSpaceView. Callers can
 * attach click handlers, read, clear or preset the code, and show an error. Type 3 also shows a
 * title and a message and hides the store-code block. Type 1 uses the same layout without them,
 * and any other type uses dialog_code with a copy label.
 */
package cn.elvivan.businesstime.store.widgets;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

public class CodeDialog extends Dialog implements View.OnClickListener {
    private String title;
    private String content;
    private TextView contentTxt;
    private TextView titleTxt;
    private EditText edt_code;
    private EditTextSpaceView tv_code;
    private TextView tv_code_copy;
    private TextView tv_store_code_explain;
    private View view;
    private String text = "";
    private Context context;
    private RelativeLayout layout;
    public CodeDialog(Context context, int type) {
        super(context, R.style.dialog_code_theme);
        this.context = context;
        initData(type);
    }
    public CodeDialog(Context context, String title, String content) {
        super(context, R.style.dialog_code_theme);
        // title and content are assigned before initData because type 3 writes them into the
        // layout.
        this.context = context;
        this.title = title;
        this.content = content;
        initData(3);
    }
    private void initData(int resId) {
        if (resId == 3) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_code_2, null);
            titleTxt = view.findViewById(R.id.tv_re_content);
            contentTxt = view.findViewById(R.id.tv_dialog_alert_txt);
            layout = (RelativeLayout) view.findViewById(R.id.rl_store_code);
            titleTxt.setText(title);
            contentTxt.setText(content);
            layout.setVisibility(View.GONE);
        } else if(resId == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_code_2, null);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.dialog_code, null);
            tv_code_copy = (TextView) view.findViewById(R.id.tv_store_code_copy);
        }
        // The explain label may be missing from the chosen layout, so every use of it is
        // null-checked.
        tv_store_code_explain = view.findViewById(R.id.tv_store_code_explain);
        edt_code = (EditText) view.findViewById(R.id.edt_store_code);
        tv_code = (EditTextSpaceView) view.findViewById(R.id.tv_store_code);
        setContentView(view);

        edt_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // text keeps the raw input, while the display gets the upper-case form.
                text = editable.toString();
                tv_code.setText(text.toUpperCase());
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Looks the id up in the inflated layout and does nothing when that layout lacks it.
     */
    public void setOnClick(int id, View.OnClickListener click) {
        View v =  view.findViewById(id);
        if(v!=null){
            v.setOnClickListener(click);
        }
    }

    public String getEditText() {
        // Reads the field directly and upper-cases it, so callers get the same form as the
        // display.
        return edt_code.getText().toString().toUpperCase();
    }

    public void clearText() {
        tv_code.setText("");
        // Clearing the field also fires the watcher, which resets text and the display again.
        edt_code.setText("");
        if (tv_store_code_explain != null) {
            tv_store_code_explain.setVisibility(View.GONE);
        }
    }

    public void setErrorText(String errorText){
        if (tv_store_code_explain != null) {
            tv_store_code_explain.setVisibility(View.VISIBLE);
            tv_store_code_explain.setText(errorText);
        }
    }

    public void setPayCode(String code) {
        if (code != null) {
            tv_code.setText(code.toUpperCase());
            // Setting the field fires the watcher, which writes the same upper-case value to the
            // display. A null code changes nothing.
            edt_code.setText(code.toUpperCase());
        }
    }
}
