/*
 * Strip that shows one of two inflated bars, chosen by the type passed with the listener, and
 * reports every choice to an OnFilterClickListener. The offline bar has a sort drop-down and three
 * mutually exclusive views that send condition codes. The tel bar toggles gender, price and time
 * codes and has an age drop-down. Both drop-downs share one ListView whose adapter setType
 * installs, and each tap on a drop-down header builds a new full-screen PopupWindow around the
 * same content layout. setOnCommonServerOrderBarClickListener has to run before any tap, because
 * the click handlers use the listener and the adapters it creates.
 */
package cn.elvivan.businesstime.common.widgets;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.adapter.FilterSequenceAdapter;
import cn.elvivan.businesstime.common.bean.SysClassify;
import cn.elvivan.businesstime.common.utils.LogUtils;
import cn.elvivan.businesstime.common.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条,现在传递筛选条件给父级处理。
 */

public class CommonFilterBar extends LinearLayout implements View.OnClickListener {


	private Context myContext;
	/**
	 * Holds the result of inflate with this as parent, which is the bar itself; both drop-downs
	 * anchor below it.
	 */
	private View view;
	private OnFilterClickListener onFilterClickListener;
	private LinearLayout ll_offline_filter;
	private LinearLayout ll_tel_filter;
	//筛选条
	private RelativeLayout rl_filter_sequence;
	private TextView tv_filter_sequence;
	private TextView tv_service_select_male;
	private TextView tv_service_select_female;
	private TextView tv_service_select_default;
	//下拉条
	private PopupWindow categoryPopupWindow;
	private LinearLayout categoryPopupWindowLinearLayout;	
	private ListView lv_buyersMainActivity_category;
	private View viewBottom;
	// 电询代码
	private RelativeLayout rl_tel_filter_gender;
	private RelativeLayout rl_tel_filter_price;
	private RelativeLayout rl_tel_filter_time;
	private RelativeLayout rl_tel_filter_age;
	private TextView tv_tel_service_select_default;
	private ImageView iv_tel_time;
	private ImageView iv_tel_price;
	private TextView tv_tel_filter_age;
	private TextView tv_tel_filter_gender;
	/**
	 * Tel-bar toggle states. Gender flips between 6 and 7, price between 9 and 5, and time between
	 * 11 and 10; each click reports the new value.
	 */
	private int curentGender = 6;
	private int curentPrice = 9;
	private int curentTime = 11;
	//下拉获取的数据
	private List<SysClassify> sequenceList = new ArrayList<SysClassify>();
	private List<SysClassify> ageList = new ArrayList<SysClassify>();
	private FilterSequenceAdapter filterSequenceAdapter;
	private FilterSequenceAdapter filterAgeAdapter;
	/**
	 * Order index of the current entry in each drop-down, handed to the adapters; getSequenceList
	 * replaces the initial 5 with the first entry's index.
	 */
	private int sequenceAge = 16;
	private int sequence = 5;
	/**
	 * 1 changes the first sort entry and 2 selects the tel bar; any other value gets the offline
	 * bar with the orderIndex 2 entry first.
	 */
	private int type = 0;



	public CommonFilterBar(Context context) {
		this(context, null);
	}

	public CommonFilterBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CommonFilterBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.myContext = context;
		view = LayoutInflater.from(context).inflate(
				R.layout.view_common_filter_bar, this);
		ll_offline_filter = (LinearLayout)view. findViewById(R.id.ll_offline_filter);
		ll_tel_filter = (LinearLayout)view. findViewById(R.id.ll_tel_filter);
		
		//到店筛选条
		rl_filter_sequence = (RelativeLayout) view
				.findViewById(R.id.rl_filter_sequence);
		tv_filter_sequence = (TextView) view
				.findViewById(R.id.tv_filter_sequence_content);
		tv_service_select_male = (TextView) view
				.findViewById(R.id.tv_service_select_male);
		tv_service_select_female = (TextView) view
				.findViewById(R.id.tv_service_select_female);
		tv_service_select_default = (TextView) view
				.findViewById(R.id.tv_service_select_default);
		rl_filter_sequence.setOnClickListener(this);
		tv_service_select_male.setOnClickListener(this);
		tv_service_select_female.setOnClickListener(this);
		tv_service_select_default.setOnClickListener(this);	
		
		//筛选PopuWindow
		categoryPopupWindowLinearLayout = (LinearLayout) LayoutInflater.from(myContext)
				.inflate(R.layout.view_common_filter_bar_2, null);
		lv_buyersMainActivity_category = (ListView) categoryPopupWindowLinearLayout.findViewById(R.id.lv_buyersMainActivity_category);
		
		//电询筛选条
		rl_tel_filter_gender = (RelativeLayout)view. findViewById(R.id.rl_tel_filter_gender);
		rl_tel_filter_price = (RelativeLayout)view. findViewById(R.id.rl_tel_filter_price);
		rl_tel_filter_time = (RelativeLayout)view. findViewById(R.id.rl_tel_filter_time);
		rl_tel_filter_age = (RelativeLayout)view. findViewById(R.id.rl_tel_filter_age);
		tv_tel_service_select_default = (TextView)view. findViewById(R.id.tv_tel_service_select_default);
		iv_tel_time = (ImageView)view. findViewById(R.id.iv_tel_time);
		iv_tel_price = (ImageView)view. findViewById(R.id.iv_tel_price);
		tv_tel_filter_age = (TextView)view. findViewById(R.id.tv_tel_filter_age);
		tv_tel_filter_gender = (TextView)view. findViewById(R.id.tv_tel_filter_gender);
		
		rl_tel_filter_gender.setOnClickListener(this);
		rl_tel_filter_price.setOnClickListener(this);
		rl_tel_filter_time.setOnClickListener(this);
		rl_tel_filter_age.setOnClickListener(this);
		tv_tel_service_select_default.setOnClickListener(this);	
		
	}




	/**
	 * Stores type before calling setType, because getSequenceList reads the field to pick the
	 * first sort entry.
	 */
	public void setOnCommonServerOrderBarClickListener(
			OnFilterClickListener onCommonServerOrderBarClickListener,int type) {
		this.onFilterClickListener = onCommonServerOrderBarClickListener;
		this.type = type;
		setType(type);
	}
	/**
	 * Each call creates a fresh adapter over the cached list, passing sequenceAge or sequence as
	 * its current index, and swaps it into the shared ListView.
	 */
	public void setType(int type) {
		if(type==2){
			//电询
			ll_offline_filter.setVisibility(View.GONE);
			ll_tel_filter.setVisibility(View.VISIBLE);
			getAgeList();
			filterAgeAdapter = new FilterSequenceAdapter(myContext,sequenceAge, ageList);
			lv_buyersMainActivity_category.setAdapter(filterAgeAdapter);
		}else{
			//到店
			ll_offline_filter.setVisibility(View.VISIBLE);
			ll_tel_filter.setVisibility(View.GONE);
			getSequenceList();
			filterSequenceAdapter = new FilterSequenceAdapter(myContext,sequence, sequenceList);
			lv_buyersMainActivity_category.setAdapter(filterSequenceAdapter);
		}
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Every tap rebinds the mask and row handlers and creates a new PopupWindow; the dismiss
		// calls act on whichever window the field holds last.
		case R.id.rl_filter_sequence:
			rl_filter_sequence.setSelected(true);
			viewBottom=categoryPopupWindowLinearLayout.findViewById(R.id.view_buyersMainActivity_category_mask);
			viewBottom.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					categoryPopupWindow.dismiss();
				}
			});

			lv_buyersMainActivity_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (onFilterClickListener == null) {
								LogUtils.e("onFilterClickListener",
										"onFilterClickListener不能为空");
							} else {
								// Position indexes sequenceList. With type 0 the list holds 2, 4
								// and 5, so tapping the third row reports 5 to getSequence and
								// passes 5 to the adapter.
								tv_filter_sequence.setText(sequenceList.get(position).getClassifyName());
								sequence = sequenceList.get(position).getOrderIndex();
								onFilterClickListener.getSequence(sequence);
								filterSequenceAdapter.setCurRootPosition(sequence);
								filterSequenceAdapter.notifyDataSetChanged();
								categoryPopupWindow.dismiss();
							}
						}
					});
			// 实例化PopupWindow
			categoryPopupWindow = new PopupWindow(myContext);
			// 设置背景
			categoryPopupWindow.setBackgroundDrawable(getResources()
					.getDrawable(android.R.color.transparent));
			// Full-screen, transparent, focusable and outside-touchable, so the content layout's
			// mask view fills the area below the anchor and a tap on it dismisses the window.
			categoryPopupWindow
					.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			categoryPopupWindow
					.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			categoryPopupWindow.setOutsideTouchable(true);
			// 设置焦点
			categoryPopupWindow.setFocusable(true);
			categoryPopupWindow.setTouchable(true);
			// 设置PopupWindow内容视图
			categoryPopupWindow.setContentView(categoryPopupWindowLinearLayout);
			// 设置popupwindow显示的位置，参照某个控件上还是下
			categoryPopupWindow.showAsDropDown(view);
			break;
		// The three offline views act as a radio group. The code is reported on every tap, even
		// when the view was already selected: male sends 6, female 7, default 8.
		case R.id.tv_service_select_male:
			if (!tv_service_select_male.isSelected()) {
				tv_service_select_male.setSelected(true);
				tv_service_select_female.setSelected(false);
				tv_service_select_default.setSelected(false);

			}
			onFilterClickListener.getSelectCondition(6);
			break;
		case R.id.tv_service_select_female:
		{
			if (!tv_service_select_female.isSelected()) {
				tv_service_select_female.setSelected(true);
				tv_service_select_male.setSelected(false);
				tv_service_select_default.setSelected(false);
			}
			onFilterClickListener.getSelectCondition(7);
			break;
		}
		// The tel bar's default view shares this branch, so it also reports 8 and updates the
		// offline views' selection, which are hidden in tel mode.
		case R.id.tv_service_select_default:
		case R.id.tv_tel_service_select_default:
		{
			if (!tv_service_select_default.isSelected()) {
				tv_service_select_female.setSelected(false);
				tv_service_select_male.setSelected(false);
				tv_service_select_default.setSelected(true);
			}
			onFilterClickListener.getSelectCondition(8);
			break;
		}
			//电询
		case R.id.rl_tel_filter_gender:{
			//性别筛选
			String msgContentString;
			// Starts at 6, so the first tap reports 7. The option now in effect is wrapped in
			// curly quotes, which go to StringUtil.markStringColorWithOutPrefix together with the
			// red tip colour: state 7 quotes the female label and state 6 the male one.
			if(curentGender == 6){
				curentGender = 7;
				onFilterClickListener.getSelectCondition(7);
				msgContentString = getResources().getString(R.string.gender_male)+"/“"+getResources().getString(R.string.gender_female)+"”";
			}else{
				curentGender = 6;
				onFilterClickListener.getSelectCondition(6);
				msgContentString = "“"+getResources().getString(R.string.gender_male)+"”"+"/"+getResources().getString(R.string.gender_female);
			}
			final SpannableStringBuilder msgContent = new SpannableStringBuilder(msgContentString);
			StringUtil.markStringColorWithOutPrefix(msgContent, "“", "”", 0, myContext
					.getResources().getColor(R.color.tip_text_red));
			tv_tel_filter_gender.setText(msgContent);	
			break;
		}
		case R.id.rl_tel_filter_price:{
			//价格升降
			if(curentPrice == 9){
				curentPrice = 5;
				iv_tel_price.setSelected(true);
			}else{
				curentPrice = 9;
				iv_tel_price.setSelected(false);
			}
			onFilterClickListener.getSequence(curentPrice);
			break;
		}
		case R.id.rl_tel_filter_time:{
			//时间升降
			if(curentTime == 10){
				curentTime = 11;
				iv_tel_time.setSelected(false);
			}else{
				curentTime = 10;
				iv_tel_time.setSelected(true);
			}
			onFilterClickListener.getSequence(curentTime);
			break;
		}
		// Same popup setup as the sort drop-down, but rows index ageList, which matches the shown
		// rows only when setType installed the age adapter (type 2).
		case R.id.rl_tel_filter_age:{
			//年龄选择
			viewBottom = categoryPopupWindowLinearLayout
					.findViewById(R.id.view_buyersMainActivity_category_mask);
			viewBottom.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					categoryPopupWindow.dismiss();
				}
			});

			lv_buyersMainActivity_category.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							if (onFilterClickListener == null) {
								LogUtils.e("onFilterClickListener",
										"onFilterClickListener不能为空");
							} else {
								tv_tel_filter_age.setText(ageList.get(position)
										.getClassifyName());
								sequenceAge = ageList.get(position)
										.getOrderIndex();
								filterAgeAdapter.setCurRootPosition(sequenceAge);
								// Reports the row's order index and iconId: "21-25" gives 21 and
								// 25, and "50以上" gives 51 and -1.
								onFilterClickListener.getSelectAge(ageList.get(position)
										.getOrderIndex(),ageList.get(position)
										.getIconId());
								filterAgeAdapter.notifyDataSetChanged();
								categoryPopupWindow.dismiss();
							}
						}
					});
			// 实例化PopupWindow
			categoryPopupWindow = new PopupWindow(myContext);
			// 设置背景
			categoryPopupWindow.setBackgroundDrawable(getResources()
					.getDrawable(android.R.color.transparent));
			categoryPopupWindow
					.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
			categoryPopupWindow
					.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
			categoryPopupWindow.setOutsideTouchable(true);
			// 设置焦点
			categoryPopupWindow.setFocusable(true);
			categoryPopupWindow.setTouchable(true);
			// 设置PopupWindow内容视图
			categoryPopupWindow.setContentView(categoryPopupWindowLinearLayout);
			// 设置popupwindow显示的位置，参照某个控件上还是下
			categoryPopupWindow.showAsDropDown(view);
			break;
		}

		}

	}
	/**
	 * Fills the list only once, so a later call with a different type keeps the first build. The
	 * first entry is orderIndex 3 for type 1 and 2 otherwise, followed by 4 and 5, and sequence
	 * takes the first entry's index. Each call resets the label to the first entry's name.
	 */
	private void getSequenceList() {
		
		if (sequenceList.size() < 1) {
			SysClassify cl = null;
			if(type == 1){
				cl = new SysClassify();
				cl.setClassifyName("通话最长");
				cl.setOrderIndex(3);
				sequenceList.add(cl);
				sequence = 3;
			}else{
				cl = new SysClassify();
				cl.setClassifyName("距离最近");
				cl.setOrderIndex(2);
				sequenceList.add(cl);
				sequence = 2;
			}
			cl = new SysClassify();
			cl.setClassifyName("信用最高");
			cl.setOrderIndex(4);
			sequenceList.add(cl);
			cl = new SysClassify();
			cl.setClassifyName("价格最低");
			cl.setOrderIndex(5);
			sequenceList.add(cl);
		
		}
		tv_filter_sequence.setText(sequenceList.get(0).getClassifyName());
	}

	/**
	 * Eight ranges, built once. Each entry's orderIndex is the first number of its name and its
	 * iconId the second, with 51 and -1 for the last entry.
	 */
	private void getAgeList() {

		if (ageList.size() < 1) {
			SysClassify cl = new SysClassify();
			cl.setClassifyName("16-20");
			cl.setOrderIndex(16);
			cl.setIconId(20);
			ageList.add(cl);

			cl = new SysClassify();
			cl.setClassifyName("21-25");
			cl.setOrderIndex(21);
			cl.setIconId(25);
			ageList.add(cl);

			cl = new SysClassify();
			cl.setClassifyName("26-30");
			cl.setOrderIndex(26);
			cl.setIconId(30);
			ageList.add(cl);

			cl = new SysClassify();
			cl.setClassifyName("31-35");
			cl.setOrderIndex(31);
			cl.setIconId(35);
			ageList.add(cl);

			cl = new SysClassify();
			cl.setClassifyName("36-40");
			cl.setOrderIndex(36);
			cl.setIconId(40);
			ageList.add(cl);

			cl = new SysClassify();
			cl.setClassifyName("41-45");
			cl.setOrderIndex(41);
			cl.setIconId(45);
			ageList.add(cl);
			
			cl = new SysClassify();
			cl.setClassifyName("46-50");
			cl.setOrderIndex(46);
			cl.setIconId(50);
			ageList.add(cl);
			
			cl = new SysClassify();
			cl.setClassifyName("50以上");
			cl.setOrderIndex(51);
			cl.setIconId(-1);
			ageList.add(cl);
			
	
		}
	}

	/**
	 * getSequence receives a drop-down order index or a price/time toggle value,
	 * getSelectCondition the codes 6 to 8, and getSelectAge the chosen row's order index and
	 * iconId.
	 */
	public interface OnFilterClickListener {
		public void getSequence(int position);
		public void getSelectCondition(int condition);
		public void getSelectAge(int age,int iconResId);
	}

}
