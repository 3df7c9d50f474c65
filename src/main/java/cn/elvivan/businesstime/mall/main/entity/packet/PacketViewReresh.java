package cn.elvivan.businesstime.mall.main.entity.packet;

/**
 * 程序共3处调用数据，分别为红包主页、打开红包、红包拉取 接口返回数据不同，需要三个不同接口执行 因此通过接口抽象基类处理
 * 
 */
public interface PacketViewReresh<T, V, R> {

	/**
	 * 首页接口返回
	 * 
	 * @param packetInFO
	 */
	public void setOnMainPacket(T packetInFO);

	/**
	 * 打开红包
	 */
	public void setOnOpenPacket(R redEnvelopeInfo);

	/**
	 * 红包拉取
	 */
	public void setOnPacketPull(V redEnvelopePullInForm);

}
