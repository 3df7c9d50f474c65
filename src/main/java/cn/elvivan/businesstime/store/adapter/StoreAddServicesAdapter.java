/*
 * Binds each ShopServices item of a shared list to an editable form row for adding shop services,
 * and writes the user's edits back into that item. getView inflates or reuses a row. initView then
 * wires the clicks and stamps the row position into view tags, initData copies the item into the
 * widgets, and editListening attaches text watchers, but only on fresh inflation. Watchers and
 * clicks read the position back from those tags, so a reused row edits the item it last displayed.
 * Clicks change the item and call notifyDataSetChanged, which re-runs the binding; deleting a row
 * also notifies the registered IStoreAddServices.
 */
package cn.elvivan.businesstime.store.adapter;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.bean.ShopServices;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.AppUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.ScreenUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.service.adapter.UpLoadImageAdapter;
import cn.elvivan.businesstime.store.StoreAddServicesActivity;
import cn.elvivan.imageserver.SelectPictureActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.askerov.dynamicgrid.DynamicGridView;

/**
 * Serves as the single click listener for every clickable child of every row, telling rows apart
 * by the position stored in each view's tag.
 */
public class StoreAddServicesAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Held by reference, so removals in onClick change the caller's list; a null list yields zero
     * rows.
     */
    private List<ShopServices> list;
    private StoreAddServicesActivity activity;
    /**
     * When false, the per-row delete button is hidden and never wired.
     */
    private boolean newAdd = true;
    /**
     * Number of image slots per row. It sizes the grid cells and the icon square, caps the upload
     * adapter, and decides when the upload marker is appended in getImageList.
     */
    private int maxImage = 5;
    /**
     * Pixel height given to each row's image grid, computed once in the constructor.
     */
    private int height;
    private android.widget.LinearLayout.LayoutParams paramsLinearLayout;
    private android.widget.LinearLayout.LayoutParams paramsFrameLayout2;
    /**
     * Optional; when null, a deletion only changes the list.
     */
    private IStoreAddServices iStoreAddServices;

    /**
     * @param iStoreAddServices the iStoreAddServices to set
     */
    public void setiStoreAddServices(IStoreAddServices iStoreAddServices) {
        this.iStoreAddServices = iStoreAddServices;
    }

    /**
     * 删除服务
     */
    public interface IStoreAddServices {
        /**
         * Called after the item at position has already been removed from the adapter's list.
         */
        public void deleteServiceItem(int position);
    }

    public StoreAddServicesAdapter(List<ShopServices> list, StoreAddServicesActivity activity, boolean newAdd) {
        this.list = list;
        this.activity = activity;
        this.newAdd = newAdd;
        // Screen width minus two outer margins and five item margins, divided by maxImage. For
        // example, width 1080, margin 20 and item margin 10 give (1080 - 40 - 50) / 5 = 198.
        this.height = (ScreenUtils.getScreenWidth(activity)
                        - activity.getResources().getDimensionPixelSize(R.dimen.store_upload_service_image_margin)
                        * 2 - activity.getResources().getDimensionPixelSize(R.dimen.store_upload_service_image_margin_item)
                        * 5)
                / maxImage;
        paramsLinearLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);

        // Square side for the service icon: screen width minus line3 and the four gaps between
        // five slots, divided by five. For example, 1080, 2 and 10 give (1080 - 2 - 40) / 5 = 207
        // after integer division.
        int width =
                (ScreenUtils.getScreenWidth(activity) - activity.getResources().getDimensionPixelSize(R.dimen.line3) - (maxImage - 1)
                        * activity.getResources().getDimensionPixelSize(R.dimen.store_upload_service_image_margin_item))
                        / maxImage;
        paramsFrameLayout2 = new LinearLayout.LayoutParams(width, width);
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public ShopServices getItem(int position) {
        // Returns null only when the list itself is null; an out-of-range position still goes to
        // list.get.
        return null == list ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a row above is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Captured before inflation because watchers must be attached once per view.
        // addTextChangedListener appends, so attaching on every reuse would stack watchers that
        // all write to the model.
        boolean inflated = convertView == null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_store_upload_service_item2, parent, false);
        }

        // initView and initData run on every bind, so reused rows get fresh tags and content.
        // Watchers go only onto newly inflated views, after initData, so the initial fill of a
        // fresh row fires none of them.
        initView(convertView, position);
        initData(convertView, position);
        if (inflated) {
            editListening(convertView, position);
        }

        return convertView;
    }

    /**
     * @Title: editListening
     * @Description: 设置edittext监听
     */
    private void editListening(final View convertView, final int position) {
        // 服务名称
        final EditText et_service_name = ViewHolder.get(convertView, R.id.et_service_name);
        // The name field's tag under its own id is the one position slot that all four watchers
        // read. initData rewrites it on every bind, which keeps the watchers pointed at the
        // current row.
        et_service_name.setTag(R.id.et_service_name, position);
        et_service_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text is not written back, so clearing the name field leaves the previous
                // name in the item.
                if (!Utils.isEmpty(s.toString())) {
                    int position = (int) et_service_name.getTag(R.id.et_service_name);
                    LogUtils.e("sfdsfds", "position=" + position);

                    getItem(position).setServiceName(s.toString());

                }

            }
        });

        // 收费标准
        final EditText et_addservice_price = ViewHolder.get(convertView, R.id.et_addservice_price);
        et_addservice_price.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty input zeroes both the unit and sale price and left-aligns the field.
                // Non-empty input is right-aligned, matching the alignment initData uses for a
                // positive price.
                if (Utils.isEmpty(s.toString())) {
                    int position = (int) et_service_name.getTag(R.id.et_service_name);
                    getItem(position).setServiceUnitPrice(new BigDecimal("0"));
                    getItem(position).setServiceSalePrice(new BigDecimal("0"));
                    ViewHolder.<EditText> get(convertView, R.id.et_addservice_price).setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                }
                else {
                    ViewHolder.<EditText> get(convertView, R.id.et_addservice_price).setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    // A lone "." is not a number, so the field is cleared and both prices are set
                    // to zero; the setText fires this watcher again with empty text.
                    if (s.toString().equals(".")) {
                        ViewHolder.<EditText> get(convertView, R.id.et_addservice_price).setText("");
                        int position = (int) et_service_name.getTag(R.id.et_service_name);
                        getItem(position).setServiceUnitPrice(new BigDecimal("0"));
                        getItem(position).setServiceSalePrice(new BigDecimal("0"));
                    }
                    else {
                        // The price is read back from the field after round2String rather than
                        // taken from s, and the same value is stored as both the unit price and
                        // the sale price.
                        Utils
                                .round2String(
                                        ViewHolder.<EditText> get(convertView, R.id.et_addservice_price),
                                        s.toString());
                        int position = (int) et_service_name.getTag(R.id.et_service_name);
                        getItem(position).setServiceUnitPrice(
                                new BigDecimal(
                                        ViewHolder.<EditText> get(convertView, R.id.et_addservice_price).getText()
                                                .toString()));
                        getItem(position).setServiceSalePrice(
                                new BigDecimal(
                                        ViewHolder.<EditText> get(convertView, R.id.et_addservice_price).getText()
                                                .toString()));
                    }
                }

            }
        });

        // 销售价格
        final EditText et_addservice_sales_price = ViewHolder.get(convertView, R.id.et_addservice_sales_price);

        et_addservice_sales_price.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // This field feeds firstPrice only. Empty input or a lone "." stores zero; any
                // other text goes through round2String and is then read back from the field.
                if (Utils.isEmpty(s.toString())) {

                    int position = (int) et_service_name.getTag(R.id.et_service_name);
                    getItem(position).setFirstPrice(new BigDecimal("0"));

                }
                else if (s.toString().equals(".")) {
                    ViewHolder.<EditText> get(convertView, R.id.et_addservice_sales_price).setText("");
                    int position = (int) et_service_name.getTag(R.id.et_service_name);
                    getItem(position).setFirstPrice(new BigDecimal("0"));
                }
                else {
                    Utils
                            .round2String(
                                    ViewHolder.<EditText> get(convertView, R.id.et_addservice_sales_price),
                                    s.toString());
                    int position = (int) et_service_name.getTag(R.id.et_service_name);
                    getItem(position).setFirstPrice(
                            new BigDecimal(
                                    ViewHolder.<EditText> get(convertView, R.id.et_addservice_sales_price).getText()
                                            .toString()));
                }

            }
        });

        //服务介绍
        CommonCountText cct_addservice_service_introduction =
                ViewHolder.get(convertView, R.id.cct_addservice_service_introduction);
        // Every change, including clearing, is stored, unlike the name field; the Editable passes
        // through replaceNullToEmpty first.
        cct_addservice_service_introduction.getEditTextView().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                int position = (int) et_service_name.getTag(R.id.et_service_name);
                getItem(position).setServiceIntroduction(Utils.replaceNullToEmpty(s));
            }

        });
    }

    /**
     * @Title: initData
     * @Description: 初始化数据
     */
    private void initData(View convertView, int position) {
        EditText et_service_name = ViewHolder.get(convertView, R.id.et_service_name);
        // Stamped before any setText below. On a reused view the watchers are already attached and
        // fire on these fills, and reading this tag makes them write into the item now bound, not
        // the one shown before.
        et_service_name.setTag(R.id.et_service_name, position);
        int index = (int) et_service_name.getTag(R.id.et_service_name);
        ShopServices shopServices = getItem(index);
        // Codes 0 to 3 match the hour, minute, day and time options that onClick assigns; a
        // negative code hides both unit labels and selects no option.
        int serviceUnit = shopServices.getServiceUnit();

        EditText et_service_name2 = ViewHolder.get(convertView, R.id.et_service_name);
        et_service_name2.setText(Utils.replaceNullToEmpty(shopServices.getServiceName()));

        EditText et_addservice_price = ViewHolder.get(convertView, R.id.et_addservice_price);
        EditText et_addservice_sales_price = ViewHolder.get(convertView, R.id.et_addservice_sales_price);

        if (serviceUnit > -1) {
            ViewHolder.<TextView> get(convertView, R.id.item_addservice_tv_standard).setVisibility(View.VISIBLE);
            ViewHolder.<TextView> get(convertView, R.id.item_addservice_sales_tv_standard).setVisibility(View.VISIBLE);
        }
        else {
            ViewHolder.<TextView> get(convertView, R.id.item_addservice_tv_standard).setVisibility(View.GONE);
            ViewHolder.<TextView> get(convertView, R.id.item_addservice_sales_tv_standard).setVisibility(View.GONE);
        }

        // A zero or negative unit price shows as an empty, left-aligned field with a hint built
        // from the price limit; a positive price is shown right-aligned.
        if (shopServices.getServiceUnitPrice().doubleValue() <= 0) {
            et_addservice_price.setText("");
            et_addservice_price.setHint(String.format("限额%d以内", AppUtils.getPriceLimit(activity)));
            et_addservice_price.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        else {
            et_addservice_price.setText(Utils.replaceNullToEmpty(shopServices.getServiceUnitPrice(), "0"));
            et_addservice_price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }

        // A non-positive firstPrice also shows as an empty field, so a stored zero and no input
        // look the same.
        if (shopServices.getFirstPrice().doubleValue() <= 0) {
            et_addservice_sales_price.setText("");
        }
        else {
            et_addservice_sales_price.setText(Utils.replaceNullToEmpty(shopServices.getFirstPrice(), "0"));
        }

        CommonCountText cct_addservice_service_introduction =
                ViewHolder.get(convertView, R.id.cct_addservice_service_introduction);
        cct_addservice_service_introduction.setEditText(Utils.replaceNullToEmpty(shopServices.getServiceIntroduction()));
        cct_addservice_service_introduction.getEditTextView().setHintTextColor(
                activity.getResources().getColor(R.color.gray2));
        cct_addservice_service_introduction.getEditTextView().setTextSize(11);


        // Any code outside 0 to 3 falls back to the hourly label; for negative codes the labels
        // were already hidden above.
        switch (serviceUnit) {
            case 0:
                ViewHolder.<TextView> get(convertView, R.id.item_addservice_tv_standard).setText("元/小时");
                ViewHolder.<TextView> get(convertView, R.id.item_addservice_sales_tv_standard).setText("元/小时");
                break;
            case 1:
                ViewHolder.<TextView> get(convertView, R.id.item_addservice_tv_standard).setText("元/分钟");
                ViewHolder.<TextView> get(convertView, R.id.item_addservice_sales_tv_standard).setText("元/分钟");
                break;
            case 2:
                ViewHolder.<TextView> get(convertView, R.id.item_addservice_tv_standard).setText("元/天");
                ViewHolder.<TextView> get(convertView, R.id.item_addservice_sales_tv_standard).setText("元/天");
                break;
            case 3:
                ViewHolder.<TextView> get(convertView, R.id.item_addservice_tv_standard).setText("元/次");
                ViewHolder.<TextView> get(convertView, R.id.item_addservice_sales_tv_standard).setText("元/次");
                break;
            default:
                ViewHolder.<TextView> get(convertView, R.id.item_addservice_tv_standard).setText("元/小时");
                ViewHolder.<TextView> get(convertView, R.id.item_addservice_sales_tv_standard).setText("元/小时");
                break;
        }

        LinearLayout ll_minute = ViewHolder.get(convertView, R.id.item_store_upload_service_price_ll_minute);
        // One option is selected for codes 0 to 3 and none otherwise, so the selection follows the
        // item after a click triggers a rebind.
        ll_minute.setSelected(serviceUnit == 1);

        LinearLayout ll_hour = ViewHolder.get(convertView, R.id.item_store_upload_service_price_ll_hour);
        ll_hour.setSelected(serviceUnit == 0);

        LinearLayout ll_day = ViewHolder.get(convertView, R.id.item_store_upload_service_price_ll_day);
        ll_day.setSelected(serviceUnit == 2);

        LinearLayout ll_time = ViewHolder.get(convertView, R.id.item_store_upload_service_price_ll_time);
        ll_time.setSelected(serviceUnit == 3);

        // The small delete X shows only while the item has a photo; clearing the photo in onClick
        // hides it on the next bind.
        if (Utils.isEmpty(shopServices.getPhoto())) {
            ImageView iv_service_identity_delete = ViewHolder.get(convertView, R.id.iv_service_identity_delete);
            iv_service_identity_delete.setVisibility(View.GONE);
        }
        else {
            ImageView iv_service_identity_delete = ViewHolder.get(convertView, R.id.iv_service_identity_delete);
            iv_service_identity_delete.setVisibility(View.VISIBLE);
        }

        // Only the drawable resource passed to setIamgeView differs: the add icon without a photo,
        // the default photo resource otherwise.
        if (Utils.isEmpty(shopServices.getPhoto())) {

            ImageViewUtil.setIamgeView(activity, (ImageView) ViewHolder.get(convertView, R.id.iv_service_identity),
                    shopServices.getPhoto(), R.drawable.common_tianjia5);

        }
        else {
            ImageViewUtil.setIamgeView(activity, (ImageView) ViewHolder.get(convertView, R.id.iv_service_identity),
                    shopServices.getPhoto(), R.drawable.moren_photo_big);

        }

        // A new upload adapter is built on every bind, with the row position and maxImage; the
        // grid takes the fixed height computed in the constructor.
        ArrayList<String> mList = new ArrayList<String>();
        mList = getImageList(shopServices);
        UpLoadImageAdapter upLoadImageAdapter = new UpLoadImageAdapter(mList, activity, position, maxImage);
        DynamicGridView expgv_store_upload_service_image = ViewHolder.get(convertView, R.id.expgv_store_upload_service_image);
        expgv_store_upload_service_image.setLayoutParams(paramsLinearLayout);
        expgv_store_upload_service_image.setAdapter(upLoadImageAdapter);

        // The callback's position parameter shadows the row position and is the value the upload
        // adapter reports; the list it passes replaces that item's image list.
        upLoadImageAdapter.setInotifyDataSetChanged(new UpLoadImageAdapter.INotifyDataSetChanged() {

            @Override
            public void dataSetChanged(ArrayList<String> list, int position) {

                getItem(position).setServiceImageList(list);

            }

        });

        //显示错误提示
        TextView tv_addservice_name_error_message = ViewHolder.get(convertView, R.id.item_addservice_name_error_message);

        // Each error label follows the same rule. It is shown with its message only when
        // notSuccess exists and that message is non-empty, otherwise it is hidden, which also
        // clears a message left over on a reused row.
        if (shopServices.getNotSuccess() != null && !Utils.isEmpty(shopServices.getNotSuccess().getServiceNameMsg())) {
            tv_addservice_name_error_message.setVisibility(View.VISIBLE);
            tv_addservice_name_error_message.setText(Utils.replaceNullToEmpty(shopServices.getNotSuccess()
                    .getServiceNameMsg()));
        }
        else {
            tv_addservice_name_error_message.setVisibility(View.GONE);
        }

        TextView tv_addservice_service_introduction_error_message =
                ViewHolder.get(convertView, R.id.item_service_service_introduction_error_message);

        if (shopServices.getNotSuccess() != null
                && !Utils.isEmpty(shopServices.getNotSuccess().getServiceIntroductionMsg())) {
            tv_addservice_service_introduction_error_message.setVisibility(View.VISIBLE);
            tv_addservice_service_introduction_error_message.setText(Utils.replaceNullToEmpty(shopServices
                    .getNotSuccess().getServiceIntroductionMsg()));
        }
        else {
            tv_addservice_service_introduction_error_message.setVisibility(View.GONE);
        }

        TextView item_addservice_price_error_message =
                ViewHolder.get(convertView, R.id.item_addservice_price_error_message);

        if (shopServices.getNotSuccess() != null
                && !Utils.isEmpty(shopServices.getNotSuccess().getServiceUnitPriceMsg())) {
            item_addservice_price_error_message.setVisibility(View.VISIBLE);
            item_addservice_price_error_message.setText(Utils.replaceNullToEmpty(shopServices.getNotSuccess()
                    .getServiceUnitPriceMsg()));
        }
        else {
            item_addservice_price_error_message.setVisibility(View.GONE);
        }

        TextView item_addservice_sales_price_error_message =
                ViewHolder.get(convertView, R.id.item_addservice_sales_price_error_message);

        if (shopServices.getNotSuccess() != null
                && !Utils.isEmpty(shopServices.getNotSuccess().getServiceSalePriceMsg())) {
            item_addservice_sales_price_error_message.setVisibility(View.VISIBLE);
            item_addservice_sales_price_error_message.setText(Utils.replaceNullToEmpty(shopServices.getNotSuccess()
                    .getServiceSalePriceMsg()));
        }
        else {
            item_addservice_sales_price_error_message.setVisibility(View.GONE);
        }

        TextView tv_store_upload_service_image_error_message =
                ViewHolder.get(convertView, R.id.store_upload_service_image_error_message);

        if (shopServices.getNotSuccess() != null
                && !Utils.isEmpty(shopServices.getNotSuccess().getServiceImageMsg())) {
            tv_store_upload_service_image_error_message.setVisibility(View.VISIBLE);
            tv_store_upload_service_image_error_message.setText(Utils.replaceNullToEmpty(shopServices.getNotSuccess()
                    .getServiceImageMsg()));
        }
        else {
            tv_store_upload_service_image_error_message.setVisibility(View.GONE);
        }

        TextView tv_addservice_unit_error_message =
                ViewHolder.get(convertView, R.id.item_addservice_unit_error_message);

        if (shopServices.getNotSuccess() != null
                && !Utils.isEmpty(shopServices.getNotSuccess().getServiceUnitMsg())) {
            tv_addservice_unit_error_message.setVisibility(View.VISIBLE);
            tv_addservice_unit_error_message.setText(Utils.replaceNullToEmpty(shopServices.getNotSuccess()
                    .getServiceUnitMsg()));
        }
        else {
            tv_addservice_unit_error_message.setVisibility(View.GONE);
        }
    }

    /**
     * @Title: getImageList
     * @Description: 获取图集
     */
    private ArrayList<String> getImageList(ShopServices shopServices) {
        // The marker below is added to this list, and the list is then stored on the item, so the
        // item's image list carries the marker too.
        ArrayList<String> mList = shopServices.getServiceImgList(ImageStyle.E_150w_150h.getName());
        int size = mList.size();

        // The "上传图片" entry is appended only when there are 1 to 4 images and it is not already
        // last. For example, 3 images become 4 entries, while 0 or 5 images stay as they are.
        if (size < maxImage && size > 0) {
            String tag = mList.get(size - 1);
            if (!tag.equals("上传图片")) {
                mList.add("上传图片");
            }
        }
        shopServices.setServiceImageList(mList);

        return mList;
    }

    /**
     * @Title: initView
     * @Description: 初始化控件
     */
    private void initView(View convertView, int position) {
        // Wired on every bind; setOnClickListener replaces the previous listener, so reuse does
        // not stack them.
        LinearLayout ll_minute = ViewHolder.get(convertView, R.id.item_store_upload_service_price_ll_minute);
        ll_minute.setOnClickListener(this);
        LinearLayout ll_hour = ViewHolder.get(convertView, R.id.item_store_upload_service_price_ll_hour);
        ll_hour.setOnClickListener(this);
        LinearLayout ll_day = ViewHolder.get(convertView, R.id.item_store_upload_service_price_ll_day);
        ll_day.setOnClickListener(this);
        LinearLayout ll_time = ViewHolder.get(convertView, R.id.item_store_upload_service_price_ll_time);
        ll_time.setOnClickListener(this);

        ImageView iv_service_identity = ViewHolder.get(convertView, R.id.iv_service_identity);
        iv_service_identity.setOnClickListener(this);
        RelativeLayout rl_service_identity = ViewHolder.get(convertView, R.id.rl_service_identity);
        rl_service_identity.setLayoutParams(paramsFrameLayout2);

        ImageView iv_service_identity_delete = ViewHolder.get(convertView, R.id.iv_service_identity_delete);
        iv_service_identity_delete.setOnClickListener(this);

        ImageView iv_delete_service_item = ViewHolder.get(convertView, R.id.iv_delete_service_item);

        // When newAdd is false the button is hidden and gets neither a listener nor a position
        // tag.
        if (newAdd) {
            iv_delete_service_item.setVisibility(View.VISIBLE);
            iv_delete_service_item.setOnClickListener(this);
            iv_delete_service_item.setTag(R.id.iv_delete_service_item, position);
        }
        else {
            iv_delete_service_item.setVisibility(View.GONE);
        }

        // All clickable views keep their position under the R.id.iv_delete_service_item key, the
        // only key onClick reads.
        ll_minute.setTag(R.id.iv_delete_service_item, position);
        ll_hour.setTag(R.id.iv_delete_service_item, position);
        ll_day.setTag(R.id.iv_delete_service_item, position);
        ll_time.setTag(R.id.iv_delete_service_item, position);
        iv_service_identity.setTag(R.id.iv_delete_service_item, position);
        iv_service_identity_delete.setTag(R.id.iv_delete_service_item, position);

    }

    @Override
    public void onClick(View v) {
        // Every view wired to this listener had this tag set in initView on its latest bind, so it
        // names the row currently shown.
        int postion = (int) v.getTag(R.id.iv_delete_service_item);
        switch (v.getId()) {
            // 按分钟收费
            case R.id.item_store_upload_service_price_ll_minute:
                list.get(postion).setServiceUnit(1);
                break;

            // 按小时收费
            case R.id.item_store_upload_service_price_ll_hour:
                list.get(postion).setServiceUnit(0);
                break;

            // 按天收费
            case R.id.item_store_upload_service_price_ll_day:
                list.get(postion).setServiceUnit(2);
                break;

            // 按次收费
            case R.id.item_store_upload_service_price_ll_time:
                list.get(postion).setServiceUnit(3);
                break;

            //服务图标
            case R.id.iv_service_identity:
                // Opens the picture picker for a single picture, passing this row's position as an
                // extra; request code 40002 marks the result for the activity.
                Intent intent = new Intent(activity, SelectPictureActivity.class);
                intent.putExtra("ONLY_ONE_PIC", true);
                intent.putExtra("intent_selected_picture_index", postion);
                activity.startActivityForResult(intent, 40002);
                break;

            //点击服务图标上面的小“X”
            case R.id.iv_service_identity_delete:
                // An empty photo makes the next bind hide the X and show the add icon.
                list.get(postion).setPhoto("");
                break;

            //删除服务项目
            case R.id.iv_delete_service_item:
                // Removal is guarded against an out-of-range position. The listener receives the
                // index that was just removed, after the list has already shrunk.
                if (list != null && list.size() > 0 && postion >= 0 && postion < list.size()) {
                    list.remove(postion);
                    if (iStoreAddServices != null) {
                        iStoreAddServices.deleteServiceItem(postion);
                    }
                }

                break;
            default:
                break;

        }
        // Every click ends here, so the rebind shows the new unit selection, photo state or
        // shortened list.
        notifyDataSetChanged();
    }
}
