/*
 * Supplies a fixed list of fragments to a ViewPager and optional tab titles by index. Titles may
 * be set at any time, and a page with no matching title gets an empty one.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器：每页一个 Fragment，标签标题由 setTitleList 设置。
 */
public class SlideTitleAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragmentList;
    private String[] titleList;

    public SlideTitleAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    /** 设置标签的标题，第 i 个标题对应第 i 页 */
    public void setTitleList(String... titleList) {
        this.titleList = titleList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With 3 pages and titles A and B, page 2 gets an empty title; before setTitleList is
        // called, every title is empty.
        return (titleList != null && position < titleList.length) ? titleList[position] : "";
    }
}
