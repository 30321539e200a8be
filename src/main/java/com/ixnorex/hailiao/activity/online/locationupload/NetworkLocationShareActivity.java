/*
 * Lets the user pick the start and end dates of a location-live link and then opens the share
 * screen with both dates. Tapping either date field opens one wheel dialog for year, month and
 * day. The dialog fills selectDate, and its confirm button copies that into chosenStartDate or
 * endDate, depending on isChoosingStartTime. The share button turns the two chosen arrays into
 * yyyy-MM-dd strings and starts NetworkMyShareActivity for a result. A RESULT_OK reply from that
 * screen closes this one as well.
 */
package com.ixnorex.hailiao.activity.online.locationupload;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.ServerManager;
import com.ixnorex.hailiao.UserManager;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.view.linkage.ArrayWheelAdapter;
import com.ixnorex.hailiao.view.linkage.OnWheelChangedListener;
import com.ixnorex.hailiao.view.linkage.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 实时位置直播选项
 */
public class NetworkLocationShareActivity extends BaseActivity implements OnWheelChangedListener {
    @BindView(R.id.tv_location_date_start)
    TextView tv_location_date_start;
    @BindView(R.id.tv_location_date_end)
    TextView tv_location_date_end;
    @BindView(R.id.btn_location_share)
    Button btn_location_share;
    @BindView(R.id.btn_location_share_cancle)
    Button btn_location_share_cancle;
    @BindView(R.id.btn_location_upload_share)
    Button btn_location_upload_share;

    @BindView(R.id.title_bar)
    RelativeLayout title_bar;

    /**
     * Sets the flag before building the dialog, because the dialog's confirm handler reads it to
     * decide which date it writes.
     */
    @OnClick(R.id.tv_location_date_start)
    void chooseStartTime(){
        isChoosingStartTime = true;
        initTimeDialog();
    }
    @OnClick(R.id.tv_location_date_end)
    void chooseEndTime(){
        isChoosingStartTime = false;
        initTimeDialog();
    }

    @OnClick(R.id.btn_location_share)
    void chooseRecentChatToShare(){
        // The end field is filled in datasInit, so this message only shows if that text has been
        // cleared.
        if (TextUtils.isEmpty(tv_location_date_end.getText())){
            showMsg("请选择链接有效期时间");
        }else {
            content = "我的位置直播链接" + ServerManager.getInstance().getApplicationDto().getTraceLocationLink();
            // Builds an eight-digit yyyyMMdd string, since addZero pads the month and day: month 3
            // and day 5 become "0305" after the year.
            String startTime = String.valueOf(chosenStartDate[0]) + addZero(String.valueOf(chosenStartDate[1]))
                    + addZero(String.valueOf(chosenStartDate[2]));
            String endTime = String.valueOf(endDate[0]) + addZero(String.valueOf(endDate[1]))
                    + addZero(String.valueOf(endDate[2]));
            try {
                // Parsing and re-formatting turns the digit string into the dashed yyyy-MM-dd form
                // passed on as extras.
                Date StartDate = new SimpleDateFormat("yyyyMMdd").parse(startTime);
                startTime = new SimpleDateFormat("yyyy-MM-dd").format(StartDate);
                Date EndDate = new SimpleDateFormat("yyyyMMdd").parse(endTime);
                endTime = new SimpleDateFormat("yyyy-MM-dd").format(EndDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Intent intent = new Intent(getActivity(), NetworkMyShareActivity.class);
            intent.putExtra("startTime",startTime);
            intent.putExtra("endTime",endTime);
            // REQUEST_CODE lets onActivityResult recognise the reply from the share screen.
            startActivityForResult(intent,REQUEST_CODE);
        }
    }
    @OnClick(R.id.btn_location_share_cancle)
    void btnCancle(){
        finish();
    }

    /**
     * Request code for NetworkMyShareActivity; onActivityResult compares against it.
     */
    private final int REQUEST_CODE = 1;

    private WheelView mViewYear, mViewMonth, mViewDay;

    /**
     * Year, month (1 to 12) and day of today, set again each time the dialog opens; the wheels
     * offer no earlier date than this.
     */
    private int[] startDate = new int[3];   //开始日期
    private int[] endDate = new int[3];     //结束日期
    /**
     * Working values of the wheels while the dialog is open, written by onChanged and read by
     * getMonths and getDays.
     */
    private int[] selectDate = new int[3];
    /**
     * The start date confirmed by the user, used to build the startTime extra.
     */
    private int[] chosenStartDate = new int[3];
    /**
     * Year, month and day of the last date allowed, taken from limitDateArray in initTimeDialog;
     * getYears reads its year.
     */
    private int[] limitEndDate = new int[3];

    private boolean isChoosingStartTime = false;    //当前是否在选择开始时间
    /**
     * Day offsets from today, parsed as integers; the second one fixes limitEndDate, so "1" makes
     * it tomorrow.
     */
    private String[] limitDateArray = new String[]{"0","1"};

    /**
     * Its output is split on "-" to fill limitEndDate.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private AlertDialog timeDialog;
    private TextView tvRelationWithRecognizee;//与被认亲人关系
    private TextView tvStartDate;//开始时间
    private TextView tvStartDateTitle;

    private String content;

    /**
     * ARGB values passed as the three shadow colours of each wheel; 0x00ffffff is fully
     * transparent white.
     */
    private int[] SHADOWS_COLORS = new int[]{0xefffffff,
            0x00ffffff, 0x3fffffff};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_share;
    }

    @Override
    protected void viewsInit() {
        // A white title bar is used only when UserManager reports public mode.
        if (UserManager.getInstance().getIsPublic()){
            title_bar.setBackgroundColor(0xffffffff);
        }
        // The share button is shown here, and the upload button stays hidden.
        btn_location_upload_share.setVisibility(View.GONE);
        btn_location_share.setVisibility(View.VISIBLE);
    }

    @Override
    protected void datasInit() {
        // The default start is today, and chosenStartDate gets its own copy so later dialog
        // changes to startDate do not affect it.
        startDate = new int[]{CalendarUtils.getCurrentYear(), CalendarUtils.getCurrentMonth(),CalendarUtils.getCurrentDay()};
        chosenStartDate = startDate.clone();
        tv_location_date_start.setText(CalendarUtils.getCurrentYear()+"-"
                +CalendarUtils.getCurrentMonth()
                +"-"
                +CalendarUtils.getCurrentDay());

        //设置默认的结束日期
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 2);
        // Calendar.MONTH counts from zero, so one is added to match the 1-based months used
        // elsewhere; the default end is two days after today.
        endDate = new int[]{calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH) + 1,calendar.get(Calendar.DAY_OF_MONTH)};
        // The date is shown without zero padding, so month 3 and day 5 read "-3-5".
        tv_location_date_end.setText(endDate[0]+"-"+endDate[1]+"-"+endDate[2]);
    }

    @Override
    protected void showContent() {

    }


    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        int currentYear = CalendarUtils.getCurrentYear();
        selectDate[0] = mViewYear.getCurrentItem() + currentYear;

        // A new year changes which months are allowed, since only the start year is cut down to
        // months from startDate's month on. The month wheel is therefore rebuilt and set to its
        // first entry, and the day wheel follows.
        if (wheel == mViewYear) {
            int currentYear1 = CalendarUtils.getCurrentYear();
            selectDate[0] = mViewYear.getCurrentItem() + currentYear1;

            //当前选择的是年份，需要将选中月重置为列表中的第一个月， 并且刷新天的数量
            String[] mMonthDatas = getMonths();
            mViewMonth.setViewAdapter(new ArrayWheelAdapter<CharSequence>(this, mMonthDatas));
            mViewMonth.setCurrentItem(0);

            // selectDate[1] must be updated before getDays runs, because the day count and the
            // first day depend on it.
            selectDate[1] = Integer.parseInt(mMonthDatas[0]);

            //更新day
            String[] mDayDatas = getDays();
            mViewDay.setViewAdapter(new ArrayWheelAdapter<CharSequence>(this, mDayDatas));
            mViewDay.setCurrentItem(0);
            selectDate[2] = Integer.parseInt(mDayDatas[0]);

        } else if (wheel == mViewMonth) {
            ArrayWheelAdapter adapter = (ArrayWheelAdapter) mViewMonth.getViewAdapter();
            // Reads the month from the adapter text rather than the index, because the list may
            // start above 1: with months 4 to 12, index 0 means 4.
            selectDate[1] = Integer.parseInt(adapter.getItemText(mViewMonth.getCurrentItem()).toString());
            //更新day
            String[] mDayDatas = getDays();
            mViewDay.setViewAdapter(new ArrayWheelAdapter<CharSequence>(this, mDayDatas));
            mViewDay.setCurrentItem(0);

            selectDate[2] = Integer.parseInt(mDayDatas[0]);

        } else if (wheel == mViewDay) {
            ArrayWheelAdapter adapter = (ArrayWheelAdapter) mViewDay.getViewAdapter();
            selectDate[2] = Integer.parseInt(adapter.getItemText(mViewDay.getCurrentItem()).toString());

        }
        // The title shows the current selection as year 年 month 月 day 日.
        tvStartDateTitle.setText(selectDate[0]+"年"+selectDate[1] + "月"+selectDate[2] + "日");
    }

    /**
     * Builds and shows the date wheel dialog and points it at today. It runs on every tap, so each
     * opening starts from today and not from the earlier choice.
     */
    private void initTimeDialog() {
        //limitDateArray[]描述选取时间的范围
        CalendarUtils.getNextXDay(new Date(), Integer.parseInt(limitDateArray[0]));
        Date eDate = CalendarUtils.getNextXDay(new Date(), Integer.parseInt(limitDateArray[1]));

        startDate = new int[]{CalendarUtils.getCurrentYear(), CalendarUtils.getCurrentMonth(),CalendarUtils.getCurrentDay()};
        // selectDate must be set before getMonths and getDays, which read it to bound their lists.
        selectDate = startDate.clone();

        String[] endStr = dateFormat.format(eDate).split("-");
        for (int i = 0; i < endStr.length; i++) {
            limitEndDate[i] = Integer.parseInt(endStr[i]);
        }

        timeDialog = new AlertDialog.Builder(getActivity()).create();
        // The custom layout is applied to the window after show(), so every findViewById below
        // must come after it.
        timeDialog.show();
        timeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        timeDialog.getWindow().setContentView(R.layout.alert_timedialog);
        tvStartDateTitle = (TextView) timeDialog.getWindow().findViewById(R.id.title_text);
        mViewYear = (WheelView) timeDialog.getWindow().findViewById(R.id.year);
        mViewMonth = (WheelView) timeDialog.getWindow().findViewById(R.id.month);
        mViewDay = (WheelView) timeDialog.getWindow().findViewById(R.id.day);
        final TextView leftTextView = (TextView) timeDialog.getWindow().findViewById(R.id.left_tv);
        final TextView rightTextView = (TextView) timeDialog.getWindow().findViewById(R.id.right_tv);

        tvStartDateTitle.setText(CalendarUtils.getCurrentDate4Chinese());

        // All three wheels report to onChanged, which tells them apart by comparing references
        // with the fields set above.
        mViewYear.addChangingListener(this);
        mViewMonth.addChangingListener(this);
        mViewDay.addChangingListener(this);

        mViewYear.setShadowColor(SHADOWS_COLORS[0], SHADOWS_COLORS[1], SHADOWS_COLORS[2]);
        mViewMonth.setShadowColor(SHADOWS_COLORS[0], SHADOWS_COLORS[1], SHADOWS_COLORS[2]);
        mViewDay.setShadowColor(SHADOWS_COLORS[0], SHADOWS_COLORS[1], SHADOWS_COLORS[2]);
        mViewYear.setCenterRectColor(getResources().getColor(R.color.orange_tv));
        mViewMonth.setCenterRectColor(getResources().getColor(R.color.orange_tv));
        mViewDay.setCenterRectColor(getResources().getColor(R.color.orange_tv));

        leftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog, so the earlier chosen dates and field texts stay
                // as they were.
                timeDialog.dismiss();
            }
        });

        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                timeDialog.dismiss();
                if (isChoosingStartTime){
                    // The chosen start is kept apart; startDate itself stays at today.
                    chosenStartDate = selectDate.clone();
                    tv_location_date_start.setText(selectDate[0]+"-"+selectDate[1]+"-"+selectDate[2]);
                }else{
                    // The end date is replaced as a whole copy, so later wheel changes in a new
                    // dialog do not alter it.
                    endDate = selectDate.clone();
                    tv_location_date_end.setText(selectDate[0]+"-"+selectDate[1]+"-"+selectDate[2]);
                }

            }
        });

        String[] mYearDatas = getYears();
        String[] mMonthDatas = getMonths();
        String[] mDayDatas = getDays();

        //init data
        mViewYear.setViewAdapter(new ArrayWheelAdapter<CharSequence>(this, mYearDatas));
        mViewMonth.setViewAdapter(new ArrayWheelAdapter<CharSequence>(this, mMonthDatas));
        mViewDay.setViewAdapter(new ArrayWheelAdapter<CharSequence>(this, mDayDatas));

        mViewYear.setVisibleItems(3);
        mViewMonth.setVisibleItems(3);
        mViewDay.setVisibleItems(3);

        //根据目前已经选中的日期，来设置默认滚动的位置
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

        tvStartDateTitle.setText(selectDate[0]+"年"+selectDate[1] + "月"+selectDate[2] + "日");
    }


    private String[] getYears() {
        int currentYear = startDate[0];
        // Spans startDate's year to limitEndDate's year plus one more; 2024 to 2024 gives two entries.
        String[] mYearDatas = new String[limitEndDate[0] - startDate[0] + 2];
        for (int i = 0; i < mYearDatas.length; i++) {
            mYearDatas[i] = String.valueOf(currentYear + i);
        }
        return mYearDatas;
    }

    /**
     * Lists the days of the selected month as strings. In startDate's own year and month it starts
     * at startDate's day: with start day 20 in a 31-day month, startDay is 19 and the list holds
     * the 12 entries 20 to 31.
     */
    private String[] getDays() {
        int maxDay = CalendarUtils.getMonthDays(selectDate[0], selectDate[1]);
        int startDay = 0;
        String[] mDayDatas = new String[maxDay];
        //选中的是开始日期所在的年月时，天数从开始日期算起
        if (selectDate[0] == startDate[0] && selectDate[1] == startDate[1]) {
            startDay = startDate[2] - 1;
            mDayDatas = new String[maxDay - startDay];
        }

        for (int i = 0; i < mDayDatas.length; i++) {
            mDayDatas[i] = String.valueOf(startDay + i + 1);
        }
        return mDayDatas;
    }

    /**
     * Lists months 1 to 12, or from startDate's month to 12 when the selected year is startDate's
     * year; starting month 4 gives the 9 entries 4 to 12.
     */
    private String[] getMonths() {
        int startMonth = 1;
        int endMoth = 12;

        String[] mMonthDatas = new String[12];
        if (selectDate[0] == startDate[0]) {
            startMonth = startDate[1];
            mMonthDatas = new String[endMoth - startMonth + 1];
        }
        for (int i = 0; i < mMonthDatas.length; i++) {
            mMonthDatas[i] = String.valueOf(startMonth + i);
        }
        return mMonthDatas;
    }

    private String addZero(String num) {
        // Pads single-digit strings to two characters, so "7" becomes "07" while "12" is returned
        // unchanged.
        return (num.length() < 2 ? "0" + num : num);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share screen sets RESULT_OK only after a link was made and handed to sharing, so
        // only that outcome closes this screen.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK){
            finish();
        }
    }
}
