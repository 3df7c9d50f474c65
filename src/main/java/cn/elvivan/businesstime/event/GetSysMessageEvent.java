/*
 * Event with no data, built only through its no-argument constructor.
 */
package cn.elvivan.businesstime.event;

public class GetSysMessageEvent extends BaseEvent {

	public GetSysMessageEvent() {
		super();
	}
}
