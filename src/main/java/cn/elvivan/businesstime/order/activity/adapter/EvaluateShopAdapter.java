/*
 * Backs a list where the user reviews each purchased service. Each EvaluateShopBean row shows the
 * service picture, name, price and unit, plus an optional attached photo and a text box. Edits go
 * straight into the data list: the text listener and the delete button write to the row's bean.
 * Tapping the photo slot starts SelectPictureActivity for one picture, with request code 101 and
 * the row position. refreshDataInPosition swaps in a bean and redraws just that row.
 */
package cn.elvivan.businesstime.order.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;
import cn.elvivan.businesstime.common.widgets.CommonCountTextImgChangeListener;
import cn.elvivan.businesstime.common.widgets.CommonCountTextWithImg;
import cn.elvivan.businesstime.order.activity.bean.EvaluateShopBean;
import cn.elvivan.imageserver.SelectPictureActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 评价每个服务的页面
 */
public class EvaluateShopAdapter extends BasePullRecycleViewAdapter<EvaluateShopBean> {

    private ImageView img;
    private ImageView del;
    private TextView title;
    private TextView price;
    private TextView unit;
    private CommonCountTextWithImg countTextWithImg;

    /**
     * 0 shows the service's sale price; any other value shows its member price.
     */
    private int type;
    private String[] priceUnitList;

    private Activity activity;
    private ImageView etImg;

    public EvaluateShopAdapter(Context context, List<EvaluateShopBean> datas, int type) {
        super(context, datas);
        this.type = type;
        initData();
        // Picture selection needs an Activity to start for a result. With any other context,
        // activity stays null and jumpToChoicePic does nothing.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    private void initData()
    {
        priceUnitList = mContext.getResources().getStringArray(R.array.price_units);
    }

    /**
     * A position of -1 is ignored. Otherwise the bean at that position is replaced in place and
     * only that row is rebound; for example, position 2 replaces and rebinds the third row.
     */
    public void refreshDataInPosition(EvaluateShopBean bean,int position){
        if(position != -1){
            mDatas.remove(position);
            mDatas.add(position, bean);
            notifyItemChanged(position);
        }

    }

    @Override
    protected void convert(ViewHolder h, EvaluateShopBean t, final int position) {
        img = h.getView(R.id.comment_shop_img);
        etImg = h.getView(R.id.comment_shop_etImg);
        del = h.getView(R.id.comment_shop_del);
        title = h.getView(R.id.comment_shop_title);
        price = h.getView(R.id.comment_shop_price);
        unit = h.getView(R.id.comment_shop_unit);
        countTextWithImg = h.getView(R.id.comment_shop_other);
        // Set before the try so the row shows the service id when reading detail throws, for
        // example when detail is null.
        title.setText(t.bean.ServiceId);
        try{
            title.setText(t.detail.getServiceName());
            if(type == 0) {
                price.setText("¥" + t.detail.getServiceSalePrice());
            }else{
                price.setText("¥" + t.detail.getMemberPrice());
            }
            // The service unit is an index into the price_units array. An index outside the array
            // throws and skips the remaining steps of the try.
            unit.setText("/"+priceUnitList[t.detail.getServiceUnit()]);
            ImageViewUtil.setRoundIamgeView(mContext,img, Utils.getAliPicFullByUrl(t.detail.getServiceImage()));
            // A saved picture path shows that picture and the delete button; otherwise the
            // add-picture image shows and delete is hidden.
            if(!Utils.isEmpty(t.bean.Images)){
                ImageLoader.getInstance().displayImage(t.bean.Images,etImg,DisplayImageOptionsConfig.options);
                del.setVisibility(View.VISIBLE);
            }else{
                etImg.setImageResource(R.drawable.selectpicture_addpicbtn);
                del.setVisibility(View.GONE);
            }
        }catch(Exception e){

        }
        // Listeners are reattached on every bind so they act on this row's position.
        initListener(position);
        countTextWithImg.setEditText(t.bean.Text);
    }

    private void initListener(final int position){
        // 绑定当前条目的控件，避免点击时操作到最后绑定的条目
        final ImageView itemDel = del;
        final ImageView itemEtImg = etImg;
        etImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToChoicePic(position);
            }
        });

        del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the picture in the bean itself so the removal survives rebinding. The
                // captured views are updated directly, without notifying the adapter.
                mDatas.get(position).bean.Images = null;
                itemDel.setVisibility(View.GONE);
                itemEtImg.setImageResource(R.drawable.selectpicture_addpicbtn);
            }
        });


        countTextWithImg.setOnTextChangeListener(new CommonCountTextImgChangeListener() {
            @Override
            public void getText(String text) {
                // Every text change is written straight into the bean at this position, so the
                // data list holds the latest review text.
                mDatas.get(position).bean.Text = text;
            }
        });
    }



    @Override
    protected int getItemLayoutId() {
        return R.layout.comment_shop_nsd;
    }

    private void jumpToChoicePic(int position) {
        if(activity == null){
            return;
        }
        Intent intent = new Intent(activity, SelectPictureActivity.class);
        // Asks the picker for a single picture and passes the row position. The result returns to
        // the host activity's onActivityResult under request code 101.
        intent.putExtra("ONLY_ONE_PIC",true);
        intent.putExtra("position",position);
        activity.startActivityForResult(intent,101);

    }
}
