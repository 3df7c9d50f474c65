/*
 * Shows the subcategories of one root category in a list and, on a tap, passes the root and the
 * chosen subcategory to ComplexServiceListActivity and closes itself. onCreate reads the root name
 * and id from the launching intent, builds the views, and then dataBind loads the children of that
 * id from SysClassifyDao. The inner adapter keeps no list of its own: it reads the activity's
 * subCategroyList field directly, so replacing that field and setting the adapter again is what
 * refreshes the rows.
 */
package cn.elvivan.businesstime.buyers.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseFragmentActivity;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.dao.SysClassifyDao;
import cn.elvivan.businesstime.common.widgets.CommonTitleBar;

import java.util.ArrayList;
import java.util.List;

public class SelectServiceCategoryActivity extends BaseFragmentActivity {
	private ListView lv_buyersMainActivity_category;
	private SubCategoryAdapter subCategoryAdp;
	private SysClassifyDao sysClassifyDao;

	private List<SysClassify> subCategroyList = new ArrayList<SysClassify>();

	private Context context;
	/**
	 * Root category label and id, taken from the className and classid intent extras;
	 * getStringExtra returns null for a missing extra, which replaces these empty defaults.
	 */
	private String rootClassName = "";
	private String rootClassid = "";

	private CommonTitleBar ctb_select_server_category_commonTitleBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_service_category);
		context = this;
		rootClassName = getIntent().getStringExtra("className");
		rootClassid = getIntent().getStringExtra("classid");
		// initView must run first so the list view and adapter exist when dataBind sets the
		// adapter.
		initView();
		dataBind();
	}

	// 加载根分类下的子分类并刷新列表
	private void dataBind() {
		sysClassifyDao = new SysClassifyDao(context);
		subCategroyList = sysClassifyDao.getSysClassifyByPid(rootClassid, "0");
		// Setting the same adapter again makes the ListView query getCount against the newly
		// assigned list.
		lv_buyersMainActivity_category.setAdapter(subCategoryAdp);
	}

	private void initView() {
		ctb_select_server_category_commonTitleBar = (CommonTitleBar) findViewById(R.id.ctb_select_server_category_commonTitleBar);
		ctb_select_server_category_commonTitleBar.setTitleText(rootClassName);
		lv_buyersMainActivity_category = (ListView) findViewById(R.id.lv_buyersMainActivity_category);
		subCategoryAdp = new SubCategoryAdapter(context);
		lv_buyersMainActivity_category.setAdapter(subCategoryAdp);
		lv_buyersMainActivity_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ComplexServiceListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("rootClassName", rootClassName);
				bundle.putString("rootClassid", rootClassid);
				bundle.putString("classid", subCategroyList.get(position).getId());
				bundle.putString("className", subCategroyList.get(position).getClassify_Name());
				bundle.putInt("onlineSign", subCategroyList.get(position).getOnlineSign());
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}

		});
	}

	public class SubCategoryAdapter extends BaseAdapter {

		private Context context;

		public SubCategoryAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return subCategroyList.size();
		}

		@Override
		public SysClassify getItem(int position) {
			return subCategroyList == null ? null : subCategroyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A row is inflated only when no recycled view is passed in, and the holder stored in
			// the tag saves a findViewById call on reused rows.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_select_category, parent,
						false);
				viewHolder.categoryName_tv = (TextView) convertView.findViewById(R.id.categoryName_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.categoryName_tv.setText(subCategroyList.get(position).getClassify_Name());
			return convertView;
		}

		class ViewHolder {
			TextView categoryName_tv;

		}
	}
}
