/*
 * Backs a ListView of mass-message rows over a list of UserMessage. getView reuses one inflated
 * layout, records each new ViewHolder in viewHolderList and stamps it with the message it now
 * shows. This lets updateUnreadData and the timeout check find live rows. Unread placeholders show
 * progress and start a 30000 ms timeout. Outgoing rows show recipients, location, emoji-parsed
 * text, a channel icon and a send status that handleTextMessage may turn into a saved timeout
 * failure. The list mutators do not refresh the view, so callers must call notifyDataSetChanged.
 */
package com.ixnorex.hailiao.adapter.mass;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.util.emoji.ParseEmojiMsgUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 
 * 作用：ListView适配器，类型IN和OUT区分；消息内容Text和位置互相区分；
 */
public class MassChatAdapter extends BaseAdapter {


	/* 列表数据源 */
	private List<UserMessage> datas = new ArrayList<UserMessage>();

	/* 填充视图 */
	private LayoutInflater mInflater;

	/* 上下文 */
	private Context myContext;

	/**
	 * Holder of the row most recently bound in getView. setFailVisible, setWaitVisible and
	 * setSuccessVisible act on this field, so they only reach the right row when called during
	 * getView after it is set.
	 */
	ViewHolder holder;
	/**
	 * Holds every holder ever created and is never pruned; lookups compare each holder's
	 * boundMessage to find rows currently showing a message.
	 */
	List<ViewHolder> viewHolderList = new ArrayList<ViewHolder>();

	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	/**
	 * Receives a message's database id (getId) and row position from reSendMessage.
	 */
	public interface ResendListener {
		void resend(long msgId, int position);
	}

	public interface RegetMsgListner {
		void reget(UserMessage userMessage, int position);
	}

	private ResendListener resendListener;
	private RegetMsgListner regetMsgListner;

	/**
	 * Unread messages that already have a timeout queued. contains uses UserMessage.equals, which
	 * keeps repeated getView calls from stacking timers.
	 */
	private final List<UserMessage> timeoutPending = new ArrayList<UserMessage>();

	public void setResendListener(ResendListener listener) {
		this.resendListener = listener;
	}

	public void setRegetMsgListner(RegetMsgListner msgListner) {
		this.regetMsgListner = msgListner;
	}

	/* 构造方法 */
	public MassChatAdapter(Context mContext) {
		this.myContext = mContext;
		mInflater = LayoutInflater.from(myContext);
	}

	/* 构造方法 */
	public MassChatAdapter(Context mContext, List<UserMessage> result) {
		// The given list becomes the data list itself, not a copy, so later changes made here also
		// change the caller's list.
		this(mContext);
		this.datas = result;
	}

	/**
	 * Clears and refills the current list in place. Passing getDatas() itself empties the adapter,
	 * because the list is cleared before it is copied.
	 */
	public void setDatas(List<UserMessage> list) {
		this.datas.clear();
		this.datas.addAll(list);
	}

	public void removeItem(int position) {
		this.datas.remove(position);
	}

	/* 纯获取方法 */
	public List<UserMessage> getDatas() {
		return datas;
	}

	/**
	 * Every message with a matching id gets only the new DataStatusType; other fields and the view
	 * stay unchanged until the next refresh.
	 */
	public void updateData(UserMessage userMessage) {
		for (UserMessage qMessage : datas) {
			if (userMessage.getId() == qMessage.getId()) {
				qMessage.setDataStatusType(userMessage.getDataStatusType());
			}
		}
	}

	/**
	 * Animates every holder currently bound to the matched message.
	 */
	public void updateUnreadData(UserMessage userMessage) {
		for (UserMessage oldMessage : datas) {
			if (userMessage.getMsgId() == oldMessage.getMsgId()) {
				for (ViewHolder mHolder : viewHolderList) {
					// Messages match by msgId, but rows match by identity with the listed object,
					// so only holders last bound to that exact instance are animated.
					if (mHolder.boundMessage == oldMessage) {
						Animation animation_out = AnimationUtils.loadAnimation(myContext, R.anim.anim_message_out);
						mHolder.leftPartUnread.setAnimation(animation_out);
					}
				}
			}
		}
	}

	public void addData(UserMessage userMessage) {
		this.datas.add(userMessage);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public UserMessage getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		UserMessage userMessage = getItem(position);
		return userMessage.getId();
	}


	/**
	 * OUT messages are type 0 and all others type 1, so convertView is only reused between rows of
	 * the same direction, matching getViewTypeCount of 2.
	 */
	@Override
	public int getItemViewType(int position) {
		UserMessage userMessage = getItem(position);
		return (userMessage.getIoType() == IOType.OUT) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		final UserMessage userMessage = getItem(position);

		if (convertView == null) {
			holder = new ViewHolder();

			convertView = mInflater.inflate(R.layout.listviewitem_mass_chat, null);

			holder.msgType_right = (ImageView) convertView
					.findViewById(R.id.iv_groupchat_overlays_icon);
			holder.tvMainContent_right = (TextView) convertView
					.findViewById(R.id.tv_groupchat_msg_detail);
			holder.tvLocation_right = (TextView) convertView
					.findViewById(R.id.tv_groupchat_location_msg);
			holder.tvMassmemberNames = (TextView) convertView
					.findViewById(R.id.tv_groupchat_receiver_detail);

			holder.tvFailType = (TextView) convertView.findViewById(R.id.tv_fail_type);

			holder.llyt_mass_location = (ViewGroup) convertView
					.findViewById(R.id.llyt_mass_location);

			holder.leftPartUnread = (LinearLayout) convertView
					.findViewById(R.id.chatitem_leftPart_unread);

			holder.imbtnFail = (ImageView) convertView.findViewById(R.id.imbtn_fail);

			holder.prgGetMsg = (ProgressBar) convertView.findViewById(R.id.progressBar_getMsg);

			convertView.setTag(holder);

			viewHolderList.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Re-stamped on every bind, so a recycled holder points at its current message rather than
		// the one it showed before.
		holder.boundMessage = userMessage;

		// Unread placeholder: the progress spinner is shown and the failure icon hidden, then a
		// timeout is queued.
		if (userMessage.getMsgType() == MsgType.MSG_UNREADMSG) {
			holder.leftPartUnread.setVisibility(View.VISIBLE);
			holder.imbtnFail.setVisibility(View.GONE);
			holder.prgGetMsg.setVisibility(View.VISIBLE);

			handleLeftMessage(userMessage, holder, position);

		} else if (userMessage.getMsgType() == MsgType.MSG_GETMSGFAIL) {
			holder.leftPartUnread.setVisibility(View.VISIBLE);
			holder.prgGetMsg.setVisibility(View.GONE);
			holder.imbtnFail.setVisibility(View.VISIBLE);
		} else {

			// Only outgoing content is filled in; an IN message that is neither unread nor failed
			// gets no fields bound here.
			if (userMessage.getIoType() != IOType.IN) {


				holder.tvMassmemberNames.setText("发送至："
						+ userMessage.getChatToNames() + "  ");
				holder.tvLocation_right.setText(" 位置:经度:"
						+ CommonMethod.convertToSexagesimal(userMessage.getLongitude())
						+ "  纬度:"
						+ CommonMethod.convertToSexagesimal(userMessage.getLatitude()));

				SpannableString spannableString = new SpannableString(userMessage.getContent());

				try {
					// If emoji parsing throws, the plain content is shown instead.
					spannableString = ParseEmojiMsgUtil
							.dealExpressionBYH(myContext, spannableString,
									holder.tvMainContent_right, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				holder.tvMainContent_right.setText(spannableString);

				handleTextMessage(userMessage, holder, position);

				// The location block shows only when getSendLocation is exactly the string "true".
				if (userMessage.getSendLocation().equals("true")) {
					holder.llyt_mass_location.setVisibility(View.VISIBLE);
					holder.tvLocation_right.setVisibility(View.VISIBLE);
				} else {
					holder.llyt_mass_location.setVisibility(View.GONE);
					holder.tvLocation_right.setVisibility(View.GONE);
				}

				TextView timeInfo_left = (TextView) convertView.findViewById(R.id.tv_time);
				timeInfo_left.setText(userMessage.getSendTime());

				// Sets the channel icon by message type; other types keep the icon the recycled
				// row last had.
				if (userMessage.getMsgType() == MsgType.MSG_TOBD) {
					holder.msgType_right.setImageResource(R.drawable.select_equitment);

				} else if (userMessage.getMsgType() == MsgType.MSG_TOSMS) {
					holder.msgType_right.setImageResource(R.drawable.icon_sms);

				} else if (userMessage.getMsgType() == MsgType.MSG_TOMOB) {
					holder.msgType_right.setImageResource(R.drawable.icon_wechat);

				} else if (userMessage.getMsgType() == MsgType.MSG_TOSYSTEM) {
					holder.msgType_right.setImageResource(R.drawable.icon_system);
				}else if (userMessage.getMsgType() == MsgType.MSG_BD_TO_MAIL) {
					holder.msgType_right.setImageResource(R.drawable.icon_beidou);
				}

			}
		}

		return convertView;
	}

	/**
	 * After 30000 ms, if this message is still listed and unread, its row shows failure, the
	 * message is saved as MSG_GETMSGFAIL and a retry notice appears. The check uses the bound
	 * message itself and only one check is queued per message.
	 */
	private void handleLeftMessage(final UserMessage userMessage, final ViewHolder viewHolder, final int position) {
		if (timeoutPending.contains(userMessage)) {
			return;
		}
		timeoutPending.add(userMessage);
		// The Handler belongs to the thread running getView, so the runnable runs there and may
		// touch views.
		Handler delayHandler = new Handler();
		delayHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Removed first, so a later bind can queue a fresh check even if this one changes
				// nothing.
				timeoutPending.remove(userMessage);
				// Skipped if the message left the list or stopped being unread during the wait.
				if (datas.contains(userMessage) && userMessage.getMsgType() == MsgType.MSG_UNREADMSG) {
					// 对超时消息的处理
					for (ViewHolder shown : viewHolderList) {
						if (shown.boundMessage == userMessage) {
							shown.prgGetMsg.setVisibility(View.GONE);
							shown.imbtnFail.setVisibility(View.VISIBLE);
						}
					}
					userMessage.setMsgType(MsgType.MSG_GETMSGFAIL);
					UserMessageDao.getInstance().updateUserMessage(userMessage);
					MainApp.getInstance().showMsg("超时请重试");

				}
			}
		}, 30000);
	}

	/**
	 * Shows the failure icon and the status's str() text, and hides the channel icon and the
	 * spinner.
	 */
	private void setFailVisible(final UserMessage userMessage) {
		holder.imbtnFail.setVisibility(View.VISIBLE);
		holder.tvFailType.setVisibility(View.VISIBLE);
		holder.tvFailType.setText(userMessage.getDataStatusType().str());
		holder.msgType_right.setVisibility(View.GONE);
		holder.prgGetMsg.setVisibility(View.GONE);
	}

	private void setWaitVisible() {
		holder.imbtnFail.setVisibility(View.GONE);
		holder.tvFailType.setVisibility(View.GONE);
		holder.msgType_right.setVisibility(View.GONE);
		holder.prgGetMsg.setVisibility(View.VISIBLE);
	}

	private void setSuccessVisible() {
		holder.imbtnFail.setVisibility(View.GONE);
		holder.tvFailType.setVisibility(View.GONE);
		holder.msgType_right.setVisibility(View.VISIBLE);
		holder.prgGetMsg.setVisibility(View.GONE);
	}

	/**
	 * Chooses the row's status look from DataStatusType; QUEUE and SENT also check the message's
	 * age against now with CommonMethod.CompareTime.
	 */
	private void handleTextMessage(final UserMessage userMessage, ViewHolder holder, final int position) {
		switch (userMessage.getDataStatusType()) {
			case QUEUE:
				setWaitVisible();
				// A queued message older than 20 by CompareTime becomes FAIL_TIMEOUT and is saved,
				// so later binds go straight to the FAIL_TIMEOUT branch. For example, a result of
				// 25 shows failure, while 15 keeps the spinner.
				if (CommonMethod.CompareTime(CommonMethod.StringToCalendar(userMessage.getCreatedTime()), Calendar.getInstance()) > 20) {
					userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
					UserMessageDao.getInstance().updateUserMessage(userMessage);
					setFailVisible(userMessage);
				} else {
					setWaitVisible();
				}
				break;
			case SENT:
				// Sent messages get a longer limit of 30 before the same timeout handling.
				if (CommonMethod.CompareTime(CommonMethod.StringToCalendar(userMessage.getCreatedTime()), Calendar.getInstance()) > 30) {
					userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
					UserMessageDao.getInstance().updateUserMessage(userMessage);
					setFailVisible(userMessage);
				} else {
					setWaitVisible();
				}
				break;
			// Only SUCCESS makes the channel icon visible; every non-waiting status, including
			// values reaching default, shows failure.
			case SUCCESS:
				setSuccessVisible();
				break;
			case FAIL_TIMEOUT:
				setFailVisible(userMessage);
				break;
			case FAIL_NOBALANCE:
				setFailVisible(userMessage);
				break;
			case FAIL_NOWECHAT:
				setFailVisible(userMessage);
				break;
			case FAIL_NOHLUSER:
				setFailVisible(userMessage);
				break;
			case FAIL_UNKNOW:
				setFailVisible(userMessage);
				break;
			case FAIL_SYSTEMERROR:
				setFailVisible(userMessage);
				break;
			default:
				setFailVisible(userMessage);
		}
	}

	public static class ViewHolder {
		ImageView msgType_right;                  //文本消息发送的渠道（短信、微信等）

		RelativeLayout relativeLayoutLocationInfoRight;           //位置类型消息内容

		TextView tvMassmemberNames;               //接收人列表
		TextView tvLocation_right;                //消息内容发送时的北斗设备位置信息
		TextView tvMainContent_right;             //消息内容

		TextView tvFailType;


		ImageView status_imageview_fail;          //消息发送失败后显示的图标

		LinearLayout leftPartUnread;
		ProgressBar prgGetMsg;

		ViewGroup llyt_mass_location;
		ImageView imbtnFail;

		/**
		 * The message this row shows now, set in getView and used to locate live rows.
		 */
		UserMessage boundMessage;

	}


	/**
	 * Forwards the message's database id and position; setResendListener must have been called
	 * first.
	 */
	public void reSendMessage(UserMessage userMessage, int position) {
		resendListener.resend(userMessage.getId(), position);
	}


}
