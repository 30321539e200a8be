/*
 * Shows a settings tab with account, card, power, signal and interval summaries read from the
 * MainApp singleton, and rows that open the matching activities. viewsInit finds the views and
 * datasInit attaches listeners to them, so the views must be found first. showContents refills the
 * labels other than the time on each resume. The onReceive callbacks each update a few labels
 * through runOnUiThread. powerPercent is shared between the two paths: a callback stores the
 * latest percentage and showContents reuses it until the next one arrives.
 */
package com.ixnorex.hailiao.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.valledex.dto.CardInfoDto;
import com.valledex.dto.CardZdxxDto;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.AboutUsActivity;
import com.ixnorex.hailiao.activity.EditNameActivity;
import com.ixnorex.hailiao.activity.LocationCommitActivity;
import com.ixnorex.hailiao.activity.MessageSyncActivity;
import com.ixnorex.hailiao.activity.RechargeActivity;
import com.ixnorex.hailiao.activity.SettingActivity;
import com.ixnorex.hailiao.activity.SignalActivity;
import com.ixnorex.hailiao.activity.SosContactActivity;
import com.ixnorex.hailiao.activity.SuggestionActivity;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.CommunicationStates;
import com.ixnorex.hailiao.entity.UserMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SettingFragment extends BaseFragment implements View.OnClickListener {


    TextView tvUserName,tvTime, tvid,tvCardKind,tvBalance,tvPower,tvSignal,tvName,tvMessageSYNC,tvLocationCommit,tvSos;
    private ScrollView scrollView;
    /**
     * Placeholder shown until onReceiveBeidouZdxx replaces it with a percentage; showContents
     * displays this value whenever the state is not NotConnectBle.
     */
    private String powerPercent = "正在读取";
    private String bleOfffline  = "无";
    private String signalBad = "无信号";
    private String signalNormal = "正常";
    private String signalWeak = "信号弱";
    /**
     * Text colors for the signal label, chosen per signal state in showContents and
     * onReceiveBeidouZdxx.
     */
    int weakColor =  Color.parseColor("#a73333");
    int badColor = Color.parseColor("#818181");
    int normalColor = Color.parseColor("#1f6910");

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_setting_tab;
    }

    /**
     * Row containers whose clicks datasInit routes to onClick.
     */
    ViewGroup layAboutUs, layFeedback, laySignal, laymessageSYNC, layLocationCommit;

    @Override
    protected void viewsInit() {
        laymessageSYNC = (ViewGroup) rootView.findViewById(R.id.setting_lay_messageSYNC);
        layLocationCommit = (ViewGroup) rootView.findViewById(R.id.setting_lay_locationCommit);
        layAboutUs = (ViewGroup) rootView.findViewById(R.id.setting_lay_aboutus);
        layFeedback = (ViewGroup) rootView
                .findViewById(R.id.setting_lay_suggestion);
        laySignal = (ViewGroup) rootView.findViewById(R.id.setting_layout_signal);


        tvUserName = (TextView) rootView.findViewById(R.id.setting_tv_username);
        tvTime = (TextView) rootView.findViewById(R.id.setting_tv_time);
        tvid = (TextView) rootView.findViewById(R.id.setting_tv_id);
        tvCardKind = (TextView) rootView.findViewById(R.id.setting_tv_cardkind);
        tvBalance = (TextView) rootView.findViewById(R.id.setting_tv_balance);
        tvPower = (TextView) rootView.findViewById(R.id.setting_textview_power);
        tvSignal = (TextView) rootView.findViewById(R.id.setting_textview_signal);
        tvName = (TextView) rootView.findViewById(R.id.setting_textview_name);
        tvMessageSYNC = (TextView) rootView.findViewById(R.id.setting_textview_messageSYNC);
        tvLocationCommit = (TextView) rootView.findViewById(R.id.setting_textview_locationCommit);
        tvSos = (TextView) rootView.findViewById(R.id.setting_textview_sos);
        scrollView = (ScrollView)rootView.findViewById(R.id. setting_scrollview);

    }

    @Override
    protected void datasInit() {

        // Relies on viewsInit having filled these fields; if it has not, these calls throw
        // NullPointerException.
        layAboutUs.setOnClickListener(this);
        layFeedback.setOnClickListener(this);
        laySignal.setOnClickListener(this);
        laymessageSYNC.setOnClickListener(this);
        layLocationCommit.setOnClickListener(this);
        // Some rows are looked up by id here instead of being kept in fields; onClick tells every
        // row apart by the same ids.
        rootView.findViewById(R.id.setting_layout_balance).setOnClickListener(this);

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only drag movements hide the keyboard; taps and other actions pass through
                // untouched.
                if(event.getAction() == MotionEvent.ACTION_MOVE){

                    hideKeyboard();
                }
                // Returning false leaves the event unconsumed, so the ScrollView still scrolls.
                return false;
            }

        });

        rootView.findViewById(R.id.setting_layout_name).setOnClickListener(this);
        rootView.findViewById(R.id.setting_layout_sos).setOnClickListener(this);
        rootView.findViewById(R.id.setting_layout_setting).setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the labels each time the tab resumes, so values that changed in MainApp while
        // it was hidden are shown.
        showContents();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
    @Override
    public void showContents() {
        // The set text appears if any one of the three SOS numbers is non-null; all three must be
        // null for the not-set text.
        if(MainApp.getInstance().getSosMob1()==null&&MainApp.getInstance().getSosMob2()==null&&MainApp.getInstance().getSosMob3()==null){
            tvSos.setText("未设置");
        }else{
            tvSos.setText("已设置");
        }

        tvName.setText(MainApp.getInstance().getName() == null?"未设置":MainApp.getInstance().getName());
        tvUserName.setText(MainApp.getInstance().getUserPhone());
        // The balance gets a yuan sign prefix and is otherwise shown exactly as MainApp returns
        // it, with no number formatting.
        tvBalance.setText("¥" + MainApp.getInstance().getBalance());
        tvid.setText(MainApp.getInstance().userCardNumber);
        if(MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle)
            tvPower.setText(bleOfffline);
        else
            tvPower.setText(powerPercent);

        // A null cardType leaves the label empty; otherwise the type text is joined with sendFreq
        // in seconds, so a sendFreq of 60 gives "<type>(60s)".
        tvCardKind.setText(MainApp.getInstance().cardType == null?"":MainApp.getInstance().cardType.str() + "(" + MainApp.getInstance().sendFreq + "s)" );
        // The disconnected branch changes only the text, so the label keeps whichever color an
        // earlier state set.
        if(MainApp.getInstance().communicationState == CommunicationStates.NotConnectBle)
            tvSignal.setText("未连接");
        else if(MainApp.getInstance().isBeidouSignCanSend() ==  BdSignalType.BDSIGNAL_WEAK){
            tvSignal.setTextColor(weakColor);
            tvSignal.setText(signalWeak);
        }
        else if(MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD){
            tvSignal.setTextColor(badColor);
            tvSignal.setText(signalBad);
        }
        else{
            tvSignal.setTextColor(normalColor);
            tvSignal.setText(signalNormal);
        }
        //5*60,10*60,15*60,30*60
        if(MainApp.getInstance().getGetUnreadMsgFreq() == 300)
            tvMessageSYNC.setText("5分钟");
        else if(MainApp.getInstance().getGetUnreadMsgFreq() == 600)
            tvMessageSYNC.setText("10分钟");
        else if(MainApp.getInstance().getGetUnreadMsgFreq() == 900)
            tvMessageSYNC.setText("15分钟");
        else if(MainApp.getInstance().getGetUnreadMsgFreq() == 1800)
            tvMessageSYNC.setText("30分钟");
        else if(MainApp.getInstance().getGetUnreadMsgFreq() == 0)
            tvMessageSYNC.setText("禁止自动同步消息");
        else
            tvMessageSYNC.setText("未选择");

        // Both interval labels map seconds to text: 300, 600, 900 and 1800 become 5, 10, 15 and 30
        // minutes, and 0 gives the off text. Any other value, such as 120, falls to the
        // not-selected text.
        if(MainApp.getInstance().getLocationCommitFreq() == 300)
            tvLocationCommit.setText("5分钟");
        else if(MainApp.getInstance().getLocationCommitFreq() == 600)
            tvLocationCommit.setText("10分钟");
        else if(MainApp.getInstance().getLocationCommitFreq() == 900)
            tvLocationCommit.setText("15分钟");
        else if(MainApp.getInstance().getLocationCommitFreq() == 1800)
            tvLocationCommit.setText("30分钟");
        else if(MainApp.getInstance().getLocationCommitFreq() == 0)
            tvLocationCommit.setText("关闭自动上报");
        else
            tvLocationCommit.setText("未选择");


    }
    @Override
    public void onReceiveUserMessageReceipt(UserMessage userMessage){}

    @Override
    public void onReceiveBeidouZdxx(CardZdxxDto cardZdxxDto) {
        // Stored in the field rather than only displayed, so a later showContents shows it too; a
        // kWh of 85 becomes "85%".
        powerPercent = cardZdxxDto.getkWh() + "%";
        // The label updates are posted with runOnUiThread so they run on the main thread whatever
        // thread delivers this callback.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The signal state is read from MainApp, not from cardZdxxDto, and mapped to text
                // and color the same way showContents does it.
                if(MainApp.getInstance().isBeidouSignCanSend() ==  BdSignalType.BDSIGNAL_WEAK){
                    tvSignal.setTextColor(weakColor);
                    tvSignal.setText(signalWeak);
                }
                else if(MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD){
                    tvSignal.setTextColor(badColor);
                    tvSignal.setText(signalBad);
                }
                else{
                    tvSignal.setTextColor(normalColor);
                    tvSignal.setText(signalNormal);
                }
                tvPower.setText(powerPercent);
            }
        });
    }

    @Override
    public void onReceiveBeidouCardInfo(CardInfoDto cardInfoDto) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both values come from MainApp rather than cardInfoDto, so MainApp must already
                // hold the new card data when this runs.
                tvid.setText(MainApp.getInstance().userCardNumber);
                tvCardKind.setText(MainApp.getInstance().cardType == null?"":MainApp.getInstance().cardType.str() + "(" + MainApp.getInstance().sendFreq + "s)" );
            }
        });
    }
    @Override
    public void onReceiveBeidouSjxx(String sjxx) {
        super.onReceiveBeidouSjxx(sjxx);
        // The first 17 characters are taken as the time text, so sjxx needs at least 17 characters
        // or substring throws.
        final String time = sjxx.substring(0,17);
        // A time whose first four characters are "2000" shows the reading placeholder instead of
        // the value.
        if(time.substring(0,4).equals("2000")){
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTime.setText("读取中");
                }
            });
        }else{
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTime.setText(time);
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

        // The map stays empty; its only use is as the event attributes for the analytics calls
        // below.
        HashMap<String, String> map = new HashMap<String, String>();
        switch (v.getId()) {
            case R.id.setting_layout_sos:


                // Records an Umeng analytics event under this name with the given numeric value,
                // then opens the screen.
                MobclickAgent.onEventValue(MainApp.getInstance(), "IntoSos", map, 5);
                startActivity(new Intent(getActivity(), SosContactActivity.class));
                break;
            case R.id.setting_layout_name:

                MobclickAgent.onEventValue(MainApp.getInstance(), "IntoName", map, 6);
                startActivity(new Intent(getActivity(), EditNameActivity.class));
                break;
            case R.id.setting_layout_balance:

                MobclickAgent.onEventValue(MainApp.getInstance(), "IntoRecharge", map, -2);
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                // The recharge refresh is requested right after the activity is started, with the
                // current activity passed as context.
                MainApp.getInstance().refreshRecharge(getActivity());

                break;
            case R.id.setting_layout_signal:

                MobclickAgent.onEventValue(MainApp.getInstance(), "IntoSignal", map, 4);
                startActivity(new Intent(getActivity(), SignalActivity.class));
                break;
            // The rows from here on open their screens without recording an analytics event.
            case R.id.setting_layout_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.setting_lay_locationCommit:
                startActivity(new Intent(getActivity(), LocationCommitActivity.class));
                break;
            case R.id.setting_lay_messageSYNC:
                startActivity(new Intent(getActivity(), MessageSyncActivity.class));
                break;
            case R.id.setting_lay_aboutus:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.setting_lay_suggestion:
                startActivity(new Intent(getActivity(), SuggestionActivity.class));
                break;
        }
    }

}
