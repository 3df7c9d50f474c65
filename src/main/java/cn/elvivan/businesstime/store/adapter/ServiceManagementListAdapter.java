/*
 * Shows a shop's services as list rows, each with an image, name, introduction, original price, an
 * optional discounted price and a state flag taken from a ShopServices entry. getView fills a new
 * or recycled row through ViewHolder and StoreUtils. The share row is hidden when the service
 * state is "0" or "4", and in that case the flag image is shown. For any other state the flag is
 * hidden and the share row is shown. Lifting a finger on a visible share row calls the registered
 * ShoppingCartListener with the row position, so taps do nothing until setOnShoppingCartListener
 * has been called.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ShopServices;
import cn.elvivan.businesstime.common.utils.StoreUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;

import java.util.List;

/*
* 服务管理列表
*/
public class ServiceManagementListAdapter extends BaseAdapter {

    //上下文对象
    private Context mContext = null;
    //服务列表
    private List<ShopServices> data;
    //按钮点击事件接口
    private ShoppingCartListener scListener;

    /**
     * Kept as a FragmentActivity for StoreUtils.setServicePic; mContext points to the same object
     * and is used for inflation and price text.
     */
    private FragmentActivity activity;

    public ServiceManagementListAdapter(FragmentActivity activity, List<ShopServices> data) {
        this.activity = activity;
        this.mContext = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public ShopServices getItem(int position) {
        return data == null ? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_store_detail_share, parent, false);
        }

        ShopServices mItem = getItem(position);

        if (mItem != null) {

            //-----------------商品广告图片------------------
            LinearLayout ll_store_detail_share_item = ViewHolder.get(convertView, R.id.ll_store_detail_share_item);
            ImageView iv_service_image = ViewHolder.get(convertView,
                    R.id.iv_service_image);
            // Shows the first entry of the image list, or "" when the list is empty;
            // getServiceImgList must not return null here, or this line throws.
            StoreUtils.setServicePic(activity, iv_service_image, mItem.getServiceImgList().size() > 0 ? mItem.getServiceImgList().get(0) : "");

            //-----------------商品名称------------------
            TextView tv_service_title = ViewHolder.get(convertView,
                    R.id.tv_service_title);
            StoreUtils.setServiceName(tv_service_title, mItem.getServiceName());

            //-----------------商品描述------------------
            TextView tv_service_content = ViewHolder.get(convertView,
                    R.id.tv_service_content);
            StoreUtils.setServiceIntroduction(tv_service_content, mItem.getServiceIntroduction());

            //-----------------商品基础单价（原价）------------------
            TextView tv_service_price = ViewHolder.get(convertView,
                    R.id.tv_service_price);
            StoreUtils.setServiceOldPrice(tv_service_price, mContext, mItem.getServiceUnitPrice(), mItem.getUnitSignStr(mContext));
            //优惠后的价格
            if (mItem.getFirstPrice().intValue() == 0 || mItem.getFirstPrice().equals(mItem.getServiceUnitPrice())) {
                ((TextView) ViewHolder.get(convertView, R.id.tv_service_new_price)).setVisibility(View.GONE);
            } else {
                ((TextView) ViewHolder.get(convertView, R.id.tv_service_new_price)).setVisibility(View.VISIBLE);
                StoreUtils.setServiceNewPrice(((TextView) ViewHolder.get(convertView, R.id.tv_service_new_price)), mContext, mItem.getFirstPrice(), mItem.getUnitSignStr(mContext));
            }


            //-----------------分享服务按钮------------------
            ll_store_detail_share_item.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP
                            && !Utils.isFastDoubleClick() && scListener != null) {
                        scListener.shareService(position);
                    }
                    // Returning true consumes every event of the gesture, but shareService is
                    // attempted only on up. Repeated taps are filtered by isFastDoubleClick.
                    return true;
                }
            });
            // Hidden first so that a recycled row that last showed a shareable service does not
            // keep its share control for state "0" or "4".
            ll_store_detail_share_item.setVisibility(View.GONE);

            //-----------------提示------------------
            if (mItem.getServiceState().equals("0")) {
                ((ImageView) ViewHolder.get(convertView, R.id.iv_service_management_flag)).setVisibility(View.VISIBLE);
                ((ImageView) ViewHolder.get(convertView, R.id.iv_service_management_flag)).setImageResource(R.drawable.tip_put_on_the_shelves);
            } else if (mItem.getServiceState().equals("4")) {
                ((ImageView) ViewHolder.get(convertView, R.id.iv_service_management_flag)).setVisibility(View.VISIBLE);
                ((ImageView) ViewHolder.get(convertView, R.id.iv_service_management_flag)).setImageResource(R.drawable.tip_have_been_put_on_the_shelves);
            } else {
                ((ImageView) ViewHolder.get(convertView, R.id.iv_service_management_flag)).setVisibility(View.GONE);
                ll_store_detail_share_item.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * Callback for the share control; position is the adapter index, so the receiver can fetch the
     * service with getItem.
     */
    public interface ShoppingCartListener {
        public void shareService(int position);
    }

    /**
     * Only one listener is kept: a later call replaces it, and passing null stops share taps from
     * doing anything.
     */
    public void setOnShoppingCartListener(ShoppingCartListener listener) {
        scListener = listener;
    }

}
