/*
 * Static helpers that turn user profile, appraisal and upload data into text, drawables and
 * visibility on Android views, and that open the feedback record screen or the one-key share
 * panel. Profile completeness decides what the avatar badge shows. When sex, birthday and nickname
 * pass the check, setSexTV fills the badge with the age and the sex drawables. Otherwise it
 * receives the code "2", which gives "?" and the unknown background. No state is kept between
 * calls.
 */
package cn.elvivan.businesstime.common.utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.Constant;
import cn.elvivan.businesstime.common.bean.ServiceCountApprise;
import cn.elvivan.businesstime.common.bean.SysUser;
import cn.elvivan.businesstime.common.bean.UploadImage;
import cn.elvivan.businesstime.mine.FeedbackRecordActivity;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CtrlUtils {
	/**
	 * 获取年龄字符串只包括一位
	 * 
	 * @param birthday
	 *            生日2014-01-01
	 */
	public static String getAgeStr(String birthday) {
		String age = "0";
		if (Utils.isEmpty(birthday)) {
		} else {
			try {
				// stringToDate returns null for an unparseable string, so getAge throws and the
				// catch keeps "0"; slashes in the birthday are turned into dashes first.
				age = String.valueOf(DateHelper.getAge(DateHelper.stringToDate(birthday, "yyyy-MM-dd")));
			} catch (Exception e) {
				LogUtils.e("CtrlUtils", "获取年龄异常," + "生日原始数据为：" + birthday, e);
			}
		}
		return age;
	}

	/**
	 * 根据数据完整性配置个人头像下右下角的背景和字符
	 */
	public static void setSexBg(String sex, String brithday, String nickName, TextView tv, Context context) {
		// This overload accepts 男 or 女 as well as 0 or 1 for sex, unlike the SysUser overload.
		if (isCompleteInfor(context, sex, brithday, nickName)) {
			setSexTV(sex, brithday, context, tv);
		} else {
			// The code "2" matches none of the sex values, so the badge shows "?", the unknown
			// background and no sign icon.
			setSexTV("2", null, context, tv);
		}
	}

	/**
	 * 根据用户资料配置头像右下角的性别背景和字符
	 */
	public static void setSexBg(SysUser user, TextView tv, Context context) {
		setSexBg(user.getSex(), user.getBirthday(), user.getNickName(), tv, context);
	}

	/**
	 * 会员等级：0 普通，1、3 会员
	 */
	public static void setMemberShipBg(int vipSpreadSign, TextView tv, Context context) {
		// 1 selects title1 and 3 selects title2, both in orange; any other value, 0 included,
		// gives the plain title in grey.
		boolean isVip = vipSpreadSign == 1 || vipSpreadSign == 3;
		tv.setText(context.getResources().getString(vipSpreadSign == 1 ? R.string.mine_person_section11_item2_content_title1
				: vipSpreadSign == 3 ? R.string.mine_person_section11_item2_content_title2 : R.string.mine_person_section11_item2_content_title));
		tv.setTextColor(ContextCompat.getColor(context, isVip ? R.color.ffa845 : R.color.color_bf));
	}

	/**
	 * 右上角数字：大于0时显示（超过99显示99+），否则隐藏
	 */
	public static void setTopRightValue(Context context, TextView tv, int value) {
		// Example: 0 or a negative count hides the view, 42 shows "42" and 150 shows "99+". The
		// text is updated even while hidden.
		tv.setVisibility(value > 0 ? View.VISIBLE : View.GONE);
		tv.setText(value > 99 ? "99+" : String.valueOf(value));
	}

	/**
	 * 设置不同性别的TV背景，前面标识
	 */
	public static void setSexTV(String sex, String birthday, Context context, TextView tv) {
		// All three lookups read the same codes: 男 or 0 is male, 女 or 1 is female, and anything
		// else, null included, is unknown.
		tv.setText(getSexText(sex, birthday));
		tv.setBackgroundDrawable(getSexBg(context, sex));
		tv.setCompoundDrawablesWithIntrinsicBounds(getSexSign(context, sex), null, null, null);
	}

	/**
	 * 获取无效个人资料设置’？‘
	 */
	public static String getSexText(String sex, String brithday) {
		// Any value other than 男, 0, 女 or 1 gives "?". A recognised value gives the age string, so
		// a bad birthday still shows "0".
		return (!"男".equals(sex) && !"0".equals(sex) && !("女".equals(sex) || "1".equals(sex))) ? "?" : getAgeStr(brithday);
	}

	/**
	 * 获取性别的TV背景
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getSexBg(Context context, String sex) {
		return ("男".equals(sex) || "0".equals(sex)) ? context.getResources().getDrawable(R.drawable.user_level_male) : ("女".equals(sex) || "1".equals(sex)) ? context
				.getResources().getDrawable(R.drawable.user_level_famale) : context.getResources().getDrawable(R.drawable.user_level_unknow);
	}

	/**
	 * 获取性别标识
	 */
	@SuppressWarnings("deprecation")
	public static Drawable getSexSign(Context context, String sex) {
		return ("男".equals(sex) || "0".equals(sex)) ? context.getResources().getDrawable(R.drawable.male) : ("女".equals(sex) || "1".equals(sex)) ? context.getResources().getDrawable(
				R.drawable.famale) : null;
	}

	/**
	 * The badge shows only for a profile complete in the SysUser sense. When rl is null, the
	 * TextView itself is shown or hidden instead.
	 */
	@SuppressWarnings("deprecation")
	public static void setUserLevel(Context context, RelativeLayout rl, TextView tv, SysUser sysUser) {
		boolean IS_NEW_USER = isCompleteInfor(context, sysUser);
		if (rl == null) {
			tv.setVisibility(IS_NEW_USER ? View.VISIBLE : View.GONE);
		} else {
			rl.setVisibility(IS_NEW_USER ? View.VISIBLE : View.GONE);
		}
		if (IS_NEW_USER) {
			int grade = 0;
			int levelId = (int) Math.floor(sysUser.getLevelId());
			// Integer division picks the band: ids from 50 up give id/50+10 (120 gives 12), 10 to
			// 49 give id/10+5 (35 gives 8), 2 to 9 give id/2 (7 gives 3), and below 2 stay 0.
			if (levelId / 50 > 0) {
				grade = (levelId / 50 + 10);
			} else if (levelId / 10 > 0) {
				grade = (levelId / 10 + 5);
			} else if (levelId / 2 > 0) {
				grade = levelId / 2;
			}
			tv.setText(String.valueOf(grade));
		}
	}

	/**
	 * Sex must be exactly "0" or "1" here. A birthday reading "null" in any letter case counts as
	 * missing, as does a null context or user.
	 */
	public static boolean isCompleteInfor(Context context, SysUser sysUser) {
		return context != null && sysUser != null && !Utils.isEmpty(sysUser.getBirthday()) && !"null".equals(sysUser.getBirthday().toLowerCase(Locale.CHINA))
				&& !Utils.isEmpty(sysUser.getNickName()) && !Utils.isEmpty(sysUser.getSex())
				&& (sysUser.getSex().equals("0") || sysUser.getSex().equals("1"));
	}

	/**
	 * 判断用户资料完整
	 * 
	 * @param context
	 *            上下文
	 * @param sex
	 *            性别
	 * @param birthday
	 *            生日
	 * @param nickName
	 *            昵称
	 */
	public static boolean isCompleteInfor(Context context, String sex, String birthday, String nickName) {
		// Lowercasing uses a fixed locale, so the "null" text check does not depend on the device
		// language.
		return context != null && !Utils.isEmpty(birthday) && !"null".equals(birthday.toLowerCase(Locale.CHINA)) && !Utils.isEmpty(nickName) && !Utils.isEmpty(sex)
				&& (sex.equals("男") || sex.equals("女") || sex.equals("0") || sex.equals("1"));
	}

	/**
	 * 跳转到反馈记录页面
	 * 
	 * @param context
	 *            上下文对象
	 */
	public static void toFeedBack(Context context) {
		Intent intent = new Intent(context, FeedbackRecordActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 判断是否出现发送验证码过于频繁的情况
	 * 
	 * @param context
	 *            上下文
	 * @param str
	 *            返回的异常信息
	 */
	public static boolean isSendingCaptcha(Context context, String str) {
		// The trimmed message must equal the localised resource text exactly; str must be
		// non-null.
		return context.getResources().getString(R.string.comm_sending_too_much).equals(str.trim());
	}

	/**
	 * 获取选中的评论类型
	 *
	 * @param initV
	 *            选中标识
	 */

	public static String getTitleSelected(int initV) {
		
		String value;
		// Index 0 and any unknown index give EVAL_ALL; 1, 2 and 3 give the good, middle and low
		// types as strings.
		switch (initV) {
		case 0:
			value = String.valueOf(Constant.EVAL_ALL);
			break;
		
		case 1:
			 value = String.valueOf(Constant.EVAL_GOOD);
			break;
			
		case 2:
			value = String.valueOf(Constant.EVAL_MIDD);
			break;
			
		case 3:
			value = String.valueOf(Constant.EVAL_LOW);
			break;
	
		default:
			value = String.valueOf(Constant.EVAL_ALL);
			break;
		}
		
		return value;
	}

	/***
	 * 
	 * @param initV
	 *            初始化参数
	 * @param sca
	 *            服务评论统计实体类
	 */
	public static String[] getTitle(int initV, ServiceCountApprise sca) {
		// With initV 0 the array has four titles, the first one the unformatted 'all' title.
		// Otherwise it has three, formatted with the top, middle and step counts.
		return (initV == 0) ? new String[]{Constant.appraisalTitle[0],
				String.format(Constant.appraisalTitle[1], sca.getTopSum()), String.format(Constant.appraisalTitle[2], sca.getMiddleSum()),
				String.format(Constant.appraisalTitle[3], sca.getStepSum())}: new String[]{String.format(Constant.appraisalTitle[1], sca.getTopSum()),
						String.format(Constant.appraisalTitle[2], sca.getMiddleSum()), String.format(Constant.appraisalTitle[3], sca.getStepSum())};
	}

	/**
	 * 获取商品计量单位标识
	 * 
	 * @param context
	 *            上下文
	 * @param Unit_sign
	 *            计量单位
	 */
	public static String getUnitSignStr(Context context, int Unit_sign) {
		String str;
		// Codes 0 to 4 pick the piece, pack, weight, bottle and box labels; any other code falls
		// back to the piece label.
		switch (Unit_sign) {
		case 0:
			str = context.getResources().getString(R.string.unit_sign_piece);
			break;
		case 1:
			str = context.getResources().getString(R.string.unit_sign_pack);
			break;
		case 2:
			str = context.getResources().getString(R.string.unit_sign_weight);
			break;
		case 3:
			str = context.getResources().getString(R.string.unit_sign_bottle);
			break;
		case 4:
			str = context.getResources().getString(R.string.unit_sign_box);
			break;
		default:
			str = context.getResources().getString(R.string.unit_sign_piece);
			break;
		}
		return str;
	}

	/**
	 * 显示分享界面
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            标题[例如此处是商品的标题]
	 * @param content
	 *            内容[例如此处是商品详情中的描述信息]
	 * @param imagePath
	 *            缩略图[例如此处是商品的主图]
	 * @param url
	 *            分享的链接地址
	 */
	public static void showShare(Context context, String title, String content, String imagePath, String url,View viewToShare) {
		// A null context makes the call do nothing; each string passes through
		// Utils.replaceNullToEmpty before reaching the share builder.
		if (context != null) {
			title = Utils.replaceNullToEmpty(title);
			content = Utils.replaceNullToEmpty(content);
			imagePath = Utils.replaceNullToEmpty(imagePath);
			url = Utils.replaceNullToEmpty(url);
			ShareSDK.initSDK(context);
			OnekeyShare oks = new OnekeyShare();
			oks.setTheme(OnekeyShareTheme.CLASSIC);
			oks.disableSSOWhenAuthorize();
			// 标题最多保留30个字符
			title = !Utils.isEmpty(title) && title.length() > 30 ? String.format("%s", title.substring(0, 30)) : title;
			oks.setTitle(title);
			oks.setTitleUrl(url);
			oks.setText(content);
			if (viewToShare != null) {
				try {
					// Any error from attaching the view is printed and ignored, so the panel still
					// opens with the text and image settings.
					oks.setViewToShare(viewToShare);
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
			// 网络图片的url
			oks.setImageUrl(imagePath);
			oks.setUrl(url);
			// 分享的网站名称
			oks.setSite("买卖时间");
			oks.setSiteUrl(url);
			// 启动分享
			oks.show(context);
		}
	}

	/**
	 * 解析ListToString
	 * 
	 * @param list
	 *            上传后返回的数据集合
	 * @return 转成ID,ID,ID的字符串str
	 */
	public static String getListToString(List<UploadImage> list) {
		// Each value gets a leading comma, and the first character is cut at the end: values 12
		// and 34 build ",12,34" and return "12,34".
		StringBuilder sBuilder = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (UploadImage ui : list) {
				sBuilder.append(",").append(ui.getValue());
			}
		}
		return sBuilder.length() > 1 ? sBuilder.substring(1).toString() : "";
	}

	/**
	 * 记录图片数量列表的展示的内容
	 * 
	 * @param list
	 *            上传后返回的数据集合
	 * @return 图片集合对象
	 */
	public static ArrayList<String> getImageList(List<String> list) {
		// The input is copied into a new list. One "上传图片" entry is appended while there are fewer
		// than ten items, so 3 paths give 4 entries and 10 give 10.
		ArrayList<String> stList = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			stList.addAll(list);
		}
		if (10 > stList.size()) {
			stList.add("上传图片");
		}
		return stList;
	}
}
