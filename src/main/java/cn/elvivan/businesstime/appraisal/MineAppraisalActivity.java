/*
 * Hosts two pages, MineAppraisalFragment and MineBeAppraisalFragment, in a NoScrollViewPager and
 * switches between them from the EvalTitleBar. The title bar's callback stores the chosen index in
 * EVAL_SIGN and moves the pager to it. initFunc builds the fragment list and adapter only while
 * they are still null, then shows the page at EVAL_SIGN.
 */
package cn.elvivan.businesstime.appraisal;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.widgets.EvalTitleBar;
import cn.elvivan.businesstime.common.widgets.NoScrollViewPager;

import java.util.ArrayList;

public class MineAppraisalActivity extends BaseFragmentActivity implements View.OnClickListener {
    /** 标题栏 **/
    private EvalTitleBar evalTitleBar;
    /** 内容布局展示 **/
    private NoScrollViewPager vp_eval;
    private ArrayList<Fragment> fragmentList;

    /**
     * Pager index of the selected page: 0 for the first fragment added in initFunc, 1 for the
     * second.
     */
    public int EVAL_SIGN = 0;
    private Context context;

    private SlideFragmentAdapter fragmentAdapter;

    private View view;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.view = LayoutInflater.from(this).inflate(R.layout.activity_eval_list, null);
        this.setContentView(view);
        this.context = this;
        this.initView();
    }

    /**
     * 描述: 初始化控件 <BR>
     */
    private void initView() {
        this.evalTitleBar = (EvalTitleBar) this.view.findViewById(R.id.etb_eval_list);
        this.vp_eval = (NoScrollViewPager) this.view.findViewById(R.id.vp_eval_content);
        this.evalTitleBar.setCurClickListener(new EvalTitleBar.IEvalClickListener() {
            @Override
            public void ClickListering(int sign) {
                // The index from the title bar is used directly as the pager position.
                EVAL_SIGN = sign;
                MineAppraisalActivity.this.vp_eval.setCurrentItem(sign);

            }
        });
        this.initFunc();
    }

    /**
     * 描述: 控件和数据绑定事件 <BR>
     */
    private void initFunc() {
        // The order of adding sets the pager indexes that EVAL_SIGN and the title bar refer to.
        if (null == fragmentList) {
            fragmentList = new ArrayList<Fragment>();
            MineAppraisalFragment elf = new MineAppraisalFragment();
            fragmentList.add(elf);
            MineBeAppraisalFragment nef = new MineBeAppraisalFragment();
            fragmentList.add(nef);
        }
        if (null == fragmentAdapter) {
            this.fragmentAdapter = new SlideFragmentAdapter(getSupportFragmentManager(), this.fragmentList);
            this.vp_eval.setAdapter(fragmentAdapter);
            // Opens on the page at EVAL_SIGN, which is 0 unless the title bar has already changed
            // it.
            this.vp_eval.setCurrentItem(EVAL_SIGN);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_back:
                ((Activity) context).onBackPressed();
                this.finish();
                break;
            default:
                break;
        }
    }

}
