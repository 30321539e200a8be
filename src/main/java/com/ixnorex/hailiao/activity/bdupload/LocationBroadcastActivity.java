/*
 * Lets the user set a title and a summary for a location broadcast. datasInit fills both fields
 * from the values last saved in UserManager. Clicking the config button trims the input, refuses
 * an empty title, checks the network and then sends the title and summary with the user's token to
 * the server. The request runs on the io scheduler and is observed on the main thread, and it is
 * registered through addRxDestroy. On success the title, the summary and a share URL built from
 * the returned user id are saved in UserManager, and the screen closes. On failure the error
 * message is shown as a toast.
 */
package com.ixnorex.hailiao.activity.bdupload;

import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseRxActivity;
import com.ixnorex.hailiao.dto.LocationBroadcastDto;
import com.ixnorex.hailiao.netapi.HttpApi;
import com.ixnorex.hailiao.netapi.RxSchedulersHelper;
import com.ixnorex.hailiao.netapi.RxSubscriber;
import com.ixnorex.hailiao.util.HailiaoMethod;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.util.ToastUtil;

public class LocationBroadcastActivity extends BaseRxActivity {



    @BindView(R.id.etv_location_broadcast_name)
    EditText etv_location_broadcast_name;

    @BindView(R.id.etv_location_braodcast_summary)
    EditText etv_location_braodcast_summary;

    @BindView(R.id.btn_config)
    Button btn_config;

    private String broadcastTitle;
    private String broadcastSummary;
    /**
     * Bound to btn_config. Only the title is required; an empty summary is still sent as it is.
     */
    @OnClick(R.id.btn_config)
    void toSaveBrocastTitle(){
        broadcastTitle = etv_location_broadcast_name.getText().toString().trim();
        broadcastSummary = etv_location_braodcast_summary.getText().toString().trim();
        // Because of trim(), a title made only of spaces counts as empty, so no request is sent.
        if (broadcastTitle==null||"".equals(broadcastTitle)){
            showMsg("标题不能为空");
            return;
        }else{
            // Without a network connection the user is asked to turn one on, and nothing is sent.
            if (HailiaoMethod.isOpenNetwork(getActivity())) {
                waitProgress.show();

                // The subscriber receives a LocationBroadcastDto because handleResult is composed
                // with that type, and the subscription is handed to addRxDestroy.
                addRxDestroy(HttpApi.getInstance().service
                        .setLocationLiveTitle(UserManager.getInstance().getToken(),broadcastTitle,broadcastSummary)
                        .compose(RxSchedulersHelper.io_main())
                        .compose(this.<LocationBroadcastDto>handleResult())
                        .subscribe(new RxSubscriber<LocationBroadcastDto>() {
                            @Override
                            public void _onNext(LocationBroadcastDto locationBroadcastDto) {
                                waitProgress.dismiss();
                                LogUtils.d(locationBroadcastDto.getUserid());
                                // The saved title and summary are the trimmed values captured at
                                // click time, not values returned by the server; only the user id
                                // comes from the response.
                                UserManager.getInstance().setLocationBroadcastTitle(broadcastTitle);
                                UserManager.getInstance().setLocationBroadcastSummary(broadcastSummary);
                                UserManager.getInstance().setLocationBroadcastUrl("http://www.live-share.example/mob/live/"+locationBroadcastDto.getUserid());

                                finish();


                            }

                            @Override
                            public void _onError(String message) {
                                // The progress dialog is dismissed on both the success and the
                                // error path, so it cannot stay on screen after the call ends.
                                waitProgress.dismiss();
                                ToastUtil.show(message);
                            }
                        }));
            }else {
                showMsg("请先开启网络");
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_broadcast;
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void datasInit() {
        // The fields are prefilled with the last saved values so the user can edit them; a null
        // value leaves its field empty.
        broadcastTitle = UserManager.getInstance().getLocationBroadcastTitle();
        broadcastSummary = UserManager.getInstance().getLocationBroadcastSummary();
        if (broadcastTitle!=null){
            etv_location_broadcast_name.setText(broadcastTitle);
        }
        if (broadcastSummary !=null){
            etv_location_braodcast_summary.setText(broadcastSummary);
        }


    }

    @Override
    protected void showContent() {

    }
}
