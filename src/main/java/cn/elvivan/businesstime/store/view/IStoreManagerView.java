/*
 * Callbacks through which a presenter reports store opening or modification, open-status changes,
 * shop-name checks, identity lookups and request failures to a store screen.
 */
package cn.elvivan.businesstime.store.view;

import cn.elvivan.businesstime.common.bean.PersonalIdentityBean;
import cn.elvivan.businesstime.common.bean.ShopIdentityBean;

public interface IStoreManagerView  {
    void openOrModifyStore(boolean status);

    void changeShopOpenStatus(boolean b);

    void shopNameUserCheched(boolean b);

    void justModifyStore(int type);

    void setPersonalShopAuthenticateInfo(PersonalIdentityBean bean);

    void setEntityShopAuthenticateInfo(ShopIdentityBean bean);

    void onRequestFail(String msg);
}
