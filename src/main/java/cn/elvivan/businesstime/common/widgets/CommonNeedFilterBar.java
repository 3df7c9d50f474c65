/*
 * Filter bar with four tappable cells. Two of them open full-screen drop-down popups: one picks a
 * sort order, the other picks gender plus a price range. The other two forward taps to the publish
 * listeners. Each popup tap inflates a fresh layout and a new PopupWindow anchored below the bar.
 * The chosen sequence, gender and price strings live in fields, so a reopened popup shows the last
 * choices. Results reach the host only through OnFilterClickListener, which must be set with
 * setSelectListener before any choice is applied.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.adapter.FilterSequenceAdapter;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义需求过滤筛选菜单
 */
public class CommonNeedFilterBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Callback for applied filters: getSequence receives the OrderIndex of the chosen sort entry
	 * (3, 4 or 6 from getSequenceList), and getGenderAndPriceRange receives gender 0, 1 or 2 and
	 * the two prices parsed from the popup fields.
	 */
	public interface OnFilterClickListener {
		/**
		 * 需求排序
		 * 
		 * @param sequence
		 *            排序的索引 OrderIndex
		 */
		void getSequence(int sequence);

		/**
		 * 性别与价格区间
		 * 
		 * @param gender
		 * @param minPrice
		 * @param maxPrice
		 */
		void getGenderAndPriceRange(int gender, int minPrice, int maxPrice);
	}

	private RelativeLayout rl_need_filter_sequence;
	private RelativeLayout rl_need_filter_price;
	private RelativeLayout rl_need_filter_pub; // 我发布的
	private RelativeLayout rl_need_filter_acceptorder; // 发单

	/**
	 * 发布需求监听
	 */
	public interface ToNeedPublishOnClickListner {
		void onClick();
	}

	/**
	 * 我发布的监听
	 */
	public interface ToNeedMyPubOnClickListner {
		void onClick();
	}
	
	private RadioButton rb_man;
	private RadioButton rb_woman;
	private RadioButton rb_all;
	private RadioGroup rg_gender;
	private EditText et_filter_minprice;
	private EditText et_filter_maxprice;
	private OnFilterClickListener onFilterClickListener;
	private ToNeedPublishOnClickListner toNeedPublishOnClickListner;
	private ToNeedMyPubOnClickListner toNeedMyPubOnClickListner;

	private TextView tv_need_filter_sequence;
	private LinearLayout popupWindowLinearLayout;
	private PopupWindow popupWindow;
	private Context myContext;
	private View viewBottom;
	private Button btn_filter_sure;
	private Button btn_filter_reset;

	/**
	 * The adapter and the item click both index into this list by row position, so they must see
	 * the same entries in the same order.
	 */
	private List<SysClassify> sequenceList = new ArrayList<SysClassify>();
	private FilterSequenceAdapter filterSequenceAdapter;
	private ListView lv_buyersMainActivity_category;
	private int gender = 2; // 大的业务为:0女，1男，2无
	/**
	 * Raw text of the last applied or reset minimum. Reset writes "-1", which is shown as an empty
	 * field when the popup reopens.
	 */
	private String minprice; // 最小价格
	private String maxprice; // 最大价格
	/**
	 * 3 matches the OrderIndex of the first entry built by getSequenceList, so the default lines
	 * up with that entry.
	 */
	private int sequence = 3; // 默认排序是距离最近

	private View view;

	public CommonNeedFilterBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonNeedFilterBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		myContext = context;
		// Inflating with this as root attaches the layout to the bar and returns the bar itself,
		// so view is the anchor later passed to showAsDropDown.
		view = LayoutInflater.from(context).inflate(R.layout.view_common_need_filter_bar_2, this);

		rl_need_filter_sequence = (RelativeLayout) view.findViewById(R.id.rl_need_filter_sequence);
		rl_need_filter_price = (RelativeLayout) view.findViewById(R.id.rl_need_filter_price);
		rl_need_filter_pub = (RelativeLayout) view.findViewById(R.id.rl_need_filter_pub);
		rl_need_filter_acceptorder = (RelativeLayout) view.findViewById(R.id.rl_need_filter_acceptorder);
		tv_need_filter_sequence = (TextView) view.findViewById(R.id.tv_need_filter_sequence);

		rl_need_filter_sequence.setOnClickListener(this);
		rl_need_filter_price.setOnClickListener(this);
		rl_need_filter_pub.setOnClickListener(this);
		rl_need_filter_acceptorder.setOnClickListener(this);
	}

	public void setSelectListener(OnFilterClickListener l) {
		this.onFilterClickListener = l;
	}

	public void setToNeedPublishListner(ToNeedPublishOnClickListner l) {
		this.toNeedPublishOnClickListner = l;
	}

	public void setToNeedMyPubListner(ToNeedMyPubOnClickListner l) {
		this.toNeedMyPubOnClickListner = l;
	}

	@Override
	public void onClick(View v) {
		// Both popup cells are deselected first, so at most one shows as selected; taps on the two
		// publish cells leave both cleared.
		rl_need_filter_sequence.setSelected(false);
		rl_need_filter_price.setSelected(false);

		switch (v.getId()) {
		case R.id.rl_need_filter_sequence:
			rl_need_filter_sequence.setSelected(true);
			// A new content view is inflated on every tap, so views, adapter and listeners are
			// rebuilt each time and only the fields carry state between openings.
			popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(myContext).inflate(R.layout.view_common_filter_bar_2, null);
			lv_buyersMainActivity_category = (ListView) popupWindowLinearLayout.findViewById(R.id.lv_buyersMainActivity_category);
			viewBottom = popupWindowLinearLayout.findViewById(R.id.view_buyersMainActivity_category);
			viewBottom.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the popupWindow field at click time, which by then holds the window
					// created further down in this branch.
					popupWindow.dismiss();
				}
			});

			getSequenceList();
			filterSequenceAdapter = new FilterSequenceAdapter(myContext, sequence, sequenceList);

			lv_buyersMainActivity_category.setAdapter(filterSequenceAdapter);

			lv_buyersMainActivity_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Without a listener the choice is only logged: the header text, the sequence
					// and the open popup all stay unchanged.
					if (onFilterClickListener == null) {
						LogUtils.e("onFilterClickListener", "onFilterClickListener不能为空");
					} else {
						tv_need_filter_sequence.setText(sequenceList.get(position).getClassifyName());
						// The stored value is the entry's OrderIndex, not its row position; for
						// example, tapping the second row stores 4.
						sequence = sequenceList.get(position).getOrderIndex();
						onFilterClickListener.getSequence(sequence);
						filterSequenceAdapter.setCurRootPosition(sequence);
						filterSequenceAdapter.notifyDataSetChanged();

						popupWindow.dismiss();
					}
				}
			});
			// The window is recreated on each tap and replaces the field the dismiss handlers
			// read, so they always close the most recent popup.
			popupWindow = new PopupWindow(myContext);
			// A background is set because PopupWindow needs one for outside touches and back
			// presses to dismiss it on older Android releases; transparent keeps it from showing.
			popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setContentView(popupWindowLinearLayout);
			popupWindow.showAsDropDown(view);
			break;
		case R.id.rl_need_filter_price:
			rl_need_filter_price.setSelected(true);
			popupWindowLinearLayout = (LinearLayout) LayoutInflater.from(myContext).inflate(R.layout.view_common_need_filter_bar, null);
			rg_gender = (RadioGroup) popupWindowLinearLayout.findViewById(R.id.rg_gender);

			rb_man = (RadioButton) popupWindowLinearLayout.findViewById(R.id.rb_man);
			rb_woman = (RadioButton) popupWindowLinearLayout.findViewById(R.id.rb_woman);
			rb_all = (RadioButton) popupWindowLinearLayout.findViewById(R.id.rb_all);

			// 设置上次的状态：男，女，无
			switch (gender) {
			case 0:
				rb_woman.setChecked(true);
				break;
			case 1:
				rb_man.setChecked(true);
				break;
			case 2:
				rb_all.setChecked(true);
				break;
			}

			rg_gender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.rb_man:
						// 业务上面：男：1
						gender = 1;
						break;
					case R.id.rb_woman:
						// 女：0
						gender = 0;
						break;
					case R.id.rb_all: // 默认男女都可以
						gender = 2;
						break;
					// Any other id, such as -1 when the group has no checked button, falls back to
					// 2.
					default:
						gender = 2;
						break;
					}
				}
			});

			et_filter_minprice = (EditText) popupWindowLinearLayout.findViewById(R.id.et_filter_minprice);
			et_filter_maxprice = (EditText) popupWindowLinearLayout.findViewById(R.id.et_filter_maxprice);
			// A stored "-1" marks a reset bound and is shown as an empty field rather than as the
			// literal text.
			if (Utils.replaceNullToEmpty(minprice).equals("-1")) {
				et_filter_minprice.setText("");
			} else {
				et_filter_minprice.setText(minprice);
			}
			if (Utils.replaceNullToEmpty(maxprice).equals("-1")) {
				et_filter_maxprice.setText("");
			} else {
				et_filter_maxprice.setText(maxprice);
			}
			viewBottom = popupWindowLinearLayout.findViewById(R.id.view_buyersMainActivity_category);
			viewBottom.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});

			btn_filter_sure = (Button) popupWindowLinearLayout.findViewById(R.id.btn_filter_sure);
			btn_filter_reset = (Button) popupWindowLinearLayout.findViewById(R.id.btn_filter_reset);
			btn_filter_sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onFilterClickListener == null) {
						LogUtils.e("onFilterClickListener", "onFilterClickListener不能为空");
					} else {
						// Both field texts are stored before parsing, so even input that fails to
						// parse is kept and reappears on the next opening.
						minprice = Utils.replaceNullToEmpty(et_filter_minprice.getText(), "-1");
						maxprice = Utils.replaceNullToEmpty(et_filter_maxprice.getText(), "-1");
						int min;
						int max;
						try {
							min = Integer.parseInt(minprice);
							max = Integer.parseInt(maxprice);
						} catch (NumberFormatException e) {
							LogUtils.e("CommonNeedFilterBar", "价格格式不正确");
							return;
						}
						// An inverted range drops the maximum: min 100 and max 50 send (gender,
						// 100, -1), and the max field reopens empty.
						if (min > max) {
							maxprice = "-1";
							max = -1;
						}
						onFilterClickListener.getGenderAndPriceRange(gender, min, max);
						popupWindow.dismiss();
					}
				}
			});

			// Reset only clears the fields and selects the all-gender option; nothing is sent to
			// the listener until the confirm button is tapped.
			btn_filter_reset.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onFilterClickListener == null) {
						LogUtils.e("onFilterClickListener", "onFilterClickListener不能为空");
					} else {
						minprice = "-1";
						et_filter_minprice.setText("");
						maxprice = "-1";
						et_filter_maxprice.setText("");
						gender = 2;
						rb_all.setChecked(true);
					}
				}
			});
			popupWindow = new PopupWindow(myContext);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setContentView(popupWindowLinearLayout);
			popupWindow.showAsDropDown(view);

			break;
		// These two cells just forward to the host, so their listeners must be set before the bar
		// can be tapped.
		case R.id.rl_need_filter_pub:

			toNeedMyPubOnClickListner.onClick();

			break;
		case R.id.rl_need_filter_acceptorder:

			toNeedPublishOnClickListner.onClick();
			break;

		default:
			break;
		}
	}

	/**
	 * Builds the three fixed sort options with order indices 3, 4 and 6. The list is a shared
	 * field refilled on each opening of the sort popup, so it is cleared first to keep it at three
	 * entries.
	 */
	private void getSequenceList() {
		sequenceList.clear();
		SysClassify cl = new SysClassify();
		cl.setClassifyName("距离最近");
		cl.setOrderIndex(3);
		sequenceList.add(cl);

		cl = new SysClassify();
		cl.setClassifyName("信用最高");
		cl.setOrderIndex(4);
		sequenceList.add(cl);

		cl = new SysClassify();
		cl.setClassifyName("价格最高");
		cl.setOrderIndex(6);
		sequenceList.add(cl);
	}
}
