/*
 * Callbacks through which a service detail screen receives recommended services and comments.
 */
package cn.elvivan.businesstime.near.view;

import cn.elvivan.businesstime.common.base.BaseView;

/**
 * ServiceDetail View
 */
public interface NearServiceDetailView extends BaseView{

	void setRecommendService(Object obj);
	
	void setCommentService(Object obj);

}
