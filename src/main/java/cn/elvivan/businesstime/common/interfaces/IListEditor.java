/*
 * Contract for a list with an edit mode in which items are selected singly or all at once and the
 * selection deleted.
 */
package cn.elvivan.businesstime.common.interfaces;

public interface IListEditor {

	public boolean isEditable();

	public boolean isEditMode();

	public void setEditMode(boolean editMode);
	
	public boolean isAllSelected();
	
	public void selectAll();

	public void unSelectAll();
	
	public void deleteSelected();
}
