/*
 * Screen for sending an SOS: the user picks an accident type and an urgency level from two tag
 * lists built from the server's SOS config, sets a head count with plus and minus buttons, and
 * confirms in a dialog. On confirm, the current GPS or network position is posted to sosPublic
 * together with the choices when a network is open, and the choices are stored in shared
 * preferences. Location comes from two sources. The activity itself listens to both providers from
 * onStart and keeps the latest fix in location and lastLocation, while GpslocationUtils supplies
 * cached fixes and callback listeners that fill the position text. Permissions are checked in
 * onCreate and requested again in onStart, and every listener is removed in onDestroy.
 */
package com.ixnorex.hailiao.activity.sos;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.util.CommonMethod;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.activity.device.DeviceSOSContactActivity;
import com.ixnorex.hailiao.dto.AccidentDto;
import com.ixnorex.hailiao.dto.device.DeviceContact;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.GpslocationUtils;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LocationUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.SuperTextView;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * 发送sos
 */

public class SosPublicActivity extends BaseRxActivity implements LocationListener {

    @BindView(R.id.btn_name)
    Button btn_name;
    @BindView(R.id.tv_sos_position)
    TextView tv_sos_position;

    @BindView(R.id.tv_accident_type)
    TextView tv_accident_type;
    @BindView(R.id.tv_accident_level)
    TextView tv_accident_level;

    @BindView(R.id.flowlayout_sos_type)
    TagFlowLayout mFlowLayout;
    @BindView(R.id.flowlayout_sos_level)
    TagFlowLayout flowlayout_sos_level;
    @BindView(R.id.layout_supertv_sos_contact)
    SuperTextView supertv_sos_contact;
    @BindView(R.id.supertv_sos_service)
    SuperTextView supertv_sos_service;
    @BindView(R.id.btn_sos_setting)
    ImageButton btn_sos_setting;
    @BindView(R.id.sos_bar)
    RelativeLayout sos_bar;
    @BindView(R.id.tv_sos_number_num)
    TextView tv_sos_number_num;
    @BindView(R.id.btn_sos_number_plus)
    Button btn_sos_number_plus;
    @BindView(R.id.btn_sos_number_subtract)
    Button btn_sos_number_subtract;

    /**
     * Placeholder lists; datasInit replaces both with the accident and level lists from the
     * server's SOS config.
     */
    private List<AccidentDto> accidentType = new ArrayList<>();
    private List<AccidentDto> accidentLevel = new ArrayList<>();
    private TagAdapter<AccidentDto> mTagAdapter;
    private TagAdapter<AccidentDto> tagLevelAdpter;
    /**
     * Ids of the chosen type and level, set by the tag clicks. sendSos treats 0 as no selection
     * and asks the user to choose.
     */
    private int sosType = 0;
    private int sosLevel = 0;
    /**
     * Number of people reported. The minus button stops at 1; the plus button has no upper bound.
     */
    private int sosNumber = 1;
    /**
     * Names that are sent and persisted with the SOS. They change only when a tag is tapped.
     * datasInit preselects the first level by id only, so SosLevel keeps this default until a
     * level tag is clicked.
     */
    private String SosType = "滑坠";
    private String SosLevel = "伤势一般";
    /**
     * onLocationChanged fills both. While lastLocation stays null, getGPSLocation keeps
     * registering a one-off GPS listener; once location is set, checkOpenGps no longer asks to
     * enable GPS.
     */
    private Location location, lastLocation;
    /**
     * Set by initPermission and onRequestPermissionsResult; it is true only when both location
     * permissions are held.
     */
    private boolean flag;
    /**
     * Read once when the activity is constructed; onResume shows its size on the contact row.
     */
    private List<DeviceContact> deviceContactList = UserManager.getInstance().getSOSContact();

    /**
     * Both the toolbar settings button and the contact row open the SOS contact screen.
     */
    @OnClick({R.id.btn_sos_setting, R.id.layout_supertv_sos_contact})
    void toSetSosContact() {
        Intent toDeviceContact = new Intent(getActivity(), DeviceSOSContactActivity.class);
        startActivity(toDeviceContact);
    }

    @OnClick(R.id.supertv_sos_service)
    void toSosPlatformWeb() {
        Intent intent = new Intent(getActivity(), SosPlatformWebActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.btn_sos_number_plus)
    void plusSos() {
        sosNumber++;
        tv_sos_number_num.setText(sosNumber + "");
    }

    /**
     * Keeps sosNumber at least 1: at 1 a click changes neither the count nor the label.
     */
    @OnClick(R.id.btn_sos_number_subtract)
    void substractSos() {
        if (sosNumber > 1) {
            sosNumber--;
            tv_sos_number_num.setText(sosNumber + "");
        }
    }

    /**
     * Validates in a fixed order and stops at the first failure: type, then level, then location,
     * then the position text. For example, with a type picked but sosLevel at 0, only the level
     * message shows. The location step blocks only when GPS is off and there is neither a cached
     * GPS fix nor a cached network fix.
     */
    @OnClick(R.id.btn_show_sos)
    void sendSos() {
        // Both cached fixes are read once per click, and the confirm listener below tests these
        // captured values, not fresh ones.
        final Location GPSLocation = GpslocationUtils.getGPSLocation(this);
        final Location NetLocation = GpslocationUtils.getNetWorkLocation(this);
        if (sosType == 0) {
            showMsg("请选择" + ServerManager.getInstance().getApplicationDto().getSosConfig().getAccident_title());
        } else if (sosLevel == 0) {
            showMsg("请选择事故紧急程度");
        } else if (!LocationUtils.isGpsEnabled(getActivity()) && GPSLocation == null && NetLocation == null) {
            checkOpenGps();
        } else if (tv_sos_position.getText() == null) {
            showMsg("请在获取GPS位置信息后再发送SOS");
        } else {
            // Only the confirm button acts; cancel closes the dialog and nothing is sent.
            DialogUtil.getConfigDialogNotCancelable(getActivity(), "确定开启SOS吗？", null, "取消", "确定")
                    .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                        }
                    })
                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            alertInsureDialog.cancel();
                            // Missing SOS contacts take precedence over location: the user is sent
                            // to the contact screen and nothing is sent.
                            if (UserManager.getInstance().isSOSEmpty()) {
                                showMsg("请先设置您的SOS联系人");
                                startActivity(new Intent(getActivity(), DeviceSOSContactActivity.class));
                            } else if (GPSLocation != null || NetLocation != null) {
                                showMsg("您已发送sos");
                                // The state page is opened right after this call, without waiting
                                // for the subscriber callbacks. The preferences below are written
                                // even when sendSosMsgbyNet makes no request because no network is
                                // open.
                                sendSosMsgbyNet();
                                //记录本次SOS的数据
                                SharedPreferencesUtils.put("level", SosLevel);
                                SharedPreferencesUtils.put("type", SosType);
                                SharedPreferencesUtils.put("number", sosNumber);
                                SharedPreferencesUtils.put("isNetworkSos", true);
                                startActivity(new Intent(getActivity(), SosStatePageActivity.class));
                            } else if (GPSLocation == null && NetLocation == null) {
                                gpsWeak();
                                showMsg("当前无位置信息");
                            }
                        }
                    }).show();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sos_choose_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Permission state is checked once, when the activity is created. The result only sets
        // flag and does not start updates.
        initPermission();
        //判断GPS是否开启
        checkOpenGps();
    }

    /**
     * Runs on every start, so returning to the screen requests the permissions and registers the
     * listeners again. The updates are removed only in onDestroy.
     */
    @Override
    protected void onStart() {
        super.onStart();
        new RxPermissions(getActivity()).request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                if (aBoolean) {
                    LogUtils.e("权限", "android.permission.READ_CALENDAR：获取成功");
                    LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                    // Each provider has its own try block, so a failure to register GPS, such as
                    // on a device without that provider, still lets the network provider register.
                    try {
                        // 注册监听，每隔 10秒 或 移动 5 米 更新一次数据
                        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 5, (LocationListener) getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 5, (LocationListener) getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.e("权限", "android.permission.READ_CALENDAR：获取失败");
                }
            }
        });
    }

    /**
     * 判断GPS是否可用
     */
    private void checkOpenGps() {
        //判断GPS是否开启
        if (!LocationUtils.isGpsEnabled(getActivity()) && location == null) {
            // The prompt appears only when GPS is off and the activity has not yet received a fix
            // of its own. Only the confirm button has an action: it opens the GPS settings through
            // LocationUtils and closes the dialog.
            DialogUtil.getConfigDialog(getActivity(), "是否开启手机GPS定位", null, "取消", "确定")
                    .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                        @Override
                        public void onClick(AlertInsureDialog alertInsureDialog) {
                            LocationUtils.openGpsSettings(getActivity());
                            alertInsureDialog.cancel();
                        }
                    }).show();

        }
    }

    /**
     * Shows the weak-signal dialog only when the position text is exactly the placeholder that
     * getGPSLocation or getNetworkLocation write when they have no fix. Real coordinates, or any
     * other text, leave it silent.
     */
    private void gpsWeak() {
        String temp = tv_sos_position.getText().toString();

        if (temp.equals("当前位置 --,--")) {
            AlertInsureDialog alertInsureDialog;
            alertInsureDialog = DialogUtil.getConfigDialog(getActivity(), "当前信号弱", "当前GPS信号弱，请到GPS信号良好的地方再试", null, "知道了");
            alertInsureDialog.show();
        }
    }

    @Override
    protected void showContent() {
    }

    /**
     * Enterprise users do not see the SOS service row. The first position text comes from the GPS
     * path when a cached GPS fix exists, otherwise from the cached network fix.
     */
    @Override
    protected void viewsInit() {
        sos_bar.setBackgroundColor(Color.WHITE);
        if (UserManager.getInstance().isEnterpriseUser()) {
            supertv_sos_service.setVisibility(View.GONE);
        }
        final Location GPSLocation = GpslocationUtils.getGPSLocation(this);
        if (GPSLocation != null) {
            getGPSLocation();
        } else {
            getNetworkLocation();
        }

    }

    /**
     * The type tags, the level tags and both section titles all come from the SOS config in
     * ServerManager's application data.
     */
    @Override
    protected void datasInit() {
        btn_name.setText("开启SOS");
        accidentType = ServerManager.getInstance().getApplicationDto().getSosConfig().getAccident();
        accidentLevel = ServerManager.getInstance().getApplicationDto().getSosConfig().getLevel();

        tv_accident_level.setText(ServerManager.getInstance().getApplicationDto().getSosConfig().getLevel_title());
        tv_accident_type.setText(ServerManager.getInstance().getApplicationDto().getSosConfig().getAccident_title());

        // Both adapters build plain TextViews whose background and text-colour selectors show
        // which tag is selected.
        mTagAdapter = new TagAdapter<AccidentDto>(accidentType) {
            @Override
            public View getView(FlowLayout parent, int position, AccidentDto accident) {
                TextView tv = new TextView(getActivity());
                tv.setTextSize(11);
                tv.setBackgroundResource(R.drawable.selector_tag_sos_type);
                tv.setTextColor(getActivity().getResources().getColorStateList(R.color.selector_text_sos));
                tv.setText(accident.getName());
                return tv;
            }

        };
        mFlowLayout.setAdapter(mTagAdapter);
        // Tapping the selected type again clears it. For example, tapping id 3 sets sosType to 3,
        // and tapping it again sets 0, so sendSos will ask for a type. SosType keeps the last name
        // when the selection is cleared.
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (mTagAdapter.getItem(position).getId() == sosType) {
                    sosType = 0;
                } else {
                    sosType = mTagAdapter.getItem(position).getId();
                    SosType = mTagAdapter.getItem(position).getName();
                }
                return true;
            }
        });
        flowlayout_sos_level.setAdapter(tagLevelAdpter = new TagAdapter<AccidentDto>(accidentLevel) {

            @Override
            public View getView(FlowLayout parent, int position, AccidentDto accident) {
                TextView tv = new TextView(getActivity());
                tv.setTextSize(11);
                tv.setBackgroundResource(R.drawable.selector_tag_sos_type);
                tv.setTextColor(getActivity().getResources().getColorStateList(R.color.selector_text_sos));
                tv.setText(accident.getName());
                return tv;
            }
        });
        // Same toggle rule for the urgency level, applied to sosLevel and SosLevel.
        flowlayout_sos_level.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (tagLevelAdpter.getItem(position).getId() == sosLevel) {
                    sosLevel = 0;
                } else {
                    sosLevel = tagLevelAdpter.getItem(position).getId();
                    SosLevel = tagLevelAdpter.getItem(position).getName();
                }
                return true;
            }
        });

        // Preselects the first level so that sendSos passes the level check without a tap. If the
        // first item cannot be read, for example because the list is empty, the exception is
        // swallowed and sosLevel stays 0.
        try {
            tagLevelAdpter.setSelectedList(0);
            sosLevel = tagLevelAdpter.getItem(0).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 权限检查
     */
    private void initPermission() {
        // Before Android 6.0, permissions are granted at install, so flag is set directly. On
        // later versions flag is set only if both permissions are already granted; otherwise a
        // request with code 1 is made, and the answer arrives in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                flag = true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            flag = true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // Results follow the request order, coarse then fine. The length check covers an
                // interrupted request, which yields an empty array and leaves flag false.
                flag = grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED;
                break;
        }
    }


    /**
     * Does nothing once the activity's own listener has delivered a fix. Otherwise it registers a
     * GPS listener through GpslocationUtils and writes the result to the position text when the
     * callback arrives.
     */
    private void getGPSLocation() {
        final Location GPSLocation = lastLocation;
        if (GPSLocation == null) {
            GpslocationUtils.addLocationListener(SosPublicActivity.this, LocationManager.GPS_PROVIDER, new GpslocationUtils.ILocationListener() {

                @Override
                public void onSuccessLocation(Location location) {
                    if (location != null) {
                        String west_east;
                        String north_south;
                        // A longitude above 0 is east and anything else, including exactly 0, is
                        // west; a latitude above 0 is north, otherwise south. For example,
                        // longitude -0.12 and latitude 51.5 give the west suffix and N. Each value
                        // passes through CommonMethod.convertToSexagesimal before display.
                        if (location.getLongitude() > 0) {
                            west_east = "，E";
                        } else {
                            west_east = "，W";
                        }
                        if (location.getLatitude() > 0) {
                            north_south = "N";
                        } else {
                            north_south = "S";
                        }
                        tv_sos_position.setText("当前位置：" + CommonMethod.convertToSexagesimal(location.getLongitude()) +
                                west_east + CommonMethod.convertToSexagesimal(location.getLatitude()) + north_south);
                    } else {
                        // A null fix writes the placeholder text that gpsWeak tests for.
                        tv_sos_position.setText("当前位置 --,--");
                    }
                }
            });
        }
    }

    /**
     * Synchronous counterpart of getGPSLocation: it reads the cached network fix from
     * GpslocationUtils, formats it with the same hemisphere rule, or writes the placeholder when
     * there is no fix.
     */
    private void getNetworkLocation() {
        final Location NetLocation = GpslocationUtils.getNetWorkLocation(this);
        String west_east;
        String north_south;
        if (NetLocation != null) {
            if (NetLocation.getLongitude() > 0) {
                west_east = "，E";
            } else {
                west_east = "，W";
            }
            if (NetLocation.getLatitude() > 0) {
                north_south = "N";
            } else {
                north_south = "S";
            }
            tv_sos_position.setText("当前位置：" + CommonMethod.convertToSexagesimal(NetLocation.getLongitude()) +
                    west_east + CommonMethod.convertToSexagesimal(NetLocation.getLatitude()) + north_south);
        } else {
            tv_sos_position.setText("当前位置 --,--");
        }

    }

    /**
     * The network text is written first and the GPS text second, so a GPS result that arrives
     * later replaces it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getNetworkLocation();
        getGPSLocation();

        // Logged-in users without SOS contacts get this prompt every time the screen resumes.
        // Declining closes this screen; accepting opens the contact screen.
        if (UserManager.getInstance().isSOSEmpty() && UserManager.getInstance().isLogined()) {
            new AlertInsureDialog(getActivity())
                    .setTitleText("请先设置您的SOS联系人")
                    .showContentText(false)
                    .setCancelText("暂不设置")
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
        // The count label is set only for a non-empty list; with zero contacts the row keeps the
        // text it already had.
        if (deviceContactList.size() > 0) {
            supertv_sos_contact.setRightString(deviceContactList.size() + "人");
        }
        // Refreshed on each resume, so the label follows isSosPlatformOpened after returning from
        // the service page.
        if (UserManager.getInstance().isSosPlatformOpened()) {
            supertv_sos_service.setRightString("已开启");
        } else {
            supertv_sos_service.setRightString("未开启");
        }
    }

    /**
     * Prefers the GPS fix over the network fix for the position and logs the values. When
     * isOpenNetwork is true, it posts them to sosPublic with the token, type, level and count.
     * With no open network it returns without a request or a message.
     */
    protected void sendSosMsgbyNet() {
        String Longitude = "";
        String Altitude = "";
        String Latitude = "";
        String Speed = "";
        String Bearing = "";
        String Sos_level;
        String Sos_type;
        String Sos_number;

        // Read again here, so the fix used may differ from the one sendSos checked.
        final Location GPSLocation = GpslocationUtils.getGPSLocation(this);
        final Location NetLocation = GpslocationUtils.getNetWorkLocation(this);

        // With a GPS fix, a listener is also registered whose callback only writes a log line,
        // built from GPSLocation as captured here.
        if (GPSLocation != null) {
            GpslocationUtils.addLocationListener(SosPublicActivity.this, LocationManager.GPS_PROVIDER, new GpslocationUtils.ILocationListener() {
                @Override
                public void onSuccessLocation(Location location) {
                    if (location != null) {
                        String Longitude = GPSLocation.getLongitude() + "";
                        String Latitude = GPSLocation.getLatitude() + "";
                        String Altitude = GPSLocation.getAltitude() + "";
                        String Speed = GPSLocation.getSpeed() + "";
                        String Bearing = GPSLocation.getBearing() + "";
                        String Sos_level = SosLevel + "";
                        String Sos_type = SosType + "";
                        String Sos_number = sosNumber + "";
                        LogUtils.e("__" + Longitude + "," + Latitude + "," + Altitude + "," + Speed + "," + Bearing + "," + Sos_level + "," + Sos_type + "," + Sos_number);
                    }
                }
            });
        } else if (NetLocation != null) {
            Longitude = NetLocation.getLongitude() + "";
            Latitude = NetLocation.getLatitude() + "";
            Altitude = NetLocation.getAltitude() + "";
            Speed = NetLocation.getSpeed() + "";
            Bearing = NetLocation.getBearing() + "";
            Sos_level = SosLevel + "";
            Sos_type = SosType + "";
            Sos_number = sosNumber + "";

            LogUtils.e("__" + Longitude + "," + Latitude + "," + Altitude + "," + Speed + "," + Bearing + "," + Sos_level + "," + Sos_type + "," + Sos_number);
        }
        if (HailiaoMethod.getInstance().isOpenNetwork(this)) {
            String longitude = "";
            String latitude = "";
            String altitude = "";
            String speed = "";
            String bearing = "";
            // Assigned again because the earlier assignments happen only in the network-fix
            // branch, and the compiler needs these definitely assigned before the request uses
            // them.
            Sos_level = SosLevel + "";
            Sos_type = SosType + "";
            Sos_number = sosNumber + "";

            if (GPSLocation != null) {
                // US symbols force a dot as the decimal separator, so Double.valueOf can parse the
                // text in any locale. Coordinates are rounded to six decimals, for example
                // 31.2304567 gives "31.230457" and then 31.230457.
                DecimalFormat df2 = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
                LatLng latLng = new LatLng(Double.valueOf(df2.format(GPSLocation.getLatitude())), Double.valueOf(df2.format(GPSLocation.getLongitude())));
                // Altitude is rounded down to whole metres, for example 12.7 gives "12.0" and -3.2
                // gives "-4.0".
                double Altitude_value = Math.floor(GPSLocation.getAltitude());

                longitude = latLng.getLongitude() + "";
                latitude = latLng.getLatitude() + "";
                altitude = Altitude_value + "";
                speed = GPSLocation.getSpeed() + "";
                bearing = GPSLocation.getBearing() + "";
            } else if (NetLocation != null) {
                DecimalFormat df2 = new DecimalFormat("0.000000", DecimalFormatSymbols.getInstance(Locale.US));
                LatLng latLng = new LatLng(Double.valueOf(df2.format(NetLocation.getLatitude())), Double.valueOf(df2.format(NetLocation.getLongitude())));
                double Altitude_value = Math.floor(NetLocation.getAltitude());

                longitude = latLng.getLongitude() + "";
                latitude = latLng.getLatitude() + "";
                altitude = Altitude_value + "";
                speed = NetLocation.getSpeed() + "";
                bearing = NetLocation.getBearing() + "";
            }
            // With neither fix, a failure toast is shown and no request is made. Otherwise
            // checkOpenGps runs first, so the GPS prompt can still appear while the request goes
            // out.
            if (GPSLocation == null && NetLocation == null) {
                showMsg("定位失败，请稍后重试");
            } else {
                checkOpenGps();
                // The arguments go in the order altitude, bearing, speed, then type name, level
                // name and count as strings. The subscription is registered through addRxDestroy
                // from the base class.
                addRxDestroy(HttpApi.getInstance().service.sosPublic(
                        UserManager.getInstance().getToken(),
                        longitude,
                        latitude,
                        altitude, //海拔
                        bearing,  //方向
                        speed,  //速度
                        Sos_type,
                        Sos_level,
                        Sos_number)
                        .compose(RxSchedulersHelper.io_main())
                        .compose(this.<String>handleResult())
                        .subscribe(new RxSubscriber<String>() {
                            @Override
                            public void _onNext(String string) {
                                // A null or empty body counts as success; any other body is only
                                // logged, with no message to the user.
                                if (string == null || string.equals("")) {
                                    ToastUtil.show("发送成功");

                                } else {
                                    LogUtils.e("请求打印", string);
                                }
                            }

                            @Override
                            public void _onError(String message) {
                                // On error the progress dialog from the base class is dismissed
                                // and the error message is shown as a toast.
                                waitProgress.dismiss();
                                ToastUtil.show(message);
                            }
                        }));
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Undoes both kinds of registration: the GpslocationUtils listeners added by getGPSLocation
     * and sendSosMsgbyNet, and the activity listener added in onStart for both providers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        GpslocationUtils.unRegisterListener(this);
        LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(this); // 关闭定位
    }

    @Override
    public void onLocationChanged(Location location) {
        // Every provider feeds these fields, so they hold whichever fix came last, GPS or network.
        lastLocation = location;
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Only the back key finishes the activity; other keys, such as volume, are left to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        // super runs for every key, including the back key after finish().
        return super.onKeyDown(keyCode, event);
    }

}
