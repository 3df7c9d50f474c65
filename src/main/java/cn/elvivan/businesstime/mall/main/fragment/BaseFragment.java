/*
 * Base fragment for the mall screens; its onError shows the message as a toast over the host
 * activity.
 */
package cn.elvivan.businesstime.mall.main.fragment;

import android.support.v4.app.Fragment;

import cn.elvivan.businesstime.common.utils.Utils;

public class BaseFragment extends Fragment {
	
	public void onError(String message) {
		Utils.showToast(message, getActivity());
	}
}
