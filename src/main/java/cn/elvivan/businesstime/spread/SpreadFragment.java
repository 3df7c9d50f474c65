/*
 * Shows the logged-in user's promotion QR code and shares a promotion link. The view is inflated
 * once and reused across onCreateView calls. The QR image and tip are refreshed on every onResume,
 * so a login made while the page was away shows on return. Sharing builds the link from the stored
 * user id when logged in and falls back to the app's fixed link otherwise.
 */
package cn.elvivan.businesstime.spread;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.SharedUrlUtils;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.imageserver.OSSClientHelp;

/**
 * 我要推广：显示当前用户的推广二维码，并可把推广链接分享出去。
 */
public class SpreadFragment extends Fragment implements View.OnClickListener {

	private View view;
	private ImageView iv_spread_qrcode;
	private TextView tv_spread_qrcode_tip;
	private Button btn_spread_share;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_spread, container, false);
			iv_spread_qrcode = (ImageView) view.findViewById(R.id.iv_spread_qrcode);
			tv_spread_qrcode_tip = (TextView) view.findViewById(R.id.tv_spread_qrcode_tip);
			btn_spread_share = (Button) view.findViewById(R.id.btn_spread_share);
			btn_spread_share.setOnClickListener(this);
		}
		// The cached view must leave its previous parent before being returned, because a view
		// that still has a parent cannot be added to the new container.
		ViewGroup viewgroup = (ViewGroup) view.getParent();
		if (viewgroup != null) {
			viewgroup.removeView(view);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Stays null when logged out, so the image is not reloaded and the tip is chosen from a
		// null URL.
		String qrCodeUrl = null;
		if (MyApplication.getInstance().islogin()) {
			SysUser user = MyApplication.getInstance().getCurLoginUser();
			qrCodeUrl = OSSClientHelp.getResourceURL(user.getExtentQrCode(), ImageStyle.E_400w_400h.getName());
			ImageViewUtil.setIamgeView(this, iv_spread_qrcode, qrCodeUrl);
		}
		tv_spread_qrcode_tip.setText(Utils.isEmpty(qrCodeUrl) ? R.string.spread_qrcode_none : R.string.spread_qrcode_tip);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_spread_share) {
			String url;
			String imagePath = null;
			if (MyApplication.getInstance().islogin()) {
				url = SharedUrlUtils.getDownloadUrl(SharePreencesTools.getUserId(getActivity()));
				// Only a logged-in share attaches a QR image path; a logged-out share passes null.
				imagePath = Utils.replaceNullToEmpty(MyApplication.getInstance().getCurLoginUser().getExtentQrCodePath());
			} else {
				url = MyApplication.SPREAND_URL;
			}
			// The marker is appended with '&', not '?', so it joins the query string already
			// present in whichever URL was chosen.
			CtrlUtils.showShare(getActivity(), getString(R.string.spread_share_title),
					getString(R.string.spread_share_content), imagePath, url + "&share=1", null);
		}
	}
}
