/*
 * One entry of the release history: a version name, an update time and a description, all strings
 * stored as given.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 版本历史
 *
 */
public class AppVersionHistory {

    //版本名称
    private String Version_name;

    //更新时间
    private String Version_time;

    //版本描述，";"分号分隔用于列表
    private String Version_dec;

    public String getVersion_name() {
        return Version_name;
    }

    public void setVersion_name(String version_name) {
        Version_name = version_name;
    }

    public String getVersion_time() {
        return Version_time;
    }

    public void setVersion_time(String version_time) {
        Version_time = version_time;
    }

    /**
     * Returns the raw semicolon-joined text; nothing here splits it into list items.
     */
    public String getVersion_dec() {
        return Version_dec;
    }

    public void setVersion_dec(String version_dec) {
        Version_dec = version_dec;
    }
}
