/*
 * Drives the mall category screen: it loads the goods list and the red-packet data, and sends
 * red-packet actions. The constructor at once starts a goods thread and a MallMainPacketThread.
 * requestSubmint sends a PacketPourOutEntity through PacketPourInThread and an
 * AppointPacketOutEntity through GetAppointSerialNumThread, and with null it fetches the main
 * red-packet data again. All three red-packet threads report to one MyNetRequestListener, which
 * tells replies apart by tKey and calls PacketViewReresh without a null check. So
 * setPacketViewReresh must be called before the first red-packet reply arrives.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.mall.MallSalesGoodsThread;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.api.mall.redpacket.GetAppointSerialNumThread;
import cn.elvivan.businesstime.common.api.mall.redpacket.MallMainPacketThread;
import cn.elvivan.businesstime.common.api.mall.redpacket.PacketPourInThread;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.entity.packet.PacketViewReresh;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.in.packet.GetAppointPacketNumInEntity;
import cn.elvivan.businesstime.mall.main.in.packet.MainPacketInEntity;
import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;
import cn.elvivan.businesstime.mall.main.out.packet.AppointPacketOutEntity;
import cn.elvivan.businesstime.mall.main.out.packet.PacketPourOutEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：商城分类Presenter实体类
 */
public class MallCategoryPresenter<MallCategoryActivity> extends BasePresenter<BaseActivity> {
    private PacketViewReresh<MainPacketInEntity,GetAppointPacketNumInEntity,String> mPacketViewReresh;
    /**
     * One listener instance is shared by every red-packet request, so all of their replies meet in
     * one onNetApiSuccess.
     */
    private MyNetRequestListener requestListener = null;



    public MallCategoryPresenter(BaseActivity activity) {
        this.mShowView = activity;
        // This must run before requestPacketOpenSeriesNum, which hands the listener to its thread.
        // Swapping the two lines would pass null.
        requestListener = new MyNetRequestListener();
        requestData(0);
        requestPacketOpenSeriesNum();
    }

    public void setPacketViewReresh(PacketViewReresh<MainPacketInEntity,GetAppointPacketNumInEntity,String> packetViewReresh){
        this.mPacketViewReresh = packetViewReresh;
    }

    //加载数据
    private void requestData(int startIndex) {
        // Overwrites the inherited thread field, so it holds only the latest goods request. An
        // earlier request is not stopped.
        thread = new MallSalesGoodsThread();
        thread.settListener(new INetRequestListener() {
            @Override
            public void onNetApiStart(String tKey) {
            }

            @Override
            public void onNetApiSuccess(String tKey, Object obj, String message) {
                List<MallGoodsInfo> infos = (List<MallGoodsInfo>) obj;
                // Each MallGoodsInfo is added as an InBaseEntity because showUIData takes that
                // element type, and generic lists do not convert.
                List<InBaseEntity> list = new ArrayList<>();

                for(MallGoodsInfo info : infos){
                    list.add(info);
                }

                if(list != null){
                    mShowView.showUIData(list);
                }
                mShowView.hideLoad();
            }

            @Override
            public void onNetApiFail(String tKey, int returnCode,String errorMessage) {
                // A failed goods load only toasts and hides the loader; showUIData is not called.
                Utils.showToast(errorMessage,(Context)mShowView);
                mShowView.hideLoad();
            }

            @Override
            public void onNetApiFinish(String tKey) {
                mShowView.hideLoad();
            }
        });
        thread.start();
    }



    @Override
    public void requestListData(int startIndex) {
        requestData(startIndex);
    }

    /**
     * 获取主界面红包数据的接口请求
     */
    private void requestPacketOpenSeriesNum(){
        // A local variable, so the inherited thread field keeps pointing at the goods request.
        MallMainPacketThread thread = new MallMainPacketThread();
        thread.settListener(requestListener);
        thread.start();
    }

    /**
     * 提交用户打赏的数据
     */
    private void submitPourPacket(PacketPourOutEntity packetId){
        PacketPourInThread threadPour = new PacketPourInThread();
        threadPour.setOutBaseEntity(packetId);
        threadPour.settListener(requestListener);
        threadPour.start();
    }

    /**
     * 抢红包接口
     */
    private void requestCurrentOpenPacketNum(AppointPacketOutEntity packetId){
        GetAppointSerialNumThread thread = new GetAppointSerialNumThread();
        thread.setOutBaseEntity(packetId);
        thread.settListener(requestListener);
        thread.start();
    }


    @Override
    public void requestSubmint(OutBaseEntity entity) {
        super.requestSubmint(entity);
        // Both action branches start their thread and then show the loader.
        // MyNetRequestListener.onNetApiFinish hides it again.
        if(entity != null && entity instanceof PacketPourOutEntity){
            submitPourPacket((PacketPourOutEntity)entity);
            mShowView.showLoad();
        }else if(entity != null && entity instanceof AppointPacketOutEntity){
            requestCurrentOpenPacketNum((AppointPacketOutEntity) entity);
            mShowView.showLoad();
        }
        //刷新主页面时执行这个函数
        if(entity == null){
            requestPacketOpenSeriesNum();
        }
    }


    private class MyNetRequestListener implements INetRequestListener{

        @Override
        public void onNetApiStart(String tKey) {

        }

        @Override
        public void onNetApiSuccess(String tKey, Object obj, String message) {
            // Each key casts obj to the type its callback takes: 22001 to MainPacketInEntity,
            // 22002 to GetAppointPacketNumInEntity, 22003 to String. Any other key is ignored, and
            // a null obj skips the callback.
            if (tKey.equals("22001")){         //红包主页面
                MainPacketInEntity main = (MainPacketInEntity)obj;
                if(main != null)
                    mPacketViewReresh.setOnMainPacket(main);
            }else if(tKey.equals("22002")){    //抢红包

                GetAppointPacketNumInEntity entity = (GetAppointPacketNumInEntity)obj;
                if(entity != null){
                    mPacketViewReresh.setOnPacketPull(entity);
                }


            }else if(tKey.equals("22003")){    //服务器返回的结果内容，直接显示到ui上
                String resultCode = (String)obj;
                if(resultCode != null)
                    mPacketViewReresh.setOnOpenPacket(resultCode);

            }
        }

        @Override
        public void onNetApiFail(String tKey, int returnCode,String errorMessage) {
            // A red-packet failure only toasts; PacketViewReresh gets no call.
            Utils.showToast(errorMessage,(Context)mShowView);
        }



        @Override
        public void onNetApiFinish(String tKey) {
            // Finish hides the loader after every red-packet request, including the constructor's
            // first one, which never showed it.
            mShowView.hideLoad();
        }
    }
}
