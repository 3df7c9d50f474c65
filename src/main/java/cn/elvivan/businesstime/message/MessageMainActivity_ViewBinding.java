/*
 * Binds MessageMainActivity's views from a source view into the activity's fields and wires the
 * order and system-message rows to the activity's onClick. The constructor looks up each required
 * view by id and fails if one is missing or of the wrong type. unbind clears the same fields,
 * removes both listeners, and may run only once.
 */
package cn.elvivan.businesstime.message;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.elvivan.businesstime.R;

public class MessageMainActivity_ViewBinding<T extends MessageMainActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove this row's click listener.
   */
  private View messageOrderLayoutView;

  private View messageSysLayoutView;

  public MessageMainActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.messageOrderLayoutPoint = Utils.findRequiredViewAsType(source, R.id.message_order_layout_point, "field 'messageOrderLayoutPoint'", TextView.class);
    target.orderTime = Utils.findRequiredViewAsType(source, R.id.order_time, "field 'orderTime'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.message_order_layout, "field 'messageOrderLayout' and method 'onClick'");
    target.messageOrderLayout = Utils.castView(view, R.id.message_order_layout, "field 'messageOrderLayout'", RelativeLayout.class);
    messageOrderLayoutView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // dispatched, so a rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.messageSysLayoutPoint = Utils.findRequiredViewAsType(source, R.id.message_sys_layout_point, "field 'messageSysLayoutPoint'", TextView.class);
    target.sysTime = Utils.findRequiredViewAsType(source, R.id.sys_time, "field 'sysTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.message_sys_layout, "field 'messageSysLayout' and method 'onClick'");
    target.messageSysLayout = Utils.castView(view, R.id.message_sys_layout, "field 'messageSysLayout'", RelativeLayout.class);
    messageSysLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.messageImmediateRecycleview = Utils.findRequiredViewAsType(source, R.id.message_immediate_recycleview, "field 'messageImmediateRecycleview'", RecyclerView.class);
    target.orderContext = Utils.findRequiredViewAsType(source, R.id.order_context, "field 'orderContext'", TextView.class);
    target.sysContent = Utils.findRequiredViewAsType(source, R.id.sys_content, "field 'sysContent'", TextView.class);
    target.noNewsLayout = Utils.findRequiredViewAsType(source, R.id.no_news_layout, "field 'noNewsLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, since the first sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.messageOrderLayoutPoint = null;
    target.orderTime = null;
    target.messageOrderLayout = null;
    target.messageSysLayoutPoint = null;
    target.sysTime = null;
    target.messageSysLayout = null;
    target.messageImmediateRecycleview = null;
    target.orderContext = null;
    target.sysContent = null;
    target.noNewsLayout = null;

    // Removing the listeners drops the anonymous objects that hold target, so these views stop
    // referencing the activity.
    messageOrderLayoutView.setOnClickListener(null);
    messageOrderLayoutView = null;
    messageSysLayoutView.setOnClickListener(null);
    messageSysLayoutView = null;

    this.target = null;
  }
}
