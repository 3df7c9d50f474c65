/*
 * Serializable holder for one Infor entry of a shop: ids, title, content, an image key and the
 * publish time as a preformatted string. Only getInforPicUrl derives anything. It turns the stored
 * InforImgs key into a display URL via OSSClientHelp with the E_150w_150h style.
 */
package cn.elvivan.businesstime.common.bean;

import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.imageserver.OSSClientHelp;

import java.io.Serializable;

/**
 * 爆料实体类
 *
 */
public class BarGain implements Serializable {
    //商户编号
    private String ShopId;

    //爆料编号
    private String InforId;

    //标题
    private String InforTitle;

    //爆料内容
    private String InforContent;

    //图片编号
    private String InforImgs;

    //发布时间
    private String InforTimeStr;

    public String getShopId() {
        return ShopId;
    }

    public void setShopId(String shopId) {
        ShopId = shopId;
    }

    /**
     * Passes InforImgs on as one whole key. Unlike AppraisalBean.getImgData it does not split on
     * commas, so a comma-joined value reaches getResourceURL intact.
     */
    public String getInforPicUrl() {
        return OSSClientHelp.getResourceURL(InforImgs, ImageStyle.E_150w_150h.getName());
    }

    public String getInforId() {
        return InforId;
    }

    public void setInforId(String inforId) {
        InforId = inforId;
    }

    public String getInforTitle() {
        return InforTitle;
    }

    public void setInforTitle(String inforTitle) {
        InforTitle = inforTitle;
    }

    public String getInforContent() {
        return InforContent;
    }

    public void setInforContent(String inforContent) {
        InforContent = inforContent;
    }

    public String getInforImgs() {
        return InforImgs;
    }

    public void setInforImgs(String inforImgs) {
        InforImgs = inforImgs;
    }

    public String getInforTimeStr() {
        return InforTimeStr;
    }

    public void setInforTimeStr(String inforTimeStr) {
        InforTimeStr = inforTimeStr;
    }
}
