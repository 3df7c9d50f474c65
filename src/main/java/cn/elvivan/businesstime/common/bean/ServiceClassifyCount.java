/*
 * Holds one service category entry: its id, parent id, name, normal and selected icon URLs and an
 * online flag, all stored and returned unchanged.
 */
package cn.elvivan.businesstime.common.bean;

public class ServiceClassifyCount {
	private String Id;
	private String Parent_Id;
	private String Classify_Name;
	private String Icon_Url;
	
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getParent_Id() {
		return Parent_Id;
	}
	public void setParent_Id(String parent_Id) {
		Parent_Id = parent_Id;
	}
	public String getClassify_Name() {
		return Classify_Name;
	}
	public void setClassify_Name(String classify_Name) {
		Classify_Name = classify_Name;
	}
	public String getIcon_Url() {
		return Icon_Url;
	}
	public void setIcon_Url(String icon_Url) {
		Icon_Url = icon_Url;
	}
	public String getSelect_Icon_Url() {
		return Select_Icon_Url;
	}
	public void setSelect_Icon_Url(String select_Icon_Url) {
		Select_Icon_Url = select_Icon_Url;
	}
	public int getOnline_Sign() {
		return Online_Sign;
	}
	public void setOnline_Sign(int online_Sign) {
		Online_Sign = online_Sign;
	}
	/**
	 * The selected icon URL and online flag are declared after the accessors that use them, which
	 * has no effect on behaviour.
	 */
	private String Select_Icon_Url;
	private int Online_Sign;

}
