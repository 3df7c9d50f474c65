/*
 * Holds a tag definition tied to a service subcategory, with its name and a type code, as a plain
 * bean with getters and setters.
 */
package cn.elvivan.businesstime.common.bean;

public class ServiceLableRecode {
    private String Lable_id;
    private String Classify_id; //对应服务小类ID
    private String Lable_name;
    /**
     * Stored as a raw int; the setter accepts codes other than 1 and 2 without complaint.
     */
    private int Type;// 标签类型;1 服务评价标签;2 个人评价标签

    public String getLable_id() {
        return Lable_id;
    }

    public void setLable_id(String lable_id) {
        Lable_id = lable_id;
    }

    public String getClassify_id() {
        return Classify_id;
    }

    public void setClassify_id(String classify_id) {
        Classify_id = classify_id;
    }

    public String getLable_name() {
        return Lable_name;
    }

    public void setLable_name(String lable_name) {
        Lable_name = lable_name;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }
}
