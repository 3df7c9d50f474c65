/*
 * Passes half the given space to SpaceItemDecoration; integer division rounds down, so 15 becomes
 * 7.
 */
package cn.elvivan.businesstime.common;

import cn.elvivan.businesstime.store.SpaceItemDecoration;

/**
 * 网格列表的间距：每个格子四周各留 space 的一半
 */
public class DividerGridItemDecoration extends SpaceItemDecoration {

    public DividerGridItemDecoration(int space) {
        super(space / 2);
    }
}
