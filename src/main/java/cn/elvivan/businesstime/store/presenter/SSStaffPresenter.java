/*
 * Issues staff requests, namely the staff list for a user, the post list and adding an employee,
 * and hands each reply onward. Every call creates its own thread object, configures it, makes this
 * presenter its listener and starts it. The success and failure callbacks forward the task key
 * with the result or the error to the base class's model field, and the start and finish callbacks
 * are ignored.
 */
package cn.elvivan.businesstime.store.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.store.thread.SSStaffAddThread;
import cn.elvivan.businesstime.store.thread.SSStaffListThread;
import cn.elvivan.businesstime.store.thread.SSStaffPostThread;

import java.math.BigDecimal;

public class SSStaffPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {


    public SSStaffPresenter(Context context, BaseViewC baseViewC) {
        super(context, baseViewC);
    }

    public void staffListRequest(String HUserID) {
        SSStaffListThread thread = new SSStaffListThread();
        thread.setContext(context);
        thread.setHUserID(HUserID);
        thread.settListener(this);
        thread.start();
    }

    /**
     * This call takes no arguments, so the thread gets only the context and the listener before it
     * starts.
     */
    public void staffPostListRequest() {
        SSStaffPostThread thread = new SSStaffPostThread();
        thread.setContext(context);
        thread.settListener(this);
        thread.start();
    }
    /**
     * 员工新增
     */
    public void staffAddRequest(String ShopId, int IsCashier, boolean IsAdd, int EID
            , String EName, String ENumber, String EMobilePhone, int Sex, String Ident, BigDecimal Wage
            , int Status, int PID, String PName, boolean ENumberIsChange, boolean EMobilePhoneIsChange) {
        // Each of the fifteen arguments goes to its own setter with no validation or conversion
        // here. IsAdd reaches the thread through setAdd, and the flags ENumberIsChange and
        // EMobilePhoneIsChange are passed on unchanged for SSStaffAddThread to act on.
        SSStaffAddThread thread = new SSStaffAddThread();
        thread.setContext(context);
        thread.setShopId(ShopId);
        thread.setIsCashier(IsCashier);
        thread.setAdd(IsAdd);
        thread.setEID(EID);
        thread.setPName(PName);
        thread.setEName(EName);
        thread.setENumber(ENumber);
        thread.setEMobilePhone(EMobilePhone);
        thread.setSex(Sex);
        thread.setIdent(Ident);
        thread.setWage(Wage);
        thread.setStatus(Status);
        thread.setPID(PID);
        thread.setENumberIsChange(ENumberIsChange);
        thread.setEMobilePhoneIsChange(EMobilePhoneIsChange);

        thread.settListener(this);
        thread.start();
    }

    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object obj, String message) {
        model.setDataLayout(tKey, obj);
    }

    @Override
    public void onNetApiFail(String tKey, int returnCode, String errorMessage) {
        model.requestFail(tKey, returnCode, errorMessage);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }
}
