/*
 * Lets the user rename a stored offline map. datasInit takes the MapOffline record passed under
 * the intent extra "mapOffline", and showContent puts its current title into the text field. The
 * save button writes the new title through the MapOfflineDaoImpl singleton and closes the screen.
 */
package com.ixnorex.hailiao.activity.map.offline;

import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dao.MapOfflineDaoImpl;
import com.ixnorex.hailiao.entity.map.MapOffline;
import com.ixnorex.hailiao.util.ToastUtil;

public class MapOfflineEditNameActivity extends BaseActivity {
    @BindView(R.id.etv_trail_edit_name)
    EditText etv_trail_edit_name;
    @BindView(R.id.btn_save)
    Button btn_save;
    private MapOffline mapOffline;

    @OnClick(R.id.btn_save)
    void save() {
        String name = etv_trail_edit_name.getText().toString();
        // Only the exact empty string is refused with a toast; a name made only of spaces passes
        // and is saved as typed.
        if ("".equals(name)) {
            ToastUtil.show("输入不能为空");
        } else {
            mapOffline.setTitle(name);
            MapOfflineDaoImpl.getInstance().update(mapOffline);
            finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map_offline_edit_name;
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void datasInit() {
        mapOffline = (MapOffline) getIntent().getSerializableExtra("mapOffline");
    }

    @Override
    protected void showContent() {
        // Leaves the field empty when the intent carried no record.
        if (mapOffline != null) {
            etv_trail_edit_name.setText(mapOffline.getTitle());
        }
    }
}
