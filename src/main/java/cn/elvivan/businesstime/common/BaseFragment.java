/*
 * Adds one helper that looks up a string resource through the fragment's resources, which requires
 * the fragment to be attached.
 */
package cn.elvivan.businesstime.common;

import android.support.v4.app.Fragment;

/**
 * Fragment基础类
 */
public class BaseFragment extends Fragment {

    public String getOnString(int id) {
        return getResources().getString(id);
    }
}
