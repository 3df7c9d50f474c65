/*
 * Refresh listener type taken by MMSJSwipRefreshLayout.setOnRefreshListener.
 */
package cn.elvivan.businesstime.common;

import android.support.v4.widget.SwipeRefreshLayout;

public interface MMSJSwipRefreshLayoutOnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
}
