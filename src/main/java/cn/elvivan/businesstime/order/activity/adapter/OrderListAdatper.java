/*
 * Binds each order to a list row and wires the row's actions back to the owning
 * OrdersFragmentView. getView fills the header, rebuilds the service rows and totals, and picks
 * the button labels from user type and order state. It hands each label to setButton, which later
 * dispatches a click by comparing that label with the string resources. Before any action the
 * clicked index and tab are written to OrdersFragmentView's static refresh fields for the fragment
 * to read afterwards, and setStringList must be called before the list is first drawn.
 */
package cn.elvivan.businesstime.order.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.OrderDetail;
import cn.elvivan.businesstime.common.bean.OrderItem;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.order.activity.OrderDetailActivity;
import cn.elvivan.businesstime.order.activity.OrdersFragmentView;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订单列表：一行一个订单（店铺、状态、所购服务、合计和操作按钮）。
 * 按钮与订单详情页相同：买家 1 取消/去付款，5 评价（已评价可删除），6 删除，8 取消/收款码；卖家 8 收款码。
 * 操作前记下 REFRESH_ITEM_INDEX 和 REFRESH_TAB，操作完成后 OrdersFragmentView 据此局部刷新。
 */
public class OrderListAdatper extends BaseAdapter {

    /**
     * The tab this list belongs to; it is copied into REFRESH_TAB so the fragment knows which tab
     * to refresh.
     */
    private int orderTab;
    /**
     * 0 means the buyer's view and any other value the seller's; it selects the buttons, the chat
     * link's visibility and the UserType extra.
     */
    private int userType;
    private Activity mContext;
    /**
     * Held by reference, so the caller's later changes to the list show up when it is redrawn.
     */
    private List<OrderItem> orderItemList;
    private OrdersFragmentView fragment;
    private String[] orderStateList;
    private String[] priceUnitList;

    public OrderListAdatper(int orderTab, int userType, Activity mContext, List<OrderItem> orderItemList, OrdersFragmentView fragment) {
        this.orderTab = orderTab;
        this.userType = userType;
        this.mContext = mContext;
        this.orderItemList = orderItemList;
        this.fragment = fragment;
    }

    /**
     * @param orderStateList 订单状态文字，下标为状态值，11 为待评价
     * @param priceUnitList  计价单位，下标为 ServiceUnit
     */
    public void setStringList(String[] orderStateList, String[] priceUnitList) {
        this.orderStateList = orderStateList;
        this.priceUnitList = priceUnitList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return orderItemList == null ? 0 : orderItemList.size();
    }

    @Override
    public OrderItem getItem(int position) {
        return orderItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_list, parent, false);
        }
        final OrderItem orderItem = getItem(position);
        // orderState indexes orderStateList directly, so it must be below the array length; state
        // 5 with BuyerAppraiseSign 0 shows entry 11, the awaiting-review text, instead.
        final int orderState = orderItem.getOrderState();
        ((TextView) ViewHolder.get(convertView, R.id.tv_order_list_shop_name)).setText(orderItem.getShopName());
        ((TextView) ViewHolder.get(convertView, R.id.tv_order_list_state)).setText(
                orderState == 5 && orderItem.getBuyerAppraiseSign() == 0 ? orderStateList[11] : orderStateList[orderState]);

        // 所购服务，每项一行
        LinearLayout services = ViewHolder.get(convertView, R.id.ll_order_list_services);
        // Recycled rows still hold the previous order's service views, so they are cleared before
        // this order's are added.
        services.removeAllViews();
        // Counts units, not rows: two services with quantities 2 and 3 give "共5项服务".
        int number = 0;
        if (orderItem.getList2() != null) {
            for (OrderDetail orderDetail : orderItem.getList2()) {
                // Each row shows the member price when MemberCardPay is not 0 and the sale price
                // otherwise; ServiceUnit indexes priceUnitList and must fall within it.
                View row = LayoutInflater.from(mContext).inflate(R.layout.order_item_layout, services, false);
                row.findViewById(R.id.ll_merchant_identify).setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(orderDetail.getServiceImage(), ImageStyle.E_150w_150h.getName()),
                        (ImageView) row.findViewById(R.id.iv_service_image), DisplayImageOptionsConfig.options);
                ((TextView) row.findViewById(R.id.tv_service_name)).setText(orderDetail.getServiceName());
                ((TextView) row.findViewById(R.id.tv_service_price)).setText(Utils.round2StringDecimal2(
                        orderItem.getMemberCardPay() == 0 ? orderDetail.getServiceSalePrice() : orderDetail.getMemberPrice()));
                ((TextView) row.findViewById(R.id.tv_service_unit)).setText("/" + priceUnitList[orderDetail.getServiceUnit()]);
                ((TextView) row.findViewById(R.id.tv_service_number)).setText(String.format(mContext.getResources().getString(R.string.service_quantity), orderDetail.getQuantity()));
                services.addView(row);
                number += orderDetail.getQuantity();
            }
        }
        ((TextView) ViewHolder.get(convertView, R.id.tv_order_list_count)).setText("共" + number + "项服务");
        ((TextView) ViewHolder.get(convertView, R.id.tv_order_list_total)).setText("¥" + Utils.round2StringDecimal2(orderItem.getOrderPayTotal()));

        // 卖家可联系买家
        TextView chat = ViewHolder.get(convertView, R.id.tv_order_list_chat);
        // Only sellers see the chat link; in the buyer's view the listener is still set but the
        // link stays hidden.
        chat.setVisibility(userType == 0 ? View.GONE : View.VISIBLE);
        chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.commectMessage(position);
            }
        });

        Button button2 = ViewHolder.get(convertView, R.id.btn_order_list_button_2);
        Button button3 = ViewHolder.get(convertView, R.id.btn_order_list_button_3);
        // A label left null keeps its button hidden, and when both stay null the whole button bar
        // is hidden.
        String text2 = null;
        String text3 = null;
        if (userType == 0) {
            // Buyer states not listed here, such as 2 or 7, leave both labels null and so show no
            // buttons.
            switch (orderState) {
                case 1:
                    text2 = mContext.getString(R.string.order_cancel_button_text);
                    text3 = mContext.getString(R.string.order_to_pay);
                    break;
                case 5:
                    // An appraised order in state 5 offers delete in the left slot, while an
                    // unappraised one offers only the review button in the right slot.
                    if (orderItem.getBuyerAppraiseSign() == 1) {
                        text2 = mContext.getString(R.string.order_delete_button_text);
                    } else {
                        text3 = mContext.getString(R.string.order_appraise_button_text);
                    }
                    break;
                case 6:
                    text2 = mContext.getString(R.string.order_delete_button_text);
                    break;
                case 8:
                    text2 = mContext.getString(R.string.order_cancel_button_text);
                    text3 = mContext.getString(R.string.order_pay_code_button_text);
                    break;
            }
        } else if (orderState == 8) {
            text3 = mContext.getString(R.string.order_pay_code_button_text);
        }
        setButton(button2, text2, position, orderState);
        setButton(button3, text3, position, orderState);
        ViewHolder.get(convertView, R.id.ll_order_list_buttons).setVisibility(text2 == null && text3 == null ? View.GONE : View.VISIBLE);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeated taps are ignored so the detail screen is not opened twice.
                if (!Utils.isFastDoubleClick()) {
                    OrdersFragmentView.REFRESH_ITEM_INDEX = position;
                    OrdersFragmentView.REFRESH_TAB = orderTab;
                    // The row tap also resets REFRESH_OPERATE_TYPE to -1, which the button clicks
                    // leave untouched.
                    OrdersFragmentView.REFRESH_OPERATE_TYPE = -1;
                    Intent intent = new Intent(mContext, OrderDetailActivity.class);
                    // These are the same extra keys as the order-message bundle in MessageUtils,
                    // so both routes open the detail screen with the same kind of input.
                    intent.putExtra("OrderId", orderItem.getOrderId());
                    intent.putExtra("OrderState", orderItem.getOrderState());
                    intent.putExtra("UserType", userType);
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * text, itemIndex and orderState are captured on each bind, so a recycled button always acts
     * on the order it currently shows.
     */
    private void setButton(Button button, final String text, final int itemIndex, final int orderState) {
        // A null text hides the button; the listener is still set but cannot fire while the button
        // is gone.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                // These are stored before the action so the fragment can refresh just this row of
                // this tab once the action completes.
                OrdersFragmentView.REFRESH_ITEM_INDEX = itemIndex;
                OrdersFragmentView.REFRESH_TAB = orderTab;
                // Dispatch relies on the label equalling one of these resources exactly; any other
                // label is taken to be the pay-code button.
                if (text.equals(mContext.getString(R.string.order_to_pay))) {
                    fragment.toPay(itemIndex);
                } else if (text.equals(mContext.getString(R.string.order_cancel_button_text))) {
                    fragment.tipCancelService(orderState, itemIndex);
                } else if (text.equals(mContext.getString(R.string.order_delete_button_text))) {
                    fragment.tipDelieteOrder(itemIndex);
                } else if (text.equals(mContext.getString(R.string.order_appraise_button_text))) {
                    fragment.toAppraise(itemIndex);
                } else if (userType == 0) {
                    fragment.payDialog(getItem(itemIndex).getPayCode());
                } else {
                    fragment.showPayCode(itemIndex);
                }
            }
        });
    }
}
