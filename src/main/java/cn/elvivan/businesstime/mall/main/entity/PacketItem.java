/*
 * Plain mutable holder that pairs an int selection status with a content string; the setters store
 * values as given, without checks.
 */
package cn.elvivan.businesstime.mall.main.entity;

public class PacketItem {

	private int selectedStatus;
	private String selectContent;

	public int getSelectedStatus() {
		return selectedStatus;
	}

	public String getSelectContent() {
		return selectContent;
	}

	public void setSelectedStatus(int selectedStatus) {
		this.selectedStatus = selectedStatus;
	}

	public void setSelectContent(String selectContent) {
		this.selectContent = selectContent;
	}

}
