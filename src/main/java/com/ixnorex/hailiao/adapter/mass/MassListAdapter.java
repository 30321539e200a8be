/*
 * Shows one row per mass-send group with its name, a text line and a relative update time.
 * setDatas copies the given list into the adapter's own list without notifying, so the list only
 * redraws after the caller calls notifyDataSetChanged. getView shows the draft when one exists,
 * with a draft label in front, and otherwise the last message. In both cases the text is passed
 * through ParseEmojiMsgUtil before it is shown.
 */
package com.ixnorex.hailiao.adapter.mass;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valledex.util.TimeUtil;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.entity.MassMember;
import com.ixnorex.hailiao.util.emoji.ParseEmojiMsgUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发列表适配器
 */
public class MassListAdapter extends BaseAdapter {
	private List<MassMember> datas = new ArrayList<>();
	private Context mContext;
	/**
	 * Holder of the row being bound, reassigned on every getView call.
	 */
	private ViewhHolder viewHolder;

	public MassListAdapter(Context mContext) {
		this.mContext = mContext;
	}

	public void setDatas(List<MassMember> list) {
		// Clear then addAll, so later changes to the caller's list do not reach the adapter.
		datas.clear();
		datas.addAll(list);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public MassMember getItem(int id) {
		return datas.get(id);
	}

	@Override
	public long getItemId(int id) {
		return datas.get(id).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		final MassMember mMassMember = datas.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listviewitem_mass_list_new, null);
			viewHolder = new ViewhHolder();
			viewHolder.name1 = (TextView) convertView
					.findViewById(R.id.tv_receiver_name);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.tv_content_last);
			viewHolder.lastUpdateTime = (TextView) convertView
					.findViewById(R.id.tv_time_lastupdate);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewhHolder) convertView.getTag();
		}
		viewHolder.name1.setText(mMassMember.getTeamName());
		// A non-empty draft wins over the last message.
		if(!TextUtils.isEmpty(mMassMember.getScript())){
			SpannableString txt = new SpannableString("[草稿]:"
					+ mMassMember.getScript());
			// If emoji parsing throws, txt keeps the unparsed text and is still shown.
			try {
				txt = ParseEmojiMsgUtil.dealExpressionBYH(mContext, txt,
						viewHolder.content, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.content.setText(txt);
		}else{
			// A group saved before its first message has no last message and shows an empty line.
			SpannableString txt = new SpannableString(mMassMember.getLastContent() == null ? "" : mMassMember.getLastContent());
			try {
				txt = ParseEmojiMsgUtil.dealExpressionBYH(mContext, txt,
						viewHolder.content, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			viewHolder.content.setText(txt);
		}

		// The stored last-update time is turned into display text by TimeUtil for each bind.
		viewHolder.lastUpdateTime.setText(TimeUtil.CompareTime(mMassMember
				.getLastUpdateTime()));

		return convertView;
	}

	private class ViewhHolder {
		TextView name1;
		TextView name3;
		TextView name4;
		TextView content;
		TextView lastUpdateTime;
	}

}
