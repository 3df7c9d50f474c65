/*
 * Deprecated holder for one classification node: id, name, full and short pinyin, parent id,
 * online flag, sort order and two icon addresses. ParentId links nodes into a tree and OrderIndex
 * sorts siblings from small to large. Neither relation is checked here; the class only stores and
 * returns values.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 分类对象
 *
 */
@Deprecated
public class CategoryBean {

    /**
     * 分类编号
     */
    private String Id;

    //分类名称
    private String ClassifyName;

    //拼音
    private String Pinyin;

    //简拼
    private String ShotPinyin;

    //父编号
    private String ParentId;

    //是否上线 1:上线 0:下线
    private int OnlineSign;

    //排序值 小至大
    private int OrderIndex;

    //未选中图标
    private String IconUrl;

    //选中图标
    private String SelectIconUrl;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getClassifyName() {
        return ClassifyName;
    }

    public void setClassifyName(String classifyName) {
        ClassifyName = classifyName;
    }

    public String getPinyin() {
        return Pinyin;
    }

    public void setPinyin(String pinyin) {
        Pinyin = pinyin;
    }

    public String getShotPinyin() {
        return ShotPinyin;
    }

    public void setShotPinyin(String shotPinyin) {
        ShotPinyin = shotPinyin;
    }

    public String getParentId() {
        return ParentId;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    /**
     * 1 means online and 0 means offline; any other int is stored without complaint.
     */
    public int getOnlineSign() {
        return OnlineSign;
    }

    public void setOnlineSign(int onlineSign) {
        OnlineSign = onlineSign;
    }

    /**
     * Lower values sort first, so 1 comes before 5.
     */
    public int getOrderIndex() {
        return OrderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        OrderIndex = orderIndex;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getSelectIconUrl() {
        return SelectIconUrl;
    }

    public void setSelectIconUrl(String selectIconUrl) {
        SelectIconUrl = selectIconUrl;
    }
}
