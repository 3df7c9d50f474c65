/*
 * Shared holder for at most one ThirdCashAccount, kept in a single lazily created instance.
 * Callers replace the account with addThirdCashAccount and read it through getmList.
 */
package cn.elvivan.businesstime.mine.add;

import cn.elvivan.businesstime.common.bean.ThirdCashAccount;

import java.util.ArrayList;
import java.util.List;

public class CardDataSigler {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile CardDataSigler ourInstance = null;

    public static CardDataSigler getInstance() {
        if (ourInstance == null)
        {
            synchronized (CardDataSigler.class)
            {
                if (ourInstance == null)
                {
                    ourInstance = new CardDataSigler();
                }
            }
        }
        return ourInstance;
    }

    private List<ThirdCashAccount> mList;

    /**
     * Returns the held list itself, so changes made by a caller alter the shared state.
     */
    public List<ThirdCashAccount> getmList() {
        return mList;
    }

    public void addThirdCashAccount(ThirdCashAccount account){
        // The list is cleared first, so it never holds more than one account; passing null just
        // leaves it empty.
        mList.clear();
        if (account != null){
            mList.add(account);
        }
    }

    private CardDataSigler() {
        mList = new ArrayList<>();
    }
}
