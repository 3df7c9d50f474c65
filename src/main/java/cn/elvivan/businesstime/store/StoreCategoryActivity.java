/*
 * Lets the user pick a store category from a grid and returns it to the caller. onCreate loads the
 * categories once from the local SysClassifyDao, and the incoming
 * "StoreCategoryActivity_Category_ID" extra marks the preselected one. The inner adapter
 * highlights each cell whose id equals the selected id. Tapping a cell moves that highlight, puts
 * the category's name and id into the result intent with RESULT_OK and finishes.
 */
package cn.elvivan.businesstime.store;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.utils.ImageViewUtil;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;
import cn.elvivan.imageserver.OSSClientHelp;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择门店类别
 */
public class StoreCategoryActivity extends BaseFragmentActivity {
    private GridView gv_store_category_offline;
    private StoreCategorySelectAdapter offlineStoreCategorySelectAdapter;
    private List<SysClassify> offlineStoreCategoryList = new ArrayList<SysClassify>();
    private String selectedCategoryId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_category);

        // 检查传过来的selectedCategoryId，初始化已选分类
        selectedCategoryId = getIntent().getStringExtra("StoreCategoryActivity_Category_ID");
        // Normalised to "" so the adapter's selectedCategoryId.equals(...) is never called on null
        // when no id was passed.
        selectedCategoryId = selectedCategoryId == null ? "" : selectedCategoryId;

        initData();
        initView();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // If loading throws, the field keeps its initial empty list, so the grid shows no cells
        // and only the toast reports the failure.
        try {
            SysClassifyDao dao = new SysClassifyDao(this);
            // 获取线下分类
            offlineStoreCategoryList = dao.getSysClassifyByPid("0", String.valueOf(0));
        } catch (Exception e) {
            LogUtils.e("StoreCategoryActivity", "获取本地分类信息失败", e);
            Utils.showToast("获取分类信息失败", StoreCategoryActivity.this);
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // 显示线下服务分类
        gv_store_category_offline = (GridView) findViewById(R.id.gv_store_category_offline);
        // The adapter holds the same list object, so the positions used in the click listener
        // match the cells.
        offlineStoreCategorySelectAdapter = new StoreCategorySelectAdapter(this, offlineStoreCategoryList, selectedCategoryId);
        gv_store_category_offline.setAdapter(offlineStoreCategorySelectAdapter);
        gv_store_category_offline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击第N个item，N从0开始
                SysClassify storeCategory = offlineStoreCategoryList.get(position);
                // The id goes back under the same key it arrived in, so a caller can pass it in
                // again to preselect it.
                offlineStoreCategorySelectAdapter.setSelectedCategory(storeCategory.getId());

                if (storeCategory != null) { // 将所选分类返回上一界面
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("StoreCategoryActivity_Category_NAME", storeCategory.getClassifyName());
                    bundle.putString("StoreCategoryActivity_Category_ID", storeCategory.getId());
                    intent.putExtras(bundle);
                    // Pressing back instead leaves the activity's default RESULT_CANCELED with no
                    // data.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * 门店类别网格适配器
     */
    private class StoreCategorySelectAdapter extends BaseAdapter {
        private FragmentActivity mContext;
        private List<SysClassify> storeCategoryList;
        private String selectedCategoryId = "";
        private int selectedPosition = -1;

        public StoreCategorySelectAdapter(FragmentActivity mContext, List<SysClassify> storeCategoryList, String selectedCategoryId) {
            this.mContext = mContext;
            this.storeCategoryList = storeCategoryList;
            this.selectedCategoryId = selectedCategoryId;
        }

        @Override
        public int getCount() {
            // A null list is treated as empty.
            return storeCategoryList != null ? storeCategoryList.size() : 0;
        }

        @Override
        public SysClassify getItem(int position) {
            // Returns null only when the adapter is empty; otherwise it indexes the list directly.
            return getCount() == 0 ? null : storeCategoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // 显示一个GridItem
            if (convertView == null) {
                // Cells are recycled, so every child is looked up again and both selection
                // branches below set visibility and selected state; otherwise a reused cell could
                // keep another category's highlight.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_store_category, parent, false);
            }

            ImageView storeCategoryIcon = (ImageView) convertView.findViewById(R.id.iv_store_category_icon);
            ImageView storeCategorySelected = (ImageView) convertView.findViewById(R.id.iv_store_category_selected);
            View storeCategoryBackground = convertView.findViewById(R.id.iv_store_category_background);
            TextView storeCategoryText = (TextView) convertView.findViewById(R.id.tv_store_category_text);

            SysClassify storeCategory = getItem(position);
            if (storeCategory != null) {
                // 显示图片
                String imagePath = OSSClientHelp.getResourceURL(storeCategory.getIconUrl());
                ImageViewUtil.setIamgeView(mContext, storeCategoryIcon, imagePath);

                // 显示名称
                storeCategoryText.setText(storeCategory.getClassifyName());

                // 点击状态
                if (selectedCategoryId.equals(storeCategory.getId())) {
                    storeCategorySelected.setVisibility(View.VISIBLE);
                    storeCategoryBackground.setVisibility(View.VISIBLE);
                    storeCategoryText.setSelected(true);

                    selectedPosition = position;
                } else {
                    storeCategorySelected.setVisibility(View.GONE);
                    storeCategoryBackground.setVisibility(View.GONE);
                    storeCategoryText.setSelected(false);
                }
            }



            return convertView;
        }

        public void setSelectedCategory(String selectedCategoryId) {
            this.selectedCategoryId = selectedCategoryId;
            // Redraws the visible cells so the highlight moves to the new id.
            notifyDataSetChanged();
        }


    }

}
