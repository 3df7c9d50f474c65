/*
 * Lists up to ten service-explanation entries, each an image with optional text, shown read-only
 * when type is 1 and editable for any other type. In edit mode every change in the text field is
 * written straight back into its StoreServerBase entry, so the list returned by getTextExplain
 * carries the edits. The delete icon asks for confirmation through one shared MatchDialog, then
 * removes the entry, redraws and tells the INotifyDataSetChanged listener.
 */
package cn.elvivan.businesstime.store.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;
import cn.elvivan.businesstime.common.enums.ImageStyle;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.widgets.CommonCountText;
import cn.elvivan.businesstime.common.widgets.CommonCountTextChangeListener;
import cn.elvivan.businesstime.match.view.MatchDialog;
import cn.elvivan.businesstime.store.base.StoreServerBase;
import cn.elvivan.imageserver.OSSClientHelp;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ServerExplainAdapter extends BaseAdapter {

    private FragmentActivity context;

    private ArrayList<StoreServerBase> editList;
    /**
     * A value of 1 shows the text read-only and hides the delete icon. Every other value shows the
     * editable counter field and the delete icon.
     */
    private int type = 1;
    private INotifyDataSetChanged inotifyDataSetChanged;
    /**
     * Built on the first delete click and kept for later clicks, so all rows share one dialog.
     */
    private MatchDialog dialog;

    public ServerExplainAdapter(FragmentActivity context, ArrayList<StoreServerBase> editList, int type) {
        this.editList = editList;
        this.context = context;
        this.type = type;
    }

    /**
     * Swaps in the given list without copying it, so later edits and deletions act on this new
     * list.
     */
    public void setRefrechData(ArrayList<StoreServerBase> editList) {
        this.editList = editList;
        notifyDataSetChanged();
    }

    public void setInotifyDataSetChanged(INotifyDataSetChanged inotifyDataSetChanged) {
        this.inotifyDataSetChanged = inotifyDataSetChanged;
    }

    @Override
    public int getCount() {
        // Caps the row count at ten: 12 entries give 10 rows and 4 entries give 4. Entries past
        // the tenth stay in editList and in getTextExplain, but they are never drawn or edited.
        return editList == null ? 0 : (editList.size() < 10 ? editList.size() : 10);
    }

    @Override
    public StoreServerBase getItem(int position) {
        return editList == null ? null : editList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<StoreServerBase> getTextExplain() {
        return editList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final StoreServerBase storeServerBase = editList.get(position);
        // A new row is inflated on every call and convertView is ignored, so each row's listeners
        // are bound only to that row's entry.
        View itemView = LayoutInflater.from(context).inflate(R.layout.store_server_explain_item, parent, false);
        ImageView iv = (ImageView) itemView.findViewById(R.id.server_img);
        ImageView iv_image_check = (ImageView) itemView.findViewById(R.id.image_2_check);
        TextView tv_server_explain = (TextView) itemView.findViewById(R.id.tv_server_explain);
        View server_lien = itemView.findViewById(R.id.server_lien);
        final CommonCountText ed_commonCountText = (CommonCountText) itemView.findViewById(R.id.ed_commonCountText);
        ed_commonCountText.setEditText(storeServerBase.ServiceContent);

        // Copies the whole current text into the entry on each change, rather than keeping the
        // text only in the view.
        ed_commonCountText.setOnTextChangeListener(new CommonCountTextChangeListener() {
            @Override
            public void onTextChange(int count) {
                storeServerBase.ServiceContent = ed_commonCountText.getEditText();
            }
        });


        if (type == 1) {
            ed_commonCountText.setVisibility(View.GONE);
            // Blank or whitespace-only content hides the text view instead of showing an empty
            // line.
            if (editList.get(position) != null && storeServerBase.ServiceContent != null && storeServerBase.ServiceContent.trim().length() > 0) {
                tv_server_explain.setVisibility(View.VISIBLE);
                tv_server_explain.setText(storeServerBase.ServiceContent);
            } else {

                tv_server_explain.setVisibility(View.GONE);
            }
            iv_image_check.setVisibility(View.GONE);
            server_lien.setBackgroundResource(R.drawable.store_ling_p);

        } else {
            tv_server_explain.setVisibility(View.GONE);
            ed_commonCountText.setVisibility(View.VISIBLE);
            iv_image_check.setVisibility(View.VISIBLE);
            server_lien.setBackgroundResource(R.drawable.store_ling);
        }
        String uri = storeServerBase.ServiceImgPath;
        // The row index is kept in the tag and read back on click as the index to remove.
        iv_image_check.setTag(position);
        iv_image_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pst = (Integer) v.getTag();
                if (dialog == null) {
                    dialog = new MatchDialog(context, R.layout.dialog_match);
                    dialog.setTextView(R.id.tv_content, "确定删除该图片与编辑内容吗？");

                } else {
                    dialog.dialogShow();
                }
                // Both buttons get new listeners on every click, so the sure button removes the
                // index from the latest click.
                dialog.setOnClick(R.id.btn_cancle, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dialogDismiss();
                    }
                });
                dialog.setOnClick(R.id.btn_sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An index that is no longer in the list throws here. The exception is
                        // dropped, and the refresh, dismiss and callback still run.
                        try {
                            editList.remove(pst);
                        } catch (Exception e) {
                        }
                        notifyDataSetChanged();
                        dialog.dialogDismiss();
                        if (inotifyDataSetChanged != null) inotifyDataSetChanged.deleteImg();
                    }
                });


            }
        });
        // Entries marked isAliCloud hold an OSS object path, which is turned into a URL with the
        // 800-wide style before loading. Other paths are passed to ImageViewUtil unchanged.
        if (storeServerBase.isAliCloud) {
            String resourceURL = OSSClientHelp.getResourceURL(uri, ImageStyle.E_800w_1l.getName());
            ImageLoader.getInstance().displayImage(resourceURL, iv, DisplayImageOptionsConfig.options_angle);
        } else {
            ImageViewUtil.setRoundImageViewWithOverride(context, iv, uri, 1);
        }


        return itemView;
    }


    /**
     * Implemented by the host to react after a deletion has been confirmed.
     */
    public interface INotifyDataSetChanged {
        void deleteImg();
    }


}
