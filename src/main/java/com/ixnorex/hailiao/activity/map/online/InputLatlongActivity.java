/*
 * Collects a coordinate as degrees plus optional minutes and seconds for both latitude and
 * longitude, and returns it in decimal degrees. A switch label cycles three input layouts: degrees
 * only; degrees and minutes; and degrees, minutes and seconds. Fields it hides are also emptied,
 * and confirm reads an empty field as zero. Confirm requires both degree fields, parses every
 * field as a double, converts each axis with convertToDecimalism and returns the results as the
 * "latitude" and "longitude" double extras with RESULT_OK.
 */
package com.ixnorex.hailiao.activity.map.online;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.util.ToastUtil;

public class InputLatlongActivity extends BaseActivity {

    /**
     * Layout codes: 1 shows degrees only, 2 adds minutes, 3 adds seconds, as handled in
     * switchFormat.
     */
    private final int[] inputModels = {1,
            2,
            3};

    /**
     * Starts at index 2, which is code 3; the fields' visibility on opening comes from the layout,
     * not from this value.
     */
    private int currentModelIndex = 2;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_switch_format)
    TextView tvSwitchFormat;
    @BindView(R.id.etv_degree_longitude)
    EditText etvDegreeLongitude;
    @BindView(R.id.etv_minute_longitude)
    EditText etvMinuteLongitude;
    @BindView(R.id.etv_second_longitude)
    EditText etvSecondLongitude;
    @BindView(R.id.etv_degree_latitude)
    EditText etvDegreeLatitude;
    @BindView(R.id.etv_minute_latitude)
    EditText etvMinuteLatitude;
    @BindView(R.id.etv_second_latitude)
    EditText etvSecondLatitude;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_minute_longitude)
    TextView tvMinuteLongitude;
    @BindView(R.id.tv_second_longitude)
    TextView tvSecondLongitude;
    @BindView(R.id.tv_minute_latitude)
    TextView tvMinuteLatitude;
    @BindView(R.id.tv_second_latitude)
    TextView tvSecondLatitude;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_latlong;
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void datasInit() {
    }

    @Override
    protected void showContent() {

    }

    /**
     * 点击切换坐标输入模型
     */
    @OnClick(R.id.tv_switch_format)
    void switchFormat(){
        // Each tap steps backwards and wraps: index 2, 1, 0, 2 gives codes 3, 2, 1, 3, so the
        // first tap shows degrees and minutes.
        currentModelIndex--;
        if (currentModelIndex < 0 ){
            currentModelIndex = 2;
        }

        switch (inputModels[currentModelIndex]){
            case 1:
                // Hidden fields are cleared as well, so confirm turns them into 0 instead of using
                // a value the user can no longer see.
                etvMinuteLatitude.setVisibility(View.GONE);
                etvMinuteLatitude.getText().clear();
                tvMinuteLatitude.setVisibility(View.GONE);
                etvSecondLatitude.setVisibility(View.GONE);
                etvSecondLatitude.getText().clear();
                tvSecondLatitude.setVisibility(View.GONE);

                etvMinuteLongitude.setVisibility(View.GONE);
                etvMinuteLongitude.getText().clear();
                tvMinuteLongitude.setVisibility(View.GONE);
                etvSecondLongitude.setVisibility(View.GONE);
                etvSecondLongitude.getText().clear();
                tvSecondLongitude.setVisibility(View.GONE);
                break;
            case 2:
                // Minutes stay as typed; only the seconds fields are hidden and cleared.
                etvMinuteLatitude.setVisibility(View.VISIBLE);
                tvMinuteLatitude.setVisibility(View.VISIBLE);
                etvSecondLatitude.setVisibility(View.GONE);
                etvSecondLatitude.getText().clear();
                tvSecondLatitude.setVisibility(View.GONE);

                etvMinuteLongitude.setVisibility(View.VISIBLE);
                tvMinuteLongitude.setVisibility(View.VISIBLE);
                etvSecondLongitude.setVisibility(View.GONE);
                etvSecondLongitude.getText().clear();
                tvSecondLongitude.setVisibility(View.GONE);
                break;
            case 3:
                // Nothing is cleared here; minute text kept from the previous layout stays in
                // place.
                etvMinuteLatitude.setVisibility(View.VISIBLE);
                tvMinuteLatitude.setVisibility(View.VISIBLE);
                etvSecondLatitude.setVisibility(View.VISIBLE);
                tvSecondLatitude.setVisibility(View.VISIBLE);

                etvMinuteLongitude.setVisibility(View.VISIBLE);
                tvMinuteLongitude.setVisibility(View.VISIBLE);
                etvSecondLongitude.setVisibility(View.VISIBLE);
                tvSecondLongitude.setVisibility(View.VISIBLE);
                break;
        }


    }

    /**
     * 点击确定，将输入框中数据转换为度，并通过intent回传
     */
    @OnClick(R.id.btn_confirm)
    void confirm(){
        double degreeOfLatitude, minuteOfLatitude, secondOfLatitude;
        double degreeOfLongitude, minuteOfLongitude, secondOfLongitude;
        double latitude, longitude;


        // Only the degree fields are required; an empty minute or second field counts as 0.
        if (etvDegreeLatitude.getText().toString().isEmpty()){
            ToastUtil.show("纬度不能为空");
            return;
        }

        if (etvDegreeLongitude.getText().toString().isEmpty()){
            ToastUtil.show("经度不能为空");
            return;
        }

        // Non-numeric text here (a lone minus sign or point) makes Double.valueOf throw, since the
        // fields are not validated beyond being non-empty; it is refused below with a message.
        try {
            degreeOfLatitude = Double.valueOf(etvDegreeLatitude.getText().toString());

            if (etvMinuteLatitude.getText().toString().isEmpty()){
                minuteOfLatitude = 0;
            }else {
                minuteOfLatitude = Double.valueOf(etvMinuteLatitude.getText().toString());
            }

            if (etvSecondLatitude.getText().toString().isEmpty()){
                secondOfLatitude = 0;
            }else {
                secondOfLatitude = Double.valueOf(etvSecondLatitude.getText().toString());
            }

            degreeOfLongitude = Double.valueOf(etvDegreeLongitude.getText().toString());

            if (etvMinuteLongitude.getText().toString().isEmpty()){
                minuteOfLongitude = 0;
            }else {
                minuteOfLongitude = Double.valueOf(etvMinuteLongitude.getText().toString());
            }

            if (etvSecondLongitude.getText().toString().isEmpty()){
                secondOfLongitude = 0;
            }else {
                secondOfLongitude = Double.valueOf(etvSecondLongitude.getText().toString());
            }
        } catch (NumberFormatException e) {
            ToastUtil.show("输入格式错误");
            return;
        }

        // Minutes and seconds are not limited to below 60 and degrees are not range-checked, so
        // 10, 90, 0 becomes 11.5.
        latitude = convertToDecimalism(degreeOfLatitude,minuteOfLatitude,secondOfLatitude);
        longitude = convertToDecimalism(degreeOfLongitude,minuteOfLongitude,secondOfLongitude );

        // The same keys MapOfflineSearchActivity uses for its result.
        Intent intent = new Intent();
        intent.putExtra("latitude",latitude);
        intent.putExtra("longitude",longitude);
        setResult(RESULT_OK,intent);

        // Reached only after a successful parse; every error path above shows a toast, returns and
        // leaves the screen open.
        finish();
    }

    /**
     * 坐标转换,输入为小数数值，输出为度
     * 会 判断符号正负
     */
    private double convertToDecimalism(double degree,double minute,double second){
        double result;

        // The sign comes only from the degree; minutes and seconds are taken as magnitudes. For
        // example -30, 15, 36 gives -(30 + (15 + 36/60)/60) = -30.26. A degree of -0 also counts
        // as negative, so the result is negative.
        if (Math.copySign(1.0, degree) < 0){
            // Seconds are divided by 60 before being added to minutes, and that sum by 60 again,
            // so a second weighs 1/3600 of a degree.
            result = -(Math.abs(degree) + (Math.abs(minute) + Math.abs(second) / 60) / 60);
        }else {
            // A positive degree also drops any minus sign typed in minutes or seconds, so 30, -15,
            // 0 gives 30.25.
            result = Math.abs(degree) + (Math.abs(minute) + Math.abs(second) / 60) / 60;
        }
        return result;
    }

}
