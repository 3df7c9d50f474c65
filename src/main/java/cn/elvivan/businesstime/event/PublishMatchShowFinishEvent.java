package cn.elvivan.businesstime.event;

/**
 * 发布精彩的时候，发布成功后的事件，主要用来清除草稿
 */

public class PublishMatchShowFinishEvent extends BaseEvent{

}
