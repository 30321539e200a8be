/*
 * Runs a form for one person's insurance details: it fills them in, checks them, stores them
 * locally by certificate number and hands them back to the calling screen. viewsInit reads two
 * intent flags that show or hide parts of the form and wires the pickers. datasInit then prefills
 * fields from the Admin record matched by the logged-in phone. The ID-number watcher, the
 * date-wheel dialog and getBirthday all write one shared birthday array. save checks the fields in
 * a fixed order and only then calls setInfoResult, which builds applicantInfo and selfInfo, saves
 * or updates the local record and sets result code 1 before finishing.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valledex.util.CommonMethod;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.view.recycleview.DividerItemDecoration;
import com.ixnorex.hailiao.adapter.base.FullyLinearLayoutManager;
import com.ixnorex.hailiao.adapter.insrance.Insure_ListDialogAdapater;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dao.AppLicantInfoDao;
import com.ixnorex.hailiao.dto.insure.ApplicantInfo;
import com.ixnorex.hailiao.dto.insure.InsurantInfos;
import com.ixnorex.hailiao.dto.insure.InsureType;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.CharacterParser;
import com.ixnorex.hailiao.util.CheckForAllUtils;
import com.ixnorex.hailiao.util.IdcardUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.insure.GotoLayout;
import com.ixnorex.hailiao.view.linkage.ArrayWheelAdapter;
import com.ixnorex.hailiao.view.linkage.OnWheelChangedListener;
import com.ixnorex.hailiao.view.linkage.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Also listens to the three date wheels of the birthday dialog through onChanged; the
 * View.OnClickListener method it implements does nothing.
 */
public class Insure_InfoActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

    private String TAG = "Insure_InfoActivity";
    private LinearLayout llApplicantInfo, llEName;
    private LinearLayout rlCertificate, rlSex;
    private EditText etName, etEName, etMobile, etEmail, etCertificateNumber;
    private TextView tvCertificate, tvSex;
    private GotoLayout gotoHistory;


    /**
     * Filled from the form and returned. onActivityResult replaces it with the record picked from
     * history, so later edits go into that object.
     */
    private ApplicantInfo applicantInfo;
    /**
     * Holds only the numeric card type and the sex code; save reads its card type to decide
     * whether the number must pass the 18-digit ID check.
     */
    private InsurantInfos insurantInfos;
    /**
     * Built from the logged-in user's Admin record and returned beside applicantInfo, whatever
     * person the form describes.
     */
    private ApplicantInfo selfInfo;
    private boolean needEName;
    private boolean isApplicantInfo;

    private AlertDialog myDialog;

    private String insureAge;
    String[] insureAgeStrArray;

    private WheelView mViewYear;
    private WheelView mViewMonth;
    private WheelView mViewDay;
    private String[] mYearDatas;
    private String[] mMonthDatas;
    private String[] mDayDatas;
    /**
     * Three ARGB colours passed in this order to setShadowColor of every wheel.
     */
    private int[] SHADOWS_COLORS = new int[]{0xEFFFFFFF, 0x00FFFFFF, 0x3FFFFFFF};
    private AlertDialog timeDialog;
    private TextView tvBirthday;
    private LinearLayout rlBirthday;
    private TextView tvBirthdayTitle;
    /**
     * Year, 1-based month and day. The ID watcher, getBirthday and the wheels all write it, and
     * setInfoResult and the dialog's confirm button read it. It stays 2016-1-1 if none of them
     * changes it.
     */
    private int[] birthday = new int[]{2016, 1, 1};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_insure_information;
    }

    @Override
    protected void viewsInit() {
        // When the extras are missing, the applicant section shows and the English-name row hides.
        isApplicantInfo = getIntent().getBooleanExtra("isApplicantInfo", true);
        needEName = getIntent().getBooleanExtra("needEName", false);
        LogUtils.d(TAG, "" + isApplicantInfo);
        applicantInfo = new ApplicantInfo();
        selfInfo = new ApplicantInfo();
        insurantInfos = new InsurantInfos();
        rlCertificate = (LinearLayout) findViewById(R.id.rl_info_certificate);
        rlSex = (LinearLayout) findViewById(R.id.rl_info_sex);
        llApplicantInfo = (LinearLayout) findViewById(R.id.ll_applicantInfo);
        llEName = (LinearLayout) findViewById(R.id.ll_info_ename);
        etName = (EditText) findViewById(R.id.tv_info_name);
        etEName = (EditText) findViewById(R.id.et_info_ename);
        etMobile = (EditText) findViewById(R.id.tv_info_mobile);
        etEmail = (EditText) findViewById(R.id.et_info_email);
        tvCertificate = (TextView) findViewById(R.id.tv_info_certificate);
        etCertificateNumber = (EditText) findViewById(R.id.tv_info_certificate_number);
        tvSex = (TextView) findViewById(R.id.tv_info_sex);
        tvBirthday = (TextView) findViewById(R.id.tv_info_birthday);
        rlBirthday = (LinearLayout) findViewById(R.id.rl_info_birthday);
        gotoHistory = (GotoLayout)findViewById(R.id.goto_history);

        etEmail.setOnEditorActionListener(editorActionListener);
        etMobile.setOnEditorActionListener(editorActionListener);
        etName.setOnEditorActionListener(editorActionListener);
        etCertificateNumber.setOnEditorActionListener(editorActionListener);

        llApplicantInfo.setVisibility(isApplicantInfo ? View.VISIBLE : View.GONE);
        llEName.setVisibility(needEName ? View.VISIBLE : View.GONE);
        // Card type 1 is the ID-card entry in getCertificateDatas. It is kept as a string here and
        // as an int in insurantInfos, and save's ID check depends on the int copy.
        applicantInfo.setCardType("1");
        insurantInfos.setCardType(1);


        rlBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initTimeDialog();
            }
        });

        rlSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. It is shown before its window content is
                // replaced, because AlertDialog installs its own layout when first shown and would
                // cover a layout set earlier.
                myDialog = new AlertDialog.Builder(Insure_InfoActivity.this).create();
                myDialog.show();
                myDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                myDialog.getWindow().setContentView(R.layout.alert_listdialog);
                TextView titleText = (TextView) myDialog.getWindow().findViewById(R.id.title_text);
                RecyclerView mRecyclerView = (RecyclerView) myDialog.getWindow().findViewById(R.id.rv_listdialog);
                titleText.setText("性别");
                final List<InsureType> insureTypeList = getSexDatas();
                Insure_ListDialogAdapater mListDialogAdpater = new Insure_ListDialogAdapater(insureTypeList);
                mRecyclerView.setLayoutManager(new FullyLinearLayoutManager(Insure_InfoActivity.this));
                mRecyclerView.setAdapter(mListDialogAdpater);
                mRecyclerView.addItemDecoration(new DividerItemDecoration(
                        Insure_InfoActivity.this, 1));
                mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
                    @Override
                    public void SimpleOnItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The picked entry's label goes to tvSex, and its code (0 or 1 from
                        // getSexDatas) goes to both records.
                        tvSex.setText(insureTypeList.get(position).getText());
                        applicantInfo.setSex(insureTypeList.get(position).getType());
                        insurantInfos.setSex(insureTypeList.get(position).getType());
                        myDialog.dismiss();
                    }
                });
            }
        });



        etCertificateNumber.addTextChangedListener(idCardWatcher);

        gotoHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is never checked; onActivityResult switches on the result code
                // only.
                startActivityForResult(new Intent(Insure_InfoActivity.this,Insure_InfoSelectActivity.class), 1);
            }
        });
    }


    /**
     * Reacts to every edit of the certificate number, including text set from code in datasInit
     * and onActivityResult. Input that is not a valid ID leaves birthday unchanged.
     */
    TextWatcher idCardWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            LogUtils.d(TAG,s.toString());

            try {
                // A valid 15-digit number is first turned into 18 digits so the single 18-digit
                // path below can read the birth date from it.
                if (IdcardUtils.validateIdCard15(s.toString())){
                    s = IdcardUtils.conver15CardTo18(s.toString());
                }

                if (IdcardUtils.validateIdCard18(s.toString())) {
                    birthday[0] = IdcardUtils.getYearByIdCard(s.toString()).shortValue();
                    birthday[1] = IdcardUtils.getMonthByIdCard(s.toString()).shortValue();
                    birthday[2] = IdcardUtils.getDateByIdCard(s.toString()).shortValue();
                    // Shown without zero padding; for example year 1990, month 3, day 7 displays
                    // as "1990-3-7".
                    tvBirthday.setText(birthday[0]+"-"+birthday[1]+"-"+birthday[2]);
                }
            } catch (Exception e) {
                // Exceptions from the utility calls are caught and printed, so the text change
                // goes on and birthday keeps its earlier values.
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

    /**
     * Returns true, consuming the action, unless a key event with a code other than Enter arrives.
     * When the action comes with no key event, the call on event throws, the exception is caught
     * and true is still returned.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean result = true;
            try {
                if (event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                    result = false;

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    };

    @Override
    protected void datasInit() {
        // Prefills from the stored Admin whose phone matches the logged-in user; with no match,
        // only the mobile field is filled.
        etMobile.setText(MainApp.getInstance().getUserPhone());
        Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());

        if (admin != null) {
            etName.setText(admin.getName());
            if (admin.getSex() != null) {
                tvSex.setText(admin.getSex());
                // The stored sex text is matched against the labels of getSexDatas to recover its
                // numeric code. Text that matches no label leaves the code unset, and
                // insurantInfos is not given a sex here.
                for (InsureType insureType : getSexDatas()) {
                    if (admin.getSex().equals(insureType.getText())) {
                        applicantInfo.setSex(insureType.getType());
                        selfInfo.setSex(insureType.getType());
                    }
                }
            }

            if (admin.getCertificateNumber() != null) {
                selfInfo.setCardCode(admin.getCertificateNumber());
                // Setting the number fires idCardWatcher, which moves birthday to the date in this
                // ID when it is valid.
                etCertificateNumber.setText(admin.getCertificateNumber());
                // Defaults the English name to getSelling of the Chinese name. A stored English
                // name replaces it only when needEName is set and the stored value is not empty.
                String eName = CharacterParser.getInstance().getSelling(admin.getName());
                ApplicantInfo info = AppLicantInfoDao.getInstance().getApplicantInfoBycardCode(admin.getCertificateNumber());
                if (info != null) {
                    etEmail.setText(info.getEmail());
                    if (needEName && !TextUtils.isEmpty(info.getEName())) {
                        eName = info.getEName();
                    }
                }
                etEName.setText(eName);
                selfInfo.setEName(eName);
            }
            // selfInfo always gets card type 1 and the admin's name, even when the Admin record
            // has no certificate number.
            selfInfo.setCardType("1");
            selfInfo.setCName(admin.getName());
            if (admin.getCertificateNumber()!=null){
                // getBirthday also overwrites the shared birthday array, so after prefill it holds
                // the admin's birth date when the ID is valid.
                selfInfo.setBirthday(getBirthday(admin.getCertificateNumber()));
            }
        }
    }

    /**
     * Turns the form into the result. Calendar months are zero-based, hence birthday[1]-1, and the
     * format pads the result, so {1990, 3, 7} becomes "1990-03-07".
     */
    private void setInfoResult() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(birthday[0], birthday[1]-1, birthday[2]);
        SimpleDateFormat f = new SimpleDateFormat( "yyyy-MM-dd" );
        String birthDayStr = f.format(calendar.getTime());
        applicantInfo.setCName(etName.getText().toString());
        applicantInfo.setMobile(etMobile.getText().toString());
        applicantInfo.setEmail(etEmail.getText().toString());
        applicantInfo.setCardCode(etCertificateNumber.getText().toString());
        applicantInfo.setBirthday(birthDayStr);
        if (needEName) {
            applicantInfo.setEName(etEName.getText().toString());
            Admin admin = AdminDao.getInstance().getAdminByPhone(MainApp.getInstance().getUserPhone());
            if (admin != null && admin.getCertificateNumber() != null) {
                // selfInfo takes the typed English name only when the form holds the admin's own
                // ID card (type "1" and the same code). Otherwise it falls back to getSelling of
                // the admin's name.
                if (applicantInfo.getCardType().equals("1") &&
                        applicantInfo.getCardCode().equals(admin.getCertificateNumber())) {
                    selfInfo.setEName(etEName.getText().toString());
                } else {
                    String eName = CharacterParser.getInstance().getSelling(admin.getName());
                    selfInfo.setEName(eName);
                }
            }
        }
        // Mobile and email always go to selfInfo, whoever the form describes.
        selfInfo.setMobile(etMobile.getText().toString());
        selfInfo.setEmail(etEmail.getText().toString());

        //根据证件号判断该申请人信息是否存在，并存储到数据库
        ApplicantInfo infoDB = AppLicantInfoDao.getInstance().getApplicantInfoBycardCode(applicantInfo.getCardCode());
        // Acts as an upsert keyed by card code: a new code is saved and a known one is updated
        // with the current form values.
        if (infoDB == null) {
            AppLicantInfoDao.getInstance().saveUserApplicantInfo(applicantInfo);
        } else {
            AppLicantInfoDao.getInstance().updateUserApplicantInfo(applicantInfo);
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("applicantInfo", applicantInfo);
        bundle.putSerializable("selfInfo", selfInfo);
        // The caller gets result code 1 with extras "applicantInfo" and "selfInfo".
        setResult(1, new Intent().putExtras(bundle));
    }

    /**
     * The checks run in order, and the first failure shows its message and stops. Mobile and email
     * are checked only when isApplicantInfo is set, and the English name only when needEName is
     * set. The 18-digit check applies only while insurantInfos holds card type 1. Only when all
     * pass are results stored and the activity finished.
     */
    public void save(View v) {
        if (isApplicantInfo && !CommonMethod.isMobile(etMobile.getText().toString())) {
            showMsg("手机号码输入不正确");
        } else if (isApplicantInfo && !CheckForAllUtils.isEmailAdd(etEmail.getText().toString())) {
            showMsg("电子邮箱输入不正确");
        } else if (TextUtils.isEmpty(etName.getText().toString())) {
            showMsg("姓名输入不正确");
        } else if (needEName && TextUtils.isEmpty(etEName.getText().toString())) {
            showMsg("英文名输入不正确");
        } else if ((1 == insurantInfos.getCardType()) &&
                !IdcardUtils.validateIdCard18(etCertificateNumber.getText().toString())) {
            showMsg("身份证号码输入不正确");
        } else {
            setInfoResult();
            finish();
        }
    }

    @Override
    protected void showContent() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only result code 1 is handled, reading the extra under key "ApplicantInfo". Setting the
     * certificate number below fires idCardWatcher, so birthday follows the picked record's ID.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 1:
                applicantInfo = (ApplicantInfo) data.getSerializableExtra("ApplicantInfo");
                if ( applicantInfo != null) {
                    etName.setText(applicantInfo.getCName());
                    etCertificateNumber.setText(applicantInfo.getCardCode());
                    applicantInfo.setCardType(applicantInfo.getCardType());
                    // Integer.parseInt throws on a card type that is not numeric. The parsed value
                    // also drives save's ID check.
                    insurantInfos.setCardType(Integer.parseInt(applicantInfo.getCardType()));
                    applicantInfo.setSex(applicantInfo.getSex());
                    insurantInfos.setSex(applicantInfo.getSex());
                    // getInsureTypeStr returns an empty label for codes not in its list, so an
                    // unknown card type or sex shows a blank field.
                    tvCertificate.setText(getInsureTypeStr(getCertificateDatas(),
                            Integer.parseInt(applicantInfo.getCardType())));
                    tvSex.setText(getInsureTypeStr(getSexDatas(), applicantInfo.getSex()));
                    if (needEName) {
                        String eName;
                        // A missing English name is rebuilt from the Chinese name with getSelling.
                        if (TextUtils.isEmpty(applicantInfo.getEName())) {
                            eName = CharacterParser.getInstance().getSelling(applicantInfo.getCName());
                        } else {
                            eName = applicantInfo.getEName();
                        }
                        etEName.setText(eName);
                    }
                    if (isApplicantInfo) {
                        etMobile.setText(applicantInfo.getMobile());
                        etEmail.setText(applicantInfo.getEmail());
                    }
                }
                break;
                default:break;

        }
    }

    /**
     * 展示时间
     */
    private void initTimeDialog() {
        // Builds 81 years from Y-80 to Y, where Y is the current year; for example index 0 is Y-80
        // and index 80 is Y.
        int currentYear = CalendarUtils.getCurrentYear();
        currentYear += 0;
        mYearDatas = new String[81];
        for (int i = 0; i < mYearDatas.length; i++) {
            mYearDatas[i] = String.valueOf(currentYear - 80 + i);
        }
        mMonthDatas = new String[12];
        for (int i = 0; i < mMonthDatas.length; i++) {
            mMonthDatas[i] = String.valueOf(i + 1);
        }
        // The day list is first sized from the current month, not from birthday. It is rebuilt
        // only when the month wheel changes.
        int maxDate = CalendarUtils.getMonthDays(CalendarUtils.getCurrentYear(), CalendarUtils.getCurrentMonth());
        mDayDatas = new String[maxDate];
        for (int i = 0; i < mDayDatas.length; i++) {
            mDayDatas[i] = String.valueOf(i + 1);
        }
        timeDialog = new AlertDialog.Builder(this).create();
        timeDialog.show();
        timeDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        timeDialog.getWindow().setContentView(R.layout.alert_timedialog);
        tvBirthdayTitle = (TextView) timeDialog.getWindow().findViewById(R.id.title_text);
        mViewYear = (WheelView) timeDialog.getWindow().findViewById(R.id.year);
        mViewMonth = (WheelView) timeDialog.getWindow().findViewById(R.id.month);
        mViewDay = (WheelView) timeDialog.getWindow().findViewById(R.id.day);
        TextView leftTextView = (TextView) timeDialog.getWindow().findViewById(R.id.left_tv);
        TextView rightTextView = (TextView) timeDialog.getWindow().findViewById(R.id.right_tv);
        // The title starts as today's date and is rewritten by onChanged each time a wheel moves.
        tvBirthdayTitle.setText(CalendarUtils.getCurrentDate4Chinese());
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
            public void onClick(View v) {
                // Cancel only closes the dialog. Wheel moves have already written birthday, so
                // they are not undone.
                timeDialog.dismiss();
            }
        });
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
                // Confirm shows whatever birthday holds at that moment, unpadded as in
                // idCardWatcher.
                tvBirthday.setText(birthday[0]+"-"+birthday[1]+"-"+birthday[2]);
            }
        });
        mViewYear.setViewAdapter(new ArrayWheelAdapter<String>(this, mYearDatas));
        mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(this, mMonthDatas));
        mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this, mDayDatas));
        // The year wheel starts at its last entry, the current year. Wheel positions are not set
        // from the existing birthday values.
        mViewYear.setCurrentItem(mYearDatas.length - 1);
        mViewYear.setVisibleItems(3);
        mViewMonth.setVisibleItems(3);
        mViewDay.setVisibleItems(3);
    }

    /**
     * Each wheel writes its own slot of birthday, and the title is then redrawn in Chinese date
     * units.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewYear) {
            // The year is read back from mYearDatas by index, since index 0 is the oldest year and
            // not year 0.
            birthday[0] = Integer.parseInt(mYearDatas[mViewYear.getCurrentItem()]);
        } else if (wheel == mViewMonth) {
            birthday[1] = mViewMonth.getCurrentItem() + 1;
            // Changing the month rebuilds the day list for the chosen year and month and moves the
            // day wheel to its first item. Changing the year does not rebuild the day list.
            int maxDate = CalendarUtils.getMonthDays(birthday[0], birthday[1]);
            String[] mDayDatas = new String[maxDate];
            for (int i = 0; i < mDayDatas.length; i++) {
                mDayDatas[i] = String.valueOf(i + 1);
            }
            mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this, mDayDatas));
            mViewDay.setCurrentItem(0);
        } else if (wheel == mViewDay) {
            birthday[2] = mViewDay.getCurrentItem() + 1;
        }
        tvBirthdayTitle.setText(birthday[0]+"年"+birthday[1]+"月"+birthday[2]+"日");
    }


    /**
     * Returns the birth date as "yyyy-MM-dd" for a valid 15- or 18-digit ID and "" otherwise,
     * including when a utility call throws. As a side effect it sets the shared birthday array
     * when the ID is valid.
     */
    private String getBirthday(String s){
        String birthdayStr = "";
        try {
            if (IdcardUtils.validateIdCard15(s.toString())){
                s = IdcardUtils.conver15CardTo18(s.toString());
            }
            if (IdcardUtils.validateIdCard18(s.toString())) {
                birthday[0] = IdcardUtils.getYearByIdCard(s.toString()).shortValue();
                birthday[1] = IdcardUtils.getMonthByIdCard(s.toString()).shortValue();
                birthday[2] = IdcardUtils.getDateByIdCard(s.toString()).shortValue();
                Calendar calendar = Calendar.getInstance();
                calendar.set(birthday[0], birthday[1]-1, birthday[2]);
                SimpleDateFormat f = new SimpleDateFormat( "yyyy-MM-dd" );
                birthdayStr = f.format(calendar.getTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birthdayStr;
    }


    /**
     * Card types with their display labels. Code 1 is the only one save checks as an 18-digit ID,
     * and onActivityResult uses this list to label the stored card type.
     */
    public List<InsureType> getCertificateDatas() {
        List<InsureType> list = new ArrayList<InsureType>();
        list.add(new InsureType(1, "身份证"));
        list.add(new InsureType(2, "护照"));
        list.add(new InsureType(6, "军官证"));
        list.add(new InsureType(7, "台胞证"));
        list.add(new InsureType(99, "其他"));
        return list;
    }

    /**
     * The sex picker, datasInit and onActivityResult all map between these codes and labels.
     */
    public List<InsureType> getSexDatas() {
        List<InsureType> list = new ArrayList<InsureType>();
        list.add(new InsureType(0, "女"));
        list.add(new InsureType(1, "男"));
        return list;
    }

    /**
     * Returns the label of the first entry whose code matches, or "" when none does.
     */
    private String getInsureTypeStr(List<InsureType> list, int type) {
        String text = "";
        for (InsureType insureType : list) {
            if (type == insureType.getType()) {
                text = insureType.getText();
                break;
            }
        }
        return text;
    }
}
