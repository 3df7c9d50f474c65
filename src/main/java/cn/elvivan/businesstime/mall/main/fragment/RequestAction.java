/*
 * Declares one request call that takes a tab tag and a page number.
 */
package cn.elvivan.businesstime.mall.main.fragment;

public interface RequestAction {
	public void request(int tabTag,int page);
}
