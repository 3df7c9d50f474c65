/*
 * Starts the login-related requests and passes their results on to the inherited model. The four
 * requests are the message send, login, quick login and binding check. Each request object is
 * built on first use with this presenter as its listener, and later calls only reset its
 * parameters and call start again. Success goes to model.setDataLayout and failure to
 * model.requestFail, both keyed by the request's thread key. Start and finish events are ignored.
 */
package cn.elvivan.businesstime.mine.presenter;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;
import cn.elvivan.businesstime.common.api.user.SendMessageThread;
import cn.elvivan.businesstime.common.api.user.UserLoginThread;
import cn.elvivan.businesstime.common.base.BasePresenterC;
import cn.elvivan.businesstime.common.base.BaseViewC;
import cn.elvivan.businesstime.mine.request.UserIsBindingThread;
import cn.elvivan.businesstime.mine.request.UserQuickLoginThread;

public class AppLoginPresenter extends BasePresenterC<BaseViewC> implements INetRequestListener {

    public AppLoginPresenter(Context context, BaseViewC view) {
        super(context, view);
    }

    public void requestSendMessageThread(String phone) {
        // Context and listener are set only once, when the object is built; every call sets the
        // type and phone again.
        if (sendMessageThread == null) {
            sendMessageThread = new SendMessageThread();
            sendMessageThread.setContext(context);
            sendMessageThread.settListener(this);
        }
        sendMessageThread.setType("00000");
        sendMessageThread.setMobilePhone(phone);
        sendMessageThread.start();
    }

    public void requestLoginThread(String phone, String verificationCode) {
        if (userLoginThread == null) {
            userLoginThread = new UserLoginThread();
            userLoginThread.setContext(context);
            userLoginThread.settListener(this);
        }
        userLoginThread.setAccount(phone);
        // The verification code is sent as the password of the regular login request.
        userLoginThread.setPassword(verificationCode);
        userLoginThread.start();
    }
    private UserQuickLoginThread userQuickLoginThread ;
    public void requestQuickLoginThread(String phone, String verificationCode) {
        if (userQuickLoginThread == null) {
            userQuickLoginThread = new UserQuickLoginThread();
            userQuickLoginThread.setContext(context);
            userQuickLoginThread.settListener(this);
        }
        userQuickLoginThread.setAccount(phone);
        // Quick login sends the same code as a security code instead, under thread key 1102.
        userQuickLoginThread.setSecurityCode(verificationCode);
        userQuickLoginThread.start();
    }
    private UserIsBindingThread userIsBindingThread;

    public void requestIsBindingThread(String WXUserId, String QQUserId) {
        if (userIsBindingThread == null) {
            userIsBindingThread = new UserIsBindingThread();
            userIsBindingThread.setContext(context);
            userIsBindingThread.settListener(this);
        }
        // Both ids are forwarded as given, so either may be null.
        userIsBindingThread.setWXUserId(WXUserId);
        userIsBindingThread.setQQUserId(QQUserId);
        userIsBindingThread.start();
    }

    private SendMessageThread sendMessageThread;
    private UserLoginThread userLoginThread;


    @Override
    public void onNetApiStart(String tKey) {

    }

    @Override
    public void onNetApiSuccess(String tKey, Object object, String message) {
        // tKey tells the model which request finished, for example "1102" for quick login or
        // "1103" for the binding check.
        model.setDataLayout(tKey, object);
    }

    @Override
    public void onNetApiFail(String tKey, int error, String message) {
        model.requestFail(tKey, error, message);
    }

    @Override
    public void onNetApiFinish(String tKey) {

    }

}
