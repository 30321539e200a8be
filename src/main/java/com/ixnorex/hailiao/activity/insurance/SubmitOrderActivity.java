/*
 * Collects the details of one insurance order (start date, applicant, optional extra travel
 * information and agreement to the declaration), turns them into an OrderApply and sends it as
 * JSON; when the server reports success, the payment confirmation screen opens with the returned
 * insurance number. viewsInit reads the product and price arguments from the launching Intent and
 * wires every row. Child screens return applicant data under result code 1 and extra information
 * under result code 3, and onActivityResult stores them in fields that the submit handler reads
 * later. The start date is chosen in a three-wheel dialog that shares the startDate, endDate and
 * selectDate arrays with getYears, getMonths, getDays and onChanged.
 */
package com.ixnorex.hailiao.activity.insurance;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixnorex.hailiao.MainApp;
import com.ixnorex.hailiao.R;
import com.ixnorex.hailiao.activity.BaseActivity;
import com.ixnorex.hailiao.dao.AdminDao;
import com.ixnorex.hailiao.dto.insure.ApplicantInfo;
import com.ixnorex.hailiao.dto.insure.ApplicationData;
import com.ixnorex.hailiao.dto.insure.HttpResult;
import com.ixnorex.hailiao.dto.insure.InsurantInfos;
import com.ixnorex.hailiao.dto.insure.InsureProduct;
import com.ixnorex.hailiao.dto.insure.InsureType;
import com.ixnorex.hailiao.dto.insure.OrderApply;
import com.ixnorex.hailiao.dto.insure.OrderApplyRes;
import com.ixnorex.hailiao.dto.insure.OtherInfo;
import com.ixnorex.hailiao.dto.insure.PriceArgs;
import com.ixnorex.hailiao.entity.Admin;
import com.ixnorex.hailiao.util.CalendarUtils;
import com.ixnorex.hailiao.util.LogUtils;
import com.ixnorex.hailiao.view.TextProgressDialog;
import com.ixnorex.hailiao.view.linkage.ArrayWheelAdapter;
import com.ixnorex.hailiao.view.linkage.OnWheelChangedListener;
import com.ixnorex.hailiao.view.linkage.WheelView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.core.AsyncTask;

/**
 * The submitted insurant is the applicant. relationId records whether that person matches the
 * logged-in user's stored ID number.
 */
public class SubmitOrderActivity extends BaseActivity implements
		OnClickListener, OnWheelChangedListener {

	private String TAG = "SubmitOrderActivity";
	private RelativeLayout rlInceptionDate, rlRelationWithRecognizee,
			rlOneselfInformation, rlInsurantInformation, rlOtherInfo;

	private TextView tvRelationWithRecognizee, tvOneselfInformation,
			tvInsurantInformation, tvInceptionDate, tvInsure_statement,
			tvInsure_isagree, tvOnePrice, tvAllPrice, tvOtherInfo;
	private CheckBox cbIsAgree;
	private Button btnSubmit;
	/**
	 * Rebuilt on each submit so that it always holds exactly one entry.
	 */
	private List<InsurantInfos> insurantInfos;

	private ApplicantInfo insurantInfo, applicantInfo, selfInfo;
	private InsureProduct product;
	private PriceArgs priceArgs;
	private OtherInfo otherInfo;
	private OrderApply orderApply;
	private OrderApplyRes orderApplyRes;
	private AlertDialog timeDialog;
	private TextProgressDialog waitProgressDlg;

	/**
	 * Year, calendar month (1 to 12) and day of the earliest allowed start date. Filled by
	 * initTimeDialog.
	 */
	private int[] startDate = new int[3];
	/**
	 * Same layout as startDate, for the latest allowed start date.
	 */
	private int[] endDate = new int[3];
	/**
	 * The start date currently chosen, in the same year, month, day layout. getApplicationData
	 * reads it directly, so the wheels drive the submitted date, not the text field.
	 */
	private int[] selectDate = new int[3];
	/**
	 * Index 0 tracks the start-date row and index 1 the applicant-info row. Each is set false when
	 * checkout rejects that row and reset to true when the row is tapped.
	 */
	private boolean[] checks = { true, true, true, true };

	/**
	 * The product's limit date split on commas: element 0 is the minimum number of days from today
	 * and element 1 the maximum.
	 */
	private String[] limitDateArray;
	private TextView tvStartDateTitle;

	private WheelView mViewYear, mViewMonth, mViewDay;

	private double singlePrice;
	private int day;
	private String visaCity;

	/**
	 * Passed in this order as the three shadow colors of every date wheel.
	 */
	private int[] SHADOWS_COLORS = { 0xEFFFFFFF, 0x00FFFFFF, 0x3fffffff };

	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private boolean needEName;

	private AlertDialog myDialog;

	/**
	 * Defaults to 1, the "本人" id in getDatas. onActivityResult switches it between 1 and 23
	 * ("其他").
	 */
	private int relationId = 1;

	@Override
	protected int getLayoutId() {

		return R.layout.activity_submit_order;
	}

	@Override
	protected void viewsInit() {

		Intent intent = getIntent();
		// Both product and priceArgs must be present in the Intent; product is dereferenced below
		// without a check.
		product = (InsureProduct) intent.getSerializableExtra("product");
		priceArgs = (PriceArgs) intent.getSerializableExtra("priceArgs");
		singlePrice = intent.getDoubleExtra("SinglePrice", 0);
		day = intent.getIntExtra("day", 1);
		needEName = false;
		// 可选生效日时间
		limitDateArray = product.getLimitDate().split(",");
		// Starts the selection at today plus the minimum lead time, so the date wheels open on the
		// earliest allowed day.
		Date sDate = CalendarUtils.getNextXDay(new Date(),
				Integer.parseInt(limitDateArray[0]));
		String[] startStr = dateFormat.format(sDate).split("-");

		for (int i = 0; i < startStr.length; i++) {
			selectDate[i] = Integer.parseInt(startStr[i]);
		}

		insurantInfos = new ArrayList<InsurantInfos>();
		insurantInfo = new ApplicantInfo();
		applicantInfo = new ApplicantInfo();

		waitProgressDlg = new TextProgressDialog(this);
		waitProgressDlg.setCancelable(false);
		waitProgressDlg.setCanceledOnTouchOutside(false);

		waitProgressDlg.setTextView("正在提交订单");

		rlInceptionDate = (RelativeLayout) findViewById(R.id.rl_inception_date);

		rlRelationWithRecognizee = (RelativeLayout) findViewById(R.id.rl_relation_with_recognizee);
		rlOneselfInformation = (RelativeLayout) findViewById(R.id.rl_oneself_information);
		rlInsurantInformation = (RelativeLayout) findViewById(R.id.rl_insurant_information);
		rlOtherInfo = (RelativeLayout) findViewById(R.id.rl_other_information);

		tvRelationWithRecognizee = (TextView) findViewById(R.id.tv_relation_with_recognizee);
		tvOneselfInformation = (TextView) findViewById(R.id.tv_oneself_information);
		tvInsurantInformation = (TextView) findViewById(R.id.tv_insurant_information);
		tvOtherInfo = (TextView) findViewById(R.id.tv_other_information);
		tvInsure_statement = (TextView) findViewById(R.id.tv_insurant_statement);
		tvInsure_isagree = (TextView) findViewById(R.id.tv_insurant_isagree);
		cbIsAgree = (CheckBox) findViewById(R.id.cb_isagree);
		tvInceptionDate = (TextView) findViewById(R.id.tv_inception_date);

		tvOnePrice = (TextView) findViewById(R.id.tv_order_one_price);
		tvAllPrice = (TextView) findViewById(R.id.tv_order_all_price);
		btnSubmit = (Button) findViewById(R.id.btn_submit_order);

		// The unit price is singlePrice times the product discount, rounded half-up to two
		// decimals. For example, 120 × 0.85 = 102.0 displays as "¥102.0", because doubleValue
		// drops trailing zeros. The total shows the same value, since one insurant is submitted.
		double price = new BigDecimal(singlePrice * product.getDiscount())
				.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();

		tvOnePrice.setText("¥" + price);
		tvAllPrice.setText("¥" + price);

		// 判断是否需要填写附加信息
		if (product.getType() == 1 || product.getType() == 2) {
			rlOtherInfo.setVisibility(View.VISIBLE);
			rlOtherInfo.setOnClickListener(this);
			needEName = true;// 需要填写英文名
		}

		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The insurant is copied from the applicant. The card type is kept as a string on
				// ApplicantInfo but parsed to int here, so it must be numeric. The price sent is
				// the undiscounted singlePrice.
				if (checkout()) {
					insurantInfos.clear();
					InsurantInfos insurantSelfInfo = new InsurantInfos();
					insurantSelfInfo.setCName(applicantInfo.getCName());
					insurantSelfInfo.setCardType(Integer
							.parseInt(applicantInfo.getCardType()));
					insurantSelfInfo.setCardCode(applicantInfo.getCardCode());
					insurantSelfInfo.setSex(applicantInfo.getSex());
					insurantSelfInfo.setBirthday(applicantInfo.getBirthday());
					insurantSelfInfo.setRelationId(relationId);
					insurantSelfInfo.setCount(1);
					if (needEName) {
						insurantSelfInfo.setEName(applicantInfo.getEName());// 填写英文名
					}
					if (product.getType() == 2) {
						insurantSelfInfo.setVisaCity(visaCity);
					}
					insurantSelfInfo.setSinglePrice(singlePrice + "");
					insurantSelfInfo.setInsurantId(7L);

					insurantInfos.add(insurantSelfInfo);

					LogUtils.d(TAG, "insurantSelfInfo:"
							+ new Gson().toJson(insurantSelfInfo));

					insurantInfos.get(0).setRelationId(relationId);

					orderApply = new OrderApply();
					orderApply.setCaseCode(product.getCaseCode());
					orderApply.setApplicationData(getApplicationData());
					orderApply.setApplicantInfo(applicantInfo);
					orderApply.setInsurantInfos(insurantInfos);
					orderApply.setPriceArgs(priceArgs);
					// otherInfo stays null unless the extra-info screen returned a value.
					if (product.getType() == 1 || product.getType() == 2) {
						orderApply.setOtherInfo(otherInfo);
					}
					LogUtils.d(TAG, "OrderApply:"
							+ new Gson().toJson(orderApply));
					// The progress dialog is shown after the task starts. onPostExecute runs on
					// the UI thread only after this click handler returns, so show always comes
					// before dismiss.
					orderApply(new Gson().toJson(orderApply));
					waitProgressDlg.show();
				}
			}
		});

		rlInceptionDate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the red validation highlight before the date picker opens.
				checks[0] = true;
				rlInceptionDate.setBackgroundColor(getResources().getColor(
						R.color.white));
				initTimeDialog();
			}
		});

		rlOneselfInformation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				checks[1] = true;
				rlOneselfInformation.setBackgroundColor(getResources().getColor(
						R.color.white));

				// Request code 1. The result is handled by resultCode 1 in onActivityResult, and
				// the flags tell the child screen to treat the entry as the applicant, enforce the
				// product's age limit and ask for an English name when needed.
				startActivityForResult(
						new Intent(SubmitOrderActivity.this,
								Insure_InfoActivity.class)
								.putExtra("isApplicantInfo", true).putExtra(
										"InsureAge",
										product.getInsureAge()).putExtra(
										"needEName", needEName), 1);
			}
		});

		tvInsure_statement.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Opens the product's declaration page, passing its URL and a fixed title.
				bundle.putCharSequence("partyUrl", product.getDeclaration());
				bundle.putCharSequence("partyName", "投保声明");
				startActivity(new Intent(SubmitOrderActivity.this,
						Insure_ItemActivity.class).putExtras(bundle));
			}
		});

		tvInsure_isagree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lets a tap on the label text toggle the agreement checkbox as well.
				if (cbIsAgree.isChecked()) {
					cbIsAgree.setChecked(false);
				} else {
					cbIsAgree.setChecked(true);
				}
			}
		});

	}

	@Override
	protected void datasInit() {
	}

	/**
	 * Checks in order (start date, applicant info, agreement) and reports only the first failure.
	 * Each of the first two failures also marks its row red and clears its checks slot.
	 */
	private boolean checkout() {

		boolean isCheckout = false;

		if (TextUtils.isEmpty(tvInceptionDate.getText().toString())) {
			rlInceptionDate.setBackgroundColor(getResources().getColor(
					R.color.red_check));
			checks[0] = false;
			showMsg("起保日期不能为空");
		} else if (TextUtils.isEmpty(tvOneselfInformation.getText().toString())) {
			rlOneselfInformation.setBackgroundColor(getResources().getColor(
					R.color.red_check));
			checks[1] = false;
			showMsg("本人信息不能为空");
		} else if (!cbIsAgree.isChecked()) {
			showMsg("请详细阅读并同意《投保声明》");
		} else {
			// Both branches accept the order, so relationId does not affect validation.
			if (relationId == 1) {
				isCheckout = true;
			} else {
				isCheckout = true;
			}
		}

		return isCheckout;
	}

	/**
	 * Runs the network call off the UI thread. A null reply means the request failed, and any
	 * parse error is reported the same way as a network error. Every path dismisses the progress
	 * dialog.
	 */
	protected void orderApply(final String data) {
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String flag = null;
				flag = MainApp.getInstance().getInureOrderApply(data);
				return flag;
			}

			@Override
			protected void onPostExecute(final String success) {
				if (success == null) {
					showMsg(getString(R.string.network_error));
					waitProgressDlg.dismiss();
				} else {
					try {
						HttpResult<OrderApplyRes> orderApplyResJson = new HttpResult<OrderApplyRes>();
						// The TypeToken keeps the generic OrderApplyRes type, so Gson can build
						// the data object instead of a plain map.
						orderApplyResJson = new Gson().fromJson(success,
								new TypeToken<HttpResult<OrderApplyRes>>() {
								}.getType());
						orderApplyRes = orderApplyResJson.getData();
						LogUtils.d("OrderApply", success);
						if (orderApplyResJson.isSuccess()) {
							startActivity(new Intent(
									SubmitOrderActivity.this,
									Insure_ConfirmPayActivity.class).putExtra(
									"insureNum", orderApplyRes.getInsureNum()));
						} else {
							showMsg(orderApplyResJson.getRespMsg());
						}
						waitProgressDlg.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
						waitProgressDlg.dismiss();
						showMsg(getString(R.string.network_error));
					}
				}
			}
		}.execute((Void) null);
	}

	/**
	 * Branches on resultCode, not requestCode, so each child screen must return code 1 or 3 for
	 * its data to be used.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			// 获取投保人信息
			applicantInfo = (ApplicantInfo) data
					.getSerializableExtra("applicantInfo");
			selfInfo = (ApplicantInfo) data.getSerializableExtra("selfInfo");
			tvOneselfInformation.setText(applicantInfo.getCName());
			// The relation becomes 1 only when the applicant uses card type "1" and the card
			// number equals the stored user's certificate number. Otherwise it becomes 23. If no
			// user or certificate is stored, the previous relationId is kept.
			Admin mAdmin = AdminDao.getInstance().getAdminByPhone(
					MainApp.getInstance().getUserPhone());
			if (mAdmin != null && mAdmin.getCertificateNumber() != null) {
				if (applicantInfo.getCardType().equals("1") && applicantInfo.getCardCode().equals(mAdmin.getCertificateNumber())) {
					relationId = 1;
				}else {
					relationId = 23;
				}
			}
			break;

		case 3:
			otherInfo = (OtherInfo) data.getSerializableExtra("otherInfo");
			// A null otherInfo leaves the row text unchanged. For type 2 the visa city is read
			// from the same result.
			if (otherInfo != null) {
				tvOtherInfo.setText("已填写");
				if (product.getType() == 2) {
					visaCity = data.getStringExtra("visaCity");
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_other_information:
			// Resets the applicant-info row's highlight, then opens the extra-info screen with
			// request code 3. That screen gets the case code, product type and trip purpose.
			checks[1] = true;
			rlOneselfInformation.setBackgroundColor(getResources().getColor(
					R.color.white));

			startActivityForResult(new Intent(SubmitOrderActivity.this,
					Insure_OtherInfoActivity.class).putExtra("caseCode",
					product.getCaseCode()).putExtra("type", product.getType())
					.putExtra("TripPurpose", product.getTripPurpose()), 3);
			break;
		}
	}

	/* 生成订单信息 */
	private ApplicationData getApplicationData() {

		// The end date is the start date plus `day` days, as computed by
		// CalendarUtils.getNextXDay. Calendar months are zero-based, so month 3 in selectDate
		// becomes index 2.
		ApplicationData applicationData = new ApplicationData();
		applicationData.setApplicationDate(CalendarUtils.getInsureTime());
		Calendar calendar = Calendar.getInstance();
		calendar.set(selectDate[0], selectDate[1] - 1, selectDate[2]);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		Date endDay = CalendarUtils.getNextXDay(calendar.getTime(), day);
		applicationData.setStartDate(f.format(calendar.getTime()));
		applicationData.setEndDate(f.format(endDay));
		return applicationData;
	}

	/**
	 * Recomputes the allowed range from today on every opening, then builds the wheels from the
	 * current selectDate. startDate and endDate must be filled before getYears, getMonths and
	 * getDays run, because all three read them.
	 */
	private void initTimeDialog() {
		Date sDate = CalendarUtils.getNextXDay(new Date(),
				Integer.parseInt(limitDateArray[0]));
		Date eDate = CalendarUtils.getNextXDay(new Date(),
				Integer.parseInt(limitDateArray[1]));

		String[] startStr = dateFormat.format(sDate).split("-");

		for (int i = 0; i < startStr.length; i++) {
			startDate[i] = Integer.parseInt(startStr[i]);
		}

		String[] endStr = dateFormat.format(eDate).split("-");

		for (int i = 0; i < endStr.length; i++) {
			endDate[i] = Integer.parseInt(endStr[i]);
		}

		String mYearDatas[] = getYears();
		String mMonthDatas[] = getMonths();
		String mDayDatas[] = getDays();
		timeDialog = new AlertDialog.Builder(this).create();
		timeDialog.show();
		timeDialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		timeDialog.getWindow().setContentView(R.layout.alert_timedialog);
		tvStartDateTitle = (TextView) timeDialog.getWindow().findViewById(
				R.id.title_text);
		mViewYear = (WheelView) timeDialog.getWindow().findViewById(R.id.year);
		mViewMonth = (WheelView) timeDialog.getWindow().findViewById(R.id.month);
		mViewDay = (WheelView) timeDialog.getWindow().findViewById(R.id.day);
		TextView leftTextView = (TextView) timeDialog.getWindow().findViewById(
				R.id.left_tv);
		TextView rightTextView = (TextView) timeDialog.getWindow()
				.findViewById(R.id.right_tv);
		tvStartDateTitle.setText(CalendarUtils.getCurrentDate4Chinese());

		mViewYear.addChangingListener(this);
		mViewMonth.addChangingListener(this);
		mViewDay.addChangingListener(this);

		mViewYear.setShadowColor(SHADOWS_COLORS[0], SHADOWS_COLORS[1],
				SHADOWS_COLORS[2]);
		mViewMonth.setShadowColor(SHADOWS_COLORS[0], SHADOWS_COLORS[1],
				SHADOWS_COLORS[2]);
		mViewDay.setShadowColor(SHADOWS_COLORS[0], SHADOWS_COLORS[1],
				SHADOWS_COLORS[2]);

		mViewYear.setCenterRectColor(getResources()
				.getColor(R.color.orange_tv));
		mViewMonth.setCenterRectColor(getResources().getColor(
				R.color.orange_tv));
		mViewDay.setCenterRectColor(getResources().getColor(R.color.orange_tv));

		leftTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeDialog.dismiss();
			}
		});

		// Confirm copies selectDate into the row as "y-m-d" without zero padding. Cancel only
		// closes the dialog, and any wheel moves already written into selectDate are kept.
		rightTextView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				timeDialog.dismiss();
				tvInceptionDate.setText(selectDate[0] + "-" + selectDate[1]
						+ "-" + selectDate[2]);
			}
		});

		mViewYear.setViewAdapter(new ArrayWheelAdapter<String>(this, mYearDatas));
		mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(this,
				mMonthDatas));
		mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this, mDayDatas));

		mViewYear.setVisibleItems(3);
		mViewMonth.setVisibleItems(3);
		mViewDay.setVisibleItems(3);

		// The copy keeps the target year, month and day fixed while the wheels are positioned.
		// onChanged is already registered and may rewrite selectDate while a wheel moves.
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

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewYear) {
			int currentYear = startDate[0];
			// The year is the wheel index plus the earliest allowed start year, matching the list
			// built by getYears.
			selectDate[0] = mViewYear.getCurrentItem() + currentYear;
			String[] mMonthDatas = getMonths();
			mViewMonth.setViewAdapter(new ArrayWheelAdapter<String>(this,
					mMonthDatas));
			mViewMonth.setCurrentItem(0);
			selectDate[1] = Integer.parseInt(mMonthDatas[0]);
			String[] mDayDatas = getDays();
			mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this,
					mDayDatas));
			mViewDay.setCurrentItem(0);
			selectDate[2] = Integer.parseInt(mDayDatas[0]);
		} else if (wheel == mViewMonth) {
			// The month is read from the adapter's label rather than the index, because the month
			// list may start after January in the first allowed year.
			ArrayWheelAdapter adapter = (ArrayWheelAdapter) mViewMonth
					.getViewAdapter();
			selectDate[1] = Integer.parseInt(adapter.getItemText(
					mViewMonth.getCurrentItem()).toString());
			String[] mDayDatas = getDays();
			mViewDay.setViewAdapter(new ArrayWheelAdapter<String>(this,
					mDayDatas));
			mViewDay.setCurrentItem(0);
			selectDate[2] = Integer.parseInt(mDayDatas[0]);
		} else if (wheel == mViewDay) {
			ArrayWheelAdapter adapter = (ArrayWheelAdapter) mViewDay
					.getViewAdapter();
			selectDate[2] = Integer.parseInt(adapter.getItemText(
					mViewDay.getCurrentItem()).toString());
		}

		tvStartDateTitle.setText(selectDate[0] + "年" + selectDate[1] + "月"
				+ selectDate[2] + "日");
	}

	/**
	 * Lists every year from the first to the last allowed year inclusive. For example, a range
	 * that stays within one year gives a single entry.
	 */
	private String[] getYears() {
		int currentYear = startDate[0];
		String[] mYearDatas = new String[endDate[0] - startDate[0] + 1];
		for (int i = 0; i < mYearDatas.length; i++) {
			mYearDatas[i] = String.valueOf(currentYear + i);
		}
		return mYearDatas;
	}

	/**
	 * Starts from the full month length. In the last allowed month it is cut to endDate's day, and
	 * in the first allowed month it starts at startDate's day. For example, with a start on day 15
	 * in a 30-day month, startDay is 14 and the list holds "15" through "30". If the end is day 20
	 * of that same month, the list holds "15" through "20".
	 */
	private String[] getDays() {

		int maxDay = CalendarUtils
				.getMonthDays(selectDate[0], selectDate[1]);

		String[] mDayDatas = new String[maxDay];

		int startDay = 0;

		if (selectDate[0] == endDate[0] && selectDate[1] == endDate[1]) {
			maxDay = endDate[2];
			mDayDatas = new String[maxDay - startDay];
		}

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
	 * Months are 1 to 12 unless the selected year is a boundary year. For example, with a start in
	 * month 10 and a later end year, startMonth is 9 and the list is "10", "11", "12". In the end
	 * year alone, the list runs from "1" to the end month.
	 */
	private String[] getMonths() {
		String mMonthDatas[] = new String[12];
		int startMonth = 0;
		int endMoth = 12;

		if (selectDate[0] == endDate[0]) {
			endMoth = endDate[1];
		}

		if (selectDate[0] == startDate[0]) {
			startMonth = startDate[1] - 1;
			mMonthDatas = new String[endMoth - startMonth];
		} else if (selectDate[0] == endDate[0]) {
			mMonthDatas = new String[endMoth];
		}

		for (int i = 0; i < mMonthDatas.length; i++) {
			mMonthDatas[i] = String.valueOf(startMonth + i + 1);
		}

		return mMonthDatas;
	}

	/**
	 * Relation choices paired with their ids. The ids 1 and 23 are the values onActivityResult
	 * assigns to relationId.
	 */
	public List<InsureType> getDatas() {

		List<InsureType> list = new ArrayList<InsureType>();
		InsureType insureType = new InsureType(1, "本人");
		list.add(insureType);
		insureType = new InsureType(2, "妻子");
		list.add(insureType);
		insureType = new InsureType(3, "丈夫");
		list.add(insureType);
		insureType = new InsureType(4, "儿子");
		list.add(insureType);
		insureType = new InsureType(5, "女儿");
		list.add(insureType);
		insureType = new InsureType(6, "父亲");
		list.add(insureType);
		insureType = new InsureType(7, "母亲");
		list.add(insureType);
		insureType = new InsureType(23, "其他");
		list.add(insureType);

		return list;
	}

	@Override
	protected void showContent() {
	}

}
