package cn.elvivan.businesstime.message.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import butterknife.BindView;

import cn.elvivan.businesstime.R;
import cn.elvivan.businesstime.common.BaseRecycleViewAdapter;
import cn.elvivan.businesstime.common.ViewHolder;
import cn.elvivan.businesstime.mall.main.view.CircleImageView;
import cn.elvivan.chat.chatui.utils.SmileUtils;
import cn.elvivan.chat.chatui.utils.UserUtils;

import com.baidu.mapapi.BMapManager;
import com.easemob.chat.EMContact;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.DateUtils;

import java.util.Date;
import java.util.List;

/**
 * 消息咨询adapter
 * 
 */
public class MassageMainAdapter extends
		BaseRecycleViewAdapter<EMConversation> {

	/**
	 * 列表头像
	 */
	@BindView(R.id.img_avatar)
	CircleImageView avatar;
	/**
	 * 昵称
	 */
	@BindView(R.id.ll_name)
	TextView name;
	/**
	 * 未读消息数
	 */
	@BindView(R.id.unread_msg_number)
	TextView unreadLabel;
	/**
	 * 显示最近的一条消息内容
	 */
	@BindView(R.id.message)
	TextView message;

	@BindView(R.id.time)
	TextView time;

	/**
	 * Keeps the list passed in as mDatas; refreshData later swaps in a new list and redraws every
	 * row.
	 */
	public MassageMainAdapter(Context context,
			List<EMConversation> datas, boolean isOpenLoadMore) {
		super(context, datas, isOpenLoadMore);
		mDatas = datas;
	}

	public void refreshData(List<EMConversation> datas) {
		mDatas = datas;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(ViewHolder holder,
			final EMConversation data, final int position) {
		// These fields are reassigned from the holder on every bind, so they always point at the
		// row currently being bound.
		avatar = (CircleImageView) holder.getView(R.id.img_avatar);
		name = (TextView) holder.getView(R.id.ll_name);
		unreadLabel = (TextView) holder.getView(R.id.unread_msg_number);
		message = (TextView) holder.getView(R.id.message);
		time = (TextView) holder.getView(R.id.time);
		EMConversation conversation = getItem(position);
		// 获取用户username或者群组groupid
		String username = conversation.getUserName();
		boolean isGroup = false;
		EMContact contact = null;
		// A conversation is treated as a group chat when its user name equals the id of a joined
		// group. Every group is scanned once per bound row.
		List<EMGroup> groups = EMGroupManager.getInstance().getAllGroups();
		for (EMGroup group : groups) {
			if (group.getGroupId().equals(username)) {
				isGroup = true;
				contact = group;
				break;
			}
		}
		if (isGroup) {
			avatar.setImageResource(R.drawable.ease_group_icon);
			// Falls back to the group id when the group has no nickname.
			if (contact.getNick() != null) {
				name.setText(contact.getNick());
			} else {
				name.setText(username);
			}
		} else {
			if (conversation.getLastMessage() != null) {
				// Received messages look up the avatar by the sender id. Sent messages look it up
				// by the receiver id, under the same RECEIVE direction.
				if (conversation.getLastMessage().direct == EMMessage.Direct.RECEIVE) {
					// 显示与此用户的对话头像
					UserUtils.setUserAvatar(
							BMapManager.getContext(),
							EMMessage.Direct.RECEIVE,
							conversation.getLastMessage()
									.getStringAttribute(
											conversation.getLastMessage()
													.getFrom(), ""), avatar);
					if (username.equals("item_groups")) {
						name.setText("群聊");
					} else if (username.equals("item_new_friends")) {
						name.setText("申请与通知");
					}
					// The name shown is the last message's "nickname_from" attribute, or the user
					// name when that attribute is absent.
					name.setText(conversation.getLastMessage()
							.getStringAttribute("nickname_from", username));
				} else {
					// 显示与此用户的对话头像
					UserUtils
							.setUserAvatar(
									BMapManager.getContext(),
									EMMessage.Direct.RECEIVE,
									conversation.getLastMessage()
											.getStringAttribute(
													conversation
															.getLastMessage()
															.getTo(), ""),
									avatar);
					if (username.equals("item_groups")) {
						name.setText("群聊");
					} else if (username.equals("item_new_friends")) {
						name.setText("申请与通知");
					}
					// For sent messages the name comes from "nickname_to", again falling back to
					// the user name.
					name.setText(conversation.getLastMessage()
							.getStringAttribute("nickname_to", username));
				}
			}
		}
		// Only visibility changes here. INVISIBLE keeps the label's space, so the row layout does
		// not shift.
		if (conversation.getUnreadMsgCount() > 0) {
			// 显示与此用户的消息未读数
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}

		// The preview text and time are set only when the conversation has messages and a last
		// message exists.
		if (conversation.getMsgCount() != 0) {
			// 把最后一条消息的内容作为item的message内容
			EMMessage lastMessage = conversation.getLastMessage();
			if (lastMessage != null) {
				// SPANNABLE lets the emoji spans from SmileUtils render in the TextView.
				message.setText(SmileUtils.getSmiledText(
						BMapManager.getContext(),
						getMessageDigest(lastMessage, mContext)),
						BufferType.SPANNABLE);
				time.setText(DateUtils.getTimestampString(new Date(lastMessage
						.getMsgTime())));
			}
		}

	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.item_conversation_history;
	}

	/**
	 * 根据消息内容和消息类型获取消息内容提示
	 */
	private String getMessageDigest(EMMessage message, Context context) {
		String digest = "";
		// Builds the one-line preview: a type prefix from resources, plus text or a file name
		// where the type has one.
		switch (message.getType()) {
		case LOCATION: // 位置消息
			if (message.direct == EMMessage.Direct.RECEIVE) {
				digest = getStrng(context, R.string.location_recv);
				// location_recv is used as a format pattern, filled with the sender's nickname, or
				// with the sender id when no nickname is set.
				digest = String.format(digest, message.getStringAttribute(
						"nickname_from", message.getFrom()));
				return digest;
			} else {
				digest = getStrng(context, R.string.location_prefix);
			}
			break;
		case IMAGE: // 图片消息
			ImageMessageBody imageBody = (ImageMessageBody) message.getBody();
			digest = getStrng(context, R.string.picture) + imageBody.getFileName();
			break;
		case VOICE:// 语音消息
			digest = getStrng(context, R.string.voice);
			break;
		case VIDEO: // 视频消息
			digest = getStrng(context, R.string.video);
			break;
		case TXT: // 文本消息
			// Text messages flagged "is_voice_call" get the voice_call prefix before their text.
			if (!message.getBooleanAttribute("is_voice_call", false)) {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = txtBody.getMessage();
			} else {
				TextMessageBody txtBody = (TextMessageBody) message.getBody();
				digest = getStrng(context, R.string.voice_call) + txtBody.getMessage();
			}
			break;
		case FILE: // 普通文件消息
			digest = getStrng(context, R.string.file);
			break;
		default:
			// An unlisted type logs to stderr and gives an empty preview.
			System.err.println("error, unknow type");
			return "";
		}

		return digest;
	}

	String getStrng(Context context, int resId) {
		return context.getResources().getString(resId);
	}

}
