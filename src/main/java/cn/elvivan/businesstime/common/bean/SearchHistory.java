/*
 * Holds a search record's type, keyword and HotIndex, all as strings; since HotIndex is text,
 * sorting by it is lexical, so "10" comes before "9" unless parsed first.
 */
package cn.elvivan.businesstime.common.bean;

public class SearchHistory {
	private String SearchType;
	private String HotKeyWord;
	private String HotIndex;
	public String getSearchType() {
		return SearchType;
	}
	public void setSearchType(String searchType) {
		SearchType = searchType;
	}
	public String getHotKeyWord() {
		return HotKeyWord;
	}
	public void setHotKeyWord(String hotKeyWord) {
		HotKeyWord = hotKeyWord;
	}
	public String getHotIndex() {
		return HotIndex;
	}
	public void setHotIndex(String hotIndex) {
		HotIndex = hotIndex;
	}
}
