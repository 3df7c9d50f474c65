/*
 * Holds a tag id, a user id and a tag name, as a plain bean with getters and setters and no logic;
 * nothing here checks that any of the three is set.
 */
package cn.elvivan.businesstime.common.bean;

public class ServiceLableDIYRecord {
    private String Lable_id;
    private String User_id;
    private String Lable_name;

    public String getLable_id() {
        return Lable_id;
    }

    public void setLable_id(String lable_id) {
        Lable_id = lable_id;
    }

    public String getUser_id() {
        return User_id;
    }

    public void setUser_id(String user_id) {
        User_id = user_id;
    }

    public String getLable_name() {
        return Lable_name;
    }

    public void setLable_name(String lable_name) {
        Lable_name = lable_name;
    }
}
