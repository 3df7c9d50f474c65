/*
 * Shows a payment-received screen for one order passed in the launching intent, filling header
 * labels, money rows and a list of the order's service lines. onCreate inflates the layout, finds
 * the list view, reads the OrderItem extra and then binds. ServiceAdapter reads the same
 * orderItem, mContext and priceUnitList fields, so these must be set before the list draws. When
 * the extra is absent nothing is bound, and the layout keeps its defaults.
 */
package cn.elvivan.businesstime.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.OrderDetail;
import cn.elvivan.businesstime.common.bean.OrderItem;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.TextViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.ExpandListView;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;

public class StoreReceiptDetailActivity extends BaseFragmentActivity {
  /**
   * Set in onCreate after initViewAndData; the adapter inflates rows and loads format strings
   * through it, so it must be set before rows are drawn.
   */
  private Context mContext;

  private ExpandListView exlv_order_items;

  private View view;
  /**
   * Display labels indexed by OrderDetail.getServiceUnit(); every unit value must be a valid index
   * into this array.
   */
  private String[] priceUnitList;

  private OrderItem orderItem;
  private ServiceAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Inflated with no parent and kept in view, so all later lookups go through ViewHolder.get on
    // it.
    view = LayoutInflater.from(this).inflate(R.layout.fragment_store_receipt_success, null);
    setContentView(view);
    // Must come after view is assigned, because initViewAndData calls view.findViewById.
    initViewAndData();
    mContext = this;
    // A missing extra gives null, which querySuccessDataBind and the adapter's getCount both check
    // for.
    orderItem = (OrderItem) getIntent().getSerializableExtra("OrderItem");
    querySuccessDataBind();
  }

  private void initViewAndData() {
    priceUnitList = getResources().getStringArray(R.array.order_price_unit_array);
    exlv_order_items = (ExpandListView) view.findViewById(R.id.exlv_order_items);
  }

  private void querySuccessDataBind() {
    if (orderItem != null) {

      ((ImageView) ViewHolder.get(view, R.id.img_order_status)).setImageResource(R.drawable.order_success);
      ((TextView) ViewHolder.get(view, R.id.tv_order_status)).setText("订单收款成功！请到店铺收入查看");
      ((LinearLayout) ViewHolder.get(view, R.id.containerLayout)).setVisibility(View.VISIBLE);
      // Created only when there is an order; getCount reads list2 when asked, so the rows show
      // orderItem's contents at render time.
      adapter = new ServiceAdapter();
      exlv_order_items.setAdapter(adapter);
      ((TextView) ViewHolder.get(view, R.id.tv_contact)).setText(orderItem.getLinkPreson());
      ((TextView) ViewHolder.get(view, R.id.tv_phone)).setText(orderItem.getLinkPhone());
      ((TextView) ViewHolder.get(view, R.id.tv_orderNo)).setText(orderItem.getOrderId());
      ((TextView) ViewHolder.get(view, R.id.tv_order_time)).setText(orderItem.getOrderCreateTime());


      // subSequence(0, 10) plus substring(10) rebuilds the whole string, so the label is the full
      // pre-time, a space, then the weekday. A 16-character "yyyy-MM-dd HH:mm" value is split into
      // 10 and 6 characters and joined back unchanged. Values shorter than 10 characters throw
      // StringIndexOutOfBoundsException.
      String dateTimeString = orderItem.getOrderPreTime();
      ((TextView) ViewHolder.get(view, R.id.tv_start_time)).setText(dateTimeString.subSequence(0, 10) + dateTimeString.substring(10) + " " + Utils.getWeekDayFromDate(dateTimeString));
      ((RelativeLayout) ViewHolder.get(view, R.id.rl_service_items)).setVisibility(View.VISIBLE);
      ((TextView) ViewHolder.get(view, R.id.tv_total_fee)).setText("¥" + Utils.round2StringDecimal2(orderItem.getOrderTotal()));
      // Compared through doubleValue, so a zero amount hides the discount row; otherwise the row
      // shows the amount as a negative with two decimals.
      if (orderItem.getDeductMoney().doubleValue() == 0) {
        ((LinearLayout) ViewHolder.get(view, R.id.LinearLayout_deduct_money)).setVisibility(View.GONE);
      } else {
        ((LinearLayout) ViewHolder.get(view, R.id.LinearLayout_deduct_money)).setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(view, R.id.tv_deduct_money)).setText("-¥" + Utils.round2StringDecimal2(orderItem.getDeductMoney()));
      }
      // time beans are stored in cents
      if (orderItem.getTimeBeans() == 0) {
        ((LinearLayout) ViewHolder.get(view, R.id.LinearLayout_timebeans_fee)).setVisibility(View.GONE);
        ((LinearLayout) ViewHolder.get(view, R.id.LinearLayout_actual_fee)).setVisibility(View.GONE);
      } else {
        ((LinearLayout) ViewHolder.get(view, R.id.LinearLayout_timebeans_fee)).setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(view, R.id.tv_time_beans)).setText("-¥" + Utils.round2StringDecimal2(new BigDecimal(orderItem.getTimeBeans()).divide(new BigDecimal(100))));
        ((LinearLayout) ViewHolder.get(view, R.id.LinearLayout_actual_fee)).setVisibility(View.VISIBLE);
        ((TextView) ViewHolder.get(view, R.id.tv_actual_fee)).setText("¥" + Utils.round2StringDecimal2(orderItem.getOrderPayTotal()));
      }
      // The needed fee is the pay total plus the time beans converted from cents. For example,
      // 18.00 with 250 beans gives 18.00 + 2.50 = 20.50, and with zero beans it equals the pay
      // total. Dividing an integer by 100 always terminates, so BigDecimal.divide without a scale
      // does not throw here.
      if (orderItem.getTimeBeans() == 0) {
        ((TextView) ViewHolder.get(view, R.id.tv_need_fee)).setText("¥" + Utils.round2StringDecimal2(orderItem.getOrderPayTotal()));
      } else {
        ((TextView) ViewHolder.get(view, R.id.tv_need_fee)).setText("¥" + Utils.round2StringDecimal2((orderItem.getOrderPayTotal()).add(new BigDecimal(orderItem.getTimeBeans()).divide(new BigDecimal(100)))));
      }
    }
  }

  /**
   * Inner class, so it reads orderItem, mContext and priceUnitList straight from the activity.
   */
  private class ServiceAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      // Zero rows when there is no order or its detail list is null.
      return (orderItem != null && orderItem.getList2() != null) ? orderItem.getList2().size() : 0;
    }

    @Override
    public OrderDetail getItem(int position) {
      // getView only asks for positions below getCount, which is zero whenever list2 is null.
      return orderItem.getList2() != null ? orderItem.getList2().get(position) : null;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses a recycled row when one is given; the fields set below overwrite what the previous
      // row showed.
      if (convertView == null) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_item, parent, false);
      }
      OrderDetail orderDetail = getItem(position);
      // Builds the image URL from the detail's image key with the 150w_150h style name, and
      // Universal Image Loader loads it asynchronously into the row's image view.
      ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(orderDetail.getServiceImage(), ImageStyle.E_150w_150h.getName()), ((ImageView) ViewHolder.get(convertView, R.id.iv_service)), DisplayImageOptionsConfig.options);
      ((TextView) ViewHolder.get(convertView, R.id.tv_service_name)).setText(orderDetail.getServiceName());
      ((TextView) ViewHolder.get(convertView, R.id.tv_service_desc)).setText("\u00A5" + String.format(mContext.getResources().getString(R.string.str_goodsal_price_unit), Utils.round2StringDecimal2(orderDetail.getServiceSalePrice()), priceUnitList[orderDetail.getServiceUnit()]));
      // When the unit price differs from the sale price, the unit price is shown struck through;
      // both branches set visibility because a recycled row may carry the other state.
      if (!orderDetail.getServiceUnitPrice().equals(orderDetail.getServiceSalePrice())) {
        ((TextView) ViewHolder.get(convertView, R.id.tv_service_desc1)).setVisibility(View.VISIBLE);
        // The strike-through is applied on every bind in this branch, so each row that shows this
        // label gets it.
        TextViewUtil.setDeleteLine(((TextView) ViewHolder.get(convertView, R.id.tv_service_desc1)));
        ((TextView) ViewHolder.get(convertView, R.id.tv_service_desc1)).setText("\u00A5" + String.format(mContext.getResources().getString(R.string.str_goodsal_price_unit), Utils.round2StringDecimal2(orderDetail.getServiceUnitPrice()), priceUnitList[orderDetail.getServiceUnit()]));

      } else {
        ((TextView) ViewHolder.get(convertView, R.id.tv_service_desc1)).setVisibility(View.INVISIBLE);
      }
      ((TextView) ViewHolder.get(convertView, R.id.tv_service_instro)).setText(orderDetail.getServiceIntroduction());
      ((TextView) ViewHolder.get(convertView, R.id.tv_quantity)).setText(String.format(mContext.getResources().getString(R.string.str_service_quantity), orderDetail.getQuantity()));
      return convertView;
    }
  }
}
