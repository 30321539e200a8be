/*
 * Binds a list of chat messages to rows of a chat screen, showing each as an outgoing or incoming
 * mail box, an unread placeholder with a spinner, a fetch-failure row with retry text, or an
 * incoming or outgoing chat bubble. getView reuses one inflated layout per row, hides the shared
 * mail widgets, then picks a branch by message type and direction. Its helper methods map delivery
 * status to widgets and, while rendering, may mark messages as timed out and save that through the
 * message DAO. setDatas, addData, removeItem and updateData change the list without redrawing it,
 * so callers must call notifyDataSetChanged afterwards; only the unread timer and updateHandler
 * redraw on their own. Each row holder created is kept in viewHolderList so updateUnreadData can
 * find the row showing a given message.
 */
package com.ixnorex.hailiao.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valledex.util.CommonMethod;
import com.bumptech.glide.Glide;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.main.CircleTransform;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.ContactNet;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.util.emoji.ParseEmojiMsgUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    /**
     * Backing list; the list constructor replaces it with the caller's list object, so from then
     * on both sides see the same changes.
     */
    private List<UserMessage> datas = new ArrayList<UserMessage>();
    private ResendListener resendListener;
    /**
     * Holder of the row most recently handled by getView; it is a field rather than a local, so it
     * always points at the last row bound.
     */
    ViewHolder holder;
    /**
     * Contact whose avatar is drawn next to incoming mail; only the two-argument constructor sets
     * it, so with the other constructors incoming mail never loads an avatar.
     */
    private ContactNet mContact;
    private LayoutInflater mInflater;
    private Context myContext;
    private RegetMsgListner regetMsgListner;
    /**
     * Both click listeners are attached only in the incoming-mail branch of getView and stay null
     * until their setters are called.
     */
    OnAvartarClickListner onAvartarClickListner;
    OnHailiaoLocationClickListner onHailiaoLocationClickListner;

    /**
     * Every holder getView has created, one per inflated row, never removed; updateUnreadData
     * scans it to find the row whose boundMessage is a given message.
     */
    List<ViewHolder> viewHolderList = new ArrayList<>();

    public void setResendListener(ResendListener listener) {
        // Must be set before reSendMessage is called, since that method calls this listener
        // without a null check.
        resendListener = listener;
    }

    public void setRegetMsgListner(RegetMsgListner msgListner) {
        this.regetMsgListner = msgListner;
    }

    public ChatAdapter(Context mContext) {
        super();
        this.myContext = mContext;
        mInflater = LayoutInflater.from(this.myContext);
    }

    public ChatAdapter(Context mContext, ContactNet contact) {
        super();
        this.myContext = mContext;
        mContact = contact;
        mInflater = LayoutInflater.from(this.myContext);
    }

    /**
     * Keeps the given list itself, not a copy, so later setDatas, addData and removeItem calls
     * also change the caller's list.
     */
    public ChatAdapter(Context mContext, List<UserMessage> result) {
        this(mContext);
        datas = result;
    }

    /**
     * Any message sent to this handler just redraws the list; a no-argument Handler uses the
     * Looper of the thread that creates the adapter, so that thread needs one.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    public void setDatas(List<UserMessage> list) {
        // Clearing and refilling keeps the same list object, so a list passed to the constructor
        // is emptied and refilled too; nothing is redrawn here.
        datas.clear();
        datas.addAll(list);
    }

    public void removeItem(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to size-1; the view is not
        // redrawn.
        datas.remove(position);
    }

    public List<UserMessage> getDatas() {
        // Returns the live backing list, so edits by the caller show after the next redraw.
        return datas;
    }

    public void updateData(UserMessage userMessage) {
        // Copies the loading flag, message type and delivery status onto every held message with
        // the same id; other fields and other messages stay as they are, and nothing is redrawn.
        for (UserMessage qMessage : datas) {
            if (userMessage.getId() == qMessage.getId()) {
                qMessage.setIsLaoding(userMessage.isLaoding());
                qMessage.setMsgType(userMessage.getMsgType());
                qMessage.setDataStatusType(userMessage.getDataStatusType());
            }
        }
    }

    public void updateUnreadData(UserMessage userMessage) {
        // Only attaches a fade-out to the unread placeholder and a fade-in to the message part;
        // visibility and data are not changed, so the actual swap still comes from a later
        // getView.
        for (UserMessage qMessage : datas) {
            // Messages are matched on msgId. On each match, fade animations are set on the holder
            // currently bound to that message, if any.
            if (userMessage.getMsgId() == qMessage.getMsgId()) {
                for (ViewHolder mHolder : viewHolderList) {
                    // Compared by reference, so a holder that has since been rebound to another
                    // message is skipped.
                    if (mHolder.boundMessage != qMessage) {
                        continue;
                    }
                    mHolder.leftPartUnread.setAnimation(AnimationUtils.loadAnimation(myContext,
                            R.anim.anim_message_out));
                    mHolder.leftPart.setAnimation(AnimationUtils.loadAnimation(myContext,
                            R.anim.anim_message_in));
                }
            }
        }
    }

    public void addData(UserMessage userMessage) {
        // Appends at the end; the caller must redraw.
        datas.add(userMessage);
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public UserMessage getItem(int position) {
        // A negative position gives null, which getItemId and getItemViewType then dereference; a
        // position at or past the size throws from the list.
        return position < 0 ? null : datas.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The message's database id serves as the row id.
        return getItem(position).getId();
    }

    @Override


    public int getItemViewType(int position) {
        // Type 0 for outgoing messages and 1 for all others, mail included; ListView only recycles
        // a convertView within the same type, so incoming and outgoing rows never reuse each other
        // although both inflate the same layout.
        UserMessage userMessage = getItem(position);
        return userMessage.getIoType() == IOType.OUT ? 0 : 1;

    }

    @Override
    public int getViewTypeCount() {

        // Must equal the number of distinct values getItemViewType returns, here 0 and 1.
        return 2;
    }

    /**
     * Checks the three special types MSG_MAIL, MSG_UNREADMSG and MSG_GETMSGFAIL before looking at
     * direction, so a mail or placeholder never reaches the plain incoming or outgoing bubble
     * code.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final UserMessage userMessage = getItem(position);

        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent ignores the XML root's layout parameters; each child
            // view is looked up once here and cached in the holder stored as the view's tag.
            convertView = mInflater.inflate(R.layout.item_chat_message, null);

            holder.rightPart = (RelativeLayout) convertView
                    .findViewById(R.id.chatitem_rightPart);
            holder.leftPart = (RelativeLayout) convertView
                    .findViewById(R.id.chatitem_leftPart);
            holder.relativeLayoutMailBoxLeft = (RelativeLayout) convertView
                    .findViewById(R.id.layout_emileitem_leftPart);
            holder.relativeLayoutMailBoxRight = (RelativeLayout) convertView
                    .findViewById(R.id.layout_emileitem_rightPart);
            holder.icon_left = (ImageView) convertView
                    .findViewById(R.id.iv_mail_msg_icon_left);
            holder.icon_right = (ImageView) convertView.findViewById(R.id.iv_mail_msg_icon_right);
            holder.msgType_left = (ImageView) convertView
                    .findViewById(R.id.chat_imageview_sms);
            holder.msgType_right = (ImageView) convertView
                    .findViewById(R.id.chat_imageview_sms1);
            holder.tvMainContent_left = (TextView) convertView
                    .findViewById(R.id.chatitem_tv_content_left);// 左文字
            holder.tvLocationMailBox = (TextView) convertView.findViewById(R.id.tv_location_mailbox);
            holder.tvDate_Mail = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tvMainContent_right = (TextView) convertView
                    .findViewById(R.id.chatitem_tv_content_right);// 右文字
            holder.tvMailContent_left = (TextView) convertView.findViewById(R.id.emileitem_tv_content_left);
            holder.tvMailContent_right = (TextView) convertView.findViewById(R.id.emileitem_tv_content_right);
            holder.status_textview_state = (TextView) convertView
                    .findViewById(R.id.chatitem_textview_state);

            holder.tvTryAgain = (TextView) convertView.findViewById(R.id.tv_tryagain);
            holder.status_imageview_fail = (ImageView) convertView
                    .findViewById(R.id.chatitem_imageview_status_fail);
            holder.status_imageview_success = (ImageView) convertView
                    .findViewById(R.id.chatitem_imageview_status_success);
            holder.tvLocation_left = (TextView) convertView
                    .findViewById(R.id.chatitem_tv_location_left);
            holder.tvLocation_right = (TextView) convertView
                    .findViewById(R.id.chatitem_tv_location_right);
            holder.relativeLayoutLocationInfoRight = (RelativeLayout) convertView.findViewById(R.id.chatitem_lay_location_right);
            holder.relativeLayoutLocationInfoLeft = (RelativeLayout) convertView.findViewById(R.id.chatitem_lay_location_left);
            holder.leftPartUnread = (LinearLayout) convertView
                    .findViewById(R.id.chatitem_leftPart_unread);

            holder.rightPartSendindMailMSG = (LinearLayout) convertView.findViewById(R.id.llyt_sending_mailmsg);
            holder.imbtnFail = (ImageView) convertView.findViewById(R.id.imbtn_fail);
            holder.prgGetMsg = (ProgressBar) convertView.findViewById(R.id.progressBar_getMsg);

            holder.imbtnFail_mailMSG = (ImageView) convertView.findViewById(R.id.imbtn_fail_mailmsg);
            holder.prgSendMailMSG = (ProgressBar) convertView.findViewById(R.id.progressBar_fail_mailmsg);
            convertView.setTag(holder);
            // Registered once per new holder; a recycled row keeps its existing entry.
            viewHolderList.add(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, so updateUnreadData knows which message this possibly recycled row
        // shows now.
        holder.boundMessage = userMessage;
        // A recycled row may have shown mail before, so these widgets are hidden first and only
        // the branches that need them turn them back on.
        holder.relativeLayoutMailBoxLeft.setVisibility(View.GONE);
        holder.relativeLayoutMailBoxRight.setVisibility(View.GONE);
        holder.icon_left.setVisibility(View.GONE);
        holder.icon_right.setVisibility(View.GONE);
        holder.tvDate_Mail.setVisibility(View.GONE);
        holder.tvLocationMailBox.setVisibility(View.GONE);
        holder.rightPartSendindMailMSG.setVisibility(View.GONE);

        if (userMessage.getMsgType() == MsgType.MSG_MAIL) {

            if (userMessage.isShowTime()) {
                holder.tvDate_Mail.setText(userMessage.getSendTime());
                holder.tvDate_Mail.setVisibility(View.VISIBLE);
            } else {
                holder.tvDate_Mail.setVisibility(View.GONE);
            }

            if (userMessage.getIoType() == IOType.OUT) {//发送
                holder.relativeLayoutMailBoxRight.setVisibility(View.VISIBLE);
                holder.icon_right.setVisibility(View.VISIBLE);

                // Chooses the sending indicator from delivery status and may save a timeout; see
                // handleSendMailMessage.
                handleSendMailMessage(userMessage, holder, position);

                // Bubble, placeholder and retry widgets used by other branches are hidden so only
                // the mail box remains.
                holder.relativeLayoutMailBoxLeft.setVisibility(View.GONE);
                holder.icon_left.setVisibility(View.GONE);
                holder.tvLocationMailBox.setVisibility(View.GONE);
                holder.leftPart.setVisibility(View.GONE);
                holder.rightPart.setVisibility(View.GONE);
                holder.imbtnFail.setVisibility(View.GONE);
                holder.tvTryAgain.setVisibility(View.GONE);
                holder.leftPartUnread.setVisibility(View.GONE);
                holder.prgGetMsg.setVisibility(View.GONE);

                // If emoji parsing throws, the error is logged and spannableString keeps the raw
                // content, which is then shown as is.
                SpannableString spannableString = new SpannableString(userMessage.getContent());
                try {
                    spannableString = ParseEmojiMsgUtil.dealExpressionBYH(myContext, spannableString,
                            holder.tvMailContent_right, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvMailContent_right.setText(spannableString);

                // Outgoing mail shows the current user's icon from MainApp, made round by
                // CircleTransform, with a placeholder until it loads.
                Glide.with(myContext)
                        .load(MainApp.getInstance().getIcon())
                        .transform(new CircleTransform(myContext))
                        .placeholder(R.drawable.head_portrait)
                        .into(holder.icon_right);
            } else {//接收
                holder.relativeLayoutMailBoxRight.setVisibility(View.GONE);
                holder.icon_right.setVisibility(View.GONE);

                holder.relativeLayoutMailBoxLeft.setVisibility(View.VISIBLE);
                holder.icon_left.setVisibility(View.VISIBLE);
                holder.tvLocationMailBox.setOnClickListener(onHailiaoLocationClickListner);
                // The position stored as the tag is what OnHailiaoLocationClickListner reports; it
                // is rewritten on every bind, so it matches the row's current position.
                holder.tvLocationMailBox.setTag(position);
                holder.icon_left.setOnClickListener(onAvartarClickListner);

                // The flag is a string compared with "true"; any other value hides the map link,
                // and a null value would throw.
                if (userMessage.getSendLocation().equals("true")) {
                    holder.tvLocationMailBox.setText("点击查看地图位置");
                    holder.tvLocationMailBox.setVisibility(View.VISIBLE);
                } else {
                    holder.tvLocationMailBox.setVisibility(View.GONE);
                }

                holder.leftPart.setVisibility(View.GONE);
                holder.rightPart.setVisibility(View.GONE);
                holder.imbtnFail.setVisibility(View.GONE);
                holder.tvTryAgain.setVisibility(View.GONE);
                holder.leftPartUnread.setVisibility(View.GONE);
                holder.prgGetMsg.setVisibility(View.GONE);

                SpannableString spannableString = new SpannableString(userMessage.getContent());
                try {
                    spannableString = ParseEmojiMsgUtil.dealExpressionBYH(myContext, spannableString,
                            holder.tvMainContent_left, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvMailContent_left.setText(spannableString);

                // The avatar is loaded only when a contact with an avatar was supplied.
                if (mContact != null && mContact.getAvartar() != null) {
                    Glide.with(myContext)
                            .load(mContact.getAvartar())
                            .transform(new CircleTransform(myContext))
                            .placeholder(R.drawable.head_portrait)
                            .into(holder.icon_left);

                }
            }
        } else if (userMessage.getMsgType() == MsgType.MSG_UNREADMSG) {
            // Placeholder for a message whose body has not arrived: the unread area with a
            // spinner.
            holder.leftPartUnread.setVisibility(View.VISIBLE);
            holder.leftPart.setVisibility(View.GONE);
            holder.rightPart.setVisibility(View.GONE);
            holder.imbtnFail.setVisibility(View.GONE);
            holder.tvTryAgain.setVisibility(View.GONE);
            holder.prgGetMsg.setVisibility(View.VISIBLE);
            // The loading flag stops a new 30-second check from being started on every rebind;
            // handleUnreadMessage sets it to true before scheduling.
            if (!userMessage.isLaoding()) {
                handleUnreadMessage(userMessage, holder, position);
            }
        } else if (userMessage.getMsgType() == MsgType.MSG_GETMSGFAIL) {
            // Same placeholder area, but with the fail icon and retry text instead of the spinner.
            holder.leftPartUnread.setVisibility(View.VISIBLE);
            holder.leftPart.setVisibility(View.GONE);
            holder.rightPart.setVisibility(View.GONE);
            holder.prgGetMsg.setVisibility(View.GONE);
            holder.imbtnFail.setVisibility(View.VISIBLE);
            holder.tvTryAgain.setVisibility(View.VISIBLE);
        } else if (userMessage.getIoType() == IOType.IN) {
            holder.leftPart.setVisibility(View.VISIBLE);
            holder.rightPart.setVisibility(View.GONE);
            holder.leftPartUnread.setVisibility(View.GONE);
            // Coordinates are formatted by CommonMethod.convertToSexagesimal; this text is filled
            // even when the location block below is hidden.
            holder.tvLocation_left.setText("位置:经度:"
                    + CommonMethod
                    .convertToSexagesimal(userMessage.getLongitude())
                    + "  纬度:"
                    + CommonMethod
                    .convertToSexagesimal(userMessage.getLatitude())
            );
            SpannableString spannableString = new SpannableString(userMessage.getContent());
            try {
                spannableString = ParseEmojiMsgUtil.dealExpressionBYH(myContext, spannableString,
                        holder.tvMainContent_left, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvMainContent_left.setText(spannableString);
            if (userMessage.getSendLocation().equals("true")) {

                holder.relativeLayoutLocationInfoLeft.setVisibility(View.VISIBLE);
            } else {
                holder.relativeLayoutLocationInfoLeft.setVisibility(View.GONE);
            }
            // The timestamp view is looked up on each bind rather than cached in the holder.
            TextView timeInfo_left = (TextView) convertView.findViewById(R.id.chatitem_tv_lefttimestamp);

            // The broadcast-assistant check comes before the type checks, so an assistant message
            // gets the assistant icon and label whatever its type.
            if (UserManager.getInstance().isBroadcastAssistant(userMessage.getChatTo())) {
                holder.msgType_left.setImageResource(R.drawable.icon_weahter_small);
                timeInfo_left.setText(userMessage.getSendTime() + "\n信息类型: " + myContext.getString(R.string.message_from_assistant));
            } else if (userMessage.getMsgType() == MsgType.MSG_TOBD) {
                holder.msgType_left.setImageResource(R.drawable.select_equitment);
                timeInfo_left.setText(userMessage.getSendTime() + "\n信息类型: " + myContext.getString(R.string.message_from_beidou));
            } else if (userMessage.getMsgType() == MsgType.MSG_TOSMS) {
                holder.msgType_left.setImageResource(R.drawable.icon_sms);
                timeInfo_left.setText(userMessage.getSendTime() + "\n信息类型: " + myContext.getString(R.string.message_from_sms));
            } else if (userMessage.getMsgType() == MsgType.MSG_TOMOB) {
                holder.msgType_left.setImageResource(R.drawable.icon_wechat);
                timeInfo_left.setText(userMessage.getSendTime() + "\n信息类型: " + myContext.getString(R.string.message_from_weixin));
            } else if (userMessage.getMsgType() == MsgType.MSG_TOSYSTEM) {
                holder.msgType_left.setImageResource(R.drawable.icon_system);
                // Known system contacts get the fixed system label; others show the name
                // UserManager supplies.
                if (MainApp.getInstance().isHailiaoSysContact(userMessage.getChatTo())) {
                    timeInfo_left.setText(userMessage.getSendTime() + "\n信息类型: " + myContext.getString(R.string.message_from_systerm));
                } else {
                    timeInfo_left.setText(userMessage.getSendTime() + "\n信息类型: 来自" + UserManager.getInstance().getSyscontactName());
                }
            } else if (userMessage.getMsgType() == MsgType.MSG_BD_TO_MAIL) {
                holder.msgType_left.setImageResource(R.drawable.icon_beidou);
                timeInfo_left.setText(userMessage.getSendTime() + "\n信息类型: " + myContext.getString(R.string.message_from_net));
            }

        } else {
            // Everything left is drawn as outgoing: non-mail, non-placeholder messages whose IO
            // type is not IN.
            holder.leftPart.setVisibility(View.GONE);
            holder.rightPart.setVisibility(View.VISIBLE);
            holder.leftPartUnread.setVisibility(View.GONE);
            holder.tvLocation_right.setText("位置:经度:"
                    + CommonMethod
                    .convertToSexagesimal(userMessage.getLongitude())
                    + "  纬度:"
                    + CommonMethod
                    .convertToSexagesimal(userMessage.getLatitude())
            );
            SpannableString spannableString = new SpannableString(userMessage.getContent());
            try {
                spannableString = ParseEmojiMsgUtil.dealExpressionBYH(myContext, spannableString,
                        holder.tvMainContent_right, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvMainContent_right.setText(spannableString);
            // Fills the delivery status text and icons, and may mark the message timed out and
            // save it.
            handleTextMessage(userMessage, holder, position);
            if (userMessage.getSendLocation().equals("true")) {

                holder.relativeLayoutLocationInfoRight.setVisibility(View.VISIBLE);
            } else {
                holder.relativeLayoutLocationInfoRight.setVisibility(View.GONE);
            }

            TextView timeInfo_right = (TextView) convertView.findViewById(R.id.chatitem_tv_righttimestamp);
            // Unlike the incoming branch, the assistant check here sits under MSG_TOSYSTEM, so it
            // only affects system-type outgoing messages.
            if (userMessage.getMsgType() == MsgType.MSG_TOBD) {
                holder.msgType_right.setImageResource(R.drawable.select_equitment);
                timeInfo_right.setText(userMessage.getSendTime() + "\n信息类型: " + myContext.getString(R.string.message_to_beidou));
            } else if (userMessage.getMsgType() == MsgType.MSG_TOSMS) {
                holder.msgType_right.setImageResource(R.drawable.icon_sms);
                timeInfo_right.setText(userMessage.getSendTime() + "\n信息类型: " + myContext.getString(R.string.message_to_sms));
            } else if (userMessage.getMsgType() == MsgType.MSG_TOMOB) {
                holder.msgType_right.setImageResource(R.drawable.icon_wechat);
                timeInfo_right.setText(userMessage.getSendTime() + "\n信息类型:" + myContext.getString(R.string.message_to_wechat));
            } else if (userMessage.getMsgType() == MsgType.MSG_TOSYSTEM) {
                if (UserManager.getInstance().isBroadcastAssistant(userMessage.getChatTo())) {
                    holder.msgType_right.setImageResource(R.drawable.icon_weahter_small);
                    timeInfo_right.setText(userMessage.getSendTime() + "\n信息类型: " + myContext.getString(R.string.message_to_assistant));
                } else {
                    holder.msgType_right.setImageResource(R.drawable.icon_system);
                    if (MainApp.getInstance().isHailiaoSysContact(userMessage.getChatTo())) {
                        timeInfo_right.setText(userMessage.getSendTime() + "\n信息类型: " + myContext.getString(R.string.message_to_systerm));
                    } else {
                        timeInfo_right.setText(userMessage.getSendTime() + "\n信息类型: 发至" + UserManager.getInstance().getSyscontactName());
                    }
                }
            } else if (userMessage.getMsgType() == MsgType.MSG_BD_TO_MAIL) {
                holder.msgType_right.setImageResource(R.drawable.icon_beidou);
                timeInfo_right.setText(userMessage.getSendTime() + "\n信息类型:" + myContext.getString(R.string.message_to_net));
            }
        }

        return convertView;
    }

    /**
     * 未获取好聊消息逻辑
     *
     * @param userMessage
     * @param viewHolder
     * @param position
     */
    private void handleUnreadMessage(final UserMessage userMessage, final ViewHolder viewHolder, final int position) {
        // Marks the placeholder as loading in memory, in the database and in every held copy with
        // the same id, then schedules one check 30 * 1000 ms, that is 30 seconds, later.
        userMessage.setIsLaoding(true);
        UserMessageDao.getInstance().updateUserMessage(userMessage);
        updateData(userMessage);


        // A no-argument Handler posts to the calling thread's Looper; getView runs on the main
        // thread, so the delayed check and its notifyDataSetChanged run there too.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the stored row again by msgId and chatTo, so a body that arrived
                // meanwhile, changing the type away from MSG_UNREADMSG, prevents the failure
                // marking.
                UserMessage userMessage1 = UserMessageDao.getInstance().getInUserMessageByMsgId(userMessage.getMsgId(),
                        userMessage.getChatTo());
                // Example: a placeholder bound at t=0 whose body never arrives is still
                // MSG_UNREADMSG at t=30s, so it becomes MSG_GETMSGFAIL with loading false, is
                // saved, is synced into datas, is redrawn as the retry row and is reported to each
                // agent listener.
                if (userMessage1.getMsgType() == MsgType.MSG_UNREADMSG) {
                    userMessage1.setMsgType(MsgType.MSG_GETMSGFAIL);
                    userMessage1.setIsLaoding(false);
                    UserMessageDao.getInstance().updateUserMessage(userMessage1);
                    updateData(userMessage1);
                    notifyDataSetChanged();
                    // Listeners get the reloaded object, after the redraw has been requested.
                    for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                        agentListener.onReceiveUnreadUserMessage(userMessage1);
                    }
                }
            }
        }, 30 * 1000);


    }

    /**
     * 处理发送邮件消息显示
     *
     * @param userMessage
     * @param viewHolder
     * @param position
     */
    private void handleSendMailMessage(final UserMessage userMessage, final ViewHolder viewHolder, final int position) {
        // QUEUE shows a spinner until a timeout, SUCCESS hides the sending row, and every other
        // status shows the fail icon.
        switch (userMessage.getDataStatusType()) {
            /** 已经入队、等待发送 */
            case QUEUE:
                viewHolder.rightPartSendindMailMSG.setVisibility(View.VISIBLE);
                //未成功发送 && 小于30秒 显示进度条
                int deltaTime = CommonMethod.CompareTime(CommonMethod.StringToCalendar(userMessage.getCreatedTime()),
                        Calendar.getInstance());
                // deltaTime is CommonMethod.CompareTime of creation time and now, which the inline
                // comment treats as seconds. Example: created 45 s ago gives 45 > 30, so the
                // status becomes FAIL_TIMEOUT, is saved and the fail icon shows; later binds then
                // take the default branch. At 30 or less the spinner stays.
                if (deltaTime > 30) {
                    // The timeout is detected only when the row is bound, and it changes both the
                    // shared message object and the database from inside rendering.
                    userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(userMessage);
                    viewHolder.imbtnFail_mailMSG.setVisibility(View.VISIBLE);
                    viewHolder.prgSendMailMSG.setVisibility(View.GONE);
                    break;
                } else {
                    viewHolder.imbtnFail_mailMSG.setVisibility(View.GONE);
                    viewHolder.prgSendMailMSG.setVisibility(View.VISIBLE);
                }
                break;
            /** 成功送达 */
            case SUCCESS:
                viewHolder.rightPartSendindMailMSG.setVisibility(View.GONE);
                break;
            default:
                //其他状态下都为发送失败
                viewHolder.rightPartSendindMailMSG.setVisibility(View.VISIBLE);
                viewHolder.imbtnFail_mailMSG.setVisibility(View.VISIBLE);
                viewHolder.prgSendMailMSG.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Maps an outgoing message's delivery status to the status text and the fail and success
     * icons; QUEUE and SENT are time-limited and turn into a saved FAIL_TIMEOUT once too old.
     */
    private void handleTextMessage(UserMessage userMessage,
                                   ViewHolder holder, int position) {

        switch (userMessage.getDataStatusType()) {
            /** 已经入队、等待发送 */
            case QUEUE:
                //超过20秒仍未发送则视为超时
                int deltaTime = CommonMethod.CompareTime(CommonMethod.StringToCalendar(userMessage.getCreatedTime()),
                        Calendar.getInstance());
                // Example: queued 21 s ago gives 21 > 20, so the long-press resend text shows at
                // once; at exactly 20 it still shows the waiting text.
                if (deltaTime > 20) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(userMessage);
                    holder.status_textview_state.setText("未送达，请长按重新发送");
                    holder.status_imageview_fail.setVisibility(View.VISIBLE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                    break;
                } else {
                    holder.status_textview_state.setText("等待发送... ");
                    holder.status_imageview_fail.setVisibility(View.GONE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                }
                break;
            /** 发送成功 */
            case SENT:
                //超过30秒仍未送达则视为超时
                int deltaTime2 = CommonMethod.CompareTime(CommonMethod.StringToCalendar(userMessage.getCreatedTime()),
                        Calendar.getInstance());
                // SENT is also measured from the creation time; a message created 25 s ago shows
                // the waiting-for-delivery text, one created 31 s ago becomes FAIL_TIMEOUT.
                if (deltaTime2 > 30) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(userMessage);
                    holder.status_textview_state.setText("未送达，请长按重新发送");
                    holder.status_imageview_fail.setVisibility(View.VISIBLE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                    break;
                } else {
                    holder.status_textview_state.setText("已发送，等待送达... ");
                    holder.status_imageview_fail.setVisibility(View.GONE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                }
                break;
            /** 成功送达 */
            case SUCCESS:
                holder.status_textview_state.setText("成功送达 ");
                holder.status_imageview_fail.setVisibility(View.GONE);
                holder.status_imageview_success.setVisibility(View.VISIBLE);
                break;
            /** 发送超时 */
            case FAIL_TIMEOUT:
                // Reached on later binds once a QUEUE or SENT timeout has been saved, with
                // different wording from the text shown at the moment of timing out.
                holder.status_textview_state.setText("发送超时，请长按重新发送");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                break;
            /** 发送失败 余额不足 */
            case FAIL_NOBALANCE:
                holder.status_textview_state.setText("发送失败，余额不足，请充值");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                break;
            /** 发送失败 微信未绑定 */
            case FAIL_NOWECHAT:
                // The text joins the recipient name with a resource string.
                holder.status_textview_state.setText("发送失败，" + userMessage.getChatToName() + myContext.getString(R.string.fail_unbind_weixin));
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                break;
            /** 发送失败 未注册注册 */
            case FAIL_NOHLUSER:
                holder.status_textview_state.setText(myContext.getString(R.string.fail_unregist));
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                break;
            /** 发送失败 未知错误 */
            case FAIL_UNKNOW:
                holder.status_textview_state.setText("发送失败，未知错误");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                break;
            /** 发送失败 系统维护 */
            case FAIL_SYSTEMERROR:
                holder.status_textview_state.setText("发送失败，系统维护");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                break;
            // Any status not listed shows a generic error text with neither icon.
            default:
                holder.status_textview_state.setText("消息异常 ");
                holder.status_imageview_fail.setVisibility(View.GONE);
                holder.status_imageview_success.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * 重新发送
     *
     * @param userMessage
     * @param position
     */
    public void reSendMessage(UserMessage userMessage, int position) {
        // Passes the message's database id, not its msgId, plus the row position; throws
        // NullPointerException if setResendListener was never called.
        resendListener.resend(userMessage.getId(), position);
    }


    /**
     * Receives the database id and row position of the message to resend.
     */
    public interface ResendListener {
        void resend(long msgID, int position);
    }

    /**
     * Receives a message and its row position; supplied through setRegetMsgListner.
     */
    public interface RegetMsgListner {
        void reget(UserMessage userMessage, int position);
    }

    /**
     * Caches a row's child views so rebinding needs no repeated lookups; one instance per inflated
     * row, stored as that row's tag.
     */
    public static class ViewHolder {
        RelativeLayout leftPart, rightPart, relativeLayoutMailBoxLeft, relativeLayoutMailBoxRight;
        ImageView icon_left, icon_right;
        ImageView msgType_left, msgType_right;
        TextView tvMainContent_left, tvLocationMailBox, tvDate_Mail, tvMainContent_right, tvMailContent_left, tvMailContent_right;
        ImageView status_imageview_fail, status_imageview_success;
        TextView status_textview_state;
        TextView tvLocation_left, tvLocation_right;
        RelativeLayout relativeLayoutLocationInfoRight;
        RelativeLayout relativeLayoutLocationInfoLeft;
        TextView tvTryAgain;
        LinearLayout leftPartUnread;
        LinearLayout rightPartSendindMailMSG;
        ImageView imbtnFail, imbtnFail_mailMSG;
        ProgressBar prgGetMsg, prgSendMailMSG;
        /**
         * Message most recently bound to this row, compared by reference in updateUnreadData.
         */
        UserMessage boundMessage;
    }

    public void setOnAvartarClickListner(OnAvartarClickListner onAvartarClickListner) {
        this.onAvartarClickListner = onAvartarClickListner;
    }

    /**
     * Turns a click into a callback with no arguments, so the receiver does not learn which row's
     * avatar was tapped.
     */
    public abstract static class OnAvartarClickListner implements View.OnClickListener {

        public abstract void onAvartarClick();

        @Override
        public void onClick(View v) {
            onAvartarClick();
        }
    }

    public void setOnHailiaoLocationClickListner(OnHailiaoLocationClickListner onHailiaoLocationClickListner) {
        this.onHailiaoLocationClickListner = onHailiaoLocationClickListner;
    }

    /**
     * Turns a click into the row position read from the view's Integer tag, which getView sets on
     * the mail location text before attaching this listener; a view without such a tag makes the
     * cast or unboxing fail.
     */
    public abstract static class OnHailiaoLocationClickListner implements View.OnClickListener {

        public abstract void onHailiaoLocationClick(int position, View v);

        @Override
        public void onClick(View v) {
            onHailiaoLocationClick((Integer) v.getTag(), v);
        }
    }
}
