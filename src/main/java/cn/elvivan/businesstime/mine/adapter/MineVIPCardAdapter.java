/*
 * Shows a user's member cards in item_mine_vip_card rows, with shop name, level name, balance and
 * discount filled through string-resource formats. The member level picks a bundled background or
 * a remote image, plus a five-colour set that is applied to every ColorfulTextView in the row.
 * Cards whose state is not 1 are collapsed out of view. initData is the only way to change the
 * list, and it replaces all of it.
 */
package cn.elvivan.businesstime.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.ColorfulTextView;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.common.bean.VipCardListBeanDB;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.BasePullRecycleViewAdapter;

import java.util.List;

public class MineVIPCardAdapter extends BasePullRecycleViewAdapter<VipCardListBeanDB> {
    ImageView cardImg;
    ColorfulTextView shopName;
    ColorfulTextView cardType;
    ColorfulTextView cardLeft;
    ColorfulTextView cardCount;
    ColorfulTextView textView;

    public MineVIPCardAdapter(Context context, List<VipCardListBeanDB> data) {
        super(context, data);
    }


    public void initData(List<VipCardListBeanDB> data) {
        mDatas.clear();
        mDatas.addAll(data);
        notifyDataSetChanged();
    }
    /**
     * These five-entry colour sets are handed to ColorfulTextView.setColors, one set for each
     * member level 1, 2 and 3.
     */
    private int[] silverCardColors = {0xFFD7D7D7, 0xFFFFFFFF, 0xFFD7D7D7, 0xFFFFFFFF,
            0xFFD7D7D7};
    private int[] goldCardColors = {0xFFFFEAA8, 0xFFFFFFFF, 0xFFFFEAA8, 0XFFFFFFFF,
            0xFFFFEAA8};
    private int[] diamondCardColors = {0xFFBABABA, 0xFFFFFFFF, 0xFFBABABA, 0xFFFFFFFF,
            0xFFBABABA};

    @Override
    protected void convert(ViewHolder holder, VipCardListBeanDB item,
                           int position) {
        // Rows whose state is not 1 get no binding; they are hidden, so a recycled row does not
        // show what a previously bound card set on it.
        holder.getConvertView().setVisibility(item.getState()==1 ? View.VISIBLE : View.GONE);
        if(item.getState()==1){
            // Views are only looked up for visible cards, because hidden rows get no binding at
            // all.
            cardImg = holder.getView(R.id.card_img);
            shopName = holder.getView(R.id.shop_name_2);
            cardType = holder.getView(R.id.card_type);
            cardLeft = holder.getView(R.id.card_left);
            cardCount = holder.getView(R.id.card_count);
            textView = holder.getView(R.id.text_view);
            shopName.setText(item.getShopName());
            cardType.setText(item.getMemberLevelName());
            // The balance passes through round2String2 before it fills the vip_card_balance_format
            // placeholder.
            cardLeft.setText(String.format(mContext.getResources().getString(R.string.vip_card_balance_format),
                    Utils.round2String2(item.getCardBalance())));
            // If getMemberDiscount cannot be parsed as a double, the exception is swallowed and
            // the discount stays 0.
            double disount = 0;
            try {
                disount = Double.valueOf(item.getMemberDiscount());
            } catch (Exception e) {
            }
            // The stored discount is multiplied by 10 before formatting. For example, 0.85 becomes
            // 8.5, which is then filled into vip_card_discount_format.
            cardCount.setText(String.format(mContext.getResources().getString(
                    R.string.vip_card_discount_format), Utils.round2String2(Double.valueOf(disount * 10))));


            // Only levels 1, 2 and 3 set a background and colours. For any other level, neither is
            // set during this bind.
            if(item.getMemberLevel()==1){

                // An empty background URL falls back to the bundled drawable for the level.
                if(Utils.isEmpty(item.getCardBgImg())){
                    cardImg.setImageResource(R.drawable.bg_vip_card_silver);
                }else{
                    ImageViewUtil.setRoundIamgeView(mContext,cardImg, Utils.getAliPicFullByUrl(item.getCardBgImg()));
                }


                shopName.setColors(silverCardColors);
                cardType.setColors(silverCardColors);
                cardLeft.setColors(silverCardColors);
                cardCount.setColors(silverCardColors);
                textView.setColors(silverCardColors);
            }else if(item.getMemberLevel()==2){
                if(Utils.isEmpty(item.getCardBgImg())){
                    cardImg.setImageResource(R.drawable.bg_vip_card_gold);
                }else{
                    // The gold level keeps only the first comma-separated URL of the background
                    // value. The silver and diamond branches pass the whole value.
                    ImageViewUtil.setRoundIamgeView(mContext,cardImg, Utils.getAliPicFullByUrl(item.getCardBgImg().split(",")[0]));

                }

                shopName.setColors(goldCardColors);
                cardType.setColors(goldCardColors);
                cardLeft.setColors(goldCardColors);
                cardCount.setColors(goldCardColors);
                textView.setColors(goldCardColors);
            }else if(item.getMemberLevel()==3){
                if(Utils.isEmpty(item.getCardBgImg())){
                    cardImg.setImageResource(R.drawable.bg_vip_card_diamond);
                }else{
                    ImageViewUtil.setRoundIamgeView(mContext,cardImg, Utils.getAliPicFullByUrl(item.getCardBgImg()));
                }

                shopName.setColors(diamondCardColors);
                cardType.setColors(diamondCardColors);
                cardLeft.setColors(diamondCardColors);
                cardCount.setColors(diamondCardColors);
                textView.setColors(diamondCardColors);
            }

        }

    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_mine_vip_card;
    }
}
