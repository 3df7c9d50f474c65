/*
 * Holds one mutable static counter that any code can read or change, starting at 1.
 */
package cn.elvivan.businesstime.common;

public class StaticValue {

    public static int MINE_DISCOUNT_COUNT = 1;

}
