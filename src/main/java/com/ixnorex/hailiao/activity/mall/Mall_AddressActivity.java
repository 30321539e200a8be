/*
 * Shows the user's mall delivery addresses and lets them pick, add, edit or delete one. The list
 * is fetched from Api on every onResume into addressList, and the click handlers then index that
 * list by adapter position. Tapping a row asks the server to make that address the default and, on
 * success, returns it to the caller and closes. Long-pressing a row confirms and deletes it, then
 * fetches the list again. A row's child view opens the editor for that address, and the toolbar
 * plus icon opens it for a new one while fewer than 20 exist.
 */
package com.ixnorex.hailiao.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.mall.Mall_AddressAdapater;
import com.ixnorex.hailiao.dto.mall.Address;
import com.ixnorex.hailiao.dto.mall.MallResult;
import com.ixnorex.hailiao.netapi.Api;
import com.ixnorex.hailiao.util.CollectionUtils;
import com.ixnorex.hailiao.util.ToastUtil;
import com.ixnorex.hailiao.view.insure.AlertInsureDialog;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

public class Mall_AddressActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private Mall_AddressAdapater addressAdapater;
    /**
     * Holds the last list returned by the server. It is null until the first load, and it is also
     * null when the server sends no result; in that case the empty state is shown.
     */
    private List<Address> addressList;
    private TextView title;
    private TextView footTextView;
    private View footView;
    private ImageView rightImage;
    /**
     * Set during each load to the entry whose default flag is 1. If several entries are flagged,
     * the last one in list order is kept. If none is flagged, the field keeps its previous value.
     */
    private Address defaultAddress;

    /**
     * Injected by Mall_AddressActivity_ViewBinding, so it is usable only after binding. Unbind
     * sets it back to null.
     */
    @BindView(R.id.multi_state_view)
    HaiLiaoMultiStateView multiStateView;

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mall_address;
    }

    /**
     * Left empty; the address list is loaded from onResume instead.
     */
    @Override
    protected void datasInit() {

    }

    @Override
    public void viewsInit() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        title = (TextView) findViewById(R.id.title_text);
        rightImage = (ImageView) findViewById(R.id.iv_toolbar_right);

        title.setText("管理地址");
        rightImage.setImageResource(R.drawable.plus);
        // multiStateView is a bound field, so binding must already have run when viewsInit uses
        // it. The view stays in state 10002 until initAddress replaces it. Pull-to-refresh is
        // turned off, so reloads come only from onResume, the retry button and a delete.
        multiStateView.setViewState(10002);
        swipeToLoadLayout.setRefreshEnabled(false);

        // Inflated against the RecyclerView's parent so its layout params resolve, but it is not
        // attached. The adapter holds it as a footer that later shows the address count.
        footView = getActivity().getLayoutInflater().inflate(R.layout.item_load_finish,(ViewGroup)recyclerView.getParent(),false);
        footTextView = (TextView) footView.findViewById(R.id.footview);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        addressAdapater = new Mall_AddressAdapater();
        addressAdapater.addFooterView(footView);
        recyclerView.setAdapter(addressAdapater);
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The position is used directly as an index into addressList, the same list the
                // adapter was given in initAddress.
                defaultAddress(addressList.get(i));
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, final int i) {
                new AlertInsureDialog(getActivity()).setTitleText("确定删除这个地址吗").setCancelText("取消").setConfirmText("确定")
                  .showContentText(false).showCustomImage(false).setDialogCancelable(true)
                  .setDialogCanceledOnTouchOutside(true).setCancelClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        sDialog.cancel();
                    }
                }).setConfirmClickListener(new AlertInsureDialog.OnAlertClickListener() {
                    @Override
                    public void onClick(AlertInsureDialog sDialog) {
                        // The id is read when the user confirms, not when the dialog opens, so it
                        // comes from addressList as it stands at that moment.
                        deleteAddress(addressList.get(i).getId());
                        sDialog.cancel();
                    }
                }).show();
            }

            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                //编辑地址
                startActivity(new Intent(Mall_AddressActivity.this, Mall_Address_EditActivity.class)
                        .putExtra("address",(Serializable) addressList.get(i)));
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {

            }
        });

        rightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty list goes straight to the editor. Otherwise the size is checked:
                // with 19 addresses the editor opens, and with 20 only the limit toast appears.
                if (!CollectionUtils.isEmpty(addressList)){
                    if (addressList.size() >= 20) {
                        ToastUtil.show("您已创建20个收货地址，最多可创建20个");
                    } else {
                        startActivity(new Intent(Mall_AddressActivity.this, Mall_Address_EditActivity.class));
                    }
                } else {
                    startActivity(new Intent(Mall_AddressActivity.this, Mall_Address_EditActivity.class));
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including after the edit screen closes, so added or edited
        // addresses appear without a manual refresh.
        initAddress();
    }

    private void initAddress(){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                return Api.getInstance().queryAddress();
            }

            @Override
            protected void onPostExecute(String result) {
                // A null response is treated as a network failure and replaces the list with the
                // retryable error view.
                if (result == null) {
                    showMsg(getString(R.string.network_error));
                    showError();
                } else {
                    try {
                        MallResult<List<Address>> mResult = new MallResult<>();
                        mResult = new Gson().fromJson(result, new TypeToken<MallResult<List<Address>>>() {}.getType());
                        // An invalid token triggers the base activity's token handling and leaves
                        // the error view showing.
                        if (mResult.isTokenInvalid()) {
                            tokenInvalid();
                            showError();
                        } else {
                            addressList = mResult.getResult();
                            // The adapter receives the list even when it is null; only the state
                            // view below tells a null result apart from a list.
                            addressAdapater.setNewData(addressList);
                            if (addressList != null){
                                for (Address address : addressList) {
                                    if (address.getDefaultAddress() == 1){
                                        defaultAddress = address;
                                    }
                                }
                                // An empty but non-null list also takes this branch, so the footer
                                // reads 0 and no empty view appears. With 3 addresses the footer
                                // shows 3.
                                footTextView.setText("您已创建"+addressList.size()+"个收货地址，最多可创建20个");
                                multiStateView.setViewState(10001);
                            } else {
                                // The empty-state button opens the editor for a new address, the
                                // same as the plus icon.
                                multiStateView.showEmpty(R.drawable.booking,"您当前还没有添加地址哦","去添加地址",new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        startActivity(new Intent(Mall_AddressActivity.this, Mall_Address_EditActivity.class));
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or processing error falls back to the error view instead of
                        // leaving the screen in state 10002.
                        e.printStackTrace();
                        showError();
                    }
                }
            }
        }.execute();
    }

    /**
     * Retry sets state 10002 again and repeats the whole fetch. This helper is also reached from
     * defaultAddress and deleteAddress when their token is invalid, which replaces the list with
     * this view.
     */
    private void showError(){
        multiStateView.showError(1, "加载失败，点击重试", "重试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiStateView.setViewState(10002);
                initAddress();
            }
        });
    }

    /**
     * Sends the chosen address's id to the server, and the toast shows the server's message either
     * way. Only a successful result sets the activity result and finishes. A network failure shows
     * a message but keeps the list, and a parse error is only printed.
     */
    private void defaultAddress(Address address){
        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... params) {
                return Api.getInstance().defaultAddress(address.getId());
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    showMsg(getString(R.string.network_error));
                } else {
                    try {
                        MallResult<String> mResult = new MallResult<>();
                        mResult = new Gson().fromJson(result, new TypeToken<MallResult<String>>() {
                        }.getType());
                        if (mResult.isTokenInvalid()) {
                            tokenInvalid();
                            showError();
                        } else {
                            ToastUtil.show(mResult.getResult_msg());
                            if (mResult.isSuccess()) {
                                Bundle bd = new Bundle();
                                bd.putSerializable("address", address);
                                // The caller receives result code 1 with the Serializable address
                                // under "address". No other path here sets a result.
                                setResult(1, new Intent().putExtras(bd));
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Deletes by id and then reloads the whole list, whatever the server's success flag, so the
     * screen follows the server. A null response or a parse error leaves the list as it is.
     */
    private void deleteAddress(final String id){
        new AsyncTask<Void,Void,String>(){
            @Override
            protected String doInBackground(Void... params) {
                return Api.getInstance().deleteAddress(id);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    showMsg(getString(R.string.network_error));
                } else {
                    try {
                        MallResult<String> mResult = new MallResult<>();
                        mResult = new Gson().fromJson(result, new TypeToken<MallResult<String>>() {
                        }.getType());
                        if (mResult.isTokenInvalid()) {
                            tokenInvalid();
                            showError();
                        } else {
                            ToastUtil.show(mResult.getResult_msg());
                            //刷新地址列表
                            initAddress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Empty override; what the screen shows is driven by multiStateView instead.
     */
    @Override
    protected void showContent() {

    }
}
