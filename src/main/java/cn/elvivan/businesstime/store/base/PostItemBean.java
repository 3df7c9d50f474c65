package cn.elvivan.businesstime.store.base;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so changing fields changes the default one.
 */
public class PostItemBean implements Serializable{
    public int PID;         //岗位id
    public String PName;    //岗位名称
    public int Layer;       //0是一级，1是二级---不定。   -2:岗位组 标题
    //在岗位组合标题中：0:该人没有参加当前排班，1：该人有参加当前排班
    public boolean isOk;
}
