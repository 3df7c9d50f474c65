/*
 * Plain data holder for one dynamic entry: the poster (user id, real name, avatar URL), the theme
 * it belongs to, its title, text, image URL, creation time and favour count. Every getter and
 * setter returns or stores its field unchanged, with no validation. The class implements
 * Serializable and declares no serialVersionUID, so the JVM computes one from the class shape, and
 * adding or renaming fields changes it.
 */
package cn.elvivan.businesstime.common.api.longmarch.pojo;

import java.io.Serializable;

public class DynamicNew implements Serializable{
    private int id;
    private int user_id;
    private String real_name;
    private int theme_id;
    private String dynamic_title;
    private String user_img_url;
    private String dynamic_content;
    private String dynamic_img_url;
    /**
     * Kept as text, so the setter accepts any format and nothing here parses or checks it.
     */
    private String create_time;
    private String back;

    /**
     * Primitive int, so a count that was never set reads as 0 rather than null.
     */
    private int favour_cnt;

    public int getId() {
        return id;
    }public void setId(int id) {
        this.id = id;
    }public int getUser_id() {
        return user_id;
    }public void setUser_id(int user_id) {
        this.user_id = user_id;
    }public String getReal_name() {
        return real_name;
    }public void setReal_name(String real_name) {
        this.real_name = real_name;
    }public int getTheme_id() {
        return theme_id;
    }public void setTheme_id(int theme_id) {
        this.theme_id = theme_id;
    }public String getDynamic_title() {
        return dynamic_title;
    }public void setDynamic_title(String dynamic_title) {
        this.dynamic_title = dynamic_title;
    }public String getUser_img_url() {
        return user_img_url;
    }public void setUser_img_url(String user_img_url) {
        this.user_img_url = user_img_url;
    }public String getDynamic_content() {
        return dynamic_content;
    }public void setDynamic_content(String dynamic_content) {
        this.dynamic_content = dynamic_content;
    }public String getDynamic_img_url() {
        return dynamic_img_url;
    }public void setDynamic_img_url(String dynamic_img_url) {
        this.dynamic_img_url = dynamic_img_url;
    }public String getCreate_time() {
        return create_time;
    }public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }public String getBack() {
        return back;
    }public void setBack(String back) {
        this.back = back;
    }
    public int getFavour_cnt() {
        return favour_cnt;
    }public void setFavour_cnt(int favour_cnt) {
        this.favour_cnt = favour_cnt;
    }
}
