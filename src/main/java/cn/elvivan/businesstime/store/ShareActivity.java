/*
 * Shows the shop's name and its QR code image with an editable share message, and tapping the
 * share row hands that message, the image URL and the store's QR code URL to CtrlUtils.showShare.
 * onCreate reads the "shopname" and "shopqc" intent extras and turns the image key into a 400x400
 * resource URL. It then takes shareUrl from the current login user's store and runs initView
 * before dataBind, because dataBind writes into the views that initView looks up. shareContent
 * starts as a fixed default message and is replaced by the edited text on each share tap.
 */
package cn.elvivan.businesstime.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.imageserver.OSSClientHelp;

public class ShareActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	
	private TextView tv_shop_name;
	private ImageView iv_shop_qc;
	private CommonCountText cct_shop_share_message;
	private LinearLayout ll_store_share;
	
	/**
	 * Default message placed in the edit box by dataBind; it is the text shared if the user leaves
	 * it unchanged.
	 */
	private String shareContent = "我在买卖时间APP开了一家店，服务贴心，价格优惠，更有惊喜等着你，期待您的惠顾！";
	private String shareUrl;
	
	private String shopName;
	private String  shopqc;

	


	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_store_share);
		
		shopName = this.getIntent().getStringExtra("shopname");
		shopqc = this.getIntent().getStringExtra("shopqc");
		// The sized URL replaces the raw extra, so the same URL is both displayed and sent as the
		// share image.
		shopqc = OSSClientHelp.getResourceURL(shopqc, ImageStyle.E_400w_400h.getName());
		shareUrl = MyApplication.getInstance().getCurLoginUserStore().getShopQrCodeUrl();
		initView();
		dataBind();
	}
	private void dataBind(){
		tv_shop_name.setText(shopName);
		ImageViewUtil.setIamgeView(this, iv_shop_qc, shopqc);
		cct_shop_share_message.getEditTextView().setTextColor(getResources().getColor(R.color.label_text_content_color));
		cct_shop_share_message.setEditText(shareContent);
	}
	private void initView(){
        tv_shop_name = (TextView)findViewById(R.id.tv_shop_name);
		iv_shop_qc = (ImageView)findViewById(R.id.iv_shop_qc);
		cct_shop_share_message = (CommonCountText)findViewById(R.id.cct_shop_share_message);
		ll_store_share = (LinearLayout)findViewById(R.id.ll_store_share);
		// Only the share row gets this activity as its click listener, so onClick sees only that
		// id.
		ll_store_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_store_share:
			// Reading the edit box on every tap means each share uses the text as it currently
			// stands, not the text from onCreate.
			shareContent = cct_shop_share_message.getEditText();
			showShare();
			break;
        default:
        	break;
		}
	}
	
	private void showShare(){
		// An empty message falls back to the share_title string, so the share call never gets
		// empty content from this path.
		shareContent = Utils.isEmpty(shareContent)?this.getResources().getString(R.string.share_title):shareContent;
		CtrlUtils.showShare(ShareActivity.this,getString(R.string.share_title), shareContent,shopqc, shareUrl, null);
	}

}
