package cn.elvivan.businesstime.event;

/**
 * @Description:开通商店成功之后的事件，因为可能会在不同的地方抛出
 */

public class OpenShopSuccessEvent extends BaseEvent {
}
