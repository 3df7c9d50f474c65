/*
 * View callbacks for the offline payment screen, covering the password check result and payment
 * success. The data and failure callbacks the presenter uses come from BaseView.
 */
package cn.elvivan.businesstime.pay.view;

import cn.elvivan.businesstime.common.base.BaseView;

/**************************
 * 功能描述：线下付
 *
 **************************/

public interface ScanCodePayView extends BaseView {

    void setPasswordSuccess(Object o);

    void setPasswordFail(Object o);

    void setTimePaySuccess(Object o);
}
