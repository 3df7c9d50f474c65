package cn.elvivan.businesstime.common.bean;

/**
 * 常驻地址
 */
public class Address {
}
