/*
 * Lets the user choose which modules the home screen shows. datasInit reads the previously saved
 * choice from shared preferences and builds the available modules from server, user and device
 * checks. It ticks the saved modules and shows them in a list whose taps toggle membership in
 * editList. onDestroy writes editList back under the same key, records whether it is empty and
 * posts it on the event bus.
 */
package com.ixnorex.hailiao.activity.home;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.activity.home.bean.Moudle;
import com.ixnorex.hailiao.adapter.EditMoudleAdapter;
import com.ixnorex.hailiao.dto.InitialDtoMachineInfo;
import com.ixnorex.hailiao.event.MessageEvent;
import com.ixnorex.hailiao.util.SharedPreferencesUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditModuleActivity extends BaseActivity {
    Gson gson;
    private Button btn_saveEdit;
    private ListView lv_moudle;
    private SharedPreferences sp;
    Map<Integer, Moudle> moudles = new HashMap<>();
    private List<Moudle> moudleList = new ArrayList<>();
    /**
     * isCheckedList holds the saved selection as parsed; editList holds the live selection that
     * onDestroy saves, made of the Moudle objects from moudleList rather than the parsed ones.
     */
    private List<Moudle> isCheckedList = new ArrayList<>();
    private List<Moudle> editList = new ArrayList<>();

    @Override protected int getLayoutId() {
        return R.layout.activity_edit_module;
    }

    @Override protected void viewsInit() {
        // gson is created here because datasInit uses it to parse the saved list and onDestroy
        // uses it to write the list back.
        gson = new Gson();
        lv_moudle = (ListView) findViewById(R.id.lv_moudle);
    }

    @Override protected void showContent() {

    }

    @Override protected void datasInit() {
        //读出缓存库中已经选择过的model
        try {
            String moudleStr = SharedPreferencesUtils.getString("homeMoudleList");
            // Gson returns null when nothing is stored and throws on a malformed string; both
            // cases end with an empty list, so the loops below need no null checks.
            isCheckedList =
                gson.fromJson(moudleStr, new TypeToken<List<Moudle>>() {}.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            isCheckedList = new ArrayList<Moudle>();
        }
        if (isCheckedList == null || isCheckedList.size() == 0) {
            isCheckedList = new ArrayList<Moudle>();
        }
        if (!ServerManager.getInstance().isNeutralApp()) {
        }
        // The order of additions is the order rows appear in the list, and every candidate starts
        // unticked.
        moudleList.add(new Moudle(Moudle.HOME_SAVE, false));
        moudleList.add(new Moudle(Moudle.DEVICE, false));
        if (!ServerManager.getInstance().isNeutralApp()) {
            moudleList.add(new Moudle(Moudle.SOS, false));
        }
        moudleList.add(new Moudle(Moudle.WEIBO, false));
        moudleList.add(new Moudle(Moudle.WEATHER, false));
        moudleList.add(new Moudle(Moudle.DEVICE_STATE, false));
        moudleList.add(new Moudle(Moudle.LOCATION_TRACKING, false));
        moudleList.add(new Moudle(Moudle.TEAM_SHARE_LOCATION, false));
        moudleList.add(new Moudle(Moudle.TRAIL_RECORD, false));
        // TRACK is left out on L600 devices.
        if (!InitialDtoMachineInfo.getInstance().isL600()) {
            moudleList.add(new Moudle(Moudle.TRACK, false));
        }
        moudleList.add(new Moudle(Moudle.OFFLINEMAP, false));
        // VIP and MALL appear only for non-enterprise users in the non-neutral app.
        if (!UserManager.getInstance().isEnterpriseUser()
            && !ServerManager.getInstance().isNeutralApp()) {
            moudleList.add(new Moudle(Moudle.VIP, false));
            moudleList.add(new Moudle(Moudle.MALL, false));
        }
        moudleList.add(new Moudle(Moudle.ADVICE, false));

        //将缓存中的设置赋值给本页面的选择项，保证选择过的还是选择过的，未选择的还是未选择的
        for (int i = 0; i < isCheckedList.size(); i++) {
            for (int j = 0; j < moudleList.size(); j++) {
                if (moudleList.get(j).getType() == isCheckedList.get(i).getType()) {
                    moudleList.get(j).setIschecked(true);
                    //把缓存中已经选择的添加到最终List中
                    editList.add(moudleList.get(j));
                }
            }
        }
        EditMoudleAdapter editMoudleAdapter = new EditMoudleAdapter(getActivity());
        editMoudleAdapter.setData(moudleList);
        lv_moudle.setAdapter(editMoudleAdapter);

        //点击切换选中状态
        lv_moudle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position indexes moudleList directly, since the adapter was given that same list.
            @Override public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb_choose_home_moudle);
                checkbox.setChecked(!checkbox.isChecked());//点击后选中状态取反
                // A newly ticked module goes to the end of editList, so the saved order is the
                // earlier selection followed by modules in the order they were ticked; the
                // contains check stops a re-tick from adding it twice.
                if (checkbox.isChecked()) {
                    //如果编辑项中不包含这个点击项,将该点击项存入到最终缓存的List中
                    if (!editList.contains(moudleList.get(position))) {
                        editList.add(moudleList.get(position));
                    }
                } else {
                    // Unticking removes the same object that was taken from moudleList.
                    editList.remove(moudleList.get(position));
                }
            }
        });
    }

    @Override protected void onDestroy() {
        MobclickAgent.onEventValue(MainApp.getInstance(), "HomeSaveEdit", baseMap, 6);
        // Saving in onDestroy means any way of leaving the screen keeps the current choice; an
        // empty selection is stored as an empty JSON array.
        SharedPreferencesUtils.put("homeMoudleList", gson.toJson(editList));
        if (editList.size() == 0) {
            // The same flag key is written whether the list is empty or not.
            SharedPreferencesUtils.put("isNullMoudleList", Boolean.valueOf(true));
        } else {
            SharedPreferencesUtils.put("isNullMoudleList", Boolean.valueOf(false));
        }
        // Posted before super.onDestroy with the same editList just saved, so subscribers get the
        // new selection without reading preferences.
        EventBus.getDefault().post(new MessageEvent(editList));//数据刷新
        super.onDestroy();
    }
}
