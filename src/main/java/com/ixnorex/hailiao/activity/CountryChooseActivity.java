/*
 * Shows a fixed list of country names and, when one is tapped, stores that name, its zone number
 * and the code type derived from that number on the MainApp singleton before closing. datasInit
 * fills the list, attaches the adapter, builds the name-to-number map and installs the click
 * handler. The handler relies on the list order matching the rows shown.
 */
package com.ixnorex.hailiao.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.adapter.CountryAdapter;
import com.ixnorex.hailiao.constant.CountryCodeType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CountryChooseActivity extends BaseActivity {
    private ListView listViewCountry;
    /**
     * Row order of the screen: a tapped position indexes straight into this list, so entries must
     * not be reordered or removed after the adapter receives it.
     */
    private List<String> listCountry = new ArrayList<>();
    private CountryAdapter countryAdapter;
    /**
     * Keyed by the exact names in listCountry; a name with no entry here would make the click
     * store a null zone number.
     */
    private HashMap<String, String> countryNumber = new HashMap<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_countrychoose;
    }

    @Override
    protected void viewsInit() {
        listViewCountry = (ListView) findViewById(R.id.register_listview_country);
    }

    @Override
    protected void datasInit() {
        listCountry.add("中国");
        listCountry.add("朝鲜");
        listCountry.add("菲律宾");
        listCountry.add("韩国");
        listCountry.add("吉尔吉斯斯坦");
        listCountry.add("柬埔寨");
        listCountry.add("老挝");
        listCountry.add("尼泊尔");
        listCountry.add("缅甸");
        listCountry.add("蒙古");
        listCountry.add("孟加拉");
        listCountry.add("马来西亚");
        listCountry.add("日本");
        listCountry.add("泰国");
        listCountry.add("印度");
        listCountry.add("越南");
        countryAdapter = new CountryAdapter(this, listCountry);
        listViewCountry.setAdapter(countryAdapter);
        countryNumber.put("朝鲜", "00850");
        countryNumber.put("菲律宾", "0063");
        countryNumber.put("韩国", "0082");
        countryNumber.put("吉尔吉斯斯坦", "00996");
        countryNumber.put("柬埔寨", "00855");
        countryNumber.put("老挝", "00856");
        countryNumber.put("尼泊尔", "00977");
        countryNumber.put("缅甸", "0095");
        countryNumber.put("蒙古", "00976");
        countryNumber.put("孟加拉", "00880");
        countryNumber.put("马来西亚", "0060");
        countryNumber.put("日本", "0081");
        countryNumber.put("泰国", "0066");
        countryNumber.put("印度", "0091");
        countryNumber.put("越南", "0084");
        countryNumber.put("中国", "0086");
        listViewCountry.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tracing row 0: the name is 中国, the map gives 0086, and both are written to
                // MainApp below.
                final String country = listCountry.get(position);
                final String zoneNumber = countryNumber.get(country);
                MainApp.getInstance().zoneNumber = zoneNumber;
                MainApp.getInstance().country = country;
                // Must follow the zoneNumber assignment, since the code type is computed from the
                // value just stored there.
                MainApp.getInstance().countryCodeType = CountryCodeType.getFromCodeValue(MainApp.getInstance().zoneNumber);
                finish();
            }
        });
    }

    @Override
    protected void showContent() {

    }
}
