/*
 * Screen for returning a mall item. It loads return details (service phone, return address,
 * consignee) for the order id from the intent, lets the user pick one of two courier names in a
 * tag flow layout, and submits that courier with a typed tracking number. viewsInit builds the
 * tags and puts the multi-state view into loading; datasInit fetches and fills the texts, then
 * switches to content, or to an error view whose retry re-enters loading and calls datasInit
 * again. The courier sent is taken from ComboStrs by the adapter's last checked position, so tag
 * order must match ComboStrs order. A successful submit posts InsureEvent(1) on the default
 * EventBus.
 */
package com.ixnorex.hailiao.activity.mall;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.mall.MAll_TagAdapter;
import com.ixnorex.hailiao.dto.mall.Combo;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.dto.mall.returnInfo;
import com.ixnorex.hailiao.event.InsureEvent;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

import org.greenrobot.eventbus.EventBus;

public class Mall_ReturnActivity extends BaseActivity {

    @BindView(R.id.flowlayout)
    TagFlowLayout flowLayout;

    @BindView(R.id.servicePhone)
    TextView servicePhone;

    @BindView(R.id.consignee)
    TextView consignee;

    @BindView(R.id.et_order_no)
    EditText orderNoEditText;

    @BindView(R.id.submit)
    Button submitBtn;

    private String id;

    private MAll_TagAdapter tagAdapter;

    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;
    
    /**
     * Index 0 and 1 here must line up with the two Combo tags built in viewsInit; the unpadded
     * string is what returnProduct sends.
     */
    private String[] ComboStrs = {"顺丰速运","EMS"};

    /**
     * The service phone from the server is appended directly after this text in datasInit.
     */
    private String serviceStr = "注意：\n请使用顺丰速运或中国邮政EMS，商品寄出后将快件订单号填写到上方“订单号”处；\n详情请阅读商品的租用细则，或致电客服热线 ";

    private String consigneeStr = "返还地址：\n";

    @Override
    protected int getLayoutId() {
        // Set here, before the layout is returned, so the keyboard starts hidden and the window
        // pans instead of resizing when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return R.layout.activity_mall_return;
    }

    @Override
    public void viewsInit() {
        // The same id is used by both the returnInfo fetch and the returnProduct submit.
        id = getIntent().getStringExtra("id");

        List<Combo> comboList = new ArrayList<>();
        // The surrounding spaces only widen the displayed tags; they are not part of the value
        // sent.
        comboList.add(new Combo("  "+ComboStrs[0]+"  "));
        comboList.add(new Combo("   "+ComboStrs[1]+"   "));

        // loading state
        multiStateView.setViewState(10002);
        tagAdapter = new MAll_TagAdapter(comboList);
        flowLayout.setAdapter(tagAdapter);
        flowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Stores the tapped position in the adapter, then notifyDataChanged redraws the
                // tags so the checked state shows.
                tagAdapter.setLastCheckedPosition(position);
                tagAdapter.notifyDataChanged();
                return true;
            }
        });
    }

    @OnClick(R.id.submit)
    void submit(){
         returnProduct();
    }

    @Override
    protected void datasInit() {
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                return Api.getInstance().returnInfo(id);
            }

            @Override
            protected void onPostExecute(String s) {
                if(s== null){
                    showError();
                }else{
                    try {
                        // This empty instance is immediately replaced by the Gson result.
                        MallResult<returnInfo> mallResult = new MallResult<>();
                        mallResult = new Gson().fromJson(s,
                                new TypeToken<MallResult<returnInfo>>() {}.getType());
                        // On an invalid token the texts are left unfilled and the error view with
                        // retry is shown after tokenInvalid runs.
                        if (mallResult.isTokenInvalid()) {
                            tokenInvalid();
                            showError();
                            return;
                        }else {
                            returnInfo info = mallResult.getResult();

                            servicePhone.setText(serviceStr+info.getServicePhone());

                            // Builds the address prefix and address, a newline, the recipient
                            // label, then consignee and consignee phone separated by one space.
                            consignee.setText(consigneeStr+info.getAddress()+"\n"+"收件人："+info.getConsignee()+" "+info.getConsigneePhone());

                            // content state
                            multiStateView.setViewState(10001);
                        }
                    }catch (Exception e){
                        // Any exception from parsing or from reading a null result lands here and
                        // shows the retry view.
                        e.printStackTrace();
                        showError();
                    }
                }
            }
        }.execute();
    }

    /**
     * Each retry click starts a new request; the loading state is set before datasInit runs so the
     * user sees progress again.
     */
    private void showError() {
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View view) { multiStateView.setViewState(10002); datasInit(); }});
    }

    @Override
    protected void showContent() {

    }

    private void returnProduct(){
        // The order number is read on the UI thread before the task starts, since the background
        // method must not touch views.
        final String orderNo = orderNoEditText.getText().toString();
        new AsyncTask<Void, Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                // The courier name is looked up by the adapter's checked position when the
                // background work runs.
                return Api.getInstance().returnProduct(id,ComboStrs[tagAdapter.getLastCheckedPosition()],orderNo);
            }

            @Override
            protected void onPostExecute(String s) {
                try {
                    // A null reply produces no feedback at all.
                    if (s != null) {
                        MallResult<String> mallResult = new MallResult<>();
                        mallResult = new Gson().fromJson(s,
                                new TypeToken<MallResult<String>>() {
                                }.getType());

                        if (mallResult.isTokenInvalid()) {
                            tokenInvalid();
                            showError();
                            return;
                        } else {
                            // The server message is shown for every non-token-invalid reply,
                            // success or not; the event is posted only when isSuccess is true.
                            ToastUtil.show(mallResult.getResult_msg());
                            if (mallResult.isSuccess()) {
                                EventBus.getDefault().post(new InsureEvent(1));
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();
    }
}
