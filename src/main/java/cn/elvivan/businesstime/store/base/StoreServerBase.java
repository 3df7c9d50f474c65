/*
 * One entry of the ServiceJson array that StoreServiceBase parses, holding an image path, content
 * and a flag.
 */
package cn.elvivan.businesstime.store.base;

import java.io.Serializable;

/**
 * 专为商品json对象类
 */
public class StoreServerBase implements Serializable {
    private static final long serialVersionUID = -7060210544600464481L;

    public String ServiceImgPath;
    public String ServiceContent;

    public boolean isAliCloud;
}
