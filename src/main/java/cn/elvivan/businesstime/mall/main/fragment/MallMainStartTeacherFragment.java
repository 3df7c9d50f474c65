/*
 * Static content fragment obtained through getInstance, which creates one instance on the first
 * call and returns it afterwards. Its view is inflated from mall_main_start_teacher_fragment on
 * each onCreateView and has no listeners or data.
 */
package cn.elvivan.businesstime.mall.main.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.elvivan.businesstime.R;

public class MallMainStartTeacherFragment extends BaseFragment {
	
	/** 定义全局变量 **/
	private static volatile MallMainStartTeacherFragment instance;
	/**
	 * 单例实现
	 * @return
	 */
	public static MallMainStartTeacherFragment getInstance(){
		synchronized (MallMainStartTeacherFragment.class) {
			if(instance == null) {
			    synchronized (MallMainStartTeacherFragment.class) {
			    	if(instance == null)
			    		instance = new MallMainStartTeacherFragment();
			    }
			}
		}
		return instance;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.mall_main_start_teacher_fragment, container, false);
	}

}
