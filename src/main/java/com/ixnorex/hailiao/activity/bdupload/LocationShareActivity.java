/*
 * Lets the user pick a start and an end date and then passes a location-share message to
 * MyShareActivity; this screen closes when that activity returns RESULT_OK. datasInit fills
 * startDate with today and endDate with two days later, and both text views show them. Each tap on
 * a date label sets isChoosingStartTime and opens one shared wheel dialog. While the dialog is
 * open, startDate and endDate hold the picker bounds instead of the chosen range, and getYears,
 * getMonths and getDays read those bounds plus selectDate to build the wheel contents. On confirm,
 * the picked date is written back into the range.
 */
package com.ixnorex.hailiao.activity.bdupload;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.valledex.util.BdCommonMethod;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.share.AndroidShare;
import com.ixnorex.hailiao.view.linkage.ArrayWheelAdapter;
import com.ixnorex.hailiao.view.linkage.OnWheelChangedListener;
import com.ixnorex.hailiao.view.linkage.WheelView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 位置分享
 */
public class LocationShareActivity extends BaseActivity implements OnWheelChangedListener {

    /**
     * Marks the MyShareActivity launch so onActivityResult can pick out its reply.
     */
    private final int REQUEST_CODE = 1;

    @BindView(R.id.tv_location_date_start)
    TextView tv_location_date_start;
    @BindView(R.id.tv_location_date_end)
    TextView tv_location_date_end;
    @BindView(R.id.btn_location_upload_share)
    Button btn_location_upload_share;
    /**
     * Picks which of the two dates the shared dialog's confirm button will overwrite.
     */
    @OnClick(R.id.tv_location_date_start)
    void chooseStartTime(){
        isChoosingStartTime  = true;
        initTimeDialog();
    }
    @OnClick(R.id.tv_location_date_end)
    void chooseEndTime(){
        isChoosingStartTime = false;
        initTimeDialog();
    }
    @OnClick(R.id.btn_location_upload_share)
    void chooseRecentChatToShare(){
        // Only the end label is checked; datasInit fills it on start, so in normal use the branch
        // always builds the message.
        if(!TextUtils.isEmpty(tv_location_date_end.getText())){
            String message = "位置直播" + ServerManager.getInstance().getApplicationDto().getTraceLocationLink();
            // The phone number is converted to hex by BdCommonMethod, with 5 passed as the width
            // argument.
            String messageCode = BdCommonMethod.castDcmStringToHexString(""+ MainApp.getInstance().getUserPhone(),5);
            Calendar cal = Calendar.getInstance();
            // The date comes from startDate but the time of day is the current clock, so the
            // result is yyyyMMddHHmmss. Month 3, day 5 and 9:07:02 give yyyy0305090702.
            String startTime = startDate[0] + addZero(startDate[1]+"") + addZero(startDate[2]+"")
                    + addZero((cal.get(Calendar.HOUR_OF_DAY))+"")
                    +addZero((cal.get(Calendar.MINUTE))+"")
                    +addZero((cal.get(Calendar.SECOND))+"");
            // The end has only a date part, yyyyMMdd, with no time.
            String endTime = endDate[0] + addZero(endDate[1]+"")+ addZero(endDate[2]+"");
            // substring(2) drops the first two year digits, leaving yyMMddHHmmss (12 digits) for
            // width 6 and yyMMdd (6 digits) for width 3.
            startTime = BdCommonMethod.castDcmStringToHexString(startTime.substring(2),6);
            endTime = BdCommonMethod.castDcmStringToHexString(endTime.substring(2),3);
            Intent intent = new Intent( getActivity(), MyShareActivity.class );
            // The payload is the fixed prefix and link, then the phone, start and end hex strings
            // joined with no separator, so their order and widths must match whatever reads it.
            intent.putExtra( "message",  message +messageCode+startTime+endTime);
            startActivityForResult(intent,REQUEST_CODE);
            overridePendingTransition(R.anim.activity_enter3, R.anim.activity_exit3);
        }else{
            showMsg("请选择链接有效期时间");
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_share;
    }

    @Override
    protected void viewsInit() {

    }

    @Override
    protected void datasInit() {
        startDate = new int[]{CalendarUtils.getCurrentYear(), CalendarUtils.getCurrentMonth(), CalendarUtils.getCurrentDay()};
        tv_location_date_start.setText(CalendarUtils.getCurrentYear() +"-" +CalendarUtils.getCurrentMonth() +"-"+CalendarUtils.getCurrentDay() );
        Calendar calendar = Calendar.getInstance();
        // Calendar.add rolls month and year over, so an end two days after the 30th of a month
        // lands in the next month.
        calendar.add(Calendar.DATE, 2);
        endDate = new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)};
        tv_location_date_end.setText(endDate[0]+"-"+endDate[1]+"-"+endDate[2]);
    }

    // 自定义时间选择弹框
    private String[] limitDateArray = new String[] { "0", "1" };
    /**
     * Created again on each open, so the wheel and title fields below always point at the latest
     * dialog's views.
     */
    private AlertDialog timeDialog;
    private TextView tvStartDateTitle, tvRelationWithRecognizee, tvStartDate;
    private WheelView mViewYear,mViewMonth,mViewDay;

    // 日期格式
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    // 开始时间和限制的时间
    private int[] startDate = new int[3],endDate = new int[3];
    // 当前选择的日期
    private int[] selectDate = new int[3];

    /**
     * ARGB colours passed in this order to setShadowColor on all three wheels; the alpha bytes
     * fade from mostly opaque to clear.
     */
    private int[] SHADOWS_COLORS = new int[] { 0xEFffffff, 0x00ffffff,
            0x3fffffff };

    @Override
    protected void showContent() {

    }

    /**
     * Set before each dialog opens; read only by the confirm handler.
     */
    private boolean isChoosingStartTime  = false;
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int currentYear = CalendarUtils.getCurrentYear();
        // The year list starts at startDate[0], which is the current year while the dialog is
        // open, so index plus current year gives the year.
        selectDate[0] = mViewYear.getCurrentItem() + currentYear;
        if (wheel == mViewYear) {
            // 年份变动
            currentYear = CalendarUtils.getCurrentYear();
            selectDate[0] = mViewYear.getCurrentItem() + currentYear;
            // A new year can change which months are allowed, so months are rebuilt and reset to
            // the first entry. selectDate[1] is updated before getDays because the day list
            // depends on it.
            String[] mMonthDatas = getMonths();
            mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(this,
                    mMonthDatas));
            mViewMonth.setCurrentItem(0);
            selectDate[1] = Integer.parseInt(mMonthDatas[0]);
            String[] mDayDatas = getDays();
            mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this, mDayDatas));
            mViewDay.setCurrentItem(0);
            selectDate[2] = Integer.parseInt(mDayDatas[0]);
        } else if (wheel == mViewMonth) {
            // 月份变动
            ArrayWheelAdapter adapter = (ArrayWheelAdapter) mViewMonth
                    .getViewAdapter();
            // Reads the label rather than the index, because the month list may start above 1 (for
            // example at the current month).
            selectDate[1] = Integer.parseInt(adapter.getItemText(
                    mViewMonth.getCurrentItem()).toString());
            String[] mDayDatas = getDays();
            mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this, mDayDatas));
            mViewDay.setCurrentItem(0);
            selectDate[2] = Integer.parseInt(mDayDatas[0]);
        } else if (wheel == mViewDay) {
            // 天数变动
            ArrayWheelAdapter adapter = (ArrayWheelAdapter) mViewDay
                    .getViewAdapter();
            selectDate[2] = Integer.parseInt(adapter.getItemText(
                    mViewDay.getCurrentItem()).toString());
        }

        // The title always shows the full selectedDate, whichever wheel moved.
        tvStartDateTitle.setText(selectDate[0] + "年" + selectDate[1] + "月"
                + selectDate[2] + "日");
    }

    private void goShare(String key)
    {

        // Builds a share dialog with a fixed title and the given key, and shows it at once.
        AndroidShare as = new AndroidShare(getActivity(),"来自北斗海聊的轨迹分享"
                , key);
        as.show();
    }


    // 初始化时间选择器
    private void initTimeDialog() {

        // 默认可选时间的开始时间与终止时间
        CalendarUtils.getNextXDay(new Date(),
                Integer.parseInt(limitDateArray[0]));
        // limitDateArray[1] is "1", so the picker's end bound is tomorrow; only its year is used,
        // via endDate[0] in getYears.
        Date eDate = CalendarUtils.getNextXDay(new Date(),
                Integer.parseInt(limitDateArray[1]));
        // Chosen range kept aside while startDate and endDate hold the picker bounds.
        final int[] chosenStart = startDate.clone();
        final int[] chosenEnd = endDate.clone();
        // Picker bounds are reset on every open, so the year wheel always starts at the current
        // year; the chosen range is put back into startDate and endDate on dismiss.
        startDate = new int[] { CalendarUtils.getCurrentYear(),
                CalendarUtils.getCurrentMonth(), CalendarUtils.getCurrentDay() };
        // The wheels open on today, not on the previously chosen date.
        selectDate = startDate.clone();
        // dateFormat produces yyyy-MM-dd, so the split gives exactly three parts for endDate.
        String[] endStr = dateFormat.format(eDate).split("-");
        for (int i = 0; i < endStr.length; i++) {
            endDate[i] = Integer.parseInt(endStr[i]);
        }

        timeDialog = new AlertDialog.Builder(getActivity()).create();
        timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every close, Cancel or confirm, and swaps the saved range back in place
                // of the picker bounds.
                startDate = chosenStart;
                endDate = chosenEnd;
            }
        });
        timeDialog.show();
        timeDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        timeDialog.getWindow().setContentView(R.layout.alert_timedialog);
        tvStartDateTitle = (TextView) timeDialog.getWindow().findViewById(
                R.id.title_text);
        // The wheel, title and button views live in the dialog's own layout, so they are looked up
        // from its window after show() and setContentView.
        mViewYear = (WheelView) timeDialog.getWindow().findViewById(R.id.year);
        mViewMonth = (WheelView) timeDialog.getWindow().findViewById(R.id.month);
        mViewDay = (WheelView) timeDialog.getWindow().findViewById(R.id.day);
        TextView leftTextView = (TextView) timeDialog.getWindow().findViewById(
                R.id.left_tv);
        TextView rightTextView = (TextView) timeDialog.getWindow().findViewById(
                R.id.right_tv);

        tvStartDateTitle.setText(CalendarUtils.getCurrentDate4Chinese());

        // The activity is the listener for all three wheels; onChanged tells them apart by
        // reference.
        mViewYear.addChangingListener(this);
        mViewMonth.addChangingListener(this);
        mViewDay.addChangingListener(this);
        mViewYear.setShadowColor(SHADOWS_COLORS[0], SHADOWS_COLORS[1],
                SHADOWS_COLORS[2]);
        mViewMonth.setShadowColor(SHADOWS_COLORS[0], SHADOWS_COLORS[1],
                SHADOWS_COLORS[2]);
        mViewDay.setShadowColor(SHADOWS_COLORS[0], SHADOWS_COLORS[1],
                SHADOWS_COLORS[2]);
        mViewYear.setCenterRectColor(getResources().getColor(R.color.orange_tv));
        mViewMonth.setCenterRectColor(getResources().getColor(R.color.orange_tv));
        mViewDay.setCenterRectColor(getResources().getColor(R.color.orange_tv));

        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
                // The selection is also copied into the saved arrays. The dismiss listener puts
                // those arrays back into startDate and endDate, so the new choice survives whether
                // it runs before or after this block.
                if(isChoosingStartTime){
                    startDate = selectDate.clone();
                    System.arraycopy(selectDate, 0, chosenStart, 0, 3);
                    tv_location_date_start.setText(selectDate[0]+"-"
                            + selectDate[1] +"-"+ selectDate[2]);
                }else{
                    endDate =  selectDate.clone();
                    System.arraycopy(selectDate, 0, chosenEnd, 0, 3);
                    tv_location_date_end.setText(selectDate[0]+"-"
                            + selectDate[1] +"-"+ selectDate[2]);
                }

            }
        });

        String[] mYearDatas = getYears();
        String[] mMonthDatas = getMonths();
        String[] mDayDatas = getDays();
        mViewYear.setViewAdapter(new ArrayWheelAdapter<String>(this, mYearDatas));
        mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mMonthDatas));
        mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this, mDayDatas));
        mViewYear.setVisibleItems(3);
        mViewMonth.setVisibleItems(3);
        mViewDay.setVisibleItems(3);

        // A copy is matched against, since the change listeners registered above may rewrite
        // selectDate while the wheels move.
        int[] oldSelectDate = selectDate.clone();

        for (int i = 0; i < mYearDatas.length; i++) {
            if (mYearDatas[i].equals(String.valueOf(oldSelectDate[0]))) {
                mViewYear.setCurrentItem(i);
            }
        }
        for (int i = 0; i < mMonthDatas.length; i++) {
            if (mMonthDatas[i].equals(String.valueOf(oldSelectDate[1]))) {
                mViewMonth.setCurrentItem(i);
            }
        }
        for (int i = 0; i < mDayDatas.length; i++) {
            if (mDayDatas[i].equals(String.valueOf(oldSelectDate[2]))) {
                mViewDay.setCurrentItem(i);
            }
        }
        tvStartDateTitle.setText(selectDate[0] + "年" + selectDate[1] + "月"
                + selectDate[2] + "日");
    }

    // 获取年份
    private String[] getYears() {
        int currentYear = startDate[0];
        // The length is the year span plus 2, so when both bounds fall in the same year the wheel
        // offers that year and the next.
        String[] mYearDatas = new String[endDate[0] - startDate[0] + 2];
        for (int i = 0; i < mYearDatas.length; i++) {
            mYearDatas[i] = String.valueOf(currentYear + i);
        }
        return mYearDatas;
    }

    // 获取天数
    private String[] getDays() {
        // Day lists start at 1, except in the bound's own year and month, where they start at the
        // bound's day.
        int maxDay = CalendarUtils.getMonthDays(selectDate[0], selectDate[1]);
        int startDay = 0;
        String[] mDayDatas = new String[maxDay];

        if ((selectDate[0] == startDate[0] && selectDate[1] == startDate[1])) {

            // With the bound on day 20 of a 30-day month, startDay is 19 and the array holds 11
            // entries, 20 to 30.
            startDay = startDate[2] - 1;
            mDayDatas = new String[maxDay - startDay];
        }

        for (int i = 0; i < mDayDatas.length; i++) {
            mDayDatas[i] = String.valueOf(startDay + i + 1);
        }
        return mDayDatas;
    }

    // 获取月份
    private String[] getMonths() {
        int startMonth = 1;
        int endMoth = 12;
        String[] mMonthDatas = new String[12];
        // Only in the bound's year is the list cut to start at the bound's month. Month 9 gives 9
        // to 12, four entries; other years get 1 to 12.
        if (selectDate[0] == startDate[0]) {
            startMonth = startDate[1];
            mMonthDatas = new String[endMoth - startMonth + 1];
        }
        for (int i = 0; i < mMonthDatas.length; i++) {
            mMonthDatas[i] = String.valueOf(startMonth + i);
        }
        return mMonthDatas;
    }

    /**
     * Pads to two digits for the packed timestamp: "3" becomes "03", while "12" and longer strings
     * pass unchanged.
     */
    private String addZero(String number){
        if(number.length()<2){
            return "0"+number;
        }
        return number;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE:
                // A successful share closes this screen as well. Cancel or any other result leaves
                // it open.
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            // 其他REQUEST_CODE
            default:
                break;
        }
    }
}
