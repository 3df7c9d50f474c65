package cn.elvivan.businesstime.near.bean;

import java.io.Serializable;

/**
 * Serializable classification entry holding a name, pinyin forms, icon URLs, a parent id, an
 * ordering index and an online flag.
 */
public class NearSeachTypeBean implements Serializable {
    public String ClassifyName;
    public Object Desc;
    public Object IconUrl;
    public String Id;
    public int OnlineSign;
    public int OrderIndex;
    public String ParentId;
    public String Pinyin;
    public Object SelectIconUrl;
    public String ShotPinyin;
}
