/*
 * Binds a list of chat messages to rows of a list view, using one shared row layout and switching
 * its panels on and off for mail bubbles, unread placeholders, failed fetches, incoming text and
 * outgoing text with a delivery status. getView reads the contact held in mContact to pick avatars
 * and, for incoming rows, can rewrite that contact's avatar and save it to the contact store. The
 * status helpers compare each message's creation time with the current time and save a timeout
 * status when too much time has passed. An unread row starts a 30-second timer that reloads the
 * message, marks it as failed if it is still unread, saves it and posts to updateHandler so the
 * list redraws. getView reads mContact without a null check, so a contact must be supplied before
 * the list draws.
 */
package com.ixnorex.hailiao.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixnorex.hailiao.AgentListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.main.CircleTransform;
import com.ixnorex.hailiao.activity.map.offline.DisplayActivity;
import com.ixnorex.hailiao.bean.QueryUserInfoModel;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.DataStatusType;
import com.ixnorex.hailiao.constant.IOType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dao.RecentChatDao;
import com.ixnorex.hailiao.dao.UserMessageDao;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.RecentChat;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.netapi.ApiService;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.service.HailiaoBackgroundService;
import com.ixnorex.hailiao.util.AvatarUtil;
import com.ixnorex.hailiao.util.CircleView;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.emoji.ParseEmojiMsgUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * getViewTypeCount and getItemViewType split rows by direction so that the list recycles outgoing
 * rows only into outgoing positions and incoming rows only into incoming ones, even though both
 * types inflate the same layout.
 */
public class ChatAdapterNew2 extends BaseAdapter {

    /**
     * The backing list. The list-taking constructor adopts the caller's list object, so later
     * setDatas, addData and removeItem calls change that caller's list too.
     */
    private List<UserMessage> datas = new ArrayList<UserMessage>();
    private LayoutInflater mInflater;
    /**
     * The holder for the row most recently bound. getView reassigns it on every call and passes it
     * explicitly to the status helpers.
     */
    ViewHolder holder;
    OnAvartarClickListner onAvartarClickListner;
    /**
     * Collects every holder that getView creates, one per inflated row, and never removes any.
     * updateUnreadData scans it to find the row that is currently showing a given message.
     */
    List<ViewHolder> viewHolderList = new ArrayList<>();
    /**
     * A Handler built with no Looper argument, so it is tied to the thread that constructs the
     * adapter. Any message sent to it triggers notifyDataSetChanged on that thread, which lets the
     * delayed unread timer ask for a redraw.
     */
    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    OnHailiaoLocationClickListner onHailiaoLocationClickListner;
    private Context myContext;
    private ResendListener resendListener;
    private RegetMsgListner regetMsgListner;
    private Contact mContact;

    /**
     * Leaves mContact null. setmContact must be called before the list draws, because getView
     * reads the contact name and avatar on every bind.
     */
    public ChatAdapterNew2(Context mContext) {
        myContext = mContext;
        mInflater = LayoutInflater.from(myContext);
    }

    public ChatAdapterNew2(Context mContext, Contact contact) {
        myContext = mContext;
        mContact = contact;
        mInflater = LayoutInflater.from(myContext);
    }

    public void setResendListener(ResendListener listener) {
        this.resendListener = listener;
    }

    public void setRegetMsgListner(RegetMsgListner msgListner) {
        this.regetMsgListner = msgListner;
    }

    public void setmContact(Contact mContact) {
        this.mContact = mContact;
    }

    /**
     * Delegates to the one-argument constructor to get the inflater, then uses result itself as
     * the backing list rather than a copy.
     */
    public ChatAdapterNew2(Context mContext, List<UserMessage> result) {
        this(mContext);
        this.myContext = mContext;
        this.datas = result;
    }

    /**
     * Replaces the contents of the existing list and does not notify the list view, so the caller
     * must call notifyDataSetChanged. Passing getDatas() back in would leave the adapter empty,
     * because clear runs on that same object before addAll.
     */
    public void setDatas(List<UserMessage> list) {
        this.datas.clear();
        this.datas.addAll(list);
    }

    /**
     * Removes by index without a redraw. An index outside 0 to size-1 throws from List.remove.
     */
    public void removeItem(int position) {
        this.datas.remove(position);
    }

    /**
     * Returns the live backing list, not a copy. Changes made through it are seen by getCount and
     * getView on the next redraw.
     */
    public List<UserMessage> getDatas() {
        return this.datas;
    }

    /**
     * Finds messages with the same id and copies only the loading flag, message type and send
     * status onto them, leaving content and times unchanged. Every match is updated, and the
     * caller is responsible for redrawing.
     */
    public void updateData(UserMessage userMessage) {
        for (UserMessage qMessage : datas) {
            if (userMessage.getId() == qMessage.getId()) {
                qMessage.setIsLaoding(userMessage.isLaoding());
                qMessage.setMsgType(userMessage.getMsgType());
                qMessage.setDataStatusType(userMessage.getDataStatusType());
            }
        }
    }

    /**
     * On a msgId match, animates every holder whose last bind was that row.
     */
    public void updateUnreadData(UserMessage userMessage) {
        // Matching is by msgId against the data list, but holders are then matched by object
        // identity with boundMessage. A holder counts only if its last bind used that exact list
        // object. On a match, the unread placeholder gets the out animation and the normal left
        // panel the in animation.
        for (UserMessage oldMessage : datas) {
            if (userMessage.getMsgId() == oldMessage.getMsgId()) {
                for (ViewHolder mHolder : this.viewHolderList) {
                    if (mHolder.boundMessage == oldMessage) {
                        mHolder.leftPartUnread.setAnimation(AnimationUtils.loadAnimation(myContext, R.anim.anim_message_out));
                        mHolder.leftPart.setAnimation(AnimationUtils.loadAnimation(myContext, R.anim.anim_message_in));
                    }
                }
            }
        }
    }

    /**
     * Appends without notifying the list view.
     */
    public void addData(UserMessage userMessage) {
        this.datas.add(userMessage);
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public UserMessage getItem(int position) {
        // A negative position gives null, but getItemId and getItemViewType call methods on the
        // result directly, so they fail for negative positions. A position past the end throws
        // from List.get.
        return position < 0 ? null : this.datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the message's database id as the row id.
        return this.getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        UserMessage userMessage = this.getItem(position);
        // Must stay within 0 to getViewTypeCount()-1. Outgoing messages get 0, and every other I/O
        // type, not just IN, gets 1.
        return userMessage.getIoType() == IOType.OUT ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public View getView(final int position, View convertView, ViewGroup arg2) {
        // Each bind stamps the contact's name onto the message. handleTextMessage later reads that
        // name for the failure text shown when the recipient has no linked WeChat account.
        final UserMessage userMessage = this.getItem(position);
        userMessage.setChatToName(mContact.getName());
        // A new row finds every child view once and stores the references in a holder. A recycled
        // row reuses the holder from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_chat_message_new2, null);
            holder.rightPart = (RelativeLayout) convertView.findViewById(R.id.chatitem_rightPart);
            holder.leftPart = (RelativeLayout) convertView.findViewById(R.id.chatitem_leftPart);

            holder.relativeLayoutMailBoxLeft = (RelativeLayout) convertView.findViewById(R.id.layout_emileitem_leftPart);
            holder.relativeLayoutMailBoxRight = (RelativeLayout) convertView.findViewById(R.id.layout_emileitem_rightPart);
            holder.icon_left = (ImageView) convertView.findViewById(R.id.iv_mail_msg_icon_left);
            holder.icon_right = (ImageView) convertView.findViewById(R.id.iv_mail_msg_icon_right);

            holder.msgType_left = (ImageView) convertView.findViewById(R.id.chat_imageview_sms);
            holder.msgType_right = (ImageView) convertView.findViewById(R.id.chat_imageview_sms1);

            holder.tvMainContent_left = (TextView) convertView.findViewById(R.id.chatitem_tv_content_left);

            holder.tvLocationMailBox = (TextView) convertView.findViewById(R.id.tv_location_mailbox);
            holder.tvDate_Mail = (TextView) convertView.findViewById(R.id.tv_time);

            holder.tvMainContent_right = (TextView) convertView.findViewById(R.id.chatitem_tv_content_right);
            holder.tvMailContent_left = (TextView) convertView.findViewById(R.id.emileitem_tv_content_left);
            holder.tvMailContent_right = (TextView) convertView.findViewById(R.id.emileitem_tv_content_right);
            holder.status_textview_state = (TextView) convertView.findViewById(R.id.chatitem_textview_state);
            holder.tvTryAgain = (TextView) convertView.findViewById(R.id.tv_tryagain);
            holder.status_imageview_fail = (ImageView) convertView.findViewById(R.id.chatitem_imageview_status_fail);
            holder.status_imageview_success = (ImageView) convertView.findViewById(R.id.chatitem_imageview_status_success);
            holder.tvLocation_left = (TextView) convertView.findViewById(R.id.chatitem_tv_location_left);
            holder.tvLocation_right = (TextView) convertView.findViewById(R.id.chatitem_tv_location_right);

            holder.relativeLayoutLocationInfoRight = (RelativeLayout) convertView.findViewById(R.id.chatitem_lay_location_right);
            holder.relativeLayoutLocationInfoLeft = (RelativeLayout) convertView.findViewById(R.id.chatitem_lay_location_left);

            holder.leftPartUnread = (LinearLayout) convertView.findViewById(R.id.chatitem_leftPart_unread);

            holder.rightPartSendindMailMSG = (LinearLayout) convertView.findViewById(R.id.llyt_sending_mailmsg);

            holder.imbtnFail = (ImageView) convertView.findViewById(R.id.imbtn_fail);
            holder.prgGetMsg = (ProgressBar) convertView.findViewById(R.id.progressBar_getMsg);
            holder.imbtnFail_mailMSG = (ImageView) convertView.findViewById(R.id.imbtn_fail_mailmsg);
            holder.prgSendMailMSG = (ProgressBar) convertView.findViewById(R.id.progressBar_sendmsg_right);

            holder.circleViewHead = (CircleView) convertView.findViewById(R.id.circle_singlemessage_head);
            holder.ivLocation = (ImageView) convertView.findViewById(R.id.iv_locationmessage_head);
            holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_singlemessage_head);
            holder.ivMassMessage = (ImageView) convertView.findViewById(R.id.iv_massmessage_head);
            holder.ivSystem = (ImageView) convertView.findViewById(R.id.iv_system_head);

            // Picks the system head icon from the chat partner: the Weibo assistant, then the
            // broadcast assistant, otherwise a default. The recycled branch repeats this because a
            // reused row may have last shown a different partner.
            if (UserManager.getInstance().isWeiboAssistant(userMessage.getChatTo())) {
                holder.ivSystem.setImageResource(R.drawable.btn_device_home_weibo_talk);
            } else if (UserManager.getInstance().isBroadcastAssistant(userMessage.getChatTo())) {
                holder.ivSystem.setImageResource(R.drawable.btn_device_home_weather_normal);
            } else {
                holder.ivSystem.setImageResource(R.drawable.bg_system_head);
            }

            holder.circleViewHead.setHeadView(userMessage.getChatToName());
            // The circle head takes its text from the partner name and its colour from the message
            // id, so rows for different messages can get different colours.
            holder.circleViewHead.setHeadColorConstant(userMessage.getId());

            // The tag lets the recycled branch get this holder back. Adding it to viewHolderList
            // makes it visible to updateUnreadData.
            convertView.setTag(holder);
            viewHolderList.add(holder);
        } else {
            // Only recycled rows load the contact avatar here. New rows rely on the
            // incoming-message branch below to fill ivHead.
            holder = (ViewHolder) convertView.getTag();

            if (UserManager.getInstance().isWeiboAssistant(userMessage.getChatTo())) {
                holder.ivSystem.setImageResource(R.drawable.btn_device_home_weibo_talk);
            } else if (UserManager.getInstance().isBroadcastAssistant(userMessage.getChatTo())) {
                holder.ivSystem.setImageResource(R.drawable.btn_device_home_weather_normal);
            } else {
                holder.ivSystem.setImageResource(R.drawable.bg_system_head);
            }

            holder.circleViewHead.setHeadView(userMessage.getChatToName());
            holder.circleViewHead.setHeadColorConstant(userMessage.getId());

            if (mContact.getAvartar() != null) {
                if (mContact.getAvartar().contains(",")) {
                    String strs[] = mContact.getAvartar().split(",");
                    String url = "";
                    if (strs.length > 1) {
                        url = strs[1];
                    }
                    int num = Integer.parseInt(strs[0]);
                    try {
                        Glide.with(myContext).load(AvatarUtil.getAvatarByNum(num))
                                .transform(new CircleTransform(myContext))
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(holder.ivHead);
                    } catch (Exception e) {
                        LogUtils.e("__Exception", e.getMessage());
                    }
                } else {
                    // With no comma, the whole avatar string is handed to Glide as the image
                    // source, with the default head image shown while it loads.
                    try {
                        Glide.with(myContext).load(mContact.getAvartar())
                                .transform(new CircleTransform(myContext))
                                .placeholder(R.drawable.head_portrait)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(holder.ivHead);
                    } catch (Exception e) {
                        LogUtils.e("__Exception", e.getMessage());
                    }
                }
            }
        }

        // Records which list object this holder now shows. updateUnreadData compares against this
        // field by identity, so it must be set on every bind, for both new and recycled rows.
        holder.boundMessage = userMessage;

        if (userMessage.getIoType() == IOType.IN) {//如果是接收消息
            // System messages and chats with an assistant show only the system icon. All other
            // incoming rows show the contact avatar in ivHead and hide the other head views.
            if (userMessage.getMsgType() == MsgType.MSG_TOSYSTEM || UserManager.getInstance().isAssistant(userMessage.getChatTo())) {
                holder.circleViewHead.setVisibility(View.GONE);
                holder.ivHead.setVisibility(View.GONE);
                holder.ivMassMessage.setVisibility(View.GONE);
                holder.ivLocation.setVisibility(View.GONE);
                holder.ivSystem.setVisibility(View.VISIBLE);
            } else {
                holder.ivMassMessage.setVisibility(View.GONE);
                holder.ivLocation.setVisibility(View.GONE);
                holder.ivSystem.setVisibility(View.GONE);
                holder.circleViewHead.setVisibility(View.GONE);
                holder.ivHead.setVisibility(View.VISIBLE);
                // The paths below may replace the avatar. They take the recent-chat avatar when
                // it contains a comma, otherwise a random avatar number followed by a comma unless
                // the avatar already contains a comma, and then insert or update the contact. This
                // runs on every bind of an incoming row.
                if (mContact.getAvartar() != null) {
                    // This branch and the null-avatar branch below both make sure the avatar ends
                    // up in "number,..." form before saving the contact. The branch below that
                    // already has a comma only copies a comma-form avatar from the recent chat,
                    // and saves only when the phone is non-null.
                    if (!mContact.getAvartar().contains(",")) {
                        Contact contact = ContactDao.getInstance().getContactByPhone(mContact.getPhone());
                        RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(mContact.getPhone());
                        if (recentChat != null && recentChat.getAvartar() != null && recentChat.getAvartar().contains(",")) {
                            mContact.setAvartar(recentChat.getAvartar());
                        } else {
                            mContact.setAvartar(AvatarUtil.getRandomAvatar() + ",");
                        }
                        if (contact == null) {//数据库无联系人
                            ContactDao.getInstance().saveUserContact(mContact);
                        } else {
                            ContactDao.getInstance().updateUserContact(mContact);
                        }
                    } else {
                        Contact contact = ContactDao.getInstance().getContactByPhone(mContact.getPhone());
                        if (mContact.getPhone() != null) {
                            RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(mContact.getPhone());
                            if (recentChat != null && recentChat.getAvartar() != null && recentChat.getAvartar().contains(",")) {
                                mContact.setAvartar(recentChat.getAvartar());
                            }
                            if (contact == null) {
                                ContactDao.getInstance().saveUserContact(mContact);
                            } else {
                                ContactDao.getInstance().updateUserContact(mContact);
                            }
                        }
                    }
                } else {
                    // Reached when the contact has no avatar at all. After this block, every path
                    // has left a non-null avatar, which the network check below relies on when it
                    // calls contains without a null check.
                    Contact contact = ContactDao.getInstance().getContactByPhone(mContact.getPhone());
                    RecentChat recentChat = RecentChatDao.getInstance().getRencentChatByChatTo(mContact.getPhone());
                    if (recentChat != null && recentChat.getAvartar() != null && recentChat.getAvartar().contains(",")) {
                        mContact.setAvartar(recentChat.getAvartar());
                    } else {
                        mContact.setAvartar(AvatarUtil.getRandomAvatar() + ",");
                    }
                    if (contact == null) {//数据库无联系人
                        ContactDao.getInstance().saveUserContact(mContact);
                    } else {
                        ContactDao.getInstance().updateUserContact(mContact);
                    }
                }

                // 有网络时加载头像
                if (HailiaoMethod.isOpenNetwork(myContext)) {
                    // An avatar containing "http" loads its url part directly. Otherwise the url
                    // part loads with the numbered avatar as a placeholder. For example, with "5,"
                    // the split gives just ["5"], because String.split drops trailing empty
                    // strings, so url stays "" and only the placeholder for 5 identifies the
                    // contact. When there is no network, nothing is loaded into ivHead at this
                    // point.
                    if (mContact.getAvartar().contains("http")) {
                        String strs[] = mContact.getAvartar().split(",");
                        int num = Integer.parseInt(strs[0]);
                        String url = "";
                        if (strs.length > 1) {
                            url = strs[1];
                        }
                        LogUtils.e("__isOpenNetwork_false_num", String.valueOf(num));
                        LogUtils.e("__isOpenNetwork_false", "contains(http)");
                        LogUtils.e("__isOpenNetwork_false_getAvartar", mContact.getAvartar());
                        try {
                            Glide.with(myContext)
                                    .load(url)
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .transform(new CircleTransform(myContext))
                                    .into(holder.ivHead);
                        } catch (Exception e) {
                            LogUtils.e("__Exception", e.getMessage());
                        }
                    } else {
                        String strs[] = mContact.getAvartar().split(",");
                        int num = Integer.parseInt(strs[0]);
                        int defaultNumStr = Integer.parseInt(mContact.getAvartar().split(",")[0]);
                        String url = "";
                        if (strs.length > 1) {
                            url = strs[1];
                        }
                        try {
                            Glide.with(myContext)
                                    .load(url)
                                    .transform(new CircleTransform(myContext))
                                    .placeholder(AvatarUtil.getAvatarByNum(num))
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .into(holder.ivHead);
                        } catch (Exception e) {
                            LogUtils.e("__Exception", e.getMessage());
                        }
                    }
                }
            }
        }

        // Mail views are hidden before the branches run, because a recycled row may still show a
        // mail bubble from the message it last displayed.
        holder.relativeLayoutMailBoxLeft.setVisibility(View.GONE);
        holder.relativeLayoutMailBoxRight.setVisibility(View.GONE);
        holder.icon_left.setVisibility(View.GONE);
        holder.icon_right.setVisibility(View.GONE);
        holder.tvDate_Mail.setVisibility(View.GONE);

        if (userMessage.getMsgType() == MsgType.MSG_MAIL) {//邮件消息
            // The date line appears only for mail marked to show a time. The caller decides which
            // messages carry that flag.
            if (userMessage.isShowTime()) {
                holder.tvDate_Mail.setText(userMessage.getSendTime());
                holder.tvDate_Mail.setVisibility(View.VISIBLE);
            } else {
                holder.tvDate_Mail.setVisibility(View.GONE);
            }

            // Outgoing mail shows the right mail bubble and your own icon, and hands the sending
            // or failed indicators to handleSendMailMessage. Every non-mail panel is hidden so
            // that recycled state cannot show through.
            if (userMessage.getIoType() == IOType.OUT) {
                holder.relativeLayoutMailBoxRight.setVisibility(View.VISIBLE);
                holder.icon_right.setVisibility(View.VISIBLE);
                handleSendMailMessage(userMessage, holder, position);
                holder.relativeLayoutMailBoxLeft.setVisibility(View.GONE);
                holder.icon_left.setVisibility(View.GONE);
                holder.tvLocationMailBox.setVisibility(View.GONE);
                holder.leftPart.setVisibility(View.GONE);
                holder.rightPart.setVisibility(View.GONE);
                holder.imbtnFail.setVisibility(View.GONE);
                holder.tvTryAgain.setVisibility(View.GONE);
                holder.leftPartUnread.setVisibility(View.GONE);
                holder.prgGetMsg.setVisibility(View.GONE);
                try {
                    // If the content is null, the SpannableString constructor throws inside this
                    // try, so the text view keeps whatever text the recycled row last held.
                    SpannableString spannableString = new SpannableString(userMessage.getContent());
                    spannableString = ParseEmojiMsgUtil.dealExpressionBYH(myContext, spannableString, holder.tvMailContent_right, 0);
                    holder.tvMailContent_right.setText(spannableString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Your own avatar comes from the app-wide icon, with the default head image as
                    // a placeholder.
                    Glide.with(myContext).load(MainApp.getInstance().getIcon())
                            .transform(new CircleTransform(myContext))
                            .placeholder(R.drawable.head_portrait)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(holder.icon_right);
                } catch (Exception e) {
                    LogUtils.e("__Exception", e.getMessage());
                }
            } else {//邮件 接收
                holder.relativeLayoutMailBoxRight.setVisibility(View.GONE);
                holder.icon_right.setVisibility(View.GONE);

                holder.relativeLayoutMailBoxLeft.setVisibility(View.VISIBLE);
                holder.icon_left.setVisibility(View.VISIBLE);
                // The location link shares one listener across rows. The row position is stored as
                // the view tag, and OnHailiaoLocationClickListner reads it back as an Integer to
                // report which row was tapped.
                holder.tvLocationMailBox.setOnClickListener(onHailiaoLocationClickListner);
                holder.tvLocationMailBox.setTag(Integer.valueOf(position));
                holder.icon_left.setOnClickListener(onAvartarClickListner);

                // A value of the text "true" means a location is attached. This comparison assumes
                // getSendLocation is non-null for mail. The label means "tap to view the map
                // location".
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
                try {
                    SpannableString spannableString = new SpannableString(userMessage.getContent());
                    //解析表情
                    spannableString = ParseEmojiMsgUtil.dealExpressionBYH(myContext, spannableString, holder.tvMainContent_left, 0);
                    holder.tvMailContent_left.setText(spannableString);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The sender's avatar on incoming mail: in comma form only the url part loads, so
                // "6," loads an empty url behind the default head placeholder. Any other non-null
                // string loads as it is.
                if (mContact.getAvartar() != null) {
                    if (mContact.getAvartar().contains(",")) {
                        String strs[] = mContact.getAvartar().split(",");
                        String url = "";
                        if (strs.length > 1) {
                            url = strs[1];
                        }
                        try {
                            Glide.with(myContext).load(url)
                                    .transform(new CircleTransform(myContext))
                                    .placeholder(R.drawable.head_portrait)
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .into(holder.icon_left);
                        } catch (Exception e) {
                            LogUtils.e("__Exception", e.getMessage());
                        }
                    } else {
                        try {
                            Glide.with(myContext).load(mContact.getAvartar())
                                    .transform(new CircleTransform(myContext))
                                    .placeholder(R.drawable.head_portrait)
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .into(holder.icon_left);
                        } catch (Exception e) {
                            LogUtils.e("__Exception", e.getMessage());
                        }
                    }
                }
            }
        } else if (userMessage.getMsgType() == MsgType.MSG_UNREADMSG) {//收到未读消息
            // An unread placeholder shows a progress bar while the message is fetched. The timer
            // starts only when the message is not already loading, and because handleUnreadMessage
            // sets that flag first, rebinding the row within the 30 seconds does not start a
            // second timer.
            holder.leftPartUnread.setVisibility(View.VISIBLE);
            holder.leftPart.setVisibility(View.GONE);
            holder.rightPart.setVisibility(View.GONE);
            holder.imbtnFail.setVisibility(View.GONE);
            holder.tvTryAgain.setVisibility(View.GONE);
            holder.prgGetMsg.setVisibility(View.VISIBLE);
            if (!userMessage.isLaoding()) {//如果规定时,没有收到,设置收取消息失败
                handleUnreadMessage(userMessage, holder, position);
            }
        } else if (userMessage.getMsgType() == MsgType.MSG_GETMSGFAIL) {
            // A failed fetch swaps the progress bar for the fail icon and the try-again text,
            // still inside the unread panel.
            holder.leftPartUnread.setVisibility(View.VISIBLE);
            holder.leftPart.setVisibility(View.GONE);
            holder.rightPart.setVisibility(View.GONE);
            holder.prgGetMsg.setVisibility(View.GONE);
            holder.imbtnFail.setVisibility(View.VISIBLE);
            holder.tvTryAgain.setVisibility(View.VISIBLE);
        } else if (userMessage.getIoType() == IOType.IN && userMessage.getContent() != null) {//普通文本消息  左侧

            holder.leftPart.setVisibility(View.VISIBLE);
            holder.rightPart.setVisibility(View.GONE);
            holder.leftPartUnread.setVisibility(View.GONE);
            //   经纬度处理
            String northAndSouth = "";
            String Latitude = "";
            String eastAndWest = "";
            String Longitude = "";

            // The sign of each coordinate picks the hemisphere letter, and its absolute value goes
            // to the sexagesimal formatter. For example, latitude -33.5 gives "S" followed by the
            // result of convertToSexagesimal(33.5). The label reads "Location: latitude ...,
            // longitude ...".
            if (userMessage.getLatitude() < 0) {
                northAndSouth = "S";//代表南纬
                Latitude = CommonMethod.convertToSexagesimal(-userMessage.getLatitude());
            } else {
                northAndSouth = "N";//代表北纬
                Latitude = CommonMethod.convertToSexagesimal(userMessage.getLatitude());
            }
            if (userMessage.getLongitude() < 0) {
                eastAndWest = "W";//代表西经
                Longitude = CommonMethod.convertToSexagesimal(-userMessage.getLongitude());
            } else {
                eastAndWest = "E";//代表东经
                Longitude = CommonMethod.convertToSexagesimal(userMessage.getLongitude());
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            holder.tvLocation_left.setText("位置:" + "纬度:" + northAndSouth + Latitude + ",  " + "经度:" + eastAndWest + Longitude);

            try {
                SpannableString spannableString = new SpannableString(userMessage.getContent());
                //解析表情
                spannableString = ParseEmojiMsgUtil.dealExpressionBYH(myContext, spannableString, holder.tvMainContent_left, 0);
                holder.tvMainContent_left.setText(spannableString);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The tap handler treats latitude and longitude both equal to 0 as "no location" and
            // shows a message instead. Otherwise it formats a geo string with %f and sends it as
            // the "othersLocation" extra to DisplayActivity. For example, lat 39.9 and lon 116.4
            // give "geo:39.900000,116.400000?q=" followed by the label text. A failed start shows
            // a "no usable map app found" message.
            if (userMessage.getSendLocation().equals("true")) {
                holder.tvLocation_left.setVisibility(View.VISIBLE);
                holder.tvLocation_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double lon = userMessage.getLongitude();
                        double lat = userMessage.getLatitude();
                        if (lon == 0 && lat == 0) {
                            MainApp.getInstance().showMsg("当前位置不可用");
                        } else {
                            String url = String.format("geo:%f,%f?q=我的位置", userMessage.getLatitude(), lon);
                            System.out.println(url);
                            Uri location = Uri.parse(url);
                            Intent mIntent = new Intent(myContext, DisplayActivity.class);
                            mIntent.putExtra("othersLocation", url);
                            try {
                                myContext.startActivity(mIntent);
                            } catch (Exception e) {
                                MainApp.getInstance().showMsg("没有找到可用的地图应用");
                            }
                        }
                    }
                });
            } else {
                holder.tvLocation_left.setVisibility(View.GONE);
            }

            // The holder does not keep the timestamp view, so it is looked up in the row on each
            // bind.
            TextView timeInfo_left = (TextView) convertView.findViewById(R.id.chatitem_tv_lefttimestamp);
            timeInfo_left.setText(userMessage.getSendTime());

            // A broadcast-assistant partner gets the weather icon whatever the message type.
            // Otherwise the channel icon follows the message type, and voice messages replace the
            // text with a "voice message" label.
            if (UserManager.getInstance().isBroadcastAssistant(userMessage.getChatTo())) {
                holder.msgType_left.setImageResource(R.drawable.icon_weahter_small);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOBD) {
                holder.msgType_left.setImageResource(R.drawable.select_equitment);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOSMS) {
                holder.msgType_left.setImageResource(R.drawable.icon_sms);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOMOB) {
                holder.msgType_left.setImageResource(R.drawable.icon_wechat);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOSYSTEM) {
                holder.msgType_left.setImageResource(R.drawable.icon_system);
                if(MainApp.getInstance().isHailiaoSysContact(userMessage.getChatTo())){
                }
            } else if (userMessage.getMsgType() == MsgType.MSG_BD_TO_MAIL) {
                holder.msgType_left.setImageResource(R.drawable.icon_beidou);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOWEIBO) {
                holder.msgType_left.setImageResource(R.drawable.chat_weibo);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOEMAIL) {
                holder.msgType_left.setImageResource(R.drawable.icon_email_3);
            } else if (userMessage.getMsgType() == MsgType.MSG_VOICE) {
                holder.msgType_left.setImageResource(R.drawable.icon_activity_listview);
                holder.tvMainContent_left.setText("语音消息");
            }

            if (HailiaoMethod.isOpenNetwork(myContext)) {
                if (mContact.getAvartar() != null && mContact.getAvartar().contains(",")) {
                    String strs[] = mContact.getAvartar().split(",");
                    String url = "";
                    if (strs.length > 1) {
                        url = strs[1];
                    }try {
                        Glide.with(myContext).load(url)
                                .transform(new CircleTransform(myContext))
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(holder.icon_left);
                    } catch (Exception e) {
                        LogUtils.e("__Exception", e.getMessage());
                    }
                }
            } else {
                try {
                    int num = Integer.parseInt(mContact.getAvartar().split(",")[0]);
                    String []url_str=mContact.getAvartar().split(",");
                    String url=null;
                    if(url_str.length>1){
                        url= url_str[1];
                    }else {
                        url =String.valueOf(AvatarUtil.getAvatarByNum(num));
                    }
                    Glide.with(myContext).load(url)
                            .transform(new CircleTransform(myContext))
                            .placeholder(AvatarUtil.getCircleAvatarByNum(num))
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .into(holder.ivHead);
                }catch (Exception e){
                    LogUtils.e("__Exception",e.getMessage());
                }
            }


        } else {    //右侧
            try {
                // The outgoing branch also receives incoming rows with null content, so your own
                // icon and the right panel are shown for those rows as well.
                Glide.with(myContext).load(MainApp.getInstance().getIcon())
                        .transform(new CircleTransform(myContext))
                        .placeholder(R.drawable.head_portrait)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(holder.icon_right);
            } catch (Exception e) {
                LogUtils.e("__Exception", e.getMessage());
            }

            holder.leftPart.setVisibility(View.GONE);                //右侧发出消息
            holder.rightPart.setVisibility(View.VISIBLE);
            holder.leftPartUnread.setVisibility(View.GONE);

            //   经纬度处理
            String northAndSouth = "";
            String Latitude = "";
            String eastAndWest = "";
            String Longitude = "";

            if (userMessage.getLatitude() < 0) {
                northAndSouth = "S";//代表南纬
                Latitude = CommonMethod.convertToSexagesimal(-userMessage.getLatitude());
            } else {
                northAndSouth = "N";//代表北纬
                Latitude = CommonMethod.convertToSexagesimal(userMessage.getLatitude());
            }
            if (userMessage.getLongitude() < 0) {
                eastAndWest = "W";//代表西经
                Longitude = CommonMethod.convertToSexagesimal(-userMessage.getLongitude());
            } else {
                eastAndWest = "E";//代表东经
                Longitude = CommonMethod.convertToSexagesimal(userMessage.getLongitude());
            }
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            holder.tvLocation_right.setText("位置:" + "纬度:" + northAndSouth + Latitude + ",  " + "经度:" + eastAndWest + Longitude);

            // A null content leaves the previous text in place. If emoji parsing fails, the plain
            // span is still shown because setText runs after the catch.
            if (userMessage.getContent() != null) {
                SpannableString spannableString = new SpannableString(userMessage.getContent());
                try {
                    //解析表情
                    spannableString = ParseEmojiMsgUtil.dealExpressionBYH(myContext, spannableString, holder.tvMainContent_right, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                holder.tvMainContent_right.setText(spannableString);
            }
            // Sets the delivery status line. It may also save a timeout status, so it has to run
            // on every bind to catch messages that aged while off screen.
            handleTextMessage(userMessage, holder, position);


            // Unlike the incoming branch, this check allows a null send-location value and treats
            // it as "no location".
            if (userMessage.getSendLocation() != null && userMessage.getSendLocation().equals("true")) {
                holder.tvLocation_right.setVisibility(View.VISIBLE);
                holder.tvLocation_right.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        double lon = userMessage.getLongitude();
                        double lat = userMessage.getLatitude();
                        if (lon == 0 && lat == 0) {
                            MainApp.getInstance().showMsg("当前位置不可用");
                        } else {
                            String url = String.format("geo:%f,%f?q=我的位置", userMessage.getLatitude(), lon);
                            System.out.println(url);
                            Uri location = Uri.parse(url);
                            Intent mIntent = new Intent(myContext, DisplayActivity.class);
                            mIntent.putExtra("othersLocation", url);
                            try {
                                myContext.startActivity(mIntent);
                            } catch (Exception e) {
                                MainApp.getInstance().showMsg("没有找到可用的地图应用");
                            }
                        }
                    }
                });
            } else {
                holder.tvLocation_right.setVisibility(View.GONE);
            }

            TextView timeInfo_right = (TextView) convertView.findViewById(R.id.chatitem_tv_righttimestamp);
            timeInfo_right.setText(userMessage.getSendTime());
            // Outgoing rows choose the channel icon by message type. System and broadcast types
            // use the weather icon when the partner is the broadcast assistant. Beidou-to-mail
            // messages add a second timestamp line naming the message type.
            if (userMessage.getMsgType() == MsgType.MSG_TOBD) {
                holder.msgType_right.setImageResource(R.drawable.select_equitment);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOSMS) {
                holder.msgType_right.setImageResource(R.drawable.icon_sms);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOMOB) {
                holder.msgType_right.setImageResource(R.drawable.icon_wechat);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOSYSTEM
                    || userMessage.getMsgType() == MsgType.MSG_TOBROADCAST) {
                if (UserManager.getInstance().isBroadcastAssistant(userMessage.getChatTo())) {
                    holder.msgType_right.setImageResource(R.drawable.icon_weahter_small);
                } else {
                    holder.msgType_right.setImageResource(R.drawable.icon_system);
                    if(MainApp.getInstance().isHailiaoSysContact(userMessage.getChatTo())){
                    }
                }
            } else if (userMessage.getMsgType() == MsgType.MSG_BD_TO_MAIL) {
                holder.msgType_right.setImageResource(R.drawable.icon_beidou);
                timeInfo_right.setText(userMessage.getSendTime() + "\n" + "信息类型:" + myContext.getString(R.string.message_to_net));
            } else if (userMessage.getMsgType() == MsgType.MSG_TOWEIBO) {
                holder.msgType_right.setImageResource(R.drawable.chat_weibo);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOEMAIL) {
                holder.msgType_right.setImageResource(R.drawable.icon_email_3);
            } else if (userMessage.getMsgType() == MsgType.MSG_VOICE) {
                holder.msgType_right.setImageResource(R.drawable.icon_activity_listview);
                holder.tvMainContent_right.setText("语音消息");
            }
        }
        return convertView;
    }

//-----------------------------处理未读消息----------------------------------------------


    private void handleUnreadMessage(final UserMessage userMessage, final ViewHolder viewHolder, final int position) {
        // The loading flag is set, saved and copied into the in-memory list before the timer is
        // scheduled, so later binds of this row skip starting a new timer.
        userMessage.setIsLaoding(true);
        UserMessageDao.getInstance().updateUserMessage(userMessage);
        updateData(userMessage);
        // The Handler is bound to the thread running getView, so the delayed task runs on that
        // same thread. The timer is never cancelled. If the message arrives in time, the reload
        // inside the task finds a type other than unread and does nothing.
        Handler handler = new Handler();
        // 30秒后仍未收到，标记为收取失败
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reloads the message from the database by msgId and chat partner. A null result
                // is skipped.
                UserMessage userMessage1 = UserMessageDao.getInstance().getInUserMessageByMsgId(userMessage.getMsgId(), userMessage.getChatTo());
                if (userMessage1 != null && userMessage1.getMsgType() == MsgType.MSG_UNREADMSG) {
                    // The list is redrawn from the data, so whichever row shows this message
                    // gets the failed state.
                    userMessage1.setMsgType(MsgType.MSG_GETMSGFAIL);
                    userMessage1.setIsLaoding(false);
                    UserMessageDao.getInstance().updateUserMessage(userMessage1);
                    // The in-memory copy is updated before the redraw request, so the redraw finds
                    // the failed type in datas and shows the try-again panel.
                    updateData(userMessage1);
                    updateHandler.sendEmptyMessage(0);
                    // Every registered agent listener is told about the failed fetch, after the
                    // database and the list have been updated.
                    for (AgentListener agentListener : HailiaoHandler.agentListeners) {
                        agentListener.onReceiveUnreadUserMessage(userMessage1);
                    }
                }
            }
        }, 30*1000);
    }


//----------------------------------------------------------------------

    //    邮件
    private void handleSendMailMessage(UserMessage userMessage, ViewHolder holder, int position) {
        // For a queued mail, a CompareTime result above 30 between creation and now saves
        // FAIL_TIMEOUT and shows the fail icon. For example, 31 fails and 30 still shows progress.
        // Once saved, later binds take the default branch. SUCCESS hides the sending panel, and
        // every other status shows the fail icon.
        switch (userMessage.getDataStatusType()) {
            case QUEUE: //排队、待发送
                holder.rightPartSendindMailMSG.setVisibility(View.VISIBLE);
                Calendar messageCreatedTime = CommonMethod.StringToCalendar(userMessage.getCreatedTime());
                Calendar now = Calendar.getInstance();
                int ts = CommonMethod.CompareTime(messageCreatedTime, now);
                if (ts > 30) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(userMessage);
                    holder.imbtnFail_mailMSG.setVisibility(View.VISIBLE);
                    holder.prgSendMailMSG.setVisibility(View.GONE);
                } else {
                    holder.imbtnFail_mailMSG.setVisibility(View.GONE);
                    holder.prgSendMailMSG.setVisibility(View.VISIBLE);
                }
                break;

            case SUCCESS://发送成功
                holder.rightPartSendindMailMSG.setVisibility(View.GONE);
                break;

            default://发送失败
                holder.rightPartSendindMailMSG.setVisibility(View.VISIBLE);
                holder.imbtnFail_mailMSG.setVisibility(View.VISIBLE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
        }

    }


    private void handleTextMessage(UserMessage userMessage, ViewHolder holder, int position) {
        // Queued messages time out when CompareTime exceeds 20, sent messages when it exceeds 30.
        // Either timeout saves FAIL_TIMEOUT before the status text is set. Each failure case shows
        // the fail icon and hides the success icon and the progress bar, which is shared with the
        // mail layout. Unlisted statuses show their own str() text.
        switch (userMessage.getDataStatusType()) {
            case QUEUE://等待发送
                Calendar messageCreatedTime = CommonMethod.StringToCalendar(userMessage.getCreatedTime());
                Calendar now = Calendar.getInstance();
                int ts = CommonMethod.CompareTime(messageCreatedTime, now);
                if (ts > 20) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(userMessage);
                    holder.status_textview_state.setText("发送超时，请长按重新发送");
                    holder.status_imageview_fail.setVisibility(View.VISIBLE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                    holder.prgSendMailMSG.setVisibility(View.GONE);
                } else {
                    holder.status_textview_state.setText("等待发送... ");
                    holder.status_imageview_fail.setVisibility(View.GONE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                    holder.prgSendMailMSG.setVisibility(View.VISIBLE);
                }
                break;

            case SUCCESS://发送成功
                holder.status_textview_state.setText("成功送达 ");
                holder.status_imageview_fail.setVisibility(View.GONE);
                holder.status_imageview_success.setVisibility(View.VISIBLE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;

            case SENT://发送中
                Calendar messageCreatedTime1 = CommonMethod.StringToCalendar(userMessage.getCreatedTime());
                Calendar now1 = Calendar.getInstance();
                int ts1 = CommonMethod.CompareTime(messageCreatedTime1, now1);
                if (ts1 > 30) {
                    userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(userMessage);
                    holder.status_textview_state.setText("发送超时，请长按重新发送");
                    holder.status_imageview_fail.setVisibility(View.VISIBLE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                    holder.prgSendMailMSG.setVisibility(View.GONE);
                } else {
                    holder.status_textview_state.setText("已发送，等待送达... ");
                    holder.status_imageview_fail.setVisibility(View.GONE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                    holder.prgSendMailMSG.setVisibility(View.VISIBLE);
                }
                break;

            case FAIL_TIMEOUT://超时
                holder.status_textview_state.setText("发送超时，请长按重新发送");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_NOBALANCE://余额不足
                holder.status_textview_state.setText("发送失败，余额不足，请充值");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_NOWECHAT://未绑定微信
                // Uses the chat-to name that getView copied from mContact on this bind.
                holder.status_textview_state.setText("发送失败，" + userMessage.getChatToName() + myContext.getString(R.string.fail_unbind_weixin));
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_NOHLUSER://未注册用户
                holder.status_textview_state.setText(myContext.getString(R.string.fail_unregist));
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_UNKNOW://未知错误
                holder.status_textview_state.setText("发送失败，未知错误");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_SYSTEMERROR://系统维护
                holder.status_textview_state.setText("发送失败，系统维护");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_ENTERPRISESYSTEMEXPIRE://企业系统过期
                holder.status_textview_state.setText("发送失败，企业版系统已过期");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_ENTERPRISEDEVICEEXPIRE://企业设备过期
                holder.status_textview_state.setText("发送失败，该企业版设备已过期");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_ENTERPRISEDEVICEERROR://当前企业版系统无权限访问该设备
                holder.status_textview_state.setText("发送失败，当前企业版系统无权限访问该设备");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            default:
                // Catches status values with no case of their own and shows each one's own text
                // with the fail icon.
                holder.status_textview_state.setText(userMessage.getDataStatusType().str());
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
        }

        // 最后一条已经超时，正在等待service重发
        if (HailiaoBackgroundService.getInstance().isTimeoutResending &&
                position == datas.size() - 1 &&
                (userMessage.getDataStatusType() != DataStatusType.QUEUE &&
                        userMessage.getDataStatusType() != DataStatusType.SENT &&
                        userMessage.getDataStatusType() != DataStatusType.SUCCESS
                )
                ) {
            holder.status_textview_state.setText("发送超时，" + MainApp.getInstance().sentWaitSec + "秒后自动重发");
        }

        // 刷新时更改字体颜色
        try {
            // Any failure status makes the text orange, while queued, sent and successful messages
            // stay gray. Like the check above, this sees a timeout set earlier in this call.
            if (userMessage.getDataStatusType() != DataStatusType.QUEUE &&
                    userMessage.getDataStatusType() != DataStatusType.SENT &&
                    userMessage.getDataStatusType() != DataStatusType.SUCCESS
                    ) {
                holder.status_textview_state.setTextColor(MainApp.getInstance().getResources().getColor(R.color.orange_tv));
            } else {
                holder.status_textview_state.setTextColor(MainApp.getInstance().getResources().getColor(R.color.gray_8e));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Forwards the message id and row position. setResendListener must have been called first,
     * because the listener is used without a null check.
     */
    public void reSendMessage(UserMessage userMessage, int position) {
        resendListener.resend(userMessage.getId(), position);
    }


    /**
     * Holds the views for one inflated row, so a recycled row is rebound without searching the
     * layout again. Which panels are visible depends entirely on the last bind.
     */
    public static class ViewHolder {
        RelativeLayout leftPart;
        RelativeLayout relativeLayoutLocationInfoLeft;
        RelativeLayout relativeLayoutLocationInfoRight;
        RelativeLayout rightPart;
        RelativeLayout relativeLayoutMailBoxLeft;
        RelativeLayout relativeLayoutMailBoxRight;
        TextView tvMainContent_left;
        TextView tvMainContent_right;
        TextView tvMailContent_left;
        TextView tvMailContent_right;
        TextView tvTryAgain;
        TextView status_textview_state;
        TextView tvLocation_left;
        TextView tvLocation_right;
        TextView tvLocationMailBox;

        TextView tvDate_Mail;

        ImageView status_imageview_fail;
        ImageView status_imageview_success;
        ImageView icon_left;
        ImageView icon_right;
        ImageView msgType_left;
        ImageView msgType_right;

        //重发进度图标
        ImageView imbtnFail;
        ImageView imbtnFail_mailMSG;
        ProgressBar prgGetMsg;
        ProgressBar prgSendMailMSG;

        //头像图标
        ImageView ivSystem;
        ImageView ivHead;
        ImageView ivMassMessage;
        ImageView ivLocation;
        CircleView circleViewHead;

        LinearLayout leftPartUnread;
        LinearLayout rightPartSendindMailMSG;

        /**
         * The message this row was last bound to. updateUnreadData compares it by identity with
         * the objects in datas.
         */
        UserMessage boundMessage;
    }

    /**
     * Receives the database id of the message and the row position that reSendMessage was given.
     */
    public interface ResendListener {
        void resend(long id, int position);
    }

    /**
     * Receives the message and its row position. The adapter only stores the listener through
     * setRegetMsgListner.
     */
    public interface RegetMsgListner {
        void reget(UserMessage userMessage, int position);
    }

    public void setOnAvartarClickListner(OnAvartarClickListner onAvartarClickListner) {
        this.onAvartarClickListner = onAvartarClickListner;
    }

    /**
     * Turns the view click into a call with no arguments, so implementations cannot tell which
     * row's icon was tapped.
     */
    public static abstract class OnAvartarClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onAvartarClick();
        }

        public abstract void onAvartarClick();

    }

    public void setOnHailiaoLocationClickListner(OnHailiaoLocationClickListner onHailiaoLocationClickListner) {
        this.onHailiaoLocationClickListner = onHailiaoLocationClickListner;
    }


    /**
     * Turns the view click into a row position by unboxing the view's tag. getView sets that tag
     * only on the mail location link, so attaching this listener to a view without an Integer tag
     * fails when it is clicked.
     */
    public static abstract class OnHailiaoLocationClickListner implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            onHailiaoLocationClick((Integer) v.getTag(), v);
        }

        public abstract void onHailiaoLocationClick(int position, View v);

    }


    private void getAvatarUrl(final ImageView ivHead) {
        LogUtils.e("__getAvatarUrl", "start");
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(HttpApi.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiService apiService = retrofit.create(ApiService.class);
        final Call<QueryUserInfoModel> queryUserResponse = apiService.queryUserInfo(UserManager.getInstance().getToken(),
                mContact.getPhone()
        );
        queryUserResponse.enqueue(new Callback<QueryUserInfoModel>() {
            @Override
            public void onResponse(Call<QueryUserInfoModel> call, Response<QueryUserInfoModel> response) {
                LogUtils.e("__getAvatarUrl", "onResponse");
                QueryUserInfoModel queryUserInfoModel = response.body();
                if (queryUserInfoModel != null && queryUserInfoModel.getResult_code() != null && queryUserInfoModel.getResult_code().equals("000")) {
                    if (queryUserInfoModel.getResult() != null && queryUserInfoModel.getResult().size() > 0) {
                        String avatarUrl = queryUserInfoModel.getResult().get(0).getAvatar();
                        // The existing avatar must be non-null and begin with an integer, because
                        // both split and parseInt run without a check here.
                        String strs[] = mContact.getAvartar().split(",");
                        mContact.setAvartar(strs[0] + "," + avatarUrl);
                        int num = Integer.parseInt(strs[0]);
                        if (myContext != null && ivHead != null) {
                            try {
                                Glide.with(myContext).load(avatarUrl)
                                        .transform(new CircleTransform(myContext))
                                        .placeholder(AvatarUtil.getAvatarByNum(num))
                                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                        .into(ivHead);
                            } catch (Exception e) {
                                LogUtils.e("__Exception", e.getMessage());
                            }
                        }
                    } else {
                        LogUtils.e("__getAvatarUrl", "后台获取头像url成功，但url为空");
                        setLocalAvatar(ivHead);
                    }
                } else {
                    LogUtils.e("__getAvatarUrl", "后台获取头像url失败");
                    setLocalAvatar(ivHead);
                }
            }

            @Override
            public void onFailure(Call<QueryUserInfoModel> call, Throwable t) {
                setLocalAvatar(ivHead);
            }
        });
    }


    /**
     * Loads the url part when the avatar contains "http", and otherwise loads the built-in avatar
     * for its leading number. For example, "2" or "2," loads avatar 2. A non-numeric prefix throws
     * from parseInt, which sits outside the try.
     */
    private void setLocalAvatar(ImageView ivHead) {
        if (mContact.getAvartar().contains("http")) {
            String strs[] = mContact.getAvartar().split(",");
            int num = Integer.parseInt(strs[0]);
            String url = "";
            if (strs.length > 1) {
                url = strs[1];
            }
            try {
                Glide.with(myContext)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .transform(new CircleTransform(myContext))
                        .into(ivHead);
            } catch (Exception e) {
                LogUtils.e("__Exception", e.getMessage());
            }
        } else {
            String strs[] = mContact.getAvartar().split(",");
            int num = Integer.parseInt(strs[0]);
            LogUtils.e("__setLocalAvatar_num", String.valueOf(num));
            LogUtils.e("__setLocalAvatar_contains(http)", "不contains(http)");
            LogUtils.e("__setLocalAvatar_getAvartar", mContact.getAvartar());
            try {
                Glide.with(myContext).load(AvatarUtil.getAvatarByNum(num))
                        .transform(new CircleTransform(myContext))
                        .placeholder(R.drawable.head_portrait)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(ivHead);
            } catch (Exception e) {
                LogUtils.e("__Exception", e.getMessage());
            }
        }
    }

    /**
     * The result is as wide as the source and 8 pixels taller, and the mask circle is centered on
     * the top square. For example, a 100-pixel-wide source gives a 100 by 108 bitmap with a circle
     * of radius 50 centered at (50, 50). The bottom 8 rows therefore stay transparent. The source
     * is drawn unscaled at the origin, so any source pixels outside that circle are dropped.
     */
    public Bitmap getCircleBitmap(Bitmap source) {

        // 创建目标Bitmap：宽取 source 的宽，高为宽+8像素
        int diameter = source.getWidth(); // 直径
        Bitmap mBuitmap = Bitmap.createBitmap(diameter, diameter + 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBuitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true); //去除锯齿

        /**
         * 以宽度的一半为半径画圆，作为裁剪区域
         */
        canvas.drawCircle(mBuitmap.getWidth() / 2, mBuitmap.getWidth() / 2, mBuitmap.getWidth() / 2, paint);

        /**
         * SRC_IN：只保留与已画圆相交的部分，其他地方透明
         */
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        /**
         * 把原图绘制到目标Bitmap上
         */
        canvas.drawBitmap(source, 0, 0, paint);
        return mBuitmap;
    }


}
