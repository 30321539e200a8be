/*
 * Lets the user name a new team, create it, and then go to the team location screen. createTeam
 * checks the name first. If the network is on, it sends the request to the server over HTTP.
 * Otherwise it sends it over the Beidou link, which is allowed only when a card is bound. The HTTP
 * reply is handled in its subscriber, while the Beidou receipt arrives later through
 * onTeamBDResultReceived. Both success paths store the team with the current user as its only
 * member at index 1, save it, close TeamFirstStepActivity and finish. A text watcher added in
 * viewsInit trims the name while it is typed.
 */
package com.ixnorex.hailiao.activity.team;

import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.util.BdCommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.beidou.HailiaoBusiness;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.HailiaoDataType;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.team.MembersDto;
import com.ixnorex.hailiao.dto.team.TeamBDResultDto;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.CheckForAllUtils;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.string.StringCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class BuildTeamActivity extends BaseDeviceActivity implements View.OnClickListener {


    /**
     * Filled and wired to createTeam by BuildTeamActivity_ViewBinding, not by findViewById.
     */
    @BindView(R.id.btn_team_create)
    Button btn_team_create;

    @BindView(R.id.etv_team_name)
    EditText etv_team_name;

    /**
     * Checks run in this order: empty name, special characters, encoded length, then whether the
     * device can send at all. Each failure shows a message and stops before anything is sent.
     */
    @OnClick(R.id.btn_team_create)
    void createTeam() {
        if (TextUtils.isEmpty(etv_team_name.getText())) {
            showMsg("队伍名称不能为空");
        } else if (StringCheckUtil.isSpecialChar(etv_team_name.getText().toString())) {
            showMsg("队伍名称不能包含特殊字符");
        } else {
            String teamName = etv_team_name.getText().toString();
            // The name is measured in its GBK hex form, not in characters. The limit of 32 hex
            // digits matches the message's eight Chinese characters at four hex digits each.
            String teamNameHex = BdCommonMethod.castHanziStringToGBKHexString(teamName);
            if (teamNameHex.length() > 32) {
                showMsg("队伍名称字数总和不能超过8个汉字");
                return;
            }
            // At least one channel is needed: a bound card for Beidou or an open network for HTTP.
            if (!InitialDtoMachineInfo.getInstance().isCardBinded() && !HailiaoMethod.isOpenNetwork(this)) {
                MainApp.getInstance().showMsg("请先连接蓝牙登陆或开启网络");
                return;
            }
            // When both channels are available, the network wins and Beidou is not used.
            if (HailiaoMethod.isOpenNetwork(BuildTeamActivity.this)) {
                waitProgress.show();
                // The progress dialog is dismissed after the request terminates, so it closes on
                // both success and error.
                addRxDestroy(
                        HttpApi
                                .getInstance().service
                                .createTeam(UserManager.getInstance().getToken(), etv_team_name.getText().toString())
                                .compose(RxSchedulersHelper.io_main())
                                .compose(handleResult())
                                .doAfterTerminate(() -> waitProgress.dismiss())
                                .subscribe(new RxSubscriber<TeamMembersDto>() {

                                    @Override
                                    public void _onNext(TeamMembersDto teamMembersDto) {
                                        // The member list from the reply is replaced by a new list
                                        // that holds only the current user's phone at index 1, the
                                        // creator's slot.
                                        MembersDto membersDto = new MembersDto();
                                        membersDto.setAccount(MainApp.getInstance().getUserPhone());
                                        membersDto.setIndex(1);
                                        List<MembersDto> membersDtoList = new ArrayList<>();
                                        teamMembersDto.setMembers(membersDtoList);
                                        teamMembersDto.getMembers().add(membersDto);
                                        UserManager.getInstance().setTeamMembersDto(teamMembersDto);
                                        MainApp.getInstance().saveTeamMembers(teamMembersDto);
                                        // TeamFirstStepActivity is closed by its class-name key
                                        // and this screen finishes, so Back does not lead into the
                                        // team setup steps again.
                                        MainApp.getInstance().finishActivity(TeamFirstStepActivity.class.toString());
                                        startActivity(new Intent(getActivity(), TeamLocationActivity.class));
                                        finish();
                                    }

                                    @Override
                                    public void _onError(String msg) {
                                        // The warning dialog is skipped once the activity is
                                        // destroyed, so it is never attached to a dead window.
                                        if (!getActivity().isDestroyed())
                                            DialogUtil.showWarningDialog(getActivity(), msg, null);
                                    }
                                }));
            } else {
                // A sentWaitSec of zero means the Beidou send interval has elapsed. Any other
                // value is shown to the user as the seconds still to wait, and nothing is sent.
                if (MainApp.getInstance().sentWaitSec == 0) {
                    // A bad signal aborts the send. A weak one only shows a warning and still
                    // tries to send.
                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                        showMsg(getString(R.string.signal_bad_hint));
                        waitProgress.cancel();
                    } else {
                        if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                            showMsg(getString(R.string.signal_weak_hint));
                            waitProgress.cancel();
                        }
                        // A true result means the message was handed off. Only then is progress
                        // shown and the send interval timer restarted. The answer comes back
                        // through onTeamBDResultReceived.
                        if (HailiaoBusiness.getInstance().buildTeam(etv_team_name.getText().toString())) {
                            waitProgress.show();
                            MainApp.getInstance().startNewSentWaitSecTimer();
                        }
                    }
                } else {
                    showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                    waitProgress.cancel();
                }
            }
        }
    }

    @Override
    public void onTeamBDResultReceived(TeamBDResultDto teamBDResultDto) {
        super.onTeamBDResultReceived(teamBDResultDto);
        if (teamBDResultDto.getHailiaoDataType() == HailiaoDataType.TEAM_BUILD_RECEIPT) {
            dismissProgress();
            if (teamBDResultDto.isSuccess()) {
                MembersDto membersDto = new MembersDto();
                membersDto.setAccount(MainApp.getInstance().getUserPhone());
                membersDto.setIndex(1);
                TeamMembersDto teamMembersDto = (TeamMembersDto) teamBDResultDto.getResult();
                List<MembersDto> membersDtoList = new ArrayList<>();
                teamMembersDto.setMembers(membersDtoList);
                teamMembersDto.getMembers().add(membersDto);
                UserManager.getInstance().setTeamMembersDto(teamMembersDto);
                MainApp.getInstance().saveTeamMembers(teamMembersDto);
                MainApp.getInstance().finishActivity(TeamFirstStepActivity.class.toString());
                startActivity(new Intent(getActivity(), TeamLocationActivity.class));
                finish();
            } else {
                if (!isDestroyed())
                    DialogUtil.showWarningDialog(getActivity(), teamBDResultDto.getDescription(), null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_build_team;
    }

    @Override
    protected void viewsInit() {
        super.viewsInit();
        // Caps the name length on every change, so the field never holds more than the allowed
        // number of characters.
        etv_team_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    Editable editable = etv_team_name.getText();
                    int len = editable.length();
                    int maxLength;
                    // If any Chinese character is present the limit is 24/3 = 8 characters,
                    // otherwise it is 24*2/3 = 16. For example, 17 Latin letters are cut to 16,
                    // but "队" followed by 9 letters is cut to its first 8 characters.
                    if (CheckForAllUtils.hasChinese(etv_team_name.getText().toString())) {
                        maxLength = 24 / 3;
                    } else {
                        maxLength = 24 * 2 / 3;
                    }
                    if (len > maxLength) {
                        // The cursor end is read before setText, because setText replaces the
                        // content. It is then clamped to the new length, so pasting at the end
                        // leaves the cursor at position 8 or 16. The setText call fires this
                        // watcher again, but the length then equals the limit, so no further
                        // trimming happens.
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = str.substring(0, maxLength);
                        etv_team_name.setText(newStr);
                        editable = etv_team_name.getText();

                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);

                    }
                } catch (Exception e) {
                    // Any failure while trimming is only logged, and the text stays as typed.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }

    @Override
    public void onClick(View v) {

    }
}
