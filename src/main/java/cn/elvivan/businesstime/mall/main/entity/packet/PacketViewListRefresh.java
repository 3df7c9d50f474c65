/*
 * Callback contract for a red-packet screen: the implementer receives the refreshed win-history
 * list, the refreshed list of the user's own entries, a text result after grabbing a packet, and
 * errors as a code plus a description.
 */
package cn.elvivan.businesstime.mall.main.entity.packet;

import cn.elvivan.businesstime.mall.main.in.packet.MyPacketInEntity;
import cn.elvivan.businesstime.mall.main.in.packet.PacketHistoryInEntity;

import java.util.List;

public interface PacketViewListRefresh {
	/**
	 * 红包中奖历事件实现
	 * @param historyInEntities
	 */
	public void onHistoryListRefresh(List<PacketHistoryInEntity> historyInEntities);
	/**
	 * 我的参与事件实现
	 * @param myPacketInEntities
	 */
	public void onMyListRefresh(List<MyPacketInEntity> myPacketInEntities);
	/**
	 * 获取红包回调方法
	 * @param desc
	 */
	public void onGetPacket(String desc);
	/**
	 * 错误回调方法
	 */
	public void onError(String code,String desc);
}
