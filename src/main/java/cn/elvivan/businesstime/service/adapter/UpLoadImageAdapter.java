/*
 * Grid adapter over image paths in which the ADD_IMAGE entry stands for the add button. Clicks
 * launch the picker or the preview, and both receive the list without the marker plus this grid's
 * row, so the host screen can route results back. The constructor used decides the behavior: type
 * 1 makes preview return a result, while any other type starts preview without one.
 * notifyDataSetChanged also pushes the list and row to an optional callback.
 */
package cn.elvivan.businesstime.service.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.activity.PicturePreviewActivity;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.ViewHolder;
import cn.elvivan.imageserver.SelectPictureActivity;

import java.util.ArrayList;

/**
 * 上传图片的九宫格：每格一张图片，列表末尾的 "上传图片" 为添加格。
 * 点添加格打开图片选择（请求码 40002，结果 "intent_selected_picture"），
 * 点图片打开预览（请求码 40001，结果 "PicturePreviewActivity_KEY"）；结果由所在页面的 onActivityResult 处理。
 * 只传列表和 Context 时点图片仅预览；列表里有添加格时（服务设置页），点它由该 Activity 打开图片选择。
 */
public class UpLoadImageAdapter extends BaseAdapter {

    /**
     * Matched with equals, so a real path equal to this text would be shown and handled as the add
     * button.
     */
    public static final String ADD_IMAGE = "上传图片";

    public interface INotifyDataSetChanged {
        void dataSetChanged(ArrayList<String> list, int position);
    }

    private ArrayList<String> list;
    private Context context;
    private Activity activity;
    private int type;
    // 所在列表的行号，随选择/预览的结果一起返回
    private int position;
    /**
     * Upper limit sent to the picker. Only the four-argument constructor changes it.
     */
    private int maxImage = 10;
    private INotifyDataSetChanged inotifyDataSetChanged;

    /**
     * 只展示图片
     */
    public UpLoadImageAdapter(ArrayList<String> list, Context context) {
        this.list = list;
        this.context = context;
        // The instanceof check keeps an Activity that was passed as a plain Context usable for
        // startActivityForResult.
        this.activity = context instanceof Activity ? (Activity) context : null;
    }

    /**
     * @param type 1：可添加、预览图片
     */
    public UpLoadImageAdapter(ArrayList<String> list, Activity activity, int type) {
        this(list, activity);
        this.activity = activity;
        this.type = type;
    }

    /**
     * @param position 所在列表的行号
     * @param maxImage 最多图片数
     */
    public UpLoadImageAdapter(ArrayList<String> list, Activity activity, int position, int maxImage) {
        // Always uses type 1, so preview from this constructor returns a result.
        this(list, activity, 1);
        this.position = position;
        this.maxImage = maxImage;
    }

    public void setInotifyDataSetChanged(INotifyDataSetChanged inotifyDataSetChanged) {
        this.inotifyDataSetChanged = inotifyDataSetChanged;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The callback receives this adapter's own list instance together with the stored row.
        if (inotifyDataSetChanged != null) {
            inotifyDataSetChanged.dataSetChanged(list, position);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public String getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_image, parent, false);
        }
        ImageView image = ViewHolder.get(convertView, R.id.iv_upload_image);
        final String path = getItem(index);
        if (ADD_IMAGE.equals(path)) {
            image.setImageResource(R.drawable.selectpicture_addpicbtn);
        } else {
            ImageViewUtil.setIamgeView(context, image, path);
        }
        // The listener is set again on every bind because a recycled view would otherwise keep the
        // previous row's path and index.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ADD_IMAGE.equals(path)) {
                    toSelectPicture();
                } else {
                    // index counts positions in the full list, while the preview receives the list
                    // without the marker. The two agree when the marker is last: for example, [a,
                    // b, ADD] with index 1 previews b.
                    toPreview(index);
                }
            }
        });
        return convertView;
    }

    /**
     * 已选的图片（不含添加格）
     */
    private ArrayList<String> getImages() {
        // Copies first so that the adapter's list keeps its marker. remove(Object) drops only the
        // first match, so [a, ADD] becomes [a].
        ArrayList<String> images = new ArrayList<String>(list);
        images.remove(ADD_IMAGE);
        return images;
    }

    private void toSelectPicture() {
        Intent intent = new Intent(activity, SelectPictureActivity.class);
        // The picker also receives the limit and the row so that its result can be matched to this
        // grid.
        intent.putExtra("intent_selected_picture", getImages());
        intent.putExtra("UPLOAD_IMAGE_MAX_NUMBER", maxImage);
        intent.putExtra("intent_selected_picture_index", position);
        // The result arrives in the host activity's onActivityResult under 40002, not in this
        // adapter.
        activity.startActivityForResult(intent, 40002);
    }

    private void toPreview(int index) {
        Intent intent = new Intent(context, PicturePreviewActivity.class);
        intent.putExtra("picture_preview_key", getImages());
        intent.putExtra("picture_preview_index_key", index);
        intent.putExtra("intent_selected_picture_index", position);
        // Type 1 requests a result under 40001. Otherwise the only_preview flag is set and the
        // screen is started with no result.
        if (type == 1) {
            activity.startActivityForResult(intent, 40001);
        } else {
            intent.putExtra("only_preview", true);
            context.startActivity(intent);
        }
    }
}
