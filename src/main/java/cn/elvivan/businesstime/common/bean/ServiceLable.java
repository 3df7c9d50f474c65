/*
 * Holds one evaluation tag of a service with the number of users who gave it a recommended, middle
 * or poor rating. It is a Serializable bean with one getter and setter per field.
 */
package cn.elvivan.businesstime.common.bean;

import java.io.Serializable;

public class ServiceLable implements Serializable {
    /**
     * Fixed id, so serialized tag lists, such as the one ServiceDetail keeps in LableData, stay
     * readable.
     */
    private static final long serialVersionUID = -5781932259232981078L;
    private String Id;// 标签id
    private String Sid;// 服务id
    private String Lable_Name;// 标签名称
    /**
     * The three counts are independent plain ints; no total is kept, so any sum is left to the
     * caller.
     */
    private int Top_Sum; // 推荐人数
    private int Step_Sum; // 差评人数
    private int Middle_Sum; // 中评人数

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getSid() {
        return Sid;
    }

    public void setSid(String sid) {
        Sid = sid;
    }

    public String getLable_Name() {
        return Lable_Name;
    }

    public void setLable_Name(String lable_Name) {
        Lable_Name = lable_Name;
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

    public int getMiddle_Sum() {
        return Middle_Sum;
    }

    public void setMiddle_Sum(int middle_Sum) {
        Middle_Sum = middle_Sum;
    }

}
