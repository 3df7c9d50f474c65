package cn.elvivan.businesstime.event;

/**
 * @Description:比赛报名成功的时候发出的事件
 */

public class MatchDoEnrolSuccessEvent  extends BaseEvent{
}
