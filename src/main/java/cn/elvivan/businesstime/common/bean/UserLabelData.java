/*
 * Holds one user label: its id, the owning user's id, the label name, the counters Top_Sum and
 * Step_Sum, and an ordering index. The counters and the index start at 0. Nothing in this class
 * sorts by Order_Index or updates the counters; callers set each value directly.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 用戶标签数据
 */
public class UserLabelData {

    private String Id;
    private String Uid;
    private String Label_Name;
    private int Top_Sum;
    private int Step_Sum;
    private int Order_Index;
    
    public int getOrder_Index() {
		return Order_Index;
	}
	public void setOrder_Index(int order_Index) {
		Order_Index = order_Index;
	}
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getUid() {
		return Uid;
	}
	public void setUid(String uid) {
		Uid = uid;
	}
	public String getLabel_Name() {
		return Label_Name;
	}
	public void setLabel_Name(String label_Name) {
		Label_Name = label_Name;
	}
	public int getTop_Sum() {
		return Top_Sum;
	}
	public void setTop_Sum(int top_Sum) {
		Top_Sum = top_Sum;
	}
	public int getStep_Sum() {
		return Step_Sum;
	}
	public void setStep_Sum(int step_Sum) {
		Step_Sum = step_Sum;
	}
	
}
