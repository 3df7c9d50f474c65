/*
 * Full-screen image gallery, opened through toGallery with a list of image URLs and a start index
 * passed as Intent extras. onCreate reads those extras, fills a HackyViewPager through
 * SamplePagerAdapter, jumps to the start page and keeps a position counter current as pages
 * change. initView and initData must both run before initWidget: it uses the views the first looks
 * up and the list the second reads.
 */
package cn.elvivan.businesstime.preview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;

import java.util.ArrayList;

public class KJGalleryActivity extends BaseFragmentActivity {
    
    /**
     * Extra keys shared by toGallery and initData; both must use the same pair.
     */
    public static String URL_KEY = "KJGalleryActivity_url";
    public static String URL_INDEX = "KJGalleryActivity_index";

    private ArrayList<String> imageUrls;
    private int index;
    HackyViewPager mViewPager;
    TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kjgalley);
        initView();
        initData();
        initWidget();
    }

    private void initView(){
        textView = (TextView) findViewById(R.id.textView);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
    }

    @SuppressWarnings("unchecked")
	public void initData(){
        Intent from = getIntent();
        imageUrls = from.getStringArrayListExtra(URL_KEY);
        // Without the index extra, the gallery opens at the first image.
        index = from.getIntExtra(URL_INDEX, 0);
    }

    public void initWidget(){
        // With a single image the counter is hidden. Otherwise it is one-based: index 2 of 5
        // images shows 3/5.
        if(imageUrls.size()<2){
            textView.setVisibility(View.GONE);
        }else{
            textView.setText(String.format("%d/%d", index+1, imageUrls.size()));
        }
        mViewPager.setAdapter(new SamplePagerAdapter(this, imageUrls));
        mViewPager.setCurrentItem(index);
        mViewPager.setPageTransformer(true, new DepthPageTransformer());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Position is zero-based, so page 0 shows 1/n.
                textView.setText(String.format("%d/%d", position+1, imageUrls.size()));
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
    }

    /**
     * 浏览图片界面
     * @param index 当前选中图片的调转
     * @param urls 图片地址地址
     */
    public static void toGallery(Context cxt, int index, ArrayList<String> urls){
        // A null or empty list starts nothing, so the activity is never opened from here with an
        // empty list.
        if(urls!=null && urls.size()>0){
            Intent intent = new Intent();
            intent.putExtra(URL_INDEX, index);
            intent.putExtra(URL_KEY, urls);
            intent.setClass(cxt, KJGalleryActivity.class);
            cxt.startActivity(intent);
        }
    }

    /**
     * 浏览图片界面
     * @param urls 图片地址地址
     */
    public static void toGallery(Context cxt, ArrayList<String> urls){
        // Shortcut that opens at the first image.
        toGallery(cxt, 0, urls);
    }
}
