/*
 * Shows the shipment tracking for one order. viewsInit reads the "Id" intent extra and attaches an
 * empty adapter, so it must run before datasInit. datasInit then queries the express record in the
 * background and fills in the status, the carrier name, the tracking number and the tracking
 * messages, newest first. A null response, an invalid token or any exception while parsing or
 * filling the views shows an error panel. Its retry button returns the view to state 10002 and
 * calls datasInit again.
 */
package com.ixnorex.hailiao.activity.mall;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.base.FullyLinearLayoutManager;
import com.ixnorex.hailiao.adapter.mall.Mall_ExpressAdapater;
import com.ixnorex.hailiao.dto.mall.Express;
import com.ixnorex.hailiao.dto.mall.ExpressMessage;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

/**
 * 我的订单---物流信息
 *
 * @Package com.ixnorex.hailiao.activity.mall
 */
public class Mall_ExpressActivity extends BaseActivity {
    @BindView(R.id.list_express)
    RecyclerView recyclerView;

    @BindView(R.id.tv_mall_express_status)
    TextView statusTextView;//物流状态

    @BindView(R.id.tv_mmall_express_name)
    TextView nameTextView;//物流公司

    @BindView(R.id.tv_mall_express_no)
    TextView orderNoTextView;//物流单号

    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;//待加载信息界面

    /**
     * Holds the last parsed express record; it is set only when a response passes the token check.
     */
    private Express express;
    private Mall_ExpressAdapater expressAdapater;
    private String id;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_express;
    }

    @Override
    public void viewsInit() {
        // The key is "Id" with a capital I, and the value is passed to queryExpress unchanged.
        id = getIntent().getStringExtra("Id");
        recyclerView.setFocusable(false);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        // The view stays in state 10002 until onPostExecute either switches it to 10001 or shows
        // the error panel.
        multiStateView.setViewState(10002);
        expressAdapater = new Mall_ExpressAdapater();
        recyclerView.setAdapter(expressAdapater);
    }

    @Override
    protected void datasInit() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Runs off the UI thread and returns the raw JSON text, which is parsed on the UI
                // thread in onPostExecute.
                return Api.getInstance().queryExpress(id);
            }

            @Override
            protected void onPostExecute(String result) {
                // A null body counts as a failed request and goes straight to the retry panel.
                if (result == null) {
                    showError();
                } else {
                    try {
                        MallResult<Express> responseBaseDTO = new MallResult<>();
                        responseBaseDTO = new Gson().fromJson(result, new TypeToken<MallResult<Express>>() {
                        }.getType());
                        // After tokenInvalid runs, the error panel is still shown, so the screen
                        // is left with a retry button rather than in state 10002.
                        if (responseBaseDTO.isTokenInvalid()) {
                            tokenInvalid();
                            showError();
                        } else {
                            express = responseBaseDTO.getResult();
                            statusTextView.setText(express.getExpressStatus());
                            // Only the codes "ems" and "shunfeng" are mapped; any other carrier
                            // code leaves nameTextView with whatever text it already had.
                            if ("ems".equals(express.getExpressName()))
                                nameTextView.setText("EMS快递");
                            else if ("shunfeng".equals(express.getExpressName()))
                                nameTextView.setText("顺丰速运");
                            orderNoTextView.setText(express.getExpressNo());

                            List<ExpressMessage> expressMessages=new ArrayList<>();
                            // Walks the message list from its last index down to 0. For example,
                            // messages [a, b, c] reach the adapter as [c, b, a].
                            for(int i=express.getExpressMessage().size()-1;i>=0;i--){
                                expressMessages.add(express.getExpressMessage().get(i));
                            }
                            expressAdapater.setNewData(expressMessages);
                            multiStateView.setViewState(10001);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showError();
                    }
                }
            }
        }.execute();
    }

    private void showError() {
       multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(10002);
                datasInit();
            }
        });
    }
    @Override
    protected void showContent() {

    }

    /**
     * Builds the same code-to-name mapping as the two carrier branches in onPostExecute.
     */
    HashMap<String,String> getdata(){
        HashMap<String,String> all=new HashMap<>();
        all.put("ems","EMS快递");
        all.put("shunfeng","顺丰速运");
        return all;
    }
}
