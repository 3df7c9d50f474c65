/*
 * Base for models that listen to network requests, holding the context and the callback receiver
 * that results are reported to.
 */
package cn.elvivan.businesstime.common.base;

import android.content.Context;

import cn.elvivan.businesstime.common.api.INetRequestListener;

public abstract class BaseModel implements INetRequestListener {
    public Context mContext;
    public BaseInfoInterface mBaseInfoInterface;

    public BaseModel(Context mContext, BaseInfoInterface baseInfoInterface) {
        this.mContext = mContext;
        this.mBaseInfoInterface = baseInfoInterface;
    }

}
