/*
 * Callback contract that hands back one ThirdCashAccount result or an integer error code.
 */
package cn.elvivan.businesstime.mine.add;

import cn.elvivan.businesstime.common.bean.ThirdCashAccount;

public interface AddCardDataInterface {

    void doResult(ThirdCashAccount data);

    void onError(int errorCode);
}
