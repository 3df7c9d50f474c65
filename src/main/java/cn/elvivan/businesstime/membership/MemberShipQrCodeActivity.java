/*
 * Shows the logged-in user's membership QR-code image and lets them share an app download link
 * together with that image. The layout is inflated by hand into view, so all lookups go through
 * it. initView runs once from onCreate: it resolves the user's QR-code key through OSSClientHelp
 * at the 400x400 style, loads it, and sets a tip depending on whether a URL came back. The share
 * button calls showShare, which fills the url and qrCodeImagePath fields on each tap and hands
 * title, text, image path and link to CtrlUtils.showShare.
 */
package cn.elvivan.businesstime.membership;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.MyApplication;
import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.SharedUrlUtils;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.CtrlUtils;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.businesstime.match.SharePreencesTools;
import cn.elvivan.imageserver.OSSClientHelp;

/**
 * 会员二维码
 */
public class MemberShipQrCodeActivity extends BaseFragmentActivity {

    private ImageView iv_mb_qrcode;
    private TextView tv_mb_qrcode;
    private TextView tv_btn_wantshare;
    private Context context;
    /**
     * Both are overwritten on every share while logged in; when logged out only url changes, so
     * qrCodeImagePath keeps the value from an earlier share, or null before any.
     */
    String url = null;
    String qrCodeImagePath = null;
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.activity_member_ship_qr_code, null);
        setContentView(view);
        context = this;
        initView();
    }


    private void initView() {
        iv_mb_qrcode = (ImageView) view.findViewById(R.id.iv_mb_qrcode);
        tv_mb_qrcode = (TextView) view.findViewById(R.id.tv_mb_qrcode);
        tv_btn_wantshare = (TextView) view.findViewById(R.id.tv_btn_wantshare);
        tv_btn_wantshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
        // When nobody is logged in, the image and tip keep the layout defaults.
        if (MyApplication.getInstance().islogin()) {
            SysUser user = MyApplication.getInstance().getCurLoginUser();
            String qrCodeUrl = OSSClientHelp.getResourceURL(user.getExtentQrCode(), ImageStyle.E_400w_400h.getName());
            ImageViewUtil.setIamgeView(this, iv_mb_qrcode, qrCodeUrl);

            // The tip follows only whether a non-empty URL was built, not whether the image
            // actually loads; an empty URL shows the failure text.
            if (!Utils.isEmpty(qrCodeUrl)) {
                tv_mb_qrcode.setText(getResources().getString(R.string.membership_qrcode_save_tip));
            } else {
                tv_mb_qrcode.setText(getResources().getString(R.string.membership_qrcode_fail));
            }
        }
    }


    private void showShare() {
        try {
            if (MyApplication.getInstance().islogin()) {
                // The download link is keyed by the user id stored through SharePreencesTools, not
                // by the id on the SysUser object.
                url = SharedUrlUtils.getDownloadUrl(SharePreencesTools.getUserId(this));
                qrCodeImagePath = Utils.replaceNullToEmpty(MyApplication.getInstance().getCurLoginUser().getExtentQrCodePath());
            } else {
                url = MyApplication.SPREAND_URL;
            }

            String shareTitle = getString(R.string.share_app_title);
            // The marker is joined with '&', so it forms an extra query parameter only when url
            // already contains a '?'.
            String shareUrl = url + "&share=1";
            String shareImagePath = qrCodeImagePath;
            String shareContent = getResources().getString(R.string.membership_share_content);
            CtrlUtils.showShare(this, shareTitle, shareContent, shareImagePath, shareUrl, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
