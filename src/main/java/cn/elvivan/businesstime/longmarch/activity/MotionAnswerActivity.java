/*
 * Presents one quiz question passed in the intent extra motionAnswer and builds one tappable row
 * per answer option. Tapping a row stores that option's sign and highlights it; confirming uploads
 * the sign. initData parses the option list from the TAnswer string with Gson, and an optional
 * image and link from the TImage JSON object. Confirm is refused while no option is chosen;
 * otherwise it disables the button, shows a progress dialog and starts MotionUpLoadAnswerThread
 * with this activity as listener. On success a sign of 1 counts as correct, bumps the medal
 * counters and finishes with RESULT_OK; on failure the button is re-enabled and the error shown.
 */
package cn.elvivan.businesstime.longmarch.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseActivity;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.LoadingProgressDialog;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.longmarch.bean.MotionAnswerBean;
import cn.elvivan.businesstime.longmarch.bean.MotionAnswerSubjectBean;
import cn.elvivan.businesstime.longmarch.thread.MotionUpLoadAnswerThread;
import cn.elvivan.businesstime.match.utils.ToolsConfig;
import cn.elvivan.imageserver.OSSClientHelp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * <p>
 * 试题解答activity
 */

public class MotionAnswerActivity extends BaseActivity implements INetRequestListener, View.OnClickListener {


    private TextView tvMaSubjest;
    private LinearLayout llMaRadioGroup;
    private Button btnMaConfirm;
    private List<MotionAnswerSubjectBean> subjectList;
    private MotionAnswerBean.ResultListDataBean motionAnswer;
    /**
     * Holds the sign of the selected option. -1 means nothing is selected yet and blocks the
     * upload, and 1 is the value onNetApiSuccess treats as a correct answer.
     */
    private int tag = -1;//判断正确与否
    private String tid;
    private List<LinearLayout> radioList;
    private ImageView ivMaaImg;
    private String imgurl;
    private String linkurl;

    @Override
    protected int setLayoutView() {
        return R.layout.activity_motion_answer;
    }

    @Override
    protected void initView() {
        // If the extra is absent this is null, and initData then skips the question text, the
        // image and the option rows.
        motionAnswer = (MotionAnswerBean.ResultListDataBean) getIntent().getSerializableExtra("motionAnswer");
        llMaRadioGroup = (LinearLayout) findViewById(R.id.ll_ma_radio_group);
        tvMaSubjest = (TextView) findViewById(R.id.tv_ma_subjest);
        btnMaConfirm = (Button) findViewById(R.id.btn_ma_confirm);
        ivMaaImg = (ImageView) findViewById(R.id.iv_maa_img);
        btnMaConfirm.setOnClickListener(this);
        ivMaaImg.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        if (motionAnswer != null) {
            tid = motionAnswer.TID;
            String tContent = motionAnswer.TContent;
            String tAnswer = motionAnswer.TAnswer;
            String tImage = motionAnswer.TImage;
            tvMaSubjest.setText(tContent);
            // TAnswer is a JSON array stored as a string; each element becomes one
            // MotionAnswerSubjectBean. For example, a three-element array yields three rows. If
            // Gson returns null, no rows are built.
            Gson gson = new Gson();
            //由于答案为 数组类型为字符串 所以要先转为 数组 然后在获取对象
            subjectList = gson.fromJson(tAnswer, new TypeToken<List<MotionAnswerSubjectBean>>() {
            }.getType());
            // A JSONException is swallowed here. Any of imgurl or linkurl not read before the
            // failure stays as it was, null on the first pass, which hides the image below.
            try {
                JSONTokener jsonParser = new JSONTokener(tImage);
                JSONObject person = (JSONObject) jsonParser.nextValue();
                imgurl = person.getString("imgurl");
                linkurl = person.getString("linkurl");
            } catch (JSONException e) {
            }
            // A missing or whitespace-only imgurl hides the image. Otherwise the key is turned
            // into a full URL by OSSClientHelp and loaded with rounded display options.
            if (imgurl != null && !"".equals(imgurl.trim())) {
                ivMaaImg.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(imgurl,null), ivMaaImg, DisplayImageOptionsConfig.optionsRounde);
            }else {
                ivMaaImg.setVisibility(View.GONE);
            }
        }
        // Keeps every option row in display order, so a click can reset the highlight of all rows
        // and not just the tapped one.
        radioList = new ArrayList<>();//linearlayout 集合  记录引导那个布局高亮
        if (subjectList != null) {
            for (int i = 0; i < subjectList.size(); i++) {
                MotionAnswerSubjectBean motionAnswerSubjectBean = subjectList.get(i);
                View view = LayoutInflater.from(this).inflate(R.layout.siv_motion_answer, null);
                LinearLayout ll_mar_layout = (LinearLayout) view.findViewById(R.id.ll_mar_layout);
                // The option's sign is stored on the row as an Integer, and the click handler
                // copies it into tag.
                ll_mar_layout.setTag(Integer.valueOf(motionAnswerSubjectBean.sign));//将 sign 放入 tag 中 方便在记录 哪个答案的时候获取
                // The row's view id is set to its list index, e.g. 0, 1, 2 for three options. The
                // click handler finds the tapped row by comparing these ids.
                ll_mar_layout.setId(i);
                radioList.add(ll_mar_layout);
                TextView tvMarName = (TextView) view.findViewById(R.id.tv_mar_name);
                tvMarName.setText(motionAnswerSubjectBean.option);
                llMaRadioGroup.addView(view);
                ll_mar_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //遍历 linearlayout 集合  找到与 它点击id相同的layout 给予高亮 其他 关闭
                        for (int i = 0; i < radioList.size(); i++) {
                            LinearLayout linearLayout = radioList.get(i);
                            // Assumes the inflated row layout has the pen ImageView as child 0 and
                            // the option TextView as child 1.
                            ImageView img = (ImageView) linearLayout.getChildAt(0);
                            TextView text = (TextView) linearLayout.getChildAt(1);
                            // Only the tapped row turns red and sets tag; every other row is reset
                            // to gray, so at most one option is selected at a time.
                            if (view.getId() == linearLayout.getId()) {
                                tag = (int) linearLayout.getTag();
                                img.setImageResource(R.drawable.motion_pen_red);
                                text.setTextColor(getOnColor(R.color.red));
                            } else {
                                img.setImageResource(R.drawable.motion_pen_gray);
                                text.setTextColor(getOnColor(R.color.txt_content_dark));
                            }
                        }
                    }
                });
            }

        }

    }

    @Override
    protected void initPrecenter() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ma_confirm://确定按钮
                if (tag == -1) {
                    Utils.showToast("您还没有答题！", this);
                } else {
                    LoadingProgressDialog.startProgressDialog("上传中...", this);
                    // The button stays disabled until onNetApiSuccess or onNetApiFail re-enables
                    // it, so a second tap cannot start another upload meanwhile.
                    btnMaConfirm.setEnabled(false);//控制不可写
                    upLoadAnswer();
                }
                break;
            case R.id.iv_maa_img:
                // Tapping the image opens linkurl with an ACTION_VIEW intent only when a non-blank
                // link was parsed from TImage.
                if (linkurl != null && !"".equals(linkurl.trim())) {
                    //浏览器或webview中打开网页
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(linkurl);
                    intent.setData(content_url);
                    startActivity(intent);
                }
                break;
        }

    }
    /**
     * Sends the selected sign as a string, e.g. tag 2 becomes "2", together with the question id
     * tid taken from the intent bean.
     */
    public void upLoadAnswer() {
        MotionUpLoadAnswerThread mMotionUpLoadAnswerThread = new MotionUpLoadAnswerThread();
        mMotionUpLoadAnswerThread.settListener(this);
        mMotionUpLoadAnswerThread.setContext(MotionAnswerActivity.this);
        mMotionUpLoadAnswerThread.setAnswer(tag + "");
        mMotionUpLoadAnswerThread.setTID(tid);
        mMotionUpLoadAnswerThread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        btnMaConfirm.setEnabled(true);//控制可写
        // Correctness is decided locally from the chosen sign, not from obj. Only sign 1 adds one
        // to both the weekly and the daily medal counters.
        if (tag == 1) {//答案正确
            ToolsConfig.MedalWeek++;
            ToolsConfig.TodayMedal++;
            Utils.showToastNet(this, "回答正确，获得一枚勋章!");
        } else {
            Utils.showToastNet(this, "回答错误!");
        }
        LoadingProgressDialog.stopProgressDialog();
        // RESULT_OK is returned to the caller whether the answer was right or wrong, as long as
        // the upload succeeded.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        btnMaConfirm.setEnabled(true);//控制可写
        LoadingProgressDialog.stopProgressDialog();
        Utils.showToastNet(this, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

}
