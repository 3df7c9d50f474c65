/*
 * Builds and starts the store-management network requests: opening a new store, resubmitting an
 * application, editing store data, checking a shop name, fetching personal or company identity
 * data, and closing or reopening the store. Each public method sets up a request object from the
 * caller's data, registers this model as its listener and starts it (the name check does so only
 * when a user is logged in). Success and failure then reach the StoreManagerRequestListener keyed
 * by task key, while start and finish are not passed on. Opening and reapplying share one
 * NewOpenOrModifyStoreThread field, created on first use and reused after that. Image fields are
 * resolved against the uplaodSuccess list, so entries found there are replaced by their mapped
 * values before sending.
 */
package cn.elvivan.businesstime.store.model;

import android.content.Context;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.shop.GetPersonalIdetityThread;
import cn.elvivan.businesstime.common.api.shop.GetShopIdentityThread;
import cn.elvivan.businesstime.common.api.store.NewOpenOrModifyStoreThread;
import cn.elvivan.businesstime.common.api.store.ShopNameVerificationThread;
import cn.elvivan.businesstime.common.api.store.StoreManageThread;
import cn.elvivan.businesstime.common.api.store.StoreOffOrOpenThread;
import cn.elvivan.businesstime.common.bean.ShopData;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.common.utils.PreferencesUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.store.OpenStoreSavedInfo;
import cn.elvivan.businesstime.store.presenter.StoreManagerRequestListener;

import java.util.List;

public class StoreManagerModel implements INetRequestListener {

    /**
     * Receives success and failure results for every request this model starts.
     */
    private StoreManagerRequestListener listener;
    private Context mContext;
    private NewOpenOrModifyStoreThread openOrModifyStoreThread;// 开启新店或修改店铺信息
    private ShopNameVerificationThread shopNameVerificationThread;// 店铺名称校验
    private StoreOffOrOpenThread storeOffOrOpenThread;// 停店/开店接口
    private StoreManageThread storeManageThread;// 重新编辑或更新店铺信息
    private GetShopIdentityThread getShopIdentityThread;// 获取公司身份信息
    private GetPersonalIdetityThread getPersonalIdetityThread;// 获取个人身份信息

    /**
     * Nothing is requested here; requests start only when a public method is called.
     */
    public StoreManagerModel(Context context, StoreManagerRequestListener Listener) {
        this.mContext = context;
        this.listener = Listener;
    }

    // 停业或取消停业
    public void stopOpenShop(int ShopState) {
        // Delegates to storeOffOrOpenThread, passing ShopState through unchanged.
        storeOffOrOpenThread(ShopState);
    }

    // 店铺名称校验
    public void checkNameVerification(String ShopName) {
        // Passes the name through unchanged; shopNameVerificationThread applies the login check.
        shopNameVerificationThread(ShopName);
    }

    // 店铺名称校验的网络请求
    private void shopNameVerificationThread(String ShopName) {
        // When no user is logged in, the request is silently skipped, so the listener gets neither
        // success nor failure for this name.
        if (MyApplication.getInstance().islogin()) {
            if (null == shopNameVerificationThread) {
                shopNameVerificationThread = new ShopNameVerificationThread();
                shopNameVerificationThread.setContext(mContext);
                shopNameVerificationThread.settListener(this);
            }
            // Only the name changes between calls; context and listener were set at creation.
            shopNameVerificationThread.setShopName(ShopName);
            shopNameVerificationThread.start();
        }
    }

    // 获取个人身份信息
    public void getPersonalShopAuthenticateInfo() {
        // Takes no parameters; the request object is created once, and each call starts it again
        // with the same settings.
        if (null == getPersonalIdetityThread) {
            getPersonalIdetityThread = new GetPersonalIdetityThread();
            getPersonalIdetityThread.setContext(mContext);
            getPersonalIdetityThread.settListener(this);
        }
        getPersonalIdetityThread.start();
    }

    // 获取公司身份信息
    public void getEntityShopAuthenticateInfo() {
        // Uses the same lazy creation and repeated start as the personal identity request.
        if (null == getShopIdentityThread) {
            getShopIdentityThread = new GetShopIdentityThread();
            getShopIdentityThread.setContext(mContext);
            getShopIdentityThread.settListener(this);
        }
        getShopIdentityThread.start();
    }

    // 开启新店
    public void submitToOpenStore(OpenStoreSavedInfo savedInfo, List<UploadImage> uplaodSuccess,
            String ShopServiceTime) {
        // This field is shared with reApplayThread, and this method clears nothing an earlier call
        // set, so any field it skips is left as the object already holds it.
        if (null == openOrModifyStoreThread) {
            openOrModifyStoreThread = new NewOpenOrModifyStoreThread();
            openOrModifyStoreThread.setContext(mContext);
            openOrModifyStoreThread.settListener(this);
        }
        openOrModifyStoreThread.setShopName(savedInfo.getShopName());
        openOrModifyStoreThread.setShopCategory(savedInfo.getShopCategory());
        openOrModifyStoreThread.setCustomerServiceNumber(savedInfo.getCustomerServiceNumber());
        openOrModifyStoreThread.setShopLocationAddress(savedInfo.getShopLocationAddress());
        openOrModifyStoreThread.setShopWriteAddress(savedInfo.getShopWriteAddress());
        openOrModifyStoreThread.setShopLongitude(savedInfo.getShopLongitude());
        openOrModifyStoreThread.setShopLatitude(savedInfo.getShopLatitude());
        // Service time is set only when given, so null leaves the request's current value in
        // place.
        if (null != ShopServiceTime) {
            openOrModifyStoreThread.setShopServiceTime(ShopServiceTime);
        }
        openOrModifyStoreThread.setShopIntroduction(savedInfo.getShopIntroduction());
        openOrModifyStoreThread.setShopType(savedInfo.getShopType());
        // Joins with commas the mapped values of the trimmed shop image strings found in
        // uplaodSuccess. For example, three images where only the first and third map, to a and c,
        // give "a,c," at the end of the loop.
        String shopImg = "";
        for (String imagestr : savedInfo.getShopImage()) {
            // Lookup keys are trimmed strings, so surrounding whitespace does not prevent a match.
            if (Utils.hasKey(uplaodSuccess, imagestr.trim())) {
                shopImg += Utils.getValue(uplaodSuccess, imagestr.trim()) + ",";
            }
        }
        // The length check guards the removal of the trailing comma; with no matches shopImg stays
        // empty and the shop image is not set. shopImg is never null here.
        if (null != shopImg && shopImg.length() > 1) {
            openOrModifyStoreThread.setShopImage(shopImg.substring(0, shopImg.length() - 1));
        }
        // Type 1 sends only the ID image; any other type value sends the outside, inside and
        // licence images. Each image string is trimmed without a null check, so it must be
        // non-null, and an image not found in uplaodSuccess is not sent.
        if (savedInfo.getShopType() == 1) {// 个人店铺填什么
            if (Utils.hasKey(uplaodSuccess, savedInfo.getIdImage().trim())) {
                openOrModifyStoreThread.setIdImage(Utils.getValue(uplaodSuccess, savedInfo
                        .getIdImage().trim()));
            }
        } else {
            if (Utils.hasKey(uplaodSuccess, savedInfo.getShopOutImage().trim())) {
                openOrModifyStoreThread.setShopOutImage(Utils.getValue(uplaodSuccess, savedInfo
                        .getShopOutImage().trim()));
            }

            if (Utils.hasKey(uplaodSuccess, savedInfo.getShopInsideImage().trim())) {
                openOrModifyStoreThread.setShopInsideImage(Utils.getValue(uplaodSuccess, savedInfo
                        .getShopInsideImage().trim()));
            }

            if (Utils.hasKey(uplaodSuccess, savedInfo.getBusinessLicenseImage().trim())) {
                openOrModifyStoreThread.setBusinessLicenseImage(Utils.getValue(uplaodSuccess,
                        savedInfo.getBusinessLicenseImage().trim()));
            }
        }

        // The request starts even when no image matched.
        openOrModifyStoreThread.start();
    }

    // 修改店铺
    public void changeShopInfo(ShopData shopData, List<UploadImage> uplaodSuccess) {
        // Context and listener are set once; the same request object is refilled on each edit.
        if (null == storeManageThread) {
            storeManageThread = new StoreManageThread();
            storeManageThread.setContext(mContext);
            storeManageThread.settListener(this);
        }
        storeManageThread.setShopName(shopData.getShopName());
        storeManageThread.setShopCategory(shopData.getShopCategory());
        storeManageThread.setCustomerServiceNumber(shopData.getCustomerServiceNumber());
        storeManageThread.setShopLocationAddress(shopData.getShopLocationAddress());
        storeManageThread.setShopWriteAddress(shopData.getShopWriteAddress());
        storeManageThread.setShopLongitude(shopData.getShopLongitude());
        storeManageThread.setShopLatitude(shopData.getShopLatitude());
        if (null != shopData.getShopServiceTime()) {
            storeManageThread.setShopServiceTime(shopData.getShopServiceTime());
        }
        storeManageThread.setShopIntroduction(shopData.getShopIntroduction());
        storeManageThread.setShopType(shopData.getShopType());
        String shopImg = "";
        // Same comma join as in submitToOpenStore, but over getShopImgList.
        for (String imagestr : shopData.getShopImgList()) {
            if (Utils.hasKey(uplaodSuccess, imagestr.trim())) {
                shopImg += Utils.getValue(uplaodSuccess, imagestr.trim()) + ",";
            }
        }
        if (null != shopImg && shopImg.length() > 1) {
            storeManageThread.setShopImage(shopImg.substring(0, shopImg.length() - 1));
        }
        // Unlike opening a store, each identity image is first set to its stored value and then
        // replaced by its mapped value if uplaodSuccess has it, so images with no match are still
        // sent as stored. Null images are skipped, and a shop type other than 1 or 2 sends no
        // identity images.
        if (shopData.getShopType() == 1) {// 个人店铺填什么
            if (null != shopData.getIdImage()) {
                storeManageThread.setIdImage(shopData.getIdImage());
                if (Utils.hasKey(uplaodSuccess, shopData.getIdImage().trim())) {
                    storeManageThread.setIdImage(Utils.getValue(uplaodSuccess, shopData
                            .getIdImage().trim()));
                }
            }
        } else if (shopData.getShopType() == 2) {
            if (null != shopData.getShopOutImage()) {
                storeManageThread.setShopOutImage(shopData.getShopOutImage());
                if (Utils.hasKey(uplaodSuccess, shopData.getShopOutImage().trim())) {
                    storeManageThread.setShopOutImage(Utils.getValue(uplaodSuccess, shopData
                            .getShopOutImage().trim()));
                }
            }

            if (null != shopData.getShopInsideImage()) {
                storeManageThread.setShopInsideImage(shopData.getShopInsideImage());
                if (Utils.hasKey(uplaodSuccess, shopData.getShopInsideImage().trim())) {
                    storeManageThread.setShopInsideImage(Utils.getValue(uplaodSuccess, shopData
                            .getShopInsideImage().trim()));
                }
            }

            if (null != shopData.getBusinessLicenseImage()) {
                storeManageThread.setBusinessLicenseImage(shopData.getBusinessLicenseImage());
                if (Utils.hasKey(uplaodSuccess, shopData.getBusinessLicenseImage().trim())) {
                    storeManageThread.setBusinessLicenseImage(Utils.getValue(uplaodSuccess,
                            shopData.getBusinessLicenseImage().trim()));
                }
            }
        }
        storeManageThread.start();
    }

    // 重新申请店铺
    public void reApplayThread(ShopData shopData, List<UploadImage> uplaodSuccess) {
        // Fills the same shared request object as submitToOpenStore, but from a ShopData, and
        // handles images the same way as changeShopInfo.
        if (null == openOrModifyStoreThread) {
            openOrModifyStoreThread = new NewOpenOrModifyStoreThread();
            openOrModifyStoreThread.setContext(mContext);
            openOrModifyStoreThread.settListener(this);
        }
        openOrModifyStoreThread.setShopName(shopData.getShopName());
        openOrModifyStoreThread.setShopCategory(shopData.getShopCategory());
        openOrModifyStoreThread.setCustomerServiceNumber(shopData.getCustomerServiceNumber());
        openOrModifyStoreThread.setShopLocationAddress(shopData.getShopLocationAddress());
        openOrModifyStoreThread.setShopWriteAddress(shopData.getShopWriteAddress());
        openOrModifyStoreThread.setShopLongitude(shopData.getShopLongitude());
        openOrModifyStoreThread.setShopLatitude(shopData.getShopLatitude());
        if (null != shopData.getShopServiceTime()) {
            openOrModifyStoreThread.setShopServiceTime(shopData.getShopServiceTime());
        }
        openOrModifyStoreThread.setShopIntroduction(shopData.getShopIntroduction());
        openOrModifyStoreThread.setShopType(shopData.getShopType());
        String shopImg = "";
        for (String imagestr : shopData.getShopImgList()) {
            if (Utils.hasKey(uplaodSuccess, imagestr.trim())) {
                shopImg += Utils.getValue(uplaodSuccess, imagestr.trim()) + ",";
            }
        }
        if (null != shopImg && shopImg.length() > 1) {
            openOrModifyStoreThread.setShopImage(shopImg.substring(0, shopImg.length() - 1));
        }
        // Type 1 sends the ID image, and type 2 the outside, inside and licence images; each keeps
        // its stored value unless uplaodSuccess maps it.
        if (shopData.getShopType() == 1) {// 个人店铺填什么
            if (null != shopData.getIdImage()) {
                openOrModifyStoreThread.setIdImage(shopData.getIdImage());
                if (Utils.hasKey(uplaodSuccess, shopData.getIdImage().trim())) {
                    openOrModifyStoreThread.setIdImage(Utils.getValue(uplaodSuccess, shopData
                            .getIdImage().trim()));
                }
            }
        } else if (shopData.getShopType() == 2) {
            if (null != shopData.getShopOutImage()) {
                openOrModifyStoreThread.setShopOutImage(shopData.getShopOutImage());
                if (Utils.hasKey(uplaodSuccess, shopData.getShopOutImage().trim())) {
                    openOrModifyStoreThread.setShopOutImage(Utils.getValue(uplaodSuccess, shopData
                            .getShopOutImage().trim()));
                }
            }

            if (null != shopData.getShopInsideImage()) {
                openOrModifyStoreThread.setShopInsideImage(shopData.getShopInsideImage());
                if (Utils.hasKey(uplaodSuccess, shopData.getShopInsideImage().trim())) {
                    openOrModifyStoreThread.setShopInsideImage(Utils.getValue(uplaodSuccess,
                            shopData.getShopInsideImage().trim()));
                }
            }

            if (null != shopData.getBusinessLicenseImage()) {
                openOrModifyStoreThread.setBusinessLicenseImage(shopData.getBusinessLicenseImage());
                if (Utils.hasKey(uplaodSuccess, shopData.getBusinessLicenseImage().trim())) {
                    openOrModifyStoreThread.setBusinessLicenseImage(Utils.getValue(uplaodSuccess,
                            shopData.getBusinessLicenseImage().trim()));
                }
            }
        }
        openOrModifyStoreThread.start();
    }

    // 停店/开店接口
    private void storeOffOrOpenThread(int shopState) {
        // The token is read on every call and sent even when it is empty, since no emptiness check
        // is made here.
        String accessToken = Utils.replaceNullToEmpty(
                PreferencesUtils.getString(mContext, Constant.ACCESS_TOKEN), "");
        // A fresh request object is made on each call, replacing the field.
        storeOffOrOpenThread = new StoreOffOrOpenThread();
        storeOffOrOpenThread.setAccessToken(accessToken);
        storeOffOrOpenThread.setShopState(shopState);
        storeOffOrOpenThread.setContext(mContext);
        storeOffOrOpenThread.settListener(this);
        storeOffOrOpenThread.start();
    }

    @Override
    public void onNetApiStart(String mTaskKey) {
        // do nothing
    }

    @Override
    public void onNetApiSuccess(String mTaskKey, Object obj, String jsonString) {
        // Forwards the task key and parsed object; jsonString is not passed on.
        listener.onRequestSuccess(mTaskKey, obj);
    }

    @Override
    public void onNetApiFail(String mTaskKey, int returnCode, String errorMsg) {
        // Failures go to the listener with their return code and message.
        listener.onRequestFail(mTaskKey, returnCode, errorMsg);
    }

    /**
     * Finish is not passed on, so the listener learns that a request ended only from its success
     * or failure call.
     */
    @Override
    public void onNetApiFinish(String mTaskKey) {
        // do nothing
    }
}
