/*
 * Fragment pager adapter that adds nothing to SlideTitleAdapter; its constructor passes the
 * fragment manager and page list straight through.
 */
package cn.elvivan.businesstime.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

import cn.elvivan.businesstime.buyers.adapter.SlideTitleAdapter;

/**
 * ViewPager 的 Fragment 页面适配器，与 SlideTitleAdapter 相同
 */
public class SlideFragmentAdapter extends SlideTitleAdapter {

    public SlideFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
