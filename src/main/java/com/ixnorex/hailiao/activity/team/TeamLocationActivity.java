/*
 * Shows the saved team's members in a horizontal list and as map markers, and opens a detail panel
 * for a member picked in either place. loadTeam rebuilds the list from the team held by
 * UserManager. showMembersOnMap redraws the markers once the map exists, and markerMembers maps
 * each marker back to its member. refreshManual rereads and redraws the team, then asks the box
 * for fresh positions; receipts arrive in onTeamBDResultReceived. Quitting goes through the box
 * when there is no network and over HTTP otherwise.
 */
package com.ixnorex.hailiao.activity.team;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.activity.ContactDetailActivity;
import com.ixnorex.hailiao.activity.bdupload.MyShareActivity;
import com.ixnorex.hailiao.activity.chat.ChatActivity;
import com.ixnorex.hailiao.activity.map.offline.MapOfflineDownloadShowActivity;
import com.ixnorex.hailiao.activity.map.util.GpsUtil;
import com.ixnorex.hailiao.activity.map.util.MapboxScreenHelper;
import com.ixnorex.hailiao.activity.trailmap.TrailMapListActivity;
import com.ixnorex.hailiao.adapter.team.TeamContactsAdapter;
import com.ixnorex.hailiao.beidou.HailiaoBusiness;
import com.ixnorex.hailiao.beidou.HailiaoHandler;
import com.ixnorex.hailiao.constant.HailiaoDataType;
import com.ixnorex.hailiao.constant.MsgType;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.team.TeamBDResultDto;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dto.team.MembersDto;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.view.CompassView;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.mapboxscale.MapScaleView;
import com.mapbox.mapboxsdk.annotations.IconFactory;
import com.mapbox.mapboxsdk.annotations.Marker;
import com.mapbox.mapboxsdk.annotations.MarkerOptions;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.OnMapReadyCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The team screen, opened once a team is built or joined: the members of the saved team
 * (UserManager) in a list and, where they have reported a position, as markers on the map. A
 * member picked in the list or on the map gets a detail panel (position, altitude, time; message,
 * contact, copy position). Positions are re-read by hand or every minute; the team can be shared
 * or left.
 */
public class TeamLocationActivity extends BaseDeviceActivity {

    /** Automatic refresh interval, in ms. */
    private static final long REFRESH_INTERVAL = 60 * 1000;

    ViewGroup title_bar;
    MapView mMapView;
    ImageView imv_map_offline;
    ImageView iv_zoomout;
    ImageView iv_zoomin;
    ImageButton ibtn_map_locate;
    ImageButton ibtn_map_type;
    ImageButton ibtn_map_fullscreen;
    ImageButton ibtn_team_fresh_none;
    ImageButton ibtn_team_fresh_manual;
    ImageButton ibtn_team_share;
    ViewGroup llyt_update_location;
    TextView commoncheck_textview_title;
    TextView tv_longitude;
    TextView tv_team_last_share_time;
    RecyclerView recyclerView;
    ViewGroup rlly_team_contact_detail;
    MapScaleView mapScaleView;
    ImageView iv_team_head_detail;
    TextView tv_team_contact_name;
    TextView tv_team_contact_phone;
    TextView tv_team_contact_location;
    TextView tv_team_contact_altitude;
    TextView tv_team_contact_time;
    Button btn_team_send_msg;
    Button btn_team_edit_name;
    Button btn_team_copy_location;
    ImageView bg_loading_display;
    CompassView compassImageView;

    /**
     * Created in viewsInit. onCreate uses it right after super.onCreate, so that call must already
     * have run viewsInit.
     */
    private MapboxScreenHelper mapHelper;
    private TeamContactsAdapter adapter;
    private TeamMembersDto team;
    /**
     * One contact per listed member, in row order; list positions index this list.
     */
    private final List<Contact> contacts = new ArrayList<>();
    /**
     * Lets a marker tap find its member; emptied and refilled every time the markers are redrawn.
     */
    private final Map<Marker, MembersDto> markerMembers = new HashMap<>();
    /**
     * shownMember and shownContact describe the open detail panel. They stay null until a member
     * is picked, and the panel buttons do nothing while they are null.
     */
    private MembersDto shownMember;
    private Contact shownContact;
    private boolean autoRefresh;
    private boolean fullScreen;

    /**
     * Refreshes now and reposts itself one minute later. Once autoRefresh is false, a pending run
     * neither refreshes nor reposts, so the chain ends.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (autoRefresh) {
                refreshManual();
                delayHandler.postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_team_location;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapHelper.onCreate(savedInstanceState, new OnMapReadyCallback() {
            @Override
            public void onMapReady(MapboxMap mapboxMap) {
                bg_loading_display.setVisibility(View.GONE);
                mapboxMap.setOnMarkerClickListener(new MapboxMap.OnMarkerClickListener() {
                    @Override
                    public boolean onMarkerClick(Marker marker) {
                        // Returning true consumes the tap. Taps on markers that are not team
                        // members return false and get the map's default handling.
                        MembersDto member = markerMembers.get(marker);
                        if (member != null) {
                            showMember(member);
                            return true;
                        }
                        return false;
                    }
                });
                // Markers could not be drawn earlier, because showMembersOnMap returns while the
                // map is null. Here they are drawn and framed on the first located member.
                showMembersOnMap(true);
            }
        });
    }

    @Override
    protected void viewsInit() {
        super.viewsInit();
        mapHelper = new MapboxScreenHelper(this, mMapView, mapScaleView, tv_longitude);
        adapter = new TeamContactsAdapter();
        // Horizontal, non-reversed strip of member heads.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void SimpleOnItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The size check skips taps on rows beyond a rebuilt, shorter list. A row maps to
                // members by phone equal to account; if several members share an account, each is
                // shown in turn and the last one stays.
                if (team != null && team.getMembers() != null && position < contacts.size()) {
                    String phone = contacts.get(position).getPhone();
                    for (MembersDto m : team.getMembers()) {
                        if (phone != null && phone.equals(m.getAccount())) {
                            showMember(m);
                        }
                    }
                }
            }
        });
        rlly_team_contact_detail.setVisibility(View.GONE);
        ibtn_map_fullscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Full screen hides the list and the refresh bar and closes the detail panel.
                // Leaving full screen does not reopen the panel.
                fullScreen = !fullScreen;
                int visibility = fullScreen ? View.GONE : View.VISIBLE;
                recyclerView.setVisibility(visibility);
                llyt_update_location.setVisibility(visibility);
                if (fullScreen) {
                    rlly_team_contact_detail.setVisibility(View.GONE);
                }
            }
        });
        btn_team_send_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownContact != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", shownContact);
                    bundle.putSerializable("msgType", MsgType.MSG_TOMOB);
                    startActivity(new Intent(getActivity(), ChatActivity.class).putExtras(bundle));
                }
            }
        });
        btn_team_edit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownContact != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("contact", shownContact);
                    startActivity(new Intent(getActivity(), ContactDetailActivity.class).putExtras(bundle));
                }
            }
        });
        btn_team_copy_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shownMember != null) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the panel's formatted text rather than the raw coordinates; with no
                    // position this is "暂无位置".
                    cm.setPrimaryClip(ClipData.newPlainText("location", tv_team_contact_location.getText()));
                    showMsg("位置已复制");
                }
            }
        });
    }

    @Override
    protected void datasInit() {
        loadTeam();
    }

    @Override
    protected void showContent() {
    }

    /** Reads the saved team and fills the title and member list. */
    private void loadTeam() {
        // Members with a null, empty or "0" account are left out of the list. showMembersOnMap
        // still draws them if they have a position.
        team = UserManager.getInstance().getTeamMembersDto();
        contacts.clear();
        if (team != null && team.getMembers() != null) {
            commoncheck_textview_title.setText(team.getTeamName() + "(" + team.getTeamId() + ")");
            for (MembersDto m : team.getMembers()) {
                if (m.getAccount() == null || m.getAccount().isEmpty() || "0".equals(m.getAccount())) {
                    continue;
                }
                contacts.add(contactOf(m));
            }
        }
        // The adapter gets a copy, so the clear() at the next load does not empty the rows it
        // holds.
        adapter.setNewData(new ArrayList<>(contacts));
        // Shows when the team was last read here, as local time HH:mm:ss, not when members
        // reported their positions.
        tv_team_last_share_time.setText(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()));
    }

    private Contact contactOf(MembersDto member) {
        // Prefers the saved contact for the account. Otherwise it builds an unsaved Contact whose
        // name and phone are both the account, so account "123" appears as "123".
        Contact contact = ContactDao.getInstance().getContactByPhone(member.getAccount());
        if (contact == null) {
            contact = new Contact();
            contact.setName(member.getAccount());
            contact.setPhone(member.getAccount());
        }
        return contact;
    }

    /** One marker per member with a reported position; optionally frames the first of them. */
    private void showMembersOnMap(boolean center) {
        MapboxMap map = mapHelper.getMap();
        if (map == null) {
            return;
        }
        // Old markers are removed first so repeated refreshes do not pile up duplicates.
        for (Marker m : markerMembers.keySet()) {
            map.removeMarker(m);
        }
        markerMembers.clear();
        if (team == null || team.getMembers() == null) {
            return;
        }
        LatLng first = null;
        for (MembersDto m : team.getMembers()) {
            // A position of exactly 0,0 is treated as none reported and gets no marker.
            if (m.getLastLatitude() == 0 && m.getLastLongitude() == 0) {
                continue;
            }
            // Markers and camera use the coordinate converted by GpsUtil.gps84_To_Gcj02, while the
            // detail panel text shows the stored, unconverted values.
            LatLng latLng = GpsUtil.gps84_To_Gcj02(m.getLastLatitude(), m.getLastLongitude());
            Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(contactOf(m).getName())
                    .icon(IconFactory.getInstance(this).fromResource(R.drawable.loction_dot)));
            markerMembers.put(marker, m);
            if (first == null) {
                first = latLng;
            }
        }
        // Only the first drawn member is framed, and moveCamera with newLatLng keeps the current
        // zoom.
        if (center && first != null) {
            map.moveCamera(CameraUpdateFactory.newLatLng(first));
        }
    }

    private void showMember(MembersDto member) {
        shownMember = member;
        shownContact = contactOf(member);
        // The panel is made visible even in full-screen mode.
        rlly_team_contact_detail.setVisibility(View.VISIBLE);
        tv_team_contact_name.setText(shownContact.getName());
        tv_team_contact_phone.setText(member.getAccount());
        if (member.getLastLatitude() == 0 && member.getLastLongitude() == 0) {
            tv_team_contact_location.setText("暂无位置");
            // Altitude and time are cleared so values from the previously shown member do not
            // remain.
            tv_team_contact_altitude.setText("");
            tv_team_contact_time.setText("");
        } else {
            tv_team_contact_location.setText(MapboxScreenHelper.formatLatLng(
                    new LatLng(member.getLastLatitude(), member.getLastLongitude()), false));
            // One decimal with a dot: 12.345 shows as "12.3m".
            tv_team_contact_altitude.setText(String.format(Locale.US, "%.1fm", member.getLastAltitude()));
            tv_team_contact_time.setText(member.getLastLocateTime());
            if (mapHelper.getMap() != null) {
                // Animates over 800 ms to the member's converted position, if the map is ready.
                mapHelper.getMap().easeCamera(CameraUpdateFactory.newLatLng(
                        GpsUtil.gps84_To_Gcj02(member.getLastLatitude(), member.getLastLongitude())), 800);
            }
        }
    }

    /**
     * Re-reads the saved team and redraws it, and asks the members' positions through the box
     * (0x48 with the box's own fix); the receipt (0x49) updates the saved team.
     */
    void refreshManual() {
        loadTeam();
        showMembersOnMap(false);
        // The checks short-circuit left to right. getTeamLocatioon is called only with a bound
        // card and a handler able to send. The waiting flag and the send timer start only when
        // getTeamLocatioon returns true.
        if (team != null && InitialDtoMachineInfo.getInstance().isCardBinded()
                && HailiaoHandler.getInstance().canSendCardMessage()
                && HailiaoBusiness.getInstance().getTeamLocatioon(
                InitialDtoMachineInfo.getInstance().getMcardLocationDto(), team.getTeamId())) {
            HailiaoBusiness.getInstance().isTeamLocationGetting = true;
            MainApp.getInstance().startNewSentWaitSecTimer();
        }
    }

    @Override
    public void onTeamBDResultReceived(final TeamBDResultDto teamBDResultDto) {
        super.onTeamBDResultReceived(teamBDResultDto);
        // Views and team state are touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (teamBDResultDto.getHailiaoDataType() == HailiaoDataType.TEAM_SHARE_RECEIPT) {
                    // A share receipt updates the saved team, so the list and markers are rebuilt
                    // from it without recentring.
                    loadTeam();
                    showMembersOnMap(false);
                } else if (teamBDResultDto.getHailiaoDataType() == HailiaoDataType.TEAM_QUIT_RECEIPT) {
                    // The wait dialog shown by quitTeam's box path is closed whatever the outcome.
                    waitProgress.dismiss();
                    if (teamBDResultDto.isSuccess()) {
                        // The team is cleared both in UserManager and through
                        // MainApp.saveTeamMembers, the same steps as the HTTP success path.
                        UserManager.getInstance().setTeamMembersDto(null);
                        MainApp.getInstance().saveTeamMembers(null);
                        showMsg("已退出队伍");
                        finish();
                    } else {
                        showMsg("退出失败，请重试");
                    }
                }
            }
        });
    }

    /** Switches the one-minute automatic refresh on or off. */
    void setFreshFreq() {
        autoRefresh = !autoRefresh;
        ibtn_team_fresh_none.setSelected(autoRefresh);
        // Removing any pending run first keeps a single chain even after quick toggles. Switching
        // on runs a refresh at once and then every minute.
        delayHandler.removeCallbacks(refreshTask);
        if (autoRefresh) {
            delayHandler.post(refreshTask);
        }
        showMsg(autoRefresh ? "已开启自动刷新(1分钟)" : "已关闭自动刷新");
    }

    void share() {
        startActivity(new Intent(getActivity(), MyShareActivity.class));
    }

    /** Asks, then leaves the team on the server and forgets it here. */
    void toQuitTeam() {
        // With no team there is nothing to leave, so the screen just closes.
        if (team == null) {
            finish();
            return;
        }
        // The dialog cannot be dismissed from outside; only its two buttons close it.
        DialogUtil.getConfigDialogNotCancelable(getActivity(), "温馨提示", "确定退出队伍？", "取消", "退出")
                .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog alertInsureDialog) {
                        alertInsureDialog.cancel();
                    }
                }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
            @Override
            public void onClick(AlertInsureDialog alertInsureDialog) {
                alertInsureDialog.cancel();
                quitTeam();
            }
        }).show();
    }

    private void quitTeam() {
        // Without a network the quit goes through the box (0x44); its receipt (0x45) ends it.
        if (!HailiaoMethod.isOpenNetwork(this)) {
            // If a card is bound but the handler cannot send, or quitTeam returns false, the user
            // sees nothing.
            if (InitialDtoMachineInfo.getInstance().isCardBinded() && HailiaoHandler.getInstance().canSendCardMessage()
                    && HailiaoBusiness.getInstance().quitTeam(team.getTeamId())) {
                waitProgress.show();
                MainApp.getInstance().startNewSentWaitSecTimer();
            } else if (!InitialDtoMachineInfo.getInstance().isCardBinded()) {
                // The hint appears only when no card is bound.
                showMsg("请先连接蓝牙登陆或开启网络");
            }
            return;
        }
        waitProgress.show();
        // doAfterTerminate runs after both _onNext and _onError.
        addRxDestroy(HttpApi.getInstance().service
                .quitTeam(UserManager.getInstance().getToken(), team.getTeamId())
                .compose(RxSchedulersHelper.io_main())
                .compose(this.<String>handleResult())
                .doAfterTerminate(QuitTeamAction.create(this))
                .subscribe(new RxSubscriber<String>() {
                    @Override
                    public void _onNext(String s) {
                        // Clears the team in UserManager and passes null to
                        // MainApp.saveTeamMembers, as the box receipt path does.
                        UserManager.getInstance().setTeamMembersDto(null);
                        MainApp.getInstance().saveTeamMembers(null);
                        showMsg("已退出队伍");
                        finish();
                    }

                    @Override
                    public void _onError(String msg) {
                        showMsg(msg);
                    }
                }));
    }

    /** End of the quit request, whatever its outcome. */
    void onQuitTeam() {
        waitProgress.dismiss();
    }

    void toAddTrailAcivity() {
        startActivity(new Intent(getActivity(), TrailMapListActivity.class).putExtra("isDisPaly", true));
    }

    void toDownload() {
        startActivity(new Intent(getActivity(), MapOfflineDownloadShowActivity.class));
    }

    void zoomin() {
        mapHelper.zoomIn();
    }

    void zoomout() {
        mapHelper.zoomOut();
    }

    void locate() {
        // A false result from locate() means there is no fix to move to.
        if (!mapHelper.locate()) {
            showMsg("暂无定位信息");
        }
    }

    void changeMaptype() {
        String name = mapHelper.nextStyle();
        // A null style name is shown as "wait for the map to load".
        showMsg(name == null ? "请等待地图加载" : name);
    }

    void changeFormats() {
        mapHelper.toggleFormat();
    }

    @Override
    protected void onDestroy() {
        // Stops a pending refresh so it cannot run after the activity is gone.
        delayHandler.removeCallbacks(refreshTask);
        super.onDestroy();
    }
}
