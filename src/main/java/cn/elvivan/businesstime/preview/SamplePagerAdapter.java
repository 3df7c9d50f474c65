/*
 * Backs a pager over a list of image addresses. Each page is a fresh full-size ImageView that is
 * added to the container on demand and removed when the pager discards it. The image itself is
 * loaded by the shared ImageLoader.
 */
package cn.elvivan.businesstime.preview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cn.elvivan.businesstime.common.config.DisplayImageOptionsConfig;

import java.util.ArrayList;

/**
 * 图片浏览的页面适配器：每页一张图片，按地址加载。
 */
public class SamplePagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<String> imageUrls;

    public SamplePagerAdapter(Context context, ArrayList<String> imageUrls) {
        this.context = context;
        this.imageUrls = imageUrls;
    }

    @Override
    public int getCount() {
        // A null list shows zero pages instead of failing.
        return imageUrls == null ? 0 : imageUrls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The view is returned as soon as loading is requested, so the picture may appear later.
        // position must index into the list.
        ImageLoader.getInstance().displayImage(imageUrls.get(position), imageView, DisplayImageOptionsConfig.options);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }
}
