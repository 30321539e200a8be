/*
 * Feeds a ListView of recent conversations from a private list of RecentChat rows that setDatas
 * refills. getView inflates a row only when no recycled one is given and keeps its child views in
 * a ViewHolder stored in the row's tag. On every call it rebinds all of them: the head (a mass or
 * location icon, or a circle made from the name), the name, the draft or last message with emoji
 * parsed, a relative time and the unread badge. setDatas does not call notifyDataSetChanged, so
 * the caller must.
 */
package com.ixnorex.hailiao.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valledex.util.TimeUtil;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.constant.MultipleMessageType;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.util.CircleView;
import com.ixnorex.hailiao.util.emoji.ParseEmojiMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近会话列表数据源: one row per conversation with its head, name, last message (or draft),
 * time and an unread mark.
 */
public class RecentChatAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned by the adapter: setDatas copies the references into it, so adding to or removing from
	 * the caller's list has no effect on the rows until setDatas runs again.
	 */
	private List<RecentChat> datas = new ArrayList<RecentChat>();

	public RecentChatAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Copies into the adapter's own list; the caller refreshes the view.
	 */
	public void setDatas(List<RecentChat> recentChats) {
		this.datas.clear();
		this.datas.addAll(recentChats);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public RecentChat getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the conversation's database id, not its position, so an item keeps its id when
		// the list is re-sorted.
		return datas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentChat recentChat = datas.get(position);
		ViewHolder viewHolder;
		// A null convertView means there is no row to recycle. Otherwise the holder saved in the
		// tag is reused and no findViewById call runs.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listviewitem_recent_msg, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.recentchat_tv_name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.recentchat_tv_content);
			viewHolder.lastUpdateTime = (TextView) convertView.findViewById(R.id.recentchat_tv_lastUpdateTime);
			viewHolder.unreadCount = (TextView) convertView.findViewById(R.id.recentchat_tv_unreadmsgcount);
			viewHolder.circleViewHead = (CircleView) convertView.findViewById(R.id.circle_singlemessage_head);
			viewHolder.ivLocation = (ImageView) convertView.findViewById(R.id.iv_locationmessage_head);
			viewHolder.ivMassMessage = (ImageView) convertView.findViewById(R.id.iv_massmessage_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A conversation without a saved name shows the number it is with.
		String name = TextUtils.isEmpty(recentChat.getName()) ? recentChat.getChatTo() : recentChat.getName();
		MultipleMessageType type = recentChat.getMultipleType();
		// Every branch sets the visibility of all three head views, because a recycled row may
		// still show the icon of the conversation it held before. Mass and location conversations
		// are titled with their team name, not with the resolved name.
		if (type == MultipleMessageType.MESSAGE_MASS) {
			viewHolder.circleViewHead.setVisibility(View.GONE);
			viewHolder.ivMassMessage.setVisibility(View.VISIBLE);
			viewHolder.ivLocation.setVisibility(View.GONE);
			viewHolder.name.setText(recentChat.getTeamName());
		} else if (type == MultipleMessageType.MESSAGE_LOCATION) {
			viewHolder.circleViewHead.setVisibility(View.GONE);
			viewHolder.ivMassMessage.setVisibility(View.GONE);
			viewHolder.ivLocation.setVisibility(View.VISIBLE);
			viewHolder.name.setText(recentChat.getTeamName());
		} else {
			viewHolder.circleViewHead.setVisibility(View.VISIBLE);
			viewHolder.ivMassMessage.setVisibility(View.GONE);
			viewHolder.ivLocation.setVisibility(View.GONE);
			viewHolder.circleViewHead.setHeadView(name);
			viewHolder.circleViewHead.setHeadColorConstant(recentChat.getId());
			viewHolder.name.setText(name);
		}

		// A draft takes the place of the last message, marked "[草稿]:".
		String text = !TextUtils.isEmpty(recentChat.getScript())
				? "[草稿]:" + recentChat.getScript()
				: (recentChat.getLastContent() == null ? "" : recentChat.getLastContent());
		SpannableString spanText = new SpannableString(text);
		try {
			// If emoji parsing throws, the plain span built just above is still shown.
			spanText = ParseEmojiMsgUtil.dealExpressionBYH(mContext, spanText, viewHolder.content, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewHolder.content.setText(spanText);
		viewHolder.lastUpdateTime.setText(TimeUtil.CompareTime(recentChat.getLastUpdateTime()));

		// Counts above 99 show as "99+": for example, 120 gives "99+" and 7 gives "7". Zero or a
		// negative count hides the badge, and the else branch is needed so a recycled row does not
		// keep an old badge.
		if (recentChat.getUnReadCount() > 0) {
			viewHolder.unreadCount.setVisibility(View.VISIBLE);
			viewHolder.unreadCount.setText(recentChat.getUnReadCount() > 99 ? "99+" : String.valueOf(recentChat.getUnReadCount()));
		} else {
			viewHolder.unreadCount.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView name;
		TextView content;
		TextView lastUpdateTime;
		TextView unreadCount;
		CircleView circleViewHead;
		ImageView ivLocation;
		ImageView ivMassMessage;
	}
}
