/*
 * Drives the red-packet screen: it loads the user's own packet list and the packet history, and it
 * opens a packet on request. One shared inner listener receives every response, sends it to the
 * PacketViewListRefresh callback by response key, and hides the loading indicator when each
 * request finishes. requestSubmint picks the request from the runtime type of the entity it is
 * given.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.redpacket.GetHistoryPacketList;
import cn.elvivan.businesstime.common.api.mall.redpacket.GetMyPacketList;
import cn.elvivan.businesstime.common.api.mall.redpacket.GetPacketThread;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.entity.packet.PacketViewListRefresh;
import cn.elvivan.businesstime.mall.main.in.packet.MyPacketInEntity;
import cn.elvivan.businesstime.mall.main.in.packet.PacketHistoryInEntity;
import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;
import cn.elvivan.businesstime.mall.main.out.packet.GetPacketOutEntity;
import cn.elvivan.businesstime.mall.main.out.packet.HistoryPacketOutEntity;
import cn.elvivan.businesstime.mall.main.out.packet.MyPacketOutEntity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

import java.util.List;

public class MallPacketListPresenter extends BasePresenter<BaseActivity> {
    /**
     * A single listener instance is shared by all three request types; responses are told apart
     * only by their key.
     */
    private MyINetListener mMyINetListener = null;
    private PacketViewListRefresh refreshListener;

    public MallPacketListPresenter(ViewInterfaces showView){
        this.mShowView = showView;
        mMyINetListener = new MyINetListener();
    }

    /**
     * This must be set before attachView, because every success and failure is passed to
     * refreshListener with no null check.
     */
    public void setRefreshListener(PacketViewListRefresh mRefreshListener){
        this.refreshListener = mRefreshListener;
    }

    @Override
    public void attachView(BaseActivity view) {
        super.attachView(view);
        requestListData(1);
        // Passing null loads the history with no filter entity, through the null branch of
        // requestSubmint.
        requestSubmint(null);
        mShowView.showLoad();
    }

    @Override
    public void requestListData(int startIndex) {
        requestMyPacket(startIndex);
    }
    private void requestMyPacket(int startIndex){
        MyPacketOutEntity myPacketOutEntity = new MyPacketOutEntity();
        // The window spans 20 past the start, so startIndex 1 asks for indices 1 to 21.
        myPacketOutEntity.setEndIndex(startIndex + 20);
        myPacketOutEntity.setStartIndex(startIndex);
        GetMyPacketList getMyPacketList = new GetMyPacketList();
        getMyPacketList.setOutBaseEntity(myPacketOutEntity);
        getMyPacketList.settListener(mMyINetListener);
        getMyPacketList.start();
    }

    private void requestHistoryPacket(OutBaseEntity time) {  //加载红包历史
        GetHistoryPacketList getHistoryPacketList = new GetHistoryPacketList();
        getHistoryPacketList.settListener(mMyINetListener);
        getHistoryPacketList.setOutBaseEntity(time);
        getHistoryPacketList.start();

    }

    public void  requestGetPacket(OutBaseEntity entity) { //拆开红包
        mShowView.showLoad();
        GetPacketThread getPacketThread = new GetPacketThread();
        getPacketThread.settListener(mMyINetListener);
        getPacketThread.setOutBaseEntity(entity);
        getPacketThread.start();
    }

    @Override
    public void requestSubmint(OutBaseEntity entity) {
        super.requestSubmint(entity);
        // A GetPacketOutEntity opens a packet and a HistoryPacketOutEntity reloads the history
        // with that entity; any other non-null type sends no request.
        if(entity != null && entity instanceof GetPacketOutEntity){
            requestGetPacket(entity);
        }else if(entity != null && entity instanceof HistoryPacketOutEntity){
            requestHistoryPacket(entity);
        }
        // A null entity still loads the history, passing null as the request entity.
        if (entity == null) { //for 加载历史红包
            requestHistoryPacket(entity);
        }
    }


    private class MyINetListener implements INetRequestListener{

        @Override
        public void onNetApiStart(String tKey) {

        }

        @Override
        public void onNetApiSuccess(String tKey, Object obj, String message) {
            // Key "22005" carries the history list, "22004" the user's own list and "22006" the
            // opened-packet result as a String; null payloads are dropped without a callback.
            if(tKey.equals("22005")){
                List<PacketHistoryInEntity> mList = (List<PacketHistoryInEntity>) obj;
                if(mList != null){
                    refreshListener.onHistoryListRefresh(mList);
                }
            }else if(tKey.equals("22004")){
                List<MyPacketInEntity> mList = (List<MyPacketInEntity>) obj;
                if(mList != null){
                    refreshListener.onMyListRefresh(mList);
                }
            }else if(tKey.equals("22006")){
                String result = (String) obj;
                if(result != null){
                    refreshListener.onGetPacket(result);
                }
            }
        }

        @Override
        public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
            // Failures of every request type go to one error callback, and only the key tells them
            // apart.
            refreshListener.onError(tKey, errorMessage);
        }

        @Override
        public void onNetApiFinish(String tKey) {
            // The indicator is hidden after every request finishes, including history and list
            // loads that never showed it themselves.
            mShowView.hideLoad();
        }
    }
}
