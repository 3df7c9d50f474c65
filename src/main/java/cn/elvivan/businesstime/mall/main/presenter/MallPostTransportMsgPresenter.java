/*
 * Fetches and shows shipment tracking steps for an order. requestSubmint takes a
 * TransportOutEntity, fills in defaults for a missing tracking number or carrier code, and starts
 * a private request thread. That thread posts the order id, tracking number, carrier code and
 * stored access token, parses the reply with Gson, and returns it under key "23010". The listener
 * unwraps the nested result down to its item list and shows it as base entities, or shows null
 * when a level is missing.
 */
package cn.elvivan.businesstime.mall.main.presenter;

import android.content.Context;
import android.text.TextUtils;

import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.BaseNetworkRequest;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.mall.main.in.AliyunTransInEntity;
import cn.elvivan.businesstime.mall.main.in.InBaseEntity;
import cn.elvivan.businesstime.mall.main.in.packet.AliyunTranSporntItemInEntity;
import cn.elvivan.businesstime.mall.main.out.OutBaseEntity;
import cn.elvivan.businesstime.mall.main.out.TransportOutEntity;
import cn.elvivan.businesstime.mall.main.ui.ViewInterfaces;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 商品物流信息表获取Presenter
 */
public class MallPostTransportMsgPresenter extends BasePresenter {
    /**
     * Used as the request context and, from the inner thread, to read the access token from
     * preferences.
     */
    private Context context;

    public MallPostTransportMsgPresenter(ViewInterfaces showView, Context context) {
        this.context = context;
        mShowView = showView;
    }

    @Override
    public void attachView(Object view) {
        super.attachView(view);
    }

    @Override
    public void requestListData(int startIndex) {

    }

    @Override
    public void requestSubmint(OutBaseEntity entity) {
        super.requestSubmint(entity);
        TransportOutEntity OutEntity = (TransportOutEntity) entity;
        if (OutEntity != null) {
            // An empty or null tracking number becomes "0" and an empty carrier code becomes
            // "auto"; for example, an order with no tracking data is sent as ("0", "auto").
            requestData(((TransportOutEntity) entity).getOrderId(),
                    TextUtils.isEmpty(OutEntity.getTrackingNumber()) ? "0" : OutEntity.getTrackingNumber(),
                    TextUtils.isEmpty(OutEntity.getCompanyCode()) ? "auto" : OutEntity.getCompanyCode());
        }
    }

    //订单Id、物流编号、物流公司编号
    private void requestData(String OrderId, String TrackingNumber, String CompanyCode) {
        TransportThread transportThread = new TransportThread(OrderId, TrackingNumber, CompanyCode);
        transportThread.setContext(context);
        transportThread.settListener(new INetRequestListener() {
            @Override
            public void onNetApiStart(String tKey) {
            }

            @Override
            public void onNetApiSuccess(String tKey, Object obj, String message) {
                AliyunTransInEntity entity = (AliyunTransInEntity) obj;
                if (entity != null) {
                    AliyunTransInEntity.ResultDataBean resultData = entity.getResultData();
                    if (resultData != null) {
                        AliyunTransInEntity.ResultBean result = resultData.getResult();
                        if (result != null) {
                            List<AliyunTranSporntItemInEntity> mList = result.getList();
                            // Each item is copied into a new List<InBaseEntity> because a List of
                            // the item subtype cannot be passed where a list of the base type is
                            // expected.
                            List<InBaseEntity> lists = new ArrayList<InBaseEntity>();
                            // A null or empty item list still shows an empty list, unlike a
                            // missing result or result data, which show null.
                            if (mList != null && mList.size() > 0) {
                                for (int i = 0; i < mList.size(); i++) {
                                    lists.add(mList.get(i));
                                }
                            }
                            mShowView.showUIData(lists);
                        } else {
                            mShowView.showUIData(null);
                        }
                    } else {
                        mShowView.showUIData(null);
                    }
                }
            }

            @Override
            public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
                // On failure the view gets null, the same signal as a reply with no result data.
                mShowView.showUIData(null);
            }

            @Override
            public void onNetApiFinish(String tKey) {
                mShowView.hideLoad();
            }
        });
        transportThread.start();
        mShowView.showLoad();
    }

    /**
     * Non-static inner class so it can read the presenter's context for the access token.
     */
    private class TransportThread extends BaseNetworkRequest {
        private String OrderId;
        private String TrackingNumber;
        private String CompanyCode;

        public TransportThread(String OrderId, String TrackingNumber, String CompanyCode) {
            this.OrderId = OrderId;
            this.TrackingNumber = TrackingNumber;
            this.CompanyCode = CompanyCode;
        }

        @Override
        public Map<String, String> setRequestParameters() {
            Map<String, String> map = new HashMap<String, String>();
            map.put("OrderId", OrderId);
            map.put("CompanyCode", CompanyCode);
            map.put("TrackingNumber", TrackingNumber);
            try {
                // If reading the token throws, the map is sent without AccessToken and the request
                // still goes out.
                map.put("AccessToken", PreferencesUtils.getString(context, Constant.ACCESS_TOKEN));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return map;
        }

        @Override
        public void setThreadKey() {
            threadKey = "23010";
        }

        @Override
        public Object handleResult(JSONObject jsonObj) throws Exception {
            Gson gson = new Gson();
            // The entire reply JSON is mapped onto AliyunTransInEntity, so fields not declared in
            // that class are dropped.
            return gson.fromJson(jsonObj.toString(), AliyunTransInEntity.class);
        }

        @Override
        public void start() {
            // start() sends the request directly through postData.
            postData();
        }
    }
}
