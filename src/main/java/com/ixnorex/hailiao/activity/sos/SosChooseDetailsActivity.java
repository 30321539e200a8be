/*
 * Lets the user pick an accident type, an urgency level and a head count, then sends a custom SOS
 * through HailiaoHandler once a confirmation dialog is accepted. datasInit loads the choice lists
 * from the server's SOS config, using the sea or the general accident list depending on machine
 * type. It also wires two tag layouts whose click listeners write the shared sosType and sosLevel
 * fields, while the plus and minus buttons change sosNumber. sendSos validates the device and
 * those three fields before sending, and onYDIReceived moves to the low-power screen when the
 * device confirms the SOS. Each onResume rechecks the SOS contacts and the rescue platform status,
 * and the location callbacks keep the position line current.
 */
package com.ixnorex.hailiao.activity.sos;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.constant.YDIType;
import com.valledex.dto.CardLocationDto;
import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.device.DeviceLowperActivity;
import com.ixnorex.hailiao.activity.device.DeviceSOSContactActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.dto.AccidentDto;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.InitialDtoTrailParams;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SosChooseDetailsActivity extends BaseDeviceActivity{
    @BindView(R.id.flowlayout_sos_type)
    TagFlowLayout mFlowLayout;
    @BindView(R.id.flowlayout_sos_level)
    TagFlowLayout flowlayout_sos_level;
    @BindView(R.id.btn_sos_number_subtract)
    Button btn_sos_number_subtract;
    @BindView(R.id.btn_sos_number_plus)
    Button btn_sos_number_plus;
    @BindView(R.id.btn_name)
    Button btn_name;

    @BindView(R.id.btn_sos_setting)
    ImageButton btn_sos_setting;

    @BindView(R.id.tv_sos_number_num)
    TextView tv_sos_number_num;
    @BindView(R.id.tv_sos_position)
    TextView tv_sos_position;
    @BindView(R.id.tv_accident_level)
    TextView tv_accident_level;
    @BindView(R.id.tv_accident_type)
    TextView tv_accident_type;

    @BindView(R.id.layout_supertv_sos_contact)
    SuperTextView supertv_sos_contact;
    @BindView(R.id.supertv_sos_service)
    SuperTextView supertv_sos_service;

    /**
     * Both lists start empty and are replaced in datasInit with the lists from the server config;
     * the adapters are built from whatever these hold at that moment.
     */
    private List<AccidentDto>accidentType=new ArrayList<>();
    private List<AccidentDto>accidentLevel=new ArrayList<>();
    private TagAdapter<AccidentDto>mTagAdapter;
    private TagAdapter<AccidentDto>tagLevelAdpter;
    /**
     * A value of 0 means nothing is chosen; otherwise the field holds the id of the selected
     * AccidentDto. The tag click listeners write these and sendSos reads them, refusing to send
     * while either is 0.
     */
    private int sosType=0;
    private int sosLevel=0;
    /**
     * Number of people in the SOS; starts at 1 to match the initial label and is passed unchanged
     * to userDefineSos.
     */
    private int sosNumber = 1;

    /**
     * Read once when the activity is constructed and read again in every onResume, so the count
     * shown picks up edits made in DeviceSOSContactActivity.
     */
    private List<DeviceContact> deviceContactList = UserManager.getInstance().getSOSContact();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sos_choose_details;
    }

    @Override
    protected void datasInit() {

        // Enterprise users never see the rescue platform row, though onResume still updates its
        // label.
        if(UserManager.getInstance().isEnterpriseUser()){
            supertv_sos_service.setVisibility(View.GONE);
        }

        btn_name.setText("开启SOS");
        // MACHINE_BOAD and MACHINE_BOAD_2 take the sea accident list and title; every other type
        // takes the general ones. The same check appears in sendSos and must stay in step with this one.
        if(ServerManager.getInstance().getMachineType()==Moudle.MACHINE_BOAD||ServerManager.getInstance().getMachineType()==Moudle.MACHINE_BOAD_2){
        accidentType=ServerManager.getInstance().getApplicationDto().getSosConfig().getSea_accident();
        }else {
            accidentType=ServerManager.getInstance().getApplicationDto().getSosConfig().getAccident();
        }
        // The level list and its title are the same for every machine type; only the accident list
        // and title depend on it.
        accidentLevel=ServerManager.getInstance().getApplicationDto().getSosConfig().getLevel();
        tv_accident_level.setText(ServerManager.getInstance().getApplicationDto().getSosConfig().getLevel_title());
        if(ServerManager.getInstance().getMachineType()==Moudle.MACHINE_BOAD||ServerManager.getInstance().getMachineType()==Moudle.MACHINE_BOAD_2) {
            tv_accident_type.setText(ServerManager.getInstance().getApplicationDto().getSosConfig().getSea_accident_title());
        }else {
            tv_accident_type.setText(ServerManager.getInstance().getApplicationDto().getSosConfig().getAccident_title());
        }


        // The adapter is kept in a field so the click listener can map a tapped position back to
        // its AccidentDto id.
        mFlowLayout.setAdapter(mTagAdapter = new TagAdapter<AccidentDto>(accidentType) {
            @Override
            public View getView(FlowLayout parent, int position, AccidentDto s) {
                TextView tv = new TextView(getActivity());
                tv.setTextSize(11);
                tv.setBackgroundResource(R.drawable.selector_tag_sos_type);
                tv.setTextColor(getActivity().getResources().getColorStateList(R.color.selector_text_sos));
                tv.setText(s.getName());
                return tv;
            }
        });
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Tapping the tag that is already chosen clears the choice; for example, with
                // sosType 3, tapping id 3 gives 0 and tapping id 5 gives 5.
                if(mTagAdapter.getItem(position).getId()==sosType){
                    sosType=0;
                }else {
                    sosType=mTagAdapter.getItem(position).getId();
                }

                return true;
            }
        });

        flowlayout_sos_level.setAdapter(tagLevelAdpter = new TagAdapter<AccidentDto>(accidentLevel) {
            @Override
            public View getView(FlowLayout parent, int position, AccidentDto s) {
                TextView tv = new TextView(getActivity());
                tv.setTextSize(11);
                tv.setBackgroundResource(R.drawable.selector_tag_sos_type);
                tv.setTextColor(getActivity().getResources().getColorStateList(R.color.selector_text_sos));
                tv.setText(s.getName());
                return tv;
            }
        });

        flowlayout_sos_level.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {

                // Same toggle as the type tags: with sosLevel 2, tapping id 2 resets it to 0, so
                // sendSos will again ask for a level.
                if(tagLevelAdpter.getItem(position).getId()==sosLevel){
                    sosLevel=0;
                }else {
                    sosLevel=tagLevelAdpter.getItem(position).getId();
                }

                return true;
            }
        });

        // Preselects the first level so the user usually only has to pick a type. If the level
        // list is empty, getItem(0) throws, the exception is printed, sosLevel stays 0 and sendSos
        // asks for a level.
        try {
            tagLevelAdpter.setSelectedList(0);
            sosLevel=tagLevelAdpter.getItem(0).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only a warning: the screen stays open and sendSos still runs its own device checks.
        if (InitialDtoMachineInfo.getInstance().isL600()){
            DialogUtil.showWarningDialog(getActivity(), "该设备不支持此功能", null);
        }




    }

    @OnClick({R.id.btn_sos_setting, R.id.layout_supertv_sos_contact})
    void toSetSosContact() {
        startActivity(new Intent(getActivity(), DeviceSOSContactActivity.class));
    }

    @OnClick(R.id.supertv_sos_service)
    void toSosPlatformWeb(){
        startActivity(new Intent(getActivity(), SosPlatformWebActivity.class).putExtra("toRescuePage",true));
    }

    @OnClick(R.id.btn_sos_number_plus)
    void plusSos() {
        // Each tap adds one and copies the new count into the label.
        sosNumber++;
        tv_sos_number_num.setText(sosNumber + "");

    }

    @OnClick(R.id.btn_sos_number_subtract)
    void substractSos() {
        // Keeps the count at 1 or more; at 1 a tap on minus changes nothing.
        if (sosNumber > 1) {
            sosNumber--;
            tv_sos_number_num.setText(sosNumber + "");
        }
    }

    @OnClick(R.id.btn_name)
    void sendSos(){
        // The device checks run in order (bound card, unsupported model, firmware) before the
        // selections are checked, and each failing check returns before any dialog is built.
        if(!InitialDtoMachineInfo.getInstance().isCardBinded()){
            showMsg("请先连接设备");
            return;
        }else if(InitialDtoMachineInfo.getInstance().isHLPSCP1_XH()){
            DialogUtil.showWarningDialog(getActivity(),"该设备不支持此功能",null);
            return;
        }else if(!InitialDtoMachineInfo.getInstance().isFirmCanCustomSos()){
            DialogUtil.showWarningDialog(getActivity(),"请升级设备固件后重试",null);
            return;
        }
        if(ServerManager.getInstance().getMachineType()==Moudle.MACHINE_BOAD||ServerManager.getInstance().getMachineType()==Moudle.MACHINE_BOAD_2){
            if(sosType==0){
                // The prompt uses the same configured title that datasInit put on the accident
                // label, so the message matches what the user sees.
                showMsg("请选择"+ServerManager.getInstance().getApplicationDto().getSosConfig().getSea_accident_title());
                return;
            }else if(sosLevel==0){
                showMsg("请选择事故紧急程度");
                return;
            }
        }else {
            if(sosType==0){
                showMsg("请选择"+ServerManager.getInstance().getApplicationDto().getSosConfig().getAccident_title());
                return;
            }else if(sosLevel==0){
                showMsg("请选择事故紧急程度");
                return;
            }
        }


        // The dialog cannot be dismissed by back or outside taps, so the user must answer with one
        // of its two buttons.
        DialogUtil.getConfigDialogNotCancelable(
                getActivity(),
                "确定开启SOS吗？",
                null,
                "取消",
                "确定")
                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        sDialog.cancel();
                    }
                })
                .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {

                        // Contacts are checked again at confirm time because they can change after
                        // onResume; if none exist nothing is sent and the contact screen opens
                        // instead.
                        if(UserManager.getInstance().isSOSEmpty()){
                            showMsg("请先设置您的SOS联系人");
                            startActivity(new Intent(getActivity(), DeviceSOSContactActivity.class));
                        }else {
                            // Only sends the request; success arrives later through onYDIReceived.
                            HailiaoHandler.getInstance().userDefineSos(sosType,sosLevel,sosNumber);
                        }
                        sDialog.cancel();
                    }
                })
                .show();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only logged-in users without contacts are prompted. Choosing the cancel button finishes
        // this activity, and choosing the confirm button opens the contact screen.
        if(UserManager.getInstance().isSOSEmpty()&&UserManager.getInstance().isLogined()){
            new AlertInsureDialog(getActivity())
                    .setTitleText("请先设置您的SOS联系人")
                    .showContentText(false)
                    .setCancelText("返回")
                    .setConfirmText("去设置")
                    .showCustomImage(false)
                    .setDialogCancelable(true)
                    .setDialogCanceledOnTouchOutside(true)
                    .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog sDialog) {
                            finish();
                            sDialog.dismiss();
                        }
                    })
                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog sDialog) {
                            startActivity(new Intent(getActivity(), DeviceSOSContactActivity.class));
                            sDialog.dismiss();
                        }
                    })
                    .show();
        }

        // The platform status is fetched on every resume. A null reply changes nothing, so the
        // label keeps its earlier text.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return MainApp.getInstance().checkSosPlatformOpened();
            }

            @Override
            protected void onPostExecute(String s) {
                if (s != null) {
                    try {
                        JSONObject object = new JSONObject(s);
                        // A rescueStatus of "0" stores false and any other value stores true. A
                        // missing "result" or "rescueStatus" key throws JSONException, which is
                        // printed, and the flag and label stay as they were.
                        if (object.getJSONObject("result").getString("rescueStatus").equals("0")) {
                            //没开启
                            UserManager.getInstance().setSosPlatformOpened(false);
                        } else {
                            //开启
                            UserManager.getInstance().setSosPlatformOpened(true);
                        }
                        // The label is read back from UserManager, so it shows the stored flag
                        // just written above.
                        if (UserManager.getInstance().isSosPlatformOpened()) {
                            supertv_sos_service.setRightString("已开启");

                        } else {
                            supertv_sos_service.setRightString("未开启");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute((Void) null);

        deviceContactList = UserManager.getInstance().getSOSContact();
        // Shows the contact count, for example two contacts give "2人".
        supertv_sos_contact.setRightString(deviceContactList.size() + "人");

    }

    @Override
    protected void showContent() {
        // Uses the last location held by InitialDtoMachineInfo; if it is null, setTvPosition
        // returns and the label is left unchanged.
        setTvPosition(InitialDtoMachineInfo.getInstance().getMcardLocationDto());
    }

    @Override
    public void onBeidouCardLocationReceived(CardLocationDto cardLocationDto) {
        super.onBeidouCardLocationReceived(cardLocationDto);
        setTvPosition(cardLocationDto);
    }

    @Override
    public void onYDIReceived(YDIType type, boolean result) {
        super.onYDIReceived(type, result);
        // Only a successful SOD result counts. The trail params are marked as in SOS before the
        // low-power screen opens, and finish() keeps back navigation from returning here.
        if (type == YDIType.SOD && result) {
            InitialDtoTrailParams.getInstance().getTrailParamsDto().setSosing(true);
            startActivity(new Intent(getActivity(), DeviceLowperActivity.class));
            this.finish();
        }
    }

    /**
     * Builds a hemisphere letter plus the sexagesimal form of the absolute value for each axis.
     * For example, latitude -23.5 gives "S" plus convertToSexagesimal(23.5), and longitude 120.0
     * gives "，E" plus convertToSexagesimal(120.0), so the converter only receives non-negative
     * values.
     */
    private void setTvPosition(CardLocationDto location) {
        if (location == null) return;
        String NorthAndSouth;
        String latitude;
        String EastAndWest;
        String longitude;
        if (location.getLatitude() < 0) {
            NorthAndSouth = "S";
            latitude = CommonMethod.convertToSexagesimal(-location.getLatitude());
        } else {
            NorthAndSouth = "N";
            latitude = CommonMethod.convertToSexagesimal(location.getLatitude());
        }
        if (location.getLongitude() < 0) {
            // The full-width comma separating latitude from longitude is part of the longitude
            // prefix, so both branches must keep it.
            EastAndWest = "，W";
            longitude = CommonMethod.convertToSexagesimal(-location.getLongitude());
        } else {
            EastAndWest = "，E";
            longitude = CommonMethod.convertToSexagesimal(location.getLongitude());
        }
        tv_sos_position.setText("当前位置：" + NorthAndSouth + latitude + EastAndWest + longitude);
    }

}
