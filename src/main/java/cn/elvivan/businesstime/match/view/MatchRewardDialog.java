/*
 * Builds and immediately shows a reward-claim dialog, then looks up its views once in initView.
 * The dialog has two display states. setRewardDetail shows the explanation hint with a prompt to
 * set an address. setAddressData hides the hint and fills in the recipient block. The getters read
 * back whatever recipient text is currently in the views, so they reflect the last setAddressData
 * call.
 */
package cn.elvivan.businesstime.match.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;

public class MatchRewardDialog{
	private AlertDialog dialog;
	private Context matchContext;
	
	private TextView tv_match_select_reward_address,tv_match_reward_explain_title,tv_match_reward_explain_hint;
	private TextView tv_match_receipt_name,tv_match_receipt_phone,tv_match_receipt_address;
	private LinearLayout ll_match_receipt_address;
	
	public MatchRewardDialog(Context matchContext){
		this.matchContext=matchContext;
		dialog=new AlertDialog.Builder(matchContext).create();
		dialog.show();
		Window window=dialog.getWindow();
		window.setContentView(R.layout.dialog_match_select_receive_remind);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		
		// Must run after setContentView; before that findViewById finds none of these views and
		// every later setter would fail.
		initView(window);
	}

	public void initView(Window window){
		tv_match_select_reward_address=(TextView) window.findViewById(R.id.tv_match_select_reward_address);
		tv_match_reward_explain_title=(TextView) window.findViewById(R.id.tv_match_reward_explain_title);
		tv_match_reward_explain_hint=(TextView) window.findViewById(R.id.tv_match_reward_explain_hint);
		
		tv_match_receipt_name=(TextView) window.findViewById(R.id.tv_match_receipt_name);
		tv_match_receipt_phone=(TextView) window.findViewById(R.id.tv_match_receipt_phone);
		tv_match_receipt_address=(TextView) window.findViewById(R.id.tv_match_receipt_address);
		ll_match_receipt_address=(LinearLayout) window.findViewById(R.id.ll_match_receipt_address);
	}
	
	/**
	 * The listener is attached to the address text, which serves as the set-address or
	 * edit-address action in both states.
	 */
	public void setAddressClickListener(View.OnClickListener onClickListener){
		tv_match_select_reward_address.setOnClickListener(onClickListener);
	}
	
	/**
	 * 设置发奖地址
	 * @param name，收件人
	 * @param phone，收件电话
	 * @param address，收件地址
	 */
	public void setAddressData(String name,String phone,String address){
		tv_match_reward_explain_title.setText(matchContext.getResources().getString(R.string.match_reward_explain_receive));//领取说明
		tv_match_select_reward_address.setText(matchContext.getResources().getString(R.string.match_edit_reward_address));//修改收件地址
		
		ll_match_receipt_address.setVisibility(View.VISIBLE);//展示收件地址信息
		tv_match_reward_explain_hint.setVisibility(View.GONE);//隐藏奖励说明
		
		tv_match_receipt_name.setText(name);//设置收件人
		tv_match_receipt_phone.setText(phone);//设置收件电话
		tv_match_receipt_address.setText(address);//设置收件地址
	}
	
	/**
	 * 设置领取奖励详情
	 */
	public void setRewardDetail(){
		tv_match_reward_explain_title.setText(matchContext.getResources().getString(R.string.match_receive_reward_fail));//领取失败
		tv_match_select_reward_address.setText(matchContext.getResources().getString(R.string.match_set_reward_address));//设置收件地址
		
		ll_match_receipt_address.setVisibility(View.GONE);//收件地址信息
		tv_match_reward_explain_hint.setVisibility(View.VISIBLE);//奖励说明信息
	}
	
	/**
	 * Toggle: dismisses when showing, shows otherwise.
	 */
	public void dialogShow(){
		if(dialog.isShowing())
			dialog.dismiss();
		else
			dialog.show();
	}
	
	public void dialogDismiss(){
		if(dialog.isShowing())
			dialog.dismiss();
	}
	
	/**
	 * 获得收件人名称
	 * @return
	 */
	public String getReceiveName(){
		// Returns the displayed text, which is empty until setAddressData has been called.
		return tv_match_receipt_name.getText().toString();
	}
	
	/**
	 * 获得收件地址
	 * @return
	 */
	public String getAddress(){
		return tv_match_receipt_address.getText().toString();
	}
	
	/**
	 * 获得收件人电话
	 * @return
	 */
	public String getTelephone(){
		return tv_match_receipt_phone.getText().toString();
	}
}
