/*
 * Shows merchant shops split into category tabs under a search bar. onCreate reads the QuerySign
 * extra, loads categories from SysClassifyDao, and builds two parallel lists: one ShopListFragment
 * per tab and one title per tab, starting with a "全部" entry. Both lists feed a
 * SlideFragmentAdapter that backs the ViewPager. The tab strip is then bound to that pager and
 * styled by setPagerSlidingTabAttr.
 */
package cn.elvivan.businesstime.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.buyers.activity.SearchActivity;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.adapter.SlideFragmentAdapter;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.utils.DensityUtils;
import cn.elvivan.businesstime.common.utils.NetApiThread;
import cn.elvivan.businesstime.common.widgets.CommonShopSearchBar;
import cn.elvivan.businesstime.common.widgets.PagerSlidingTabStrip;
import cn.elvivan.businesstime.message.PagerTabStripWithIcon;

import java.util.ArrayList;
import java.util.List;

public class BussinessShopActivity extends BaseFragmentActivity implements
        NetApiThread.NetApiThreadListener {
    private CommonShopSearchBar commonBar; // 搜索标题

    private ArrayList<Fragment> fragmentList;// 展示的fragment的列表
    private ViewPager vp_message_viewpager;// 加载fragment的viewpager
    private PagerTabStripWithIcon tab_indicator;// fragment滑动标签

    private SlideFragmentAdapter fragmentAdapter;// fragment的适配器
    private List<String> listClassifyName = new ArrayList<String>(); // 初始化
    private List<SysClassify> sysClassifyList;// 分类数据集合
    private SysClassifyDao sysClassifyDao;

    private Context mContext;

    /**
     * Passed unchanged to every ShopListFragment; it is -1 when the launching intent carries no
     * QuerySign extra.
     */
    private int QuerySign;// 商家分类查找方式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bussiness_shop_activity);
        // The application context is used for the DAO, the search intent and the dp conversions in
        // setPagerSlidingTabAttr.
        mContext = getApplicationContext();
        QuerySign = getIntent().getIntExtra("QuerySign", -1);
        // 搜索
        commonBar = (CommonShopSearchBar) findViewById(R.id.bussiness_shop_search_bar);
        // 取分类信息
        sysClassifyDao = new SysClassifyDao(mContext);
        sysClassifyList = sysClassifyDao.getSysClassifyByPid("0", "0");
        // 初始化搜索框
        commonBar.setOnSerchTextViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,
                        SearchActivity.class);
                // Started through the activity itself rather than through mContext, which holds
                // the application context.
                BussinessShopActivity.this.startActivity(intent);
            }
        });
        commonBar.setOnLeftImageViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BussinessShopActivity.this.finish();
            }
        });
        // 得到展示tab和内容的数量和名称
        fragmentList = new ArrayList<Fragment>();
        // Tab 0 is the "全部" tab; its fragment gets "-1" in place of a classify id.
        fragmentList.add(new ShopListFragment("-1", QuerySign));
        listClassifyName.add("全部");
        // Titles and fragments are appended in the same step, so index i of both lists describes
        // the same tab. With three categories there are four tabs, the first being "全部"; an empty
        // category list leaves only that first tab.
        for (int i = 0; i < sysClassifyList.size(); i++) {
            listClassifyName.add(sysClassifyList.get(i).getClassifyName());
            fragmentList.add(new ShopListFragment(sysClassifyList.get(i).getId(), QuerySign));
        }
        fragmentAdapter = new SlideFragmentAdapter(getSupportFragmentManager(), fragmentList);
        // The adapter takes its titles as an array, copied from the list in tab order.
        String[] titleList = listClassifyName.toArray(new String[listClassifyName.size()]);
        fragmentAdapter.setTitleList(titleList);
        tab_indicator = (PagerTabStripWithIcon) findViewById(R.id.tab_indicator);
        vp_message_viewpager = (ViewPager) findViewById(R.id.vp_message_viewpager);
        vp_message_viewpager.setAdapter(fragmentAdapter);
        tab_indicator.setViewPager(vp_message_viewpager);
        setPagerSlidingTabAttr(tab_indicator);
    }

    @Override
    public void onNetApiStart(String threadKey) {

    }

    @Override
    public void onNetApiSuccess(String threadKey, Object obj) {

    }

    @Override
    public void onNetApiFail(String threadKey, int errorCode) {

    }

    @Override
    public void onNetApiFinish(String threadKey) {

    }

    /**
     * Sets normal and selected text colours, underline and indicator colours, a 1 dp underline and
     * a 2 dp indicator converted to pixels by DensityUtils, and turns expansion off. The
     * PagerTabStripWithIcon from onCreate is accepted here because it is a PagerSlidingTabStrip.
     */
    private void setPagerSlidingTabAttr(PagerSlidingTabStrip pagerSlidingTabStrip) {
        pagerSlidingTabStrip.setTextColorResource(R.color.common_item_text);
        pagerSlidingTabStrip.setSelectedTextColorResource(R.color.common_divide_line_backcolor2);
        pagerSlidingTabStrip.setUnderlineColorResource(R.color.common_divide_line_backcolor3);
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.common_divide_line_backcolor2);
        pagerSlidingTabStrip.setTextSize(14);
        pagerSlidingTabStrip.setUnderlineHeight(DensityUtils.dp2px(mContext, 1.0F));
        pagerSlidingTabStrip.setIndicatorHeight(DensityUtils.dp2px(mContext, 2.0F));
        pagerSlidingTabStrip.setShouldExpand(false);
    }

}
