/*
 * Carries version-check data: a numeric code, a display name, prompt text and a download address.
 * It also holds a Type and three free string parameters whose meaning depends on Type, as the
 * field comment lays out. The class parses nothing and checks nothing. A reader has to look at
 * Type first to know how to read Parameter1 to Parameter3.
 */
package cn.elvivan.businesstime.common.bean;

/**
 * 版本信息
 *
 */
public class AppVersion {

    //版本号
    private int Version_code;

    //版本名称
    private String Version_name;

    //版本信息，适用于弹出提示框使用
    private String Version_dec;

    //升级路径
    private String Load_Url;

    /***
     * 更新类型
     * 1:优惠券
         参数1:哪一天活动
         参数2:store type
         参数3:优惠券id
     * 2:优惠活动
        参数1:哪一天活动
        参数2:Tag_id
        参数3:-
     * 3:推广活动
           参数1:哪一天活动
           参数2:链接地址
     */
    private int Type;

    /**
     * Its meaning depends on Type; for types 1, 2 and 3 it holds which day the activity is on, as
     * text.
     */
    private String Parameter1;

    private String Parameter2;

    /**
     * Only type 1 gives this a meaning, the coupon id. Type 2 marks it unused and type 3 lists no
     * third parameter.
     */
    private String Parameter3;

    /**
     * An int, so versions can be compared numerically instead of comparing Version_name strings.
     */
    public int getVersion_code() {
        return Version_code;
    }

    public void setVersion_code(int version_code) {
        Version_code = version_code;
    }

    public String getVersion_name() {
        return Version_name;
    }

    public void setVersion_name(String version_name) {
        Version_name = version_name;
    }

    public String getVersion_dec() {
        return Version_dec;
    }

    public void setVersion_dec(String version_dec) {
        Version_dec = version_dec;
    }

    public String getLoad_Url() {
        return Load_Url;
    }

    public void setLoad_Url(String load_Url) {
        Load_Url = load_Url;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getParameter1() {
        return Parameter1;
    }

    public void setParameter1(String parameter1) {
        Parameter1 = parameter1;
    }

    public String getParameter2() {
        return Parameter2;
    }

    public void setParameter2(String parameter2) {
        Parameter2 = parameter2;
    }

    public String getParameter3() {
        return Parameter3;
    }

    public void setParameter3(String parameter3) {
        Parameter3 = parameter3;
    }
}
