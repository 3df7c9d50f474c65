/*
 * Base presenter that receives request callbacks and keeps the context and its view, stored in the
 * field named model.
 */
package cn.elvivan.businesstime.common.base;

import android.content.Context;

public abstract class BasePresenter implements BaseInfoInterface {

    public BaseView model;
    public Context context;

    public BasePresenter(Context context, BaseView model) {
        this.context = context;
        this.model = model;
    }

}
