/*
 * An effect that adds nothing to BaseEffect and keeps its defaults unchanged.
 */
package cn.elvivan.businesstime.common.notification;

public class Standard extends BaseEffect {
}
