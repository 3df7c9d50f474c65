/*
 * One search type option: a numeric type, its display name and a selected flag. The selected flag
 * can be set but has no getter, so this class never exposes it.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 搜索类型条目
 */
public class SearchTypeBean {

	private boolean selected;
	private String searchTypeName;
	private int searchType;

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getSearchTypeName() {
		return searchTypeName;
	}

	public void setSearchTypeName(String searchTypeName) {
		this.searchTypeName = searchTypeName;
	}

	public int getSearchType() {
		return searchType;
	}

	public void setSearchType(int searchType) {
		this.searchType = searchType;
	}
}
