/*
 * Generic container presenter base that only stores the context and a model of any type T.
 */
package cn.elvivan.businesstime.common.base;

import android.content.Context;

/**
 * 容器 使用的 基础P
 * @param <T>
 */

public abstract class BasePresenterC<T> {

    public Context context;
    public T model;

    public BasePresenterC(Context context, T model) {
        this.context = context;
        this.model = model;
    }
}
