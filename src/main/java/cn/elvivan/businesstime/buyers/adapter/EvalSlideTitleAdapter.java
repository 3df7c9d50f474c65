/*
 * Adds nothing to SlideTitleAdapter: the constructor passes the fragment manager and page list
 * straight through, so pages and titles behave the same way.
 */
package cn.elvivan.businesstime.buyers.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 评价列表的页面适配器，与 SlideTitleAdapter 相同。
 */
public class EvalSlideTitleAdapter extends SlideTitleAdapter {

    public EvalSlideTitleAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }
}
