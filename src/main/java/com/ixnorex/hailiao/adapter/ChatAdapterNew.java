/*
 * Binds one conversation's UserMessage list to chat rows in a ListView. Every row inflates the
 * same layout, and getView shows or hides its blocks according to the message's type and
 * direction. getView picks one branch (mail, unread placeholder, fetch failure, received or sent),
 * hides the blocks that branch does not use and fills the rest. It calls handleSendMailMessage or
 * handleTextMessage for the delivery state of outgoing rows, and handleUnreadMessage for
 * placeholders. These helpers can change a message while drawing it: a queued or sent message past
 * its limit is rewritten to FAIL_TIMEOUT and saved through UserMessageDao, and a placeholder
 * starts a 30-second timer that marks it failed. setDatas, addData, removeItem and updateData do
 * not refresh the list, so the caller must call notifyDataSetChanged.
 */
package com.ixnorex.hailiao.adapter;

import android.content.Context;
import android.content.res.Resources;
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
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.entity.UserMessage;
import com.ixnorex.hailiao.service.HailiaoBackgroundService;
import com.ixnorex.hailiao.util.CircleView;
import com.ixnorex.hailiao.util.emoji.ParseEmojiMsgUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChatAdapterNew extends BaseAdapter {
    /**
     * The rows shown, in display order. The constructor that takes a list stores the caller's list
     * here itself, so changes made through the adapter also change that list.
     */
    private List<UserMessage> datas = new ArrayList<UserMessage>();
    /**
     * This is a single field shared by every getView call and reassigned on each call. It holds
     * the current row's holder only while a getView call is running, and the private helpers
     * receive it as a parameter.
     */
    ViewHolder holder ;
    /**
     * This stays null unless the two-argument constructor is used. getView reads the name and
     * avatar from it on every row, so an adapter made with another constructor cannot draw rows.
     */
    private Contact mContact;
    /**
     * Stays null until setOnAvartarClickListner is called. Received mail rows attach it to the
     * left icon when they are drawn, so rows drawn before the setter runs keep a null listener
     * until they are drawn again.
     */
    OnAvartarClickListner onAvartarClickListner = null;
    /**
     * Attached to the mail location link of received mail rows. The listener reads the row
     * position from the view's tag, which getView sets just before attaching it.
     */
    OnHailiaoLocationClickListner  onHailiaoLocationClickListner = null;

    /**
     * Grows by one holder each time getView inflates a new row, and nothing in this class ever
     * removes an entry. updateUnreadData scans this list to find the holder whose boundMessage is
     * a given message.
     */
    List<ViewHolder> viewHolderList = new ArrayList<ChatAdapterNew.ViewHolder>();  //缓存viewHolder

    private Context mContext;
    private LayoutInflater mInflater;
    private ResendListener resendListener;
    /**
     * Any message sent to this handler refreshes the whole list. The no-argument Handler binds to
     * the looper of the thread that builds the adapter, so another thread can request a redraw by
     * sending a message here.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            notifyDataSetChanged();
        }
    };

    /**
     * Implemented by the screen that owns the list. reSendMessage calls it with the message id and
     * row position.
     */
    public interface ResendListener{
        public void resend(long id,int position);
    }


    /**
     * Must be called before reSendMessage, which calls the stored listener without checking it for
     * null.
     */
    public void setResendListener(ResendListener listener){
        this.resendListener = listener;
    }

    /**
     * The interface declares a reget callback for rows whose fetch failed. The shown code only
     * stores this listener and never calls it.
     */
    private RegetMsgListner regetMsgListner;  //重取消息

    public void setRegetMsgListner(RegetMsgListner regetMsgListner) {
        this.regetMsgListner = regetMsgListner;
    }

    public interface RegetMsgListner{
        public void reget(UserMessage userMessage ,int position);
    }

    /**
     * This constructor leaves mContact null. Set it before any row is drawn, because getView needs
     * it.
     */
    public ChatAdapterNew(Context context) {
        super();
        this.mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }
    /**
     * This is the only constructor that sets mContact, and getView reads mContact for every row.
     */
    public ChatAdapterNew(Context context,Contact contact) {
        super();
        this.mContext = context;
        mContact = contact;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * This constructor delegates to the one-argument constructor and then replaces the default
     * empty list with the given list, without copying it.
     */
    public ChatAdapterNew(Context context, List<UserMessage> result) {
        this(context);
        this.datas = result;
    }

    /**
     * Copies the entries into the list the adapter already holds, so the list object stays the
     * same. The list is not refreshed here.
     */
    public void setDatas(List<UserMessage> list) {
        datas.clear();
        datas.addAll(list);
    }

    /**
     * Shifts every later row up by one. The position must be valid for the current list, or
     * List.remove throws.
     */
    public void removeItem(int position){
        this.datas.remove(position);
    }

    /**
     * Returns the live list, not a copy. Changes made through it show up after the next
     * notifyDataSetChanged.
     */
    public List<UserMessage> getDatas() {
        return datas;
    }

    /**
     * Matches entries by database id. On every match it copies only the loading flag, message type
     * and delivery status, and leaves content, times and location alone. The list is not redrawn
     * here. handleUnreadMessage uses this to keep the list's own entries in step with the copy it
     * has just saved.
     */
    public void updateData(UserMessage userMessage)
    {
        for (UserMessage qMessage : this.datas) {

            if(userMessage.getId() == qMessage.getId())
            {
                qMessage.setIsLaoding(userMessage.isLaoding());
                qMessage.setMsgType(userMessage.getMsgType());
                qMessage.setDataStatusType(userMessage.getDataStatusType());
            }
        }
    }


    /**
     * Matches entries by msgId rather than database id. For each match it looks for holders whose
     * boundMessage is that very object (compared by reference), then attaches a fade-out animation
     * to the unread placeholder and a fade-in animation to the received-message block. The data
     * itself is not changed, and a row that is not currently bound to the message gets no
     * animation.
     */
    public void updateUnreadData(UserMessage userMessage)
    {
        for (UserMessage qMessage : this.datas) {

            if(userMessage.getMsgId() == qMessage.getMsgId())
            {
                for (ViewHolder mHolder : viewHolderList) {
                    // Compared by reference because getView stores the list's own object in
                    // boundMessage. A holder that has since been rebound to another row no longer
                    // matches.
                    if (mHolder.boundMessage == qMessage) {
                        mHolder.leftPartUnread.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_message_out));
                        mHolder.leftPart.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_message_in));
                    }
                }
            }
        }
    }


    public void addData(UserMessage userMessage)
    {
        this.datas.add(userMessage);
    }

    @Override
    public int getCount() {
        return this.datas.size();
    }

    @Override
    public UserMessage getItem(int position) {
        // Returns null for a negative position or a position at or past getCount, instead of
        // throwing.
        return position>=0 && position < this.datas.size() ? this.datas.get(position):null;
    }

    @Override
    public long getItemId(int position) {
        // Relies on the ListView asking only for positions below getCount, because a null from
        // getItem would be dereferenced here.
        return getItem(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        UserMessage userMessage = getItem(position);
        // Outgoing messages are view type 0 and every other direction is type 1. Together these
        // give the two types declared by getViewTypeCount, so the ListView only recycles a row
        // into a row of the same direction.
        return userMessage.getIoType()==IOType.OUT ? 0: 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserMessage userMessage = getItem(position);
        // Writes the contact's current name into the message object on every bind. The round head
        // and the no-WeChat failure text read that name back from the message.
        userMessage.setChatToName(mContact.getName());

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with no parent, so the root layout parameters in the XML are ignored and
            // the ListView supplies its own.
            convertView = mInflater.inflate(R.layout.item_chat_message_new, null);
            holder.rightPart = (RelativeLayout)convertView.findViewById(R.id.chatitem_rightPart);
            holder.leftPart=((RelativeLayout)convertView.findViewById(R.id.chatitem_leftPart));

            holder.relativeLayoutMailBoxLeft = (RelativeLayout)convertView.findViewById(R.id.layout_emileitem_leftPart);
            holder.relativeLayoutMailBoxRight = ((RelativeLayout)convertView.findViewById(R.id.layout_emileitem_rightPart));

            holder.icon_left = ((ImageView)convertView.findViewById(R.id.iv_mail_msg_icon_left));
            holder.icon_right= ((ImageView)convertView.findViewById(R.id.iv_mail_msg_icon_right));
            holder.msgType_left = (ImageView)convertView.findViewById(R.id.chat_imageview_sms);
            holder.msgType_right = (ImageView)convertView.findViewById(R.id.chat_imageview_sms1);

            holder.tvMainContent_left=((TextView)convertView.findViewById(R.id.chatitem_tv_content_left));
            holder.tvLocationMailBox  = ((TextView)convertView.findViewById((R.id.tv_location_mailbox)));
            holder.tvDate_Mail= ((TextView)convertView.findViewById((R.id.tv_time))); //邮箱消息的时间

            holder.tvMainContent_right=(TextView)convertView.findViewById(R.id.chatitem_tv_content_right);
            holder.tvMailContent_left = ((TextView)convertView.findViewById(R.id.emileitem_tv_content_left));
            holder.tvMailContent_right = ((TextView)convertView.findViewById(R.id.emileitem_tv_content_right));
            holder.status_textview_state = (TextView)convertView.findViewById(R.id.chatitem_textview_state);
            holder.tvTryAgain = (TextView)convertView.findViewById(R.id.tv_tryagain);  //重新获取消息
            holder.status_imageview_fail=(ImageView)convertView.findViewById(R.id.chatitem_imageview_status_fail);
            holder.status_imageview_success = (ImageView)convertView.findViewById(R.id.chatitem_imageview_status_success);
            holder.tvLocation_left = (TextView)convertView.findViewById(R.id.chatitem_tv_location_left);
            holder.tvLocation_right= ((TextView)convertView.findViewById(R.id.chatitem_tv_location_right));
            holder.relativeLayoutLocationInfoRight = (RelativeLayout) convertView.findViewById(R.id.chatitem_lay_location_right);
            holder.relativeLayoutLocationInfoLeft=(RelativeLayout)convertView.findViewById(R.id.chatitem_lay_location_left);
            holder.leftPartUnread=(LinearLayout)convertView.findViewById(R.id.chatitem_leftPart_unread);
            holder.rightPartSendindMailMSG=(LinearLayout)convertView.findViewById(R.id.llyt_sending_mailmsg);
            holder.imbtnFail=(ImageView)convertView.findViewById(R.id.imbtn_fail);  //重新从中心获取消息的按钮
            holder.prgGetMsg=(ProgressBar)convertView.findViewById(R.id.progressBar_getMsg);  //重新从中心获取消息的进度

            holder.imbtnFail_mailMSG=(ImageView)convertView.findViewById(R.id.imbtn_fail_mailmsg);
            holder.prgSendMailMSG=(ProgressBar)convertView.findViewById(R.id.progressBar_sendmsg_right);

            holder.circleViewHead = (CircleView) convertView.findViewById(R.id.circle_singlemessage_head);
            holder.ivLocation = (ImageView)convertView.findViewById(R.id.iv_locationmessage_head);
            holder.ivHead = (ImageView)convertView.findViewById(R.id.iv_singlemessage_head);
            holder.ivMassMessage = (ImageView)convertView.findViewById(R.id.iv_massmessage_head);
            holder.ivSystem = (ImageView)convertView.findViewById(R.id.iv_system_head);

            // Picks the system avatar for this chat. The weibo and broadcast assistants get their
            // own pictures and every other chat gets the default system picture. The picture only
            // shows if the visibility block below makes ivSystem visible.
            if(UserManager.getInstance().isWeiboAssistant(userMessage.getChatTo())){
                holder.ivSystem.setImageResource(R.drawable.btn_device_home_weibo_talk);
            } else if(UserManager.getInstance().isBroadcastAssistant(userMessage.getChatTo())){
                holder.ivSystem.setImageResource(R.drawable.btn_device_home_weather_normal);
            } else {
                holder.ivSystem.setImageResource(R.drawable.bg_system_head);
            }

            // Uses the message id as the colour key, so rows with different ids can show different
            // head colours for the same contact name.
            holder.circleViewHead.setHeadView(userMessage.getChatToName());
            holder.circleViewHead.setHeadColorConstant(userMessage.getId());
            // Glide is asked for the avatar only when the contact has one. Otherwise ivHead keeps
            // whatever it showed before.
            if(mContact.getAvartar() != null){
                Glide.with(mContext)
                        .load(mContact.getAvartar())
                        .transform(new CircleTransform(mContext))
                        .placeholder(R.drawable.head_portrait)
                        .into(holder.ivHead);
            }


            convertView.setTag(holder);
            // Registers the new holder so updateUnreadData can reach this row later. Recycled rows
            // are not added again because they are already in the list.
            viewHolderList.add(holder);
        } else {
            // A recycled row still carries the settings of the message it showed before. The same
            // avatar binding is therefore repeated here for the new message.
            holder = (ViewHolder)convertView.getTag();

            if(UserManager.getInstance().isWeiboAssistant(userMessage.getChatTo())){
                holder.ivSystem.setImageResource(R.drawable.btn_device_home_weibo_talk);
            } else if(UserManager.getInstance().isBroadcastAssistant(userMessage.getChatTo())){
                holder.ivSystem.setImageResource(R.drawable.btn_device_home_weather_normal);
            } else {
                holder.ivSystem.setImageResource(R.drawable.bg_system_head);
            }

            holder.circleViewHead.setHeadView(userMessage.getChatToName());
            holder.circleViewHead.setHeadColorConstant(userMessage.getId());
            if(mContact.getAvartar() != null){
                Glide.with(mContext)
                        .load(mContact.getAvartar())
                        .transform(new CircleTransform(mContext))
                        .placeholder(R.drawable.head_portrait)
                        .into(holder.ivHead);
            }
        }

        // For received rows, exactly one head view is shown: the system picture for system-type
        // messages or assistant chats, otherwise the round head built from the contact name.
        if(userMessage.getIoType() == IOType.IN) {
            if (userMessage.getMsgType() == MsgType.MSG_TOSYSTEM || UserManager.getInstance().isAssistant(userMessage.getChatTo())) {
                holder.circleViewHead.setVisibility(View.GONE);
                holder.ivHead.setVisibility(View.GONE);
                holder.ivMassMessage.setVisibility(View.GONE);
                holder.ivLocation.setVisibility(View.GONE);
                holder.ivSystem.setVisibility(View.VISIBLE);
            } else {
                holder.circleViewHead.setVisibility(View.VISIBLE);
                holder.ivHead.setVisibility(View.GONE);
                holder.ivMassMessage.setVisibility(View.GONE);
                holder.ivLocation.setVisibility(View.GONE);
                holder.ivSystem.setVisibility(View.GONE);
            }
        }
        // Must be set on every bind, recycled rows included, so that updateUnreadData's reference
        // check finds the row that now shows this message.
        holder.boundMessage = userMessage;
        // The mail blocks and their icons are hidden first, so a recycled row that last showed a
        // mail message does not keep them. Only the mail branch below turns them back on.
        holder.relativeLayoutMailBoxLeft.setVisibility(View.GONE);
        holder.relativeLayoutMailBoxRight.setVisibility(View.GONE);
        holder.icon_left.setVisibility(View.GONE);
        holder.icon_right.setVisibility(View.GONE);
        // The branches are checked in order, and type wins over direction. Mail, unread
        // placeholder and fetch failure are handled whatever the direction, and only other types
        // fall through to the plain received or sent layout.
        if (userMessage.getMsgType()==MsgType.MSG_MAIL) //Email信息
        {
            // Only mail rows use their own time view, and it shows only when the message asks for
            // the time, which lets runs of mail rows share one timestamp.
            if (userMessage.isShowTime()) {
                holder.tvDate_Mail.setText(userMessage.getSendTime());
                holder.tvDate_Mail.setVisibility(View.VISIBLE);
            } else {
                holder.tvDate_Mail.setVisibility(View.GONE);
            }
            if (userMessage.getIoType() == IOType.OUT)  //自己发出的邮箱消息
            {
                //发送中心的消息 按邮箱消息的格式来处理
                holder.relativeLayoutMailBoxRight.setVisibility(View.VISIBLE);
                holder.icon_right.setVisibility(View.VISIBLE);
                // Shows progress, a failure cross or nothing, depending on delivery status. For a
                // queued message past its limit it also saves FAIL_TIMEOUT.
                handleSendMailMessage(userMessage, holder, position);
                holder.relativeLayoutMailBoxLeft.setVisibility(View.GONE);
                holder.icon_left.setVisibility(View.GONE);
                holder.tvLocationMailBox.setVisibility(View.GONE);

                //设置不可见
                holder.leftPart.setVisibility(View.GONE);
                holder.rightPart.setVisibility(View.GONE);
                holder.imbtnFail.setVisibility(View.GONE);
                holder.tvTryAgain.setVisibility(View.GONE);
                holder.leftPartUnread.setVisibility(View.GONE);
                holder.prgGetMsg.setVisibility(View.GONE);  //获取消息的进度
                //读取表情map
                SpannableString wordContent = new SpannableString(userMessage.getContent());
                // The parsed result replaces the text only when parsing succeeds. If it throws,
                // the stack trace is printed and the unparsed content is shown unchanged.
                try {
                    wordContent = ParseEmojiMsgUtil.dealExpressionBYH(mContext, wordContent, holder.tvMailContent_right,0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //设置图文混排
                holder.tvMailContent_right.setText(wordContent);
                //绑定自己的图标
                Glide.with(mContext)
                        .load(MainApp.getInstance().getIcon())
                        .transform(new CircleTransform(mContext))
                        .placeholder(R.drawable.head_portrait)
                        .into(holder.icon_right);
            }
            else  //收到的邮箱消息
            {
                holder.relativeLayoutMailBoxRight.setVisibility(View.GONE);
                holder.icon_right.setVisibility(View.GONE);
                holder.relativeLayoutMailBoxLeft.setVisibility(View.VISIBLE);
                holder.icon_left.setVisibility(View.VISIBLE);
                // Each received mail row attaches the same shared listener. The position tag set
                // next is what tells the listener which row was tapped.
                holder.tvLocationMailBox.setOnClickListener(onHailiaoLocationClickListner);
                // Stored as an Integer. OnHailiaoLocationClickListner.onClick unboxes it back to
                // an int, so the tag must stay an Integer.
                holder.tvLocationMailBox.setTag(position);
                holder.icon_left.setOnClickListener(onAvartarClickListner);
                //设置emile中位置消息的显示
                if(userMessage.getSendLocation().equals("true"))
                {
                    holder.tvLocationMailBox.setText("点击查看地图位置");
                    holder.tvLocationMailBox.setVisibility(View.VISIBLE);

                }
                else
                {
                    holder.tvLocationMailBox.setVisibility(View.GONE);
                }


                //设置不可见
                holder.leftPart.setVisibility(View.GONE);
                holder.rightPart.setVisibility(View.GONE);
                holder.imbtnFail.setVisibility(View.GONE);
                holder.tvTryAgain.setVisibility(View.GONE);
                holder.leftPartUnread.setVisibility(View.GONE);
                holder.prgGetMsg.setVisibility(View.GONE);  //获取消息的进度
                //读取表情map
                SpannableString wordContent = new SpannableString(userMessage.getContent());
                try {
                    wordContent = ParseEmojiMsgUtil.dealExpressionBYH(mContext, wordContent, holder.tvMainContent_left,0);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                //设置图文混排
                holder.tvMailContent_left.setText(wordContent);
                //绑定联系人的图标
                if(mContact.getAvartar() != null){
                    Glide.with(mContext)
                            .load(mContact.getAvartar())
                            .transform(new CircleTransform(mContext))
                            .placeholder(R.drawable.head_portrait)
                            .into(holder.icon_left);
                }
            }

        }
        else if (userMessage.getMsgType()==MsgType.MSG_UNREADMSG)  //->  未读消息
        {
            // The placeholder shows a spinner while the message is fetched. The received and sent
            // blocks are hidden so that only the placeholder shows.
            holder.leftPartUnread.setVisibility(View.VISIBLE);
            holder.leftPart.setVisibility(View.GONE);
            holder.rightPart.setVisibility(View.GONE);
            holder.imbtnFail.setVisibility(View.GONE);
            holder.tvTryAgain.setVisibility(View.GONE);
            holder.prgGetMsg.setVisibility(View.VISIBLE);  //获取消息的进度
            // Because handleUnreadMessage sets the loading flag before returning, later binds of
            // the same message skip it. This means at most one 30-second timer starts per message,
            // unless the flag is cleared again.
            if (!userMessage.isLaoding())
            {
                handleUnreadMessage(userMessage, holder,  position);
            }
        }
        else if (userMessage.getMsgType()==MsgType.MSG_GETMSGFAIL)  //-> 获取消息失败
        {
            // A failed fetch reuses the placeholder block, swapping the spinner for the failure
            // button and the retry text.
            holder.leftPartUnread.setVisibility(View.VISIBLE);
            holder.leftPart.setVisibility(View.GONE);
            holder.rightPart.setVisibility(View.GONE);
            holder.prgGetMsg.setVisibility(View.GONE);
            holder.imbtnFail.setVisibility(View.VISIBLE);
            holder.tvTryAgain.setVisibility(View.VISIBLE);

        }
        else if (userMessage.getIoType() == IOType.IN) //收到的消息，左部
        {
            //设置可见性
            holder.leftPart.setVisibility(View.VISIBLE);
            holder.rightPart.setVisibility(View.GONE);
            holder.leftPartUnread.setVisibility(View.GONE);

            //经纬度的转化
            String northAndSouth = "N";
            String Latitude;
            // A negative coordinate is shown with its hemisphere letter plus the converted
            // absolute value. For example, latitude -23.5 becomes "S" followed by
            // convertToSexagesimal(23.5). Zero counts as north or east.
            if (userMessage.getLatitude() < 0.0) {
                northAndSouth = "S";
                Latitude = CommonMethod.convertToSexagesimal(-userMessage.getLatitude());
            } else {
                Latitude = CommonMethod.convertToSexagesimal(userMessage.getLatitude());
            }

            String eastAndWest = "E";
            String Longitude;
            if (userMessage.getLongitude() < 0.0) {
                eastAndWest = "W";
                Longitude = CommonMethod.convertToSexagesimal(-userMessage.getLongitude());
            } else {
                Longitude = CommonMethod.convertToSexagesimal(userMessage.getLongitude());
            }

            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

            // The location text is always filled in, but it is only visible when the message's
            // location flag is "true", which is checked a few lines below.
            holder.tvLocation_left.setText("位置:纬度:" + northAndSouth + Latitude+",  经度:" + eastAndWest +Longitude);//信息中的坐标
            //读取表情map
            SpannableString wordContent = new SpannableString(userMessage.getContent());
            try {
                wordContent = ParseEmojiMsgUtil.dealExpressionBYH(mContext, wordContent, holder.tvMainContent_left,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvMainContent_left.setText(wordContent);

            if (userMessage.getSendLocation().equals("true")) {
                holder.tvLocation_left.setVisibility(View.VISIBLE);
            } else {
                holder.tvLocation_left.setVisibility(View.GONE);
            }

            // The timestamp view is looked up on every bind, because the holder has no field for
            // it.
            TextView timeInfo_left = ((TextView) convertView.findViewById(R.id.chatitem_tv_lefttimestamp));
            timeInfo_left.setText(userMessage.getSendTime());

            // For the broadcast assistant, the weather icon replaces the per-type icon whatever
            // the message type is.
            if(UserManager.getInstance().isBroadcastAssistant(userMessage.getChatTo()))
            {

                holder.msgType_left.setImageResource(R.drawable.icon_weahter_small);
            }
            else{
                // Each branch sets the icon for its message type. A type not listed here leaves
                // the icon unchanged, so a recycled row keeps its previous icon.
                if (userMessage.getMsgType()==MsgType.MSG_TOBD)
                {
                    holder.msgType_left.setImageResource(R.drawable.select_equitment);
                }
                else if (userMessage.getMsgType()==MsgType.MSG_TOSMS)
                {
                    holder.msgType_left.setImageResource(R.drawable.icon_sms);
                }
                else  if (userMessage.getMsgType()==MsgType.MSG_TOMOB) {
                    holder.msgType_left.setImageResource(R.drawable.icon_wechat);
                }
                else if (userMessage.getMsgType()== MsgType.MSG_TOSYSTEM)
                {
                    holder.msgType_left.setImageResource(R.drawable.icon_system);
                    if (MainApp.getInstance().isHailiaoSysContact(userMessage.getChatTo()))
                    {

                    }
                }
                else if (userMessage.getMsgType() ==MsgType.MSG_BD_TO_MAIL)  //北斗转到邮箱 left
                {
                    holder.msgType_left.setImageResource(R.drawable.icon_beidou);
                }
                else if (userMessage.getMsgType()==MsgType.MSG_TOWEIBO)
                {
                    holder.msgType_left.setImageResource(R.drawable.chat_weibo);
                }
                else if (userMessage.getMsgType()==MsgType.MSG_TOEMAIL)
                {
                    holder.msgType_left.setImageResource(R.drawable.icon_email_3);
                }
            }

            // The contact avatar goes into the left icon only when one is set. Received rows never
            // load the user's own icon.
            if(mContact.getAvartar() != null){
                Glide.with(mContext)
                        .load(mContact.getAvartar())
                        .transform(new CircleTransform(mContext))
                        .placeholder(R.drawable.head_portrait)
                        .into(holder.icon_left);
            }
        }
        //自己发出的右部
        else
        {
            //绑定自己的图标
            Glide.with(mContext)
                    .load(MainApp.getInstance().getIcon())
                    .transform(new CircleTransform(mContext))
                    .placeholder(R.drawable.head_portrait)
                    .into(holder.icon_right);

            //设置可见性
            holder.leftPart.setVisibility(View.GONE);
            holder.rightPart.setVisibility(View.VISIBLE);
            holder.leftPartUnread.setVisibility(View.GONE);

            //经纬度的转化
            String northAndSouth = "N";
            String Latitude;
            if (userMessage.getLatitude() < 0.0) {
                northAndSouth = "S";
                Latitude = CommonMethod.convertToSexagesimal(-userMessage.getLatitude());
            } else {
                Latitude = CommonMethod.convertToSexagesimal(userMessage.getLatitude());
            }

            // The hemisphere and absolute-value conversion here works the same way as in the
            // received branch above: a negative longitude shows "W" with the magnitude converted.
            String eastAndWest = "E";
            String Longitude;
            if (userMessage.getLongitude() < 0.0) {
                eastAndWest = "W";
                Longitude = CommonMethod.convertToSexagesimal(-userMessage.getLongitude());
            } else {
                Longitude = CommonMethod.convertToSexagesimal(userMessage.getLongitude());
            }

            DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.

            holder.tvLocation_right.setText("位置:纬度:" + northAndSouth + Latitude+",  经度:" + eastAndWest +Longitude);//信息中的坐标
            //读取表情map
            SpannableString wordContent = new SpannableString(userMessage.getContent());
            try {
                wordContent = ParseEmojiMsgUtil.dealExpressionBYH(mContext, wordContent, holder.tvMainContent_right,0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.tvMainContent_right.setText(wordContent);

            // Runs after the content is set. It fills the status line and may save FAIL_TIMEOUT
            // for a queued or sent message that is too old.
            handleTextMessage(userMessage, holder, position);

            if (userMessage.getSendLocation().equals("true")) {
                holder.tvLocation_right.setVisibility(View.VISIBLE);
            } else {
                holder.tvLocation_right.setVisibility(View.GONE);
            }


            TextView timeInfo_right = (TextView) convertView.findViewById(R.id.chatitem_tv_righttimestamp);
            timeInfo_right.setText(userMessage.getSendTime());

            if (userMessage.getMsgType() == MsgType.MSG_TOBD) {
                holder.msgType_right.setImageResource(R.drawable.select_equitment);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOSMS) {
                holder.msgType_right.setImageResource(R.drawable.icon_sms);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOMOB) {
                holder.msgType_right.setImageResource(R.drawable.icon_wechat);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOSYSTEM || userMessage.getMsgType() == MsgType.MSG_TOBROADCAST) {
                if (UserManager.getInstance().isBroadcastAssistant(userMessage.getChatTo())) {
                    holder.msgType_right.setImageResource(R.drawable.icon_weahter_small);
                } else {
                    holder.msgType_right.setImageResource(R.drawable.icon_system);
                    if (MainApp.getInstance().isHailiaoSysContact(userMessage.getChatTo())) {
                    }
                }
            } else if (userMessage.getMsgType() == MsgType.MSG_BD_TO_MAIL)  //北斗转到邮箱
            {
                holder.msgType_right.setImageResource(R.drawable.icon_beidou);
                // This looks up the same timestamp view that was just filled, then overwrites it
                // with the time plus a second line naming the message type.
                TextView mms_beidou_to_mials_neirong = (TextView) convertView.findViewById(R.id.chatitem_tv_righttimestamp);
                mms_beidou_to_mials_neirong.setText(userMessage.getSendTime() + "\n" + "信息类型:" + mContext.getString(R.string.message_to_net));
            } else if (userMessage.getMsgType() == MsgType.MSG_TOWEIBO) {
                holder.msgType_right.setImageResource(R.drawable.chat_weibo);
            } else if (userMessage.getMsgType() == MsgType.MSG_TOEMAIL) {
                holder.msgType_right.setImageResource(R.drawable.icon_email_3);
            }
        }
        return convertView;
    }





    // 处理未读消息：标记为加载中，并启动超时检查
    private void handleUnreadMessage(final UserMessage userMessage, final ViewHolder viewHolder,
                                     final int position)
    {
        // The loading flag is set and saved before the timer starts, and the list copy is updated
        // through updateData. The caller's check of the loading flag then stops a second timer for
        // this message.
        userMessage.setIsLaoding(true);
        UserMessageDao.getInstance().updateUserMessage(userMessage);
        updateData(userMessage);

        //启动超时定时器，如果在规定时间内没有结果，本地主动设置为获取失败
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                // The message is read again from storage by msgId and chat partner, not taken from
                // the list. If the fetched content has already been saved under another type, the
                // check below fails and nothing changes.
                UserMessage storedMessage = UserMessageDao.getInstance().getInUserMessageByMsgId(userMessage.getMsgId(), userMessage.getChatTo()) ;
                if(storedMessage != null && storedMessage.getMsgType() == MsgType.MSG_UNREADMSG)
                {  //替换图标为失败
                    // The failure is written into this message and every list entry with the same
                    // id. It is then persisted and broadcast to every registered
                    // AgentListener, so other screens learn about the failure too.
                    userMessage.setMsgType(MsgType.MSG_GETMSGFAIL);
                    userMessage.setIsLaoding(false);
                    UserMessageDao.getInstance().updateUserMessage(userMessage);
                    updateData(userMessage);
                    notifyDataSetChanged();
                    for(AgentListener agentListener  : HailiaoHandler.agentListeners)
                    {
                        agentListener.onReceiveUnreadUserMessage(userMessage);  //通知获取失败
                    }
                }
            }
        }, 30000);  //30秒超时
    }

    /**
     * Sets the sending indicator for outgoing mail rows from their delivery status. A queued
     * message is re-checked against the clock each time it is drawn.
     */
    private void handleSendMailMessage(UserMessage userMessage, ViewHolder holder,final int position)
    {
        switch (userMessage.getDataStatusType())
        {
            case QUEUE:  //本地消息正在发送
                holder.rightPartSendindMailMSG.setVisibility(View.VISIBLE);

                Calendar  calendarNow= Calendar.getInstance();
                // Compares the message's creation time with the current time through CommonMethod.
                // Any result above 30 counts as timed out.
                int diffNum = CommonMethod.CompareTime(CommonMethod.StringToCalendar(userMessage.getCreatedTime()), calendarNow);
                // For example, a difference of 31 makes the message FAIL_TIMEOUT and saves it, so
                // later binds go to the default branch and show the cross without checking the
                // clock again.
                if (diffNum>30) //发出失败
                {
                    userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(userMessage);
                    holder.imbtnFail_mailMSG.setVisibility(View.VISIBLE);
                    holder.prgSendMailMSG.setVisibility(View.GONE);
                }
                else {
                    holder.imbtnFail_mailMSG.setVisibility(View.GONE);
                    holder.prgSendMailMSG.setVisibility(View.VISIBLE);
                }
                break;
            case SUCCESS:
                // Delivered mail hides the whole sending block, including its progress bar and
                // cross.
                holder.rightPartSendindMailMSG.setVisibility(View.GONE);
                break;
            default: //红叉
                // Every other status, SENT and all failure kinds included, shows the red cross
                // without a progress bar.
                holder.rightPartSendindMailMSG.setVisibility(View.VISIBLE);
                holder.imbtnFail_mailMSG.setVisibility(View.VISIBLE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
        }
    }
    /**
     * Fills the status line, icons and progress bar of an outgoing text row, one case per delivery
     * status, then adjusts the text and colour for failures. The rows that can still change over
     * time are QUEUE, with a limit of 20, and SENT, with a limit of 30.
     */
    private void handleTextMessage(UserMessage userMessage, ViewHolder holder,final int position){
        switch (userMessage.getDataStatusType()){
            case QUEUE:  //本地消息正在发送
                Calendar  calendarNow= Calendar.getInstance();
                // The queued limit of 20 is tighter than the 30 used for SENT messages and for
                // queued mail.
                int diffNum = CommonMethod.CompareTime(CommonMethod.StringToCalendar(userMessage.getCreatedTime()), calendarNow);
                if (diffNum>20) //发出失败
                {
                    // Saving the new status makes the timeout permanent. Later binds take the
                    // FAIL_TIMEOUT case directly, and the hint and colour checks below already see
                    // the failed status on this call.
                    userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(userMessage);
                    holder.status_textview_state.setText("发送超时，请长按重新发送");
                    holder.status_imageview_fail.setVisibility(View.VISIBLE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                    holder.prgSendMailMSG.setVisibility(View.GONE);
                }
                else {
                    holder.status_textview_state.setText("等待发送... ");
                    holder.status_imageview_fail.setVisibility(View.GONE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                    holder.prgSendMailMSG.setVisibility(View.VISIBLE);
                }
                break;
            case SUCCESS:
                holder.status_textview_state.setText("成功送达 ");
                holder.status_imageview_fail.setVisibility(View.GONE);
                holder.status_imageview_success.setVisibility(View.VISIBLE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case SENT:
                Calendar  calendarNow2= Calendar.getInstance();
                // Same clock check as the queued case, with the limit of 30. A sent message older
                // than that is rewritten to FAIL_TIMEOUT and saved.
                int diffNum2 = CommonMethod.CompareTime(CommonMethod.StringToCalendar(userMessage.getCreatedTime()), calendarNow2);
                if (diffNum2>30) //发出失败
                {
                    userMessage.setDataStatusType(DataStatusType.FAIL_TIMEOUT);
                    UserMessageDao.getInstance().updateUserMessage(userMessage);
                    holder.status_textview_state.setText("发送超时，请长按重新发送");
                    holder.status_imageview_fail.setVisibility(View.VISIBLE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                    holder.prgSendMailMSG.setVisibility(View.GONE);
                }
                else
                {
                    holder.status_textview_state.setText("已发送，等待送达... ");
                    holder.status_imageview_fail.setVisibility(View.GONE);
                    holder.status_imageview_success.setVisibility(View.GONE);
                    holder.prgSendMailMSG.setVisibility(View.VISIBLE);

                }
                break;
            case FAIL_TIMEOUT:
                holder.status_textview_state.setText("发送超时，请长按重新发送");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_NOBALANCE:
                holder.status_textview_state.setText("发送失败，余额不足，请充值");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_NOWECHAT:
                // Builds the text from the chat partner name that getView wrote into the message,
                // followed by a string resource.
                holder.status_textview_state.setText("发送失败，" + userMessage.getChatToName()
                        + mContext.getString(R.string.fail_unbind_weixin));
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_NOHLUSER:
                holder.status_textview_state.setText(mContext.getString(R.string.fail_unregist));
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_UNKNOW:
                holder.status_textview_state.setText("发送失败，未知错误");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_SYSTEMERROR:
                holder.status_textview_state.setText("发送失败，系统维护");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_ENTERPRISESYSTEMEXPIRE:
                holder.status_textview_state.setText("发送失败，企业版系统已过期");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_ENTERPRISEDEVICEEXPIRE:
                holder.status_textview_state.setText("发送失败，该企业版设备已过期");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            case FAIL_ENTERPRISEDEVICEERROR:
                holder.status_textview_state.setText("发送失败，当前企业版系统无权限访问该设备");
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
            default:
                // Any status without its own case shows the text returned by the enum's str()
                // method, with the failure icon.
                holder.status_textview_state.setText(userMessage.getDataStatusType().str());
                holder.status_imageview_fail.setVisibility(View.VISIBLE);
                holder.status_imageview_success.setVisibility(View.GONE);
                holder.prgSendMailMSG.setVisibility(View.GONE);
                break;
        }

        //定时重传开启后，最后一条失败消息显示自动重发提示
        if(HailiaoBackgroundService.getInstance().isTimeoutResending
                && position==datas.size()-1
                && userMessage.getDataStatusType() !=DataStatusType.QUEUE
                && userMessage.getDataStatusType() !=DataStatusType.SENT
                && userMessage.getDataStatusType() !=DataStatusType.SUCCESS){
            holder.status_textview_state.setText("发送超时，"+ MainApp.getInstance().sentWaitSec + "秒后自动重发");
        }

        try {
            // The same three statuses count as in progress or done and get grey text. Every other
            // status, including a timeout set earlier in this call, gets orange text.
            if(userMessage.getDataStatusType() !=DataStatusType.QUEUE
                    && userMessage.getDataStatusType() !=DataStatusType.SENT
                    && userMessage.getDataStatusType() !=DataStatusType.SUCCESS){
                holder.status_textview_state.setTextColor(MainApp.getInstance().getResources().getColor(R.color.orange_tv));
            }else {
                holder.status_textview_state.setTextColor(MainApp.getInstance().getResources().getColor(R.color.gray_8e));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the message's database id and the row position to the listener. setResendListener
     * must have been called first.
     */
    public void reSendMessage(UserMessage userMessage,int position){
        resendListener.resend(userMessage.getId(), position);
    }
    public void setOnAvartarClickListner(OnAvartarClickListner onAvartarClickListner)
    {
        this.onAvartarClickListner = onAvartarClickListner;
    }
    /**
     * Turns a plain view click into the no-argument onAvartarClick callback. The clicked view and
     * position are not passed on, so every avatar tap looks the same to the subclass.
     */
    public static abstract  class  OnAvartarClickListner implements View.OnClickListener
    {

        public abstract void onAvartarClick();

        @Override
        public void onClick(View v) {
            onAvartarClick();
        }
    }

    //设置查看邮箱位置的监听事件
    public void setOnHailiaoLocationClickListner(OnHailiaoLocationClickListner onHailiaoLocationClickListner)
    {
        this.onHailiaoLocationClickListner = onHailiaoLocationClickListner;
    }
    // 点击邮箱位置的监听，回调函数
    public static abstract class OnHailiaoLocationClickListner  implements View.OnClickListener{
        /**
         * Receives the row position read from the tapped view's tag, and the view itself.
         */
        public abstract void onHailiaoLocationClick(int position,View v);

        @Override
        public void onClick(View v) {
            // The tag is cast straight to int. A view whose tag is not an Integer set by getView
            // would throw here.
            onHailiaoLocationClick((int)v.getTag(),v);
        }
    }
    /**
     * Holds the views of one inflated row so a recycled row does not need findViewById again. One
     * instance is stored on each row through setTag.
     */
    public static class ViewHolder {
        ImageView icon_left;
        ImageView icon_right;
        TextView tvMainContent_left;
        TextView tvMainContent_right;
        RelativeLayout relativeLayoutMailBoxLeft;
        RelativeLayout relativeLayoutMailBoxRight;
        TextView tvMailContent_left;
        TextView tvMailContent_right;
        TextView tvDate_Mail;
        /**
         * Used only in received mail rows, and shown when the message carries a location.
         */
        TextView tvLocationMailBox;  //点击查看地图位置

        RelativeLayout rightPart;
        RelativeLayout leftPart;
        /**
         * The unread placeholder and fetch-failure block, which replaces both the received and
         * sent blocks while shown.
         */
        LinearLayout leftPartUnread;
        TextView status_textview_state;
        TextView tvTryAgain;
        ImageView status_imageview_fail;
        ImageView status_imageview_success;
        TextView tvLocation_left;//信息中的位置
        TextView tvLocation_right;
        RelativeLayout relativeLayoutLocationInfoRight;
        RelativeLayout relativeLayoutLocationInfoLeft;
        /**
         * Sending indicator of an outgoing mail row. handleSendMailMessage shows or hides it and
         * the two views inside it.
         */
        LinearLayout rightPartSendindMailMSG;
        ImageView imbtnFail;
        ProgressBar prgGetMsg;
        ImageView imbtnFail_mailMSG;
        /**
         * Used both as the progress bar for outgoing mail and as the progress bar for outgoing
         * text status.
         */
        ProgressBar prgSendMailMSG;
        ImageView msgType_left;
        ImageView msgType_right;
        //头像
        CircleView circleViewHead;
        ImageView ivHead;
        ImageView ivMassMessage;
        ImageView ivLocation;
        ImageView ivSystem;
        /**
         * The message this row last showed, set on every bind. updateUnreadData compares it by
         * reference to find the row for a message.
         */
        UserMessage boundMessage;
    }

}
