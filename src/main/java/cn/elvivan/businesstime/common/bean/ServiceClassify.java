/*
 * Groups a version code with a category list and a list of app config entries, as plain getters
 * and setters with no checks.
 */
package cn.elvivan.businesstime.common.bean;

import java.util.List;

public class ServiceClassify {
    private int VersionCode;
    private List<CategoryBean> CategoryDataList;
    /**
     * The field shares its name with its element type; in type positions such as List<AppConfig>
     * the name still means the class.
     */
    private List<AppConfig> AppConfig;

    public int getVersionCode() {
        return VersionCode;
    }
    public void setVersionCode(int versionCode) {
        VersionCode = versionCode;
    }
    public List<CategoryBean> getCategoryDataList() {
        return CategoryDataList;
    }
    public void setCategoryDataList(List<CategoryBean> categoryDataList) {
        CategoryDataList = categoryDataList;
    }
    public List<AppConfig> getAppConfig() {
        return AppConfig;
    }
    public void setAppConfig(List<AppConfig> appConfig) {
        AppConfig = appConfig;
    }
}
