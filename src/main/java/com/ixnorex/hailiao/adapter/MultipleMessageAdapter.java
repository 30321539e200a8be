/*
 * Shows recent conversations, one row each: a head that depends on the conversation type, a name,
 * a preview line, a relative time and an unread marker. setDatas copies the given elements into
 * the adapter's own list. For the head, single chats show a round avatar with the contact name,
 * mass messages show an icon with the team name, and any other type shows a location icon with the
 * team name. The preview shows a saved draft, with a label in front, before falling back to the
 * last message. Both kinds of text go through ParseEmojiMsgUtil, and the plain text stays if that
 * call throws.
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
import com.ixnorex.hailiao.entity.MultipleMessage;
import com.ixnorex.hailiao.util.CircleView;
import com.ixnorex.hailiao.util.emoji.ParseEmojiMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近消息数据源
 * 
 */
public class MultipleMessageAdapter extends BaseAdapter{
	private Context mContext;
	private List<MultipleMessage> datas = new ArrayList<MultipleMessage>();
	/**
	 * Reassigned on every getView call; it holds only the holder of the row being bound.
	 */
	private ViewhHolder viewHolder;

	public MultipleMessageAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Replaces the contents with copies of the element references. It does not call
	 * notifyDataSetChanged, and a null argument throws from addAll.
	 */
	public void setDatas(List<MultipleMessage> strings) {// 设置要传到自定义adapter里的数据
		this.datas.clear();
		this.datas.addAll(strings);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MultipleMessage getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the message, so it stays with the conversation when rows are
		// reordered.
		return datas.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MultipleMessage multipleMessage = datas.get(position);
		
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listviewitem_recent_msg, null);
			viewHolder = new ViewhHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.recentchat_tv_name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.recentchat_tv_content);
			viewHolder.lastUpdateTime = (TextView) convertView.findViewById(R.id.recentchat_tv_lastUpdateTime);
			viewHolder.unreadCount = (TextView) convertView.findViewById(R.id.recentchat_tv_unreadmsgcount);
			viewHolder.circleViewHead = (CircleView) convertView.findViewById(R.id.circle_singlemessage_head);
			viewHolder.ivLocation = (ImageView) convertView.findViewById(R.id.iv_locationmessage_head);
			viewHolder.ivMassMessage = (ImageView) convertView.findViewById(R.id.iv_massmessage_head);
			// The avatar's text and color are set in both branches, because a recycled row still
			// shows the previous conversation's head.
			viewHolder.circleViewHead.setHeadView(multipleMessage.getName());
			viewHolder.circleViewHead.setHeadColorConstant(multipleMessage.getId());
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewhHolder) convertView.getTag();
			viewHolder.circleViewHead.setHeadView(multipleMessage.getName());
			viewHolder.circleViewHead.setHeadColorConstant(multipleMessage.getId());
		}
		// Each branch sets the visibility of all three heads, because a recycled row may have
		// shown a different conversation type.
		if (multipleMessage.getMultipleType() == MultipleMessageType.MESSAGE_SINGLE) {
			viewHolder.circleViewHead.setVisibility(View.VISIBLE);
			viewHolder.ivMassMessage.setVisibility(View.GONE);
			viewHolder.ivLocation.setVisibility(View.GONE);
			viewHolder.name.setText(multipleMessage.getName());
		}else if (multipleMessage.getMultipleType() == MultipleMessageType.MESSAGE_MASS) {
			viewHolder.circleViewHead.setVisibility(View.GONE);
			viewHolder.ivMassMessage.setVisibility(View.VISIBLE);
			viewHolder.ivLocation.setVisibility(View.GONE);
			viewHolder.name.setText(multipleMessage.getTeamName());
		}else {
			viewHolder.circleViewHead.setVisibility(View.GONE);
			viewHolder.ivMassMessage.setVisibility(View.GONE);
			viewHolder.ivLocation.setVisibility(View.VISIBLE);
			viewHolder.name.setText(multipleMessage.getTeamName());
		}
		// A non-empty draft wins over the last message: a script of "hi" shows as "[草稿]:hi".
		if (!TextUtils.isEmpty(multipleMessage.getScript())) {
			SpannableString spanText = new SpannableString("[草稿]:" + multipleMessage.getScript());
			try {
				// If parsing throws, spanText keeps the unparsed text, so the row still shows the
				// plain preview.
				spanText = ParseEmojiMsgUtil.dealExpressionBYH(mContext, spanText, viewHolder.content, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.content.setText(spanText);
		}else {
			SpannableString spanText = new SpannableString(multipleMessage.getLastContent());
			try {
				spanText = ParseEmojiMsgUtil.dealExpressionBYH(mContext, spanText, viewHolder.content, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.content.setText(spanText);
		}
		// The time text is whatever TimeUtil.CompareTime returns for the last update time.
		viewHolder.lastUpdateTime.setText(TimeUtil.CompareTime(multipleMessage.getLastUpdateTime()));
		// Only the marker's visibility changes here; the unread count itself is never written into
		// the view.
		if (multipleMessage.getUnReadCount() > 0) {
			viewHolder.unreadCount.setVisibility(View.VISIBLE);
		}else {
			viewHolder.unreadCount.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewhHolder {
		TextView name;
		TextView content;
		TextView lastUpdateTime;
		TextView unreadCount;
		CircleView circleViewHead;
		ImageView ivLocation;
		ImageView ivMassMessage;
	}
}
