/*
 * Static helpers that fill an order-detail screen from a MallCashRecord. Each setter looks up a
 * fixed view id in the given activity and writes text or loads an image into it. setEntityToView
 * is the entry point: it calls the setters in turn and then wires the copy and goods-detail click
 * listeners. Views are found by id, so the helpers work only on an activity whose current layout
 * holds those ids.
 */
package cn.elvivan.businesstime.mall.main.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.api.mall.pojo.MallCashRecord;
import cn.elvivan.businesstime.common.api.mall.pojo.MallGoodsInfo;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.mall.main.BaseActivity;
import cn.elvivan.businesstime.mall.main.activity.MallMainDoorGetDetailActivity;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ViewUtils {

  /**
   * A view missing from the layout is skipped silently, so the text setters also work with layouts
   * that lack some fields.
   */
  private static void setTextViewTxt(String txt, int Id, final BaseActivity mContext){
    TextView mTextView = (TextView) mContext.findViewById(Id);
    if(mTextView != null){
      mTextView.setText(txt);
    }
  }

  public static void setTextViewName(String txt, final BaseActivity mContext){
    setTextViewTxt(txt, R.id.ui_uname,mContext);
  }

  public static void setTextViewMobile(String txt, final BaseActivity mContext){
    setTextViewTxt(txt, R.id.ui_umobile,mContext);
  }

  public static void setTextViewDesc(String txt, final BaseActivity mContext){
    setTextViewTxt(txt, R.id.ui_ua,mContext);
  }

  public static void setTextViewBak(String txt, final BaseActivity mContext){
    setTextViewTxt(txt, R.id.ui_udetail,mContext);
  }

  public static void setTextViewGoodName(String txt, final BaseActivity mContext){
    setTextViewTxt(txt, R.id.ui_gname,mContext);
  }

  public static void setTextViewBeanCount(String txt, final BaseActivity mContext){
    setTextViewTxt(txt, R.id.ui_count,mContext);
  }

  public static void setTextViewPrices(String txt, final BaseActivity mContext){
    setTextViewTxt(txt, R.id.ui_gprice,mContext);
  }

  public static void setTextViewOrder(String txt, final BaseActivity mContext){
    setTextViewTxt(txt, R.id.ui_code,mContext);
  }

  public static void setTextViewTime(String txt, final BaseActivity mContext){
    setTextViewTxt(txt, R.id.ui_time,mContext);
  }

  /**
   * OSSClientHelp turns the stored image reference into a full URL, and Universal Image Loader
   * loads it asynchronously with the shared display options.
   */
  public static void setImageViewGoodImg(String txt, final BaseActivity mContext){
    ImageView mTextView = (ImageView) mContext.findViewById(R.id.ui_gimg);
    if(mTextView != null){
      ImageLoader.getInstance().displayImage(OSSClientHelp.getResourceURL(txt,null),mTextView, DisplayImageOptionsConfig.options);
    }
  }

  /**
   * Unlike the text setters, this uses the ui_copy view without a null check, so the view must be
   * in the layout. Calling again replaces the previous listener.
   */
  public static void onClickCopy(final String text, final BaseActivity mContext){
    //订单编号
    TextView mTextView = (TextView) mContext.findViewById(R.id.ui_copy);
    mTextView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Empty text leaves the clipboard untouched and shows no toast; otherwise the trimmed text
        // is copied and a toast confirms it.
        if(!TextUtils.isEmpty(text)){
          ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
          cmb.setText(text.trim());
          Utils.showToast("已复制到系统剪贴板",mContext);
        }
      }
    });
  }

  /**
   * When ui_detail is tapped, opens MallMainDoorGetDetailActivity with the goods info in the
   * "info" extra. ui_detail must be present and must be a LinearLayout.
   */
  public static void onClickGoodDetail(final BaseActivity activity,final MallGoodsInfo infos){
    LinearLayout toDetail = (LinearLayout) activity.findViewById(R.id.ui_detail);
    toDetail.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(activity, MallMainDoorGetDetailActivity.class);
        intent.putExtra("info",infos);
        activity.startActivity(intent);
      }
    });
  }

  /**
   * Does nothing when record is null. Navigation to the goods detail is wired only when infos is
   * non-null.
   */
  public static void setEntityToView(MallGoodsInfo infos,final MallCashRecord record,final BaseActivity activity){
    if(record != null) {
        setTextViewName(record.getName(),activity);
        setTextViewMobile(record.getPhone(),activity);
        setTextViewDesc(record.getAddress(),activity);
        setTextViewBak(record.getBack(),activity);

        setTextViewGoodName(record.getGoodsName(),activity);
        setTextViewBeanCount(""+record.getTimeBean(),activity);
        // Shows ¥ followed by Utils.round2StringDecimal2 applied to the store money's string form;
        // getStoreMoney must be non-null here.
        setTextViewPrices(String.format("¥%1$s", Utils.round2StringDecimal2(record.getStoreMoney().toString())),activity);

        setTextViewOrder(""+record.getOrderID(),activity);
        setTextViewTime(record.getStatusCompTime(),activity);

        setImageViewGoodImg(record.getGoodsImg(),activity);

        // The copy button copies the order id as a string, the same value shown in ui_code.
        onClickCopy(""+record.getOrderID(),activity);

          if(infos != null){
              onClickGoodDetail(activity,infos);
          }else{
              new MallGoodsInfo();
          }

      }
  }





}
