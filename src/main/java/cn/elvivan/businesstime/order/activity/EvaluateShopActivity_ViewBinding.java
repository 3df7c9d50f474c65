/*
 * Connects EvaluateShopActivity's eight annotated view fields to the views in its layout and
 * clears them again. The constructor looks up each id under source and assigns it to the matching
 * field; findRequiredViewAsType fails when a view is missing or of the wrong type. unbind nulls
 * the same fields and then its own target, so the activity's onDestroy can release the views once.
 */
package cn.elvivan.businesstime.order.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

/**
 * Compiler generated Unbinding
 */
public class EvaluateShopActivity_ViewBinding<T extends EvaluateShopActivity> implements Unbinder {
    protected T target;

    public EvaluateShopActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.titlebar = Utils.findRequiredViewAsType(source, cn.elvivan.businesstime.R.id.titlebar, "field 'titlebar'", CommonTitleBar.class);
        target.ratingbar = Utils.findRequiredViewAsType(source, cn.elvivan.businesstime.R.id.ratingbar, "field 'ratingbar'", RatingBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, cn.elvivan.businesstime.R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.img1 = Utils.findRequiredViewAsType(source, cn.elvivan.businesstime.R.id.img1, "field 'img1'", TextView.class);
        target.submit = Utils.findRequiredViewAsType(source, cn.elvivan.businesstime.R.id.submit, "field 'submit'", Button.class);
        target.evaluateLayout = Utils.findRequiredViewAsType(source, cn.elvivan.businesstime.R.id.evaluateLayout, "field 'evaluateLayout'", RelativeLayout.class);
        target.submitLayout = Utils.findRequiredViewAsType(source, cn.elvivan.businesstime.R.id.submitLayout, "field 'submitLayout'", RelativeLayout.class);
        target.layout1 = Utils.findRequiredViewAsType(source, cn.elvivan.businesstime.R.id.layout1, "field 'layout1'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call throws here instead of clearing
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.titlebar = null;
        target.ratingbar = null;
        target.recyclerView = null;
        target.img1 = null;
        target.submit = null;
        target.evaluateLayout = null;
        target.submitLayout = null;
        target.layout1 = null;

        this.target = null;
    }
}
