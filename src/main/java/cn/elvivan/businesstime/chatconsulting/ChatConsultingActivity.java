/*
 * Shows a tabbed chat-consulting screen with three ChatConsultingFragment pages, each built with
 * its own class id string. The pages and their titles go to a SlideFragmentAdapter, which a
 * ViewPager displays under a styled tab strip. The header bar finishes the screen from its left
 * image and opens ChatConsultingSearchActivity from its search field. Its right text opens
 * MineOnlineServiceActivity when MyApplication reports a login, and otherwise asks BuyUitl to
 * prompt for one. onCreate builds the adapter before initView finds the views and initFuc wires
 * them, and initFuc depends on both being done.
 */
package cn.elvivan.businesstime.chatconsulting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.utils.BuyUitl;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.widgets.CommonShopSearchBar;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;
import cn.elvivan.businesstime.message.PagerTabStripWithIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：聊天咨询界面
 */

public class ChatConsultingActivity extends  BaseFragmentActivity {
    private SlideFragmentAdapter fragmentAdapter;
    private PagerTabStripWithIcon tab_indicator;//页签
    private ViewPager vp_message_viewpager;
    private ArrayList<Fragment> fragmentList;
    /**
     * One title per fragment, in the same order as fragmentList, so the first title labels the
     * page for "1011".
     */
    String[] titleList = {"谈情说爱", "医生咨询", "法律咨询"};
    private CommonShopSearchBar ctn_fragment_head;
    private  Context mContext;
    private  BuyUitl buyUitl;
    private List<String> listClassifyName = new ArrayList<String>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_consulting);
        // The activity is kept as a Context for the click listeners and for the dp-to-pixel
        // conversions in setPagerSlidingTabAttr.
        mContext=this;
        // Built from the activity and its decor view; it is used here only to prompt for login
        // when "我的" is tapped by a guest.
        buyUitl=new BuyUitl(ChatConsultingActivity.this, getWindow().getDecorView());
        //将三个fragement放到Viewpage里面
        fragmentList = new ArrayList<>();
        // Each page passes its id to the query thread as the classify id, so the three tabs list
        // different categories.
        fragmentList.add(new ChatConsultingFragment("1011"));
        fragmentList.add(new ChatConsultingFragment("1012"));
        fragmentList.add(new ChatConsultingFragment("1013"));
        fragmentAdapter = new SlideFragmentAdapter(getSupportFragmentManager(), fragmentList);
        fragmentAdapter.setTitleList(titleList);
        initView();
        initFuc();
    }
    private void initView() {
        tab_indicator = (PagerTabStripWithIcon) findViewById(R.id.tab_indicator);
        vp_message_viewpager = (ViewPager) findViewById(R.id.vp_message_viewpager);
        ctn_fragment_head= (CommonShopSearchBar) findViewById(R.id.ctn_fragment_head);

    }
    /**
     * Must run after initView, because every view field it touches is still null before that.
     */
    private void initFuc() {
        vp_message_viewpager.setAdapter(fragmentAdapter);
        // The adapter is set on the pager first, so the strip sees the three pages and their
        // titles when it is attached.
        tab_indicator.setViewPager(vp_message_viewpager);
        // PagerTabStripWithIcon is passed where a PagerSlidingTabStrip is expected, so the same
        // styling applies to it.
        setPagerSlidingTabAttr(tab_indicator);
        ctn_fragment_head.getRightTextButton().setText("我的");
        ctn_fragment_head.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //我的
        ctn_fragment_head.setOnRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login state is read at click time, so logging in after the screen opens is
                // honoured without recreating it.
                if(MyApplication.getInstance().islogin()){
                    Intent addServiceIntent = new Intent(mContext, MineOnlineServiceActivity.class);
                    startActivity(addServiceIntent);
                }else {
                    buyUitl.TipToLogin();
                }
            }
        });
        ctn_fragment_head.setOnSerchTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ChatConsultingSearchActivity.class));
            }
        });
    }
    //设置PagerTab
    private void setPagerSlidingTabAttr(PagerSlidingTabStrip pagerSlidingTabStrip) {
        pagerSlidingTabStrip.setTextColorResource(R.color.tab_text_normal);
        pagerSlidingTabStrip.setSelectedTextColorResource(R.color.tab_selected_orange);
        pagerSlidingTabStrip.setUnderlineColorResource(R.color.tab_underline);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.tab_selected_orange);
        pagerSlidingTabStrip.setTextSize(12);
        // The underline (1 dp) and indicator (2 dp) are converted to pixels for the device
        // density; the text size of 12 is passed unconverted.
        pagerSlidingTabStrip.setUnderlineHeight(DensityUtils.dp2px(mContext, 1));
        pagerSlidingTabStrip.setIndicatorHeight(DensityUtils.dp2px(mContext, 2));
        pagerSlidingTabStrip.setShouldExpand(true);
    }
}
