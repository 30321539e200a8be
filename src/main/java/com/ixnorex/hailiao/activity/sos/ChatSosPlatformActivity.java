/*
 * Lists SOS coordinators in a RecyclerView, opens a detail screen when one is tapped, and keeps
 * the bottom button disabled during a countdown while a notice dialog is shown. viewsInit sets the
 * layout manager first. datasInit then builds five entries from a loop index, attaches the adapter
 * and the item listener, starts the countdown and shows the dialog. Tapping the button, once it is
 * enabled, closes the screen.
 */
package com.ixnorex.hailiao.activity.sos;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.SosPlatformRvAdapter;
import com.ixnorex.hailiao.bean.SosCoordinatorModel;
import com.ixnorex.hailiao.util.DialogUtil;
import com.ixnorex.hailiao.util.RxHelper;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class ChatSosPlatformActivity extends BaseActivity {

    @BindView(R.id.rlv_sd_card) RecyclerView recyclerView;
    private SosPlatformRvAdapter mSosPlatformRvAdapter;
    @BindView(R.id.btn_file_gpx_import) Button btn_file_gpx_import;
    @BindView(R.id.tv_trail_export_title) TextView tv_trail_export_title;

    /**
     * The same list is given to the adapter and indexed by the click handler, so an adapter
     * position maps directly to an entry.
     */
    private List<SosCoordinatorModel> datas = new ArrayList<>();
    /**
     * The base label for the button. The countdown adds the remaining seconds in full-width
     * parentheses.
     */
    private final String SOS_PLATFORM_TIPS = "开启生命在线救援服务";

    /**
     * Closes the screen. The countdown keeps this button disabled until it completes or fails.
     */
    @OnClick(R.id.btn_file_gpx_import) void importGpx() {
        finish();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_chat_sos_platform;
    }

    @Override protected void viewsInit() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // With nested scrolling turned off, the list does not send nested scroll events to a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Each value emitted by RxHelper.countdown(16) is shown as seconds, and the button is disabled
     * while values arrive. For example, the value 5 gives the label base text plus "（5s）".
     */
    private void openSosCountdown() {
        RxHelper.countdown(16).subscribe(new Subscriber<Integer>() {
            @Override public void onCompleted() {
                btn_file_gpx_import.setText(SOS_PLATFORM_TIPS);
                btn_file_gpx_import.setEnabled(true);
            }

            // The error path matches completion, so a failed countdown still restores the label
            // and enables the button.
            @Override public void onError(Throwable e) {
                btn_file_gpx_import.setText(SOS_PLATFORM_TIPS);
                btn_file_gpx_import.setEnabled(true);
            }

            @Override public void onNext(Integer integer) {
                btn_file_gpx_import.setText(SOS_PLATFORM_TIPS + "（" + integer + "s）");
                btn_file_gpx_import.setEnabled(false);
            }
        });
    }

    @Override protected void datasInit() {

        // Builds five entries, i from 0 to 4. Each entry's name, id and area strings come from the
        // index, the second constructor argument is null, and the name is put before the repeated
        // introduction text.
        for (int i = 0; i < 5; i++) {
            String introduction = "个人介绍:个人介绍个人介绍个人介绍"
                + "个人介绍个人介绍个人介绍个人介绍个人介绍个人介绍"
                + "个人介绍个人介绍个人介绍";
            datas.add(
                new SosCoordinatorModel("张" + i, null, "张" + i + "id", "张" + i + "负责区域", "张" + i + introduction));
        }

        mSosPlatformRvAdapter = new SosPlatformRvAdapter(datas);
        recyclerView.setAdapter(mSosPlatformRvAdapter);
        // The position reported by the click indexes datas. That entry's name is shown in a toast,
        // and the entry is passed to SosCoordinatorActivity under "soscoordinator". The
        // Serializable cast throws a ClassCastException if the model does not implement
        // Serializable.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToastUtil.show(ChatSosPlatformActivity.this.datas.get(position).getName());
                Intent intent = new Intent(ChatSosPlatformActivity.this, SosCoordinatorActivity.class);
                intent.putExtra("soscoordinator", (Serializable) ChatSosPlatformActivity.this.datas.get(position));
                startActivity(intent);
            }
        });
        // The countdown starts before the dialog opens. Both dialog buttons only close the dialog.
        openSosCountdown();
        DialogUtil.getConfigDialogNotCancelable(getActivity(), "重要提示", "当您触发SOS功能，您的SOS消息将。。。。。", "取消", "确定开启")
            .setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override public void onClick(AlertInsureDialog alertInsureDialog) {
                    alertInsureDialog.cancel();
                }
            })
            .setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                @Override public void onClick(AlertInsureDialog alertInsureDialog) {
                    alertInsureDialog.cancel();
                }
            })
            .show();
    }

    /**
     * Inflates the empty-state layout using the list's parent for layout parameters without
     * attaching it. It sets the title text and, as a side effect, disables the bottom button.
     */
    private View getEmptyView() {
        View emptyview =
                getLayoutInflater().inflate(R.layout.msv_view_state_empty_trail, (ViewGroup) recyclerView.getParent(),
                        false);
        ((TextView) emptyview.findViewById(R.id.tv_empty_title)).setText("您没有可加载的本地轨迹");
        btn_file_gpx_import.setEnabled(false);
        return emptyview;
    }

    @Override protected void showContent() {
    }
}
