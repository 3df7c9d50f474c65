/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package cn.elvivan.businesstime.mall.main.entity;

public interface EntityBase {
}
