/*
 * Joins an existing team by its ID, reusing the build-team layout with relabelled texts. joinTeam
 * checks only that the ID is not empty. It sends over HTTP when the network is on, or over Beidou
 * when only a bound card is available. The HTTP subscriber and the later onTeamBDResultReceived
 * receipt handle success the same way: the returned team is stored and saved as it is, the
 * location screen opens, TeamFirstStepActivity is closed and this screen finishes. Failures show
 * the returned message in a warning dialog, unless the activity is already destroyed.
 */
package com.ixnorex.hailiao.activity.team;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseDeviceActivity;
import com.ixnorex.hailiao.beidou.HailiaoBusiness;
import com.ixnorex.hailiao.constant.BdSignalType;
import com.ixnorex.hailiao.constant.HailiaoDataType;
import com.ixnorex.hailiao.dao.ContactDao;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.dto.team.MembersDto;
import com.ixnorex.hailiao.dto.team.TeamBDResultDto;
import com.ixnorex.hailiao.dto.team.TeamMembersDto;
import com.ixnorex.hailiao.entity.Contact;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.HailiaoMethod;

public class JoinTeamActivity extends BaseDeviceActivity {

    /**
     * Shares the ids of the build-team layout, so the create button and name field here serve as
     * the join button and ID field.
     */
    @BindView(R.id.btn_team_create)
    Button btn_team_create;

    @BindView(R.id.etv_team_name)
    EditText etv_team_name;

    @BindView(R.id.tv_title)
    TextView tv_title;

    @BindView(R.id.tv_tean_name)
    TextView tv_tean_name;

    @OnClick(R.id.btn_team_create)
    void joinTeam() {
        if (TextUtils.isEmpty(etv_team_name.getText())) {
            showMsg("队伍ID不能为空");
        } else {

            // Without a bound card and without network there is no channel to send on, so the join
            // stops here.
            if (!InitialDtoMachineInfo.getInstance().isCardBinded() && !HailiaoMethod.isOpenNetwork(this)) {
                MainApp.getInstance().showMsg("请先连接蓝牙登陆或开启网络");
                return;
            }
            // HTTP is preferred whenever the network is on, even if a card is bound.
            if (HailiaoMethod.isOpenNetwork(this)) {
                waitProgress.show();
                addRxDestroy(
                        HttpApi.getInstance().service
                                .joinTeam(UserManager.getInstance().getToken(), etv_team_name.getText().toString())
                                .compose(RxSchedulersHelper.io_main())
                                .compose(handleResult())
                                .doAfterTerminate(() -> waitProgress.dismiss())
                                .subscribe(new RxSubscriber<TeamMembersDto>() {

                                    @Override
                                    public void _onNext(TeamMembersDto teamMembersDto) {

                                        // Unlike team creation, the server's member list is kept
                                        // as returned and not replaced with the current user
                                        // alone.
                                        UserManager.getInstance().setTeamMembersDto(teamMembersDto);
                                        MainApp.getInstance().saveTeamMembers(teamMembersDto);

                                        // The location screen is started before
                                        // TeamFirstStepActivity and this screen close, so the user
                                        // lands on it directly.
                                        startActivity(new Intent(getActivity(), TeamLocationActivity.class));
                                        MainApp.getInstance().finishActivity(TeamFirstStepActivity.class.toString());
                                        finish();
                                    }

                                    @Override
                                    public void _onError(String msg) {
                                        if (!getActivity().isDestroyed())
                                            DialogUtil.showWarningDialog(getActivity(), msg, null);
                                    }
                                }));
            } else {
                // A non-zero sentWaitSec blocks the Beidou send and tells the user how many
                // seconds remain.
                if (MainApp.getInstance().sentWaitSec == 0) {
                    if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_BAD) {
                        showMsg(getString(R.string.signal_bad_hint));
                        waitProgress.cancel();
                    } else {
                        // On a weak signal the progress is cancelled without a message, and the
                        // send is still attempted.
                        if (MainApp.getInstance().isBeidouSignCanSend() == BdSignalType.BDSIGNAL_WEAK) {
                            waitProgress.cancel();
                        }
                        // Progress and the send interval timer start only when the join message
                        // was handed off, and the receipt arrives later.
                        if (HailiaoBusiness.getInstance().joinTeam(etv_team_name.getText().toString())) {
                            waitProgress.show();
                            MainApp.getInstance().startNewSentWaitSecTimer();
                        };
                    }
                } else {
                    showMsg("发送频度未到，请等待" + MainApp.getInstance().sentWaitSec + "秒");
                    waitProgress.cancel();
                }
            }
        }
    }
//一次刷新整个队伍成员的联系人信息
    private void saveTeamMembers(TeamMembersDto teamMembersDto) {



        for (MembersDto membersDto : teamMembersDto.getMembers()) {
            if (membersDto.getAccount().equals("") || "0".equals(membersDto.getAccount())) {
                continue;
            }
            //判断当前用户是否存在
            Contact contact = ContactDao.getInstance().getContactByPhone(membersDto.getAccount());
            if (contact == null) {
                //添加用户
                contact = new Contact();
                String phone= MainApp.getInstance().getPhoneContact(membersDto.getAccount());
                if(phone==null){
                    contact.setName(membersDto.getAccount());
                }else{
                    contact.setName(phone);
                }
                contact.setAdmin(MainApp.getInstance().getUserPhone());
                contact.setTeamIndex(membersDto.getIndex());
                contact.setPhone(membersDto.getAccount());
                contact.setInShareLocationTeam(true);
                ContactDao.getInstance().saveUserContact(contact);
                ContactDao.getInstance().updateUserContact(contact);
            } else {
                //更新是否入队
                contact.setInShareLocationTeam(true);
                contact.setTeamIndex(membersDto.getIndex());
                ContactDao.getInstance().updateUserContact(contact);
            }

        }
    }

    @Override
    public void onTeamBDResultReceived(TeamBDResultDto teamBDResultDto) {
        super.onTeamBDResultReceived(teamBDResultDto);
        if (teamBDResultDto.getHailiaoDataType() == HailiaoDataType.TEAM_JOIN_RECEIPT) {
            dismissProgress();
            if (teamBDResultDto.isSuccess()) {
                // The result is cast to TeamMembersDto twice; both casts refer to the same object,
                // which is stored and then saved.
                UserManager.getInstance().setTeamMembersDto((TeamMembersDto) teamBDResultDto.getResult());
                MainApp.getInstance().saveTeamMembers((TeamMembersDto) teamBDResultDto.getResult());
                startActivity(new Intent(getActivity(), TeamLocationActivity.class));
                MainApp.getInstance().finishActivity(TeamFirstStepActivity.class.toString());
                finish();
            } else {
                if (!getActivity().isDestroyed())
                    DialogUtil.showWarningDialog(getActivity(), teamBDResultDto.getDescription(), null);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // The build-team layout is reused, and viewsInit swaps its title, label, hint and button
        // text for the join wording.
        return R.layout.activity_build_team;
    }

    @Override
    protected void viewsInit() {
        super.viewsInit();
        tv_title.setText("加入队伍");
        tv_tean_name.setText("队伍ID");
        etv_team_name.setHint("请输入队伍ID");
        btn_team_create.setText("加入");
    }

    @Override
    protected void datasInit() {

    }

    @Override
    protected void showContent() {

    }
}
