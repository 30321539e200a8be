/*
 * Collects an insurance case's travel destination, trip purpose and, for product type 2, a visa
 * city, then hands them back to the calling screen as a result. viewsInit reads the intent extras
 * and wires the two picker rows. datasInit fetches the case's destination list in the background,
 * parses it with Gson into insureTypeList, and moves the multi-state view from state 10002 to
 * 10001, or to an error view with a retry. Each pick goes through showDialog and is written into
 * the shared otherInfo. save validates that object and returns it with result code 3.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.adapter.base.CommonAdapter;
import com.ixnorex.hailiao.adapter.base.ViewHolder;
import com.ixnorex.hailiao.dto.insure.HttpResult;
import com.ixnorex.hailiao.dto.insure.InsureType;
import com.ixnorex.hailiao.dto.insure.OtherInfo;
import com.ixnorex.hailiao.dto.insure.ProductDestination;
import com.ixnorex.hailiao.util.DisplayUtil;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.insure.HaiLiaoMultiStateView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

/**
 * Description: 信息页面完善
 */

public class Insure_OtherInfoActivity extends BaseActivity {

    private LinearLayout destinationLayout;
    private LinearLayout purposeLayout;
    private LinearLayout visaCityLayout;
    /**
     * Destination and purpose are TextViews filled only from dialog picks, while the visa city is
     * typed in by the user.
     */
    private TextView destinationEditText;
    private TextView purposeEditText;
    private EditText visaCityEditText;

    /**
     * Holds the most recently built picker dialog; the item click listeners dismiss it through
     * this field, so it must point at the dialog they belong to.
     */
    private AlertDialog myDialog;

    /**
     * Destination options built from the server response; stays null until a fetch parses
     * successfully.
     */
    private List<InsureType> insureTypeList;
    private String caseCode;
    /**
     * Raw purpose list from the intent in "id,text;id,text" form, parsed on each purpose click by
     * getPurposeDatas.
     */
    private String tripPurpose;
    /**
     * Defaults to 1 when the extra is absent; only the value 2 changes behaviour, by showing and
     * requiring the visa city.
     */
    private int type;//产品类型
    private HaiLiaoMultiStateView multiStateView;
    /**
     * Accumulates the picked destination text and purpose id; save validates and returns this
     * object.
     */
    private OtherInfo otherInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_insure_info_other;
    }

    @Override
    protected void viewsInit() {
        purposeLayout = (LinearLayout) findViewById(R.id.ll_info_purpose);
        destinationLayout = (LinearLayout) findViewById(R.id.ll_info_destination);
        visaCityLayout = (LinearLayout) findViewById(R.id.ll_info_visacity);

        destinationEditText = (TextView) findViewById(R.id.et_info_destination);
        purposeEditText = (TextView) findViewById(R.id.et_info_purpose);
        visaCityEditText = (EditText) findViewById(R.id.et_info_visacity);
        //二次加载界面
        multiStateView = (HaiLiaoMultiStateView) findViewById(R.id.multi_state_view);
        // State 10002 is set whenever a load starts; the retry path in showError sets it again.
        multiStateView.setViewState(10002);
        otherInfo = new OtherInfo();

        // datasInit uses caseCode and type, which are read here from the launching intent.
        caseCode = getIntent().getStringExtra("caseCode");
        tripPurpose = getIntent().getStringExtra("TripPurpose");
        type = getIntent().getIntExtra("type", 1);

        destinationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog("出行目的地", insureTypeList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The destination is stored as its display text, not its list index.
                        destinationEditText.setText(insureTypeList.get(position).getText());
                        otherInfo.setDestination(insureTypeList.get(position).getText());
                        myDialog.dismiss();
                    }
                });
            }
        });
        purposeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This local list shadows the field and is rebuilt on every click, so the position
                // the listener receives indexes the same list the dialog shows.
                final List<InsureType> insureTypeList = getPurposeDatas();
                showDialog("出行目的", insureTypeList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        purposeEditText.setText(insureTypeList.get(position).getText());
                        // Only the numeric id is kept, as a string; for an entry "2,Study" this
                        // stores "2".
                        otherInfo.setTripPurposeId(insureTypeList.get(position).getType() + "");
                        myDialog.dismiss();
                    }
                });
            }
        });

    }

    /**
     * Builds a new dialog on every call and replaces myDialog. The content view is set on the
     * window after show(), so the custom list layout replaces the default alert content.
     */
    private void showDialog(String title, List<InsureType> insureTypeList, AdapterView.OnItemClickListener onItemClickListener) {
        myDialog = new AlertDialog.Builder(this).create();
        myDialog.show();
        // Keeps the soft keyboard hidden while the picker is open.
        myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        myDialog.getWindow().setContentView(R.layout.alert_listview_dialog);
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // The threshold is 480dp converted to pixels; at density 2 that is 960px, so an 854px-tall
        // screen gets a wrap-content height, while taller screens get a fixed 279×480dp dialog.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        //屏幕较小时，dialog高度自适应内容
        if (outMetrics.heightPixels < DisplayUtil.dip2px(this, 480))
            myDialog.getWindow().setLayout(DisplayUtil.dip2px(this, 279), LinearLayout.LayoutParams.WRAP_CONTENT);
        else myDialog.getWindow().setLayout(DisplayUtil.dip2px(this, 279), DisplayUtil.dip2px(this, 480));
        TextView titleText = (TextView) myDialog.getWindow().findViewById(R.id.title_text);
        titleText.setText(title);
        ListView listView = (ListView) myDialog.getWindow().findViewById(R.id.list_dialog);
        // Binds each InsureType's text into the single row view; ids are not shown.
        listView.setAdapter(new CommonAdapter<InsureType>(this, insureTypeList, R.layout.listviewitem_listdialog) {
            @Override
            public void convert(ViewHolder holder, InsureType insureType, int position) {
                holder.setText(R.id.listdialog_item, insureType.getText());
            }
        });

        // The caller's listener is position-based, so it must index the same list that was passed
        // in here.
        listView.setOnItemClickListener(onItemClickListener);
    }

    @Override
    protected void datasInit() {

        // Reapplied on every retry, because showError calls datasInit again.
        if (type == 2) {
            visaCityLayout.setVisibility(View.VISIBLE);
        }
        LogUtils.d(tripPurpose);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return MainApp.getInstance().getproductDestination(caseCode);
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Results are applied only while isCurrentActivityChanged reports false for this
                // activity.
                if (!MainApp.getInstance().isCurrentActivityChanged(getActivity())) {
                    // A null response shows the network error message and the retryable error
                    // view.
                    if (s == null) {
                        showMsg(getString(R.string.network_error));
                        showError();
                    } else {
                        try {
                            // This instance is replaced by the fromJson result on the next
                            // statement.
                            HttpResult<ProductDestination> insureTypeHttpResult = new HttpResult<>();
                            Gson gson = new Gson();
                            // The TypeToken keeps the generic argument, so Gson builds the data
                            // field as a ProductDestination.
                            insureTypeHttpResult = gson.fromJson(s, new TypeToken<HttpResult<ProductDestination>>() {
                            }.getType());
                            ProductDestination productDestination = insureTypeHttpResult.getData();
                            // A fresh list on each load, so a retry does not duplicate entries.
                            // Ids are the positions 0..n-1, and only the text is used later.
                            insureTypeList = new ArrayList<>();
                            List<ProductDestination.DestinationsBean> destinations = productDestination.getDestinations();
                            for (int i = 0; i < destinations.size(); i++) {
                                insureTypeList.add(new InsureType(i, destinations.get(i).getCName()));
                            }
                            multiStateView.setViewState(10001);
                        } catch (Exception e) {
                            e.printStackTrace();
                            showError();
                        }
                    }
                }
            }
        }.execute();
    }

    private void showError() {
        // The retry resets the view to the loading state and reruns the whole fetch.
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
     * Checks run in order: destination, then purpose, then visa city for type 2. The first empty
     * field shows its message and nothing is returned; on success the result code is 3.
     */
    public void save(View v) {
        if (TextUtils.isEmpty(otherInfo.getDestination())) {
            showMsg("出行目的地不能为空");
        } else if (TextUtils.isEmpty(otherInfo.getTripPurposeId())) {
            showMsg("出行目的不能为空");
        } else if (type == 2 && TextUtils.isEmpty(visaCityEditText.getText().toString())) {
            showMsg("签证城市不能为空");
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("otherInfo", otherInfo);
            // The visa city is added only for type 2, so callers should not expect it otherwise.
            if (type == 2)
                bundle.putString("visaCity", visaCityEditText.getText().toString());
            setResult(3, new Intent().putExtras(bundle));
            finish();
        }
    }

    /**
     * Splits on ";" and then ",", so "1,Tour;2,Study" yields (1,Tour) and (2,Study). A non-numeric
     * id throws NumberFormatException, and an entry without a comma throws
     * ArrayIndexOutOfBoundsException.
     */
    public List<InsureType> getPurposeDatas() {

        List<InsureType> list = new ArrayList<>();
        String[] strings = tripPurpose.split(";");
        for (String string : strings) {
            String[] strings1 = string.split(",");
            list.add(new InsureType(Integer.parseInt(strings1[0]), strings1[1]));
        }
        return list;
    }

}
