/*
 * Event with no data; subscribers react to its type alone.
 */
package cn.elvivan.businesstime.event;

public class RefreshPointEvent extends BaseEvent {
}
