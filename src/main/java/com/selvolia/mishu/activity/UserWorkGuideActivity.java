/*
 * Walks the user through a work-history form in four input steps (company and industry, position,
 * start and end month, work area) and then a success page, with one step view shown at a time.
 * Every handler works out the current step from which step view is visible. Each forward move
 * checks its input, writes that step's values into the stored guide info through saveInfo, and
 * saves the next step number to preferences. It then hands the view swap and the progress
 * animation to a StepSwitchTask posted 300 ms later. onCreate restores the saved step and fills
 * every page from the stored info, or from defaults. Step 4 posts all the values to the server,
 * and the callback saves them and shows the success page.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.model.UserBaseInfo;
import com.selvolia.mishu.net.param.CommitWorkGuideParam;
import com.selvolia.mishu.statistics.StatisticsUtil;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.DialogUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.StepProgressHelper;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.net.model.result.FillWorkInfoResponse;
import com.calrero.swift.util.DateUtil;
import com.google.gson.Gson;
import com.selvolia.mishu.util.LogUtil;
import com.selvolia.mishu.util.StringUtil;
import com.selvolia.mishu.util.ToastUtil;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** 修改用户信息 */
public class UserWorkGuideActivity extends BaseActivity implements View.OnClickListener,
		android.widget.CompoundButton.OnCheckedChangeListener {

	/**
	 * Drives the step progress bar; it is created in onCreate before restoreProgress, which sets
	 * its step.
	 */
	StepProgressHelper progressHelper;

	/**
	 * The visible view among these five is the current step. onContinue and onBack act on the
	 * first visible one, in order 1 to 5. saveInfo writes the fields of every visible one.
	 */
	View step1View;
	View step2View;
	View step3View;
	View step4View;
	View step5View;
	private TextView backView;
	private LinearLayout indicatorLayout;
	/**
	 * Its click listener is removed when a forward switch starts and restored by StepSwitchTask,
	 * so taps during the 300 ms delay do nothing.
	 */
	Button continueButton;
	/**
	 * Later pages repeat the company, position and time chosen earlier; fillInfo and saveInfo keep
	 * these copies in step.
	 */
	private TextView firstCompanyText, industryText, positionText, twoPageCompany, threePageCompany,
			threePagePosition, fourPageCompany, fourPagePosition,
			fourPageTime, addressText, successCompany, successPosition, successTimeView;
	TextView startTimeText, endTimeText;
	private CheckBox searchSwitch;
	/**
	 * workStart and workEnd hold month text in the dateFormat pattern, used for display and for
	 * the step 3 order check. The year and month strings are what commitWorkGuide sends, and an
	 * end of 9999/99 marks a current job.
	 */
	String workStart, workEnd, startYear, startMonth, endYear, endMonth;
	/**
	 * A shared scratch calendar. The date clicks and both listeners set it before reading it, but
	 * fillInfo's default branch relies on it still holding the current time when it subtracts a
	 * year.
	 */
	Calendar calendar = Calendar.getInstance(Locale.CHINA);
	/**
	 * Month-level text, used both to format and to parse, so two times in the same month compare
	 * as equal.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());

	/**
	 * These start as empty strings, so the isEmpty checks in onContinue block each step until a
	 * value is picked or restored.
	 */
	private String companyName = "", industryName = "", positionName = "", industryCode = "",
			addressCode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_work_guide);
		super.onCreate(savedInstanceState);
		setSwipeBackEnable(false);
		progressHelper = new StepProgressHelper(this);
		initViews();
		// restoreProgress only posts the view swap, so fillInfo fills every page before the
		// restored step becomes visible.
		restoreProgress();
		fillInfo();
	}

	private void initViews() {
		step1View = findViewById(R.id.work_view1);
		step2View = findViewById(R.id.work_view2);
		step3View = findViewById(R.id.work_view3);
		step4View = findViewById(R.id.work_view4);
		step5View = findViewById(R.id.work_view5);
		continueButton = (Button) findViewById(R.id.work_guide_continue);
		backView = (TextView) findViewById(R.id.tv_back_view);
		indicatorLayout = (LinearLayout) findViewById(R.id.work_guide_indicator_layout);
		continueButton.setOnClickListener(this);
		backView.setOnClickListener(this);
		initExtraViews();
	}

	private void initExtraViews() {
		firstCompanyText = (TextView) findViewById(R.id.first_page_company_text);
		firstCompanyText.setOnClickListener(this);
		industryText = (TextView) findViewById(R.id.first_page_industry_text);
		industryText.setOnClickListener(this);
		searchSwitch = (CheckBox) findViewById(R.id.sw_setting_search);
		// The switch only changes its explanatory text here; its state is read when saveInfo and
		// commitWorkGuide run.
		searchSwitch.setOnCheckedChangeListener(this);

		twoPageCompany = (TextView) findViewById(R.id.tv_two_page_company);
		positionText = (TextView) findViewById(R.id.second_page_positon);
		positionText.setOnClickListener(this);

		threePageCompany = (TextView) findViewById(R.id.tv_three_page_company);
		threePagePosition = (TextView) findViewById(R.id.tv_three_page_positon);
		startTimeText = (TextView) findViewById(R.id.three_start_time);
		startTimeText.setOnClickListener(this);
		endTimeText = (TextView) findViewById(R.id.three_end_time);
		endTimeText.setOnClickListener(this);

		fourPageCompany = (TextView) findViewById(R.id.tv_four_page_company);
		fourPagePosition = (TextView) findViewById(R.id.tv_four_page_positon);
		fourPageTime = (TextView) findViewById(R.id.tv_four_page_time);
		fourPageTime.setOnClickListener(this);
		addressText = (TextView) findViewById(R.id.four_address_edit);
		addressText.setOnClickListener(this);

		successCompany = (TextView) findViewById(R.id.tv_success_page_company);
		successPosition = (TextView) findViewById(R.id.tv_success_page_positon);
		successTimeView = (TextView) findViewById(R.id.tv_success_page_time);
	}

	/** 恢复进度 */
	private void restoreProgress() {
		// The step number saved per user by saveStatus, or 1 when none is saved. For example, a
		// user who left after finishing step 2 has 3 saved and resumes on the date page.
		int status = PrefsUtil.getInt(ActionBarHelper.getUserPrefix() + "save_status", 1);
		// Step 1 keeps the cancel icon on the back view; any later step gets the text label
		// without an icon, the same as onContinue sets when leaving step 1.
		if (status != 1) {
			// 如果进度不是1，则显示上一步
			backView.setText("上一步");
			backView.setCompoundDrawables(null, null, null, null);
		}
		progressHelper.setStep(status);
		// RestoreProgressTask ignores statuses outside 1 to 4, leaving the layout's own visibility
		// in place.
		new Handler().postDelayed(new RestoreProgressTask(this, status), 300);
	}

	private void fillInfo() {
		// The answers saved by saveInfo on earlier visits; null means none exist yet, and the else
		// branch fills in defaults.
		UserBaseInfo baseInfo = ActionBarHelper.getWorkGuideInfo();
		if (baseInfo != null) {
			companyName = baseInfo.curCompany;
			industryName = baseInfo.workIndustryName;
			boolean isSearch = baseInfo.isSearch;
			searchSwitch.setChecked(isSearch);
			if (!TextUtils.isEmpty(companyName)) {
				firstCompanyText.setText(baseInfo.curCompany);
				twoPageCompany.setText(companyName);
				threePageCompany.setText(companyName);
				fourPageCompany.setText(companyName);
				successCompany.setText(companyName);
			}
			if (!TextUtils.isEmpty(industryName)) {
				industryText.setText(industryName);
				// The industry code is taken only when a name is present; otherwise it stays
				// empty.
				industryCode = baseInfo.workIndustryCode;
			}
			positionName = baseInfo.curJobPosition;
			if (!TextUtils.isEmpty(positionName)) {
				positionText.setText(positionName);
				threePagePosition.setText(positionName);
				fourPagePosition.setText(positionName);
				successPosition.setText(positionName);
			}
			workStart = baseInfo.startTime;
			workEnd = baseInfo.endTime;
			// Stored times are used only when both are present; otherwise the default one-year
			// span below is used.
			if (!TextUtils.isEmpty(workEnd) && !TextUtils.isEmpty(workStart)) {
				startTimeText.setText(workStart);
				// The year and month are taken from the text. For example, "2015年06月" gives
				// startYear "2015" and startMonth "06", because Calendar.MONTH counts from 0 and
				// so gets +1.
				calendar.setTime(DateUtil.parse(workStart, "yyyy年MM月"));
				startYear = calendar.get(Calendar.YEAR) + "";
				startMonth = formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
				endTimeText.setText(workEnd);
				String now = dateFormat.format(new Date(System.currentTimeMillis()));
				// A stored end equal to the current month counts as a current job: it shows 至今 and
				// is sent as 9999/99. workEnd still holds the real month so the step 3 check can
				// parse it.
				if (TextUtils.equals(workEnd, now)) {
					endTimeText.setText("至今");
					endYear = "9999";
					endMonth = "99";
				} else {
					calendar.setTime(DateUtil.parse(workEnd, "yyyy年MM月"));
					endYear = calendar.get(Calendar.YEAR) + "";
					endMonth = formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
				}
				// The time is built from endTimeText, so a current job reads as start month, a
				// dash and 至今.
				String time = workStart + "-" + endTimeText.getText().toString();
				fourPageTime.setText(time);
				successTimeView.setText(time);
			} else {
				//没有开始时间、结束时间的，给默认值1年
				calendar.add(Calendar.YEAR, -1);
				startYear = calendar.get(Calendar.YEAR) + "";
				startMonth = formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
				workStart = dateFormat.format(calendar.getTime());
				startTimeText.setText(workStart);
				// Adding the year back returns the calendar to now, so workEnd is the current
				// month, which EndDateListener also treats as 至今.
				calendar.add(Calendar.YEAR, 1);
				endYear = "9999";
				endMonth = "99";
				workEnd = dateFormat.format(calendar.getTime());
				endTimeText.setText("至今");
				String time = workStart + "-至今";
				fourPageTime.setText(time);
				successTimeView.setText(time);
			}
			String address = baseInfo.address;
			addressCode = baseInfo.addressCode;
			// With no stored address, the area name and code come from the logged-in user's info.
			if (TextUtils.isEmpty(address)) {
				UserBaseInfo loginUserBaseInfo = ActionBarHelper.getLoginUserInfo();
				if (loginUserBaseInfo != null) {
					address = loginUserBaseInfo.getDqName();
					addressCode = loginUserBaseInfo.getDqCode();
				}
			}
			addressText.setText("" + address);
		} else {
			//没有完善信息的，默认打开搜索开关
			searchSwitch.setChecked(true);
			//没有开始时间、结束时间的，给默认值1年
			calendar.add(Calendar.YEAR, -1);
			startYear = calendar.get(Calendar.YEAR) + "";
			startMonth = formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
			workStart = dateFormat.format(calendar.getTime());
			startTimeText.setText(workStart);
			calendar.add(Calendar.YEAR, 1);
			endYear = "9999";
			endMonth = "99";
			workEnd = dateFormat.format(calendar.getTime());
			endTimeText.setText("至今");
			String time = workStart + "-至今";
			fourPageTime.setText(time);
			successTimeView.setText(time);
			// Only the area is taken from the login info here; an exception is logged and leaves
			// the address label as it was.
			try {
				UserBaseInfo loginUserBaseInfo = ActionBarHelper.getLoginUserInfo();
				if (loginUserBaseInfo != null) {
					String name = loginUserBaseInfo.getDqName();
					addressCode = loginUserBaseInfo.getDqCode();
					addressText.setText("" + name);
				}
			} catch (Exception e) {
				LogUtil.info("" + e.getMessage());
			}
		}
	}

	/**
	 * Pads to two digits: 6 gives "06" and 12 gives "12". Months are sent in this form.
	 */
	private String formatTwoDigits(int value) {
		return value < 10 ? "0" + value : "" + value;
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.work_guide_continue:
			onContinue();
			break;
		case R.id.tv_back_view:
			onBack();
			break;
		// Passes the current area code under citycode. The result returns as request 80 and is
		// read in onActivityResult.
		case R.id.four_address_edit:
			Intent addressIntent = new Intent();
			addressIntent.setClass(mContext, HotCitiesSingleActivity.class);
			addressIntent.putExtra("citycode", addressCode);
			addressIntent.putExtra("isDefaultInvisible", true);
			startActivityForResult(addressIntent, 80);
			break;
		// Company suggestions use tag_type 3; the result returns as request 20 under the key
		// "company".
		case R.id.first_page_company_text:
			Intent companyIntent = new Intent();
			companyIntent.setClass(mContext, SuggestActivity.class);
			companyIntent.putExtra("tag_type", 3);
			startActivityForResult(companyIntent, 20);
			break;
		// Goes through openActivityForResult with request 2; the result is read as an "editList"
		// of Property.
		case R.id.first_page_industry_text:
			StatisticsUtil.onEvent(this, "c", "C000000651");
			Intent intent = new Intent(this, IndustryDataSingleActivity.class);
			intent.putExtra("isDefaultInvisible", true);
			openActivityForResult(intent, 2);
			break;
		case R.id.three_start_time:
			// The start dialog opens on the month shown in the label; the parsed text has no day,
			// so the day is the first.
			calendar.setTime(DateUtil.parse(startTimeText.getText().toString(), "yyyy年MM月"));
			DatePickerDialog startDialog = new DatePickerDialog(mContext, new StartDateListener(
					this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
					.get(Calendar.DATE));
			startDialog.setTitle("");
			DatePicker startPicker = startDialog.getDatePicker();
			setDividerColor(startPicker);
			hideDaySpinner(startPicker);
			startDialog.show();
			break;
		case R.id.three_end_time:
			// The end dialog is seeded from workEnd rather than the label, because the label may
			// read 至今, which does not parse.
			calendar.setTime(DateUtil.parse(workEnd, "yyyy年MM月"));
			DatePickerDialog endDialog = new DatePickerDialog(mContext, new EndDateListener(this),
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar
							.get(Calendar.DATE));
			endDialog.setTitle("");
			DatePicker endPicker = endDialog.getDatePicker();
			setDividerColor(endPicker);
			hideDaySpinner(endPicker);
			endDialog.show();
			break;
		// Position suggestions get the chosen industry code; the result returns as request 40
		// under "position".
		case R.id.second_page_positon:
			Intent positonIntent = new Intent();
			positonIntent.setClass(this, SuggestActivity.class);
			positonIntent.putExtra("tag_type", 4);
			positonIntent.putExtra("industryCode", industryCode);
			startActivityForResult(positonIntent, 40);
			break;
		default:
			break;
		}
	}

	/** 继续 */
	private void onContinue() {
		if (isVisible(step1View)) {
			if (TextUtils.isEmpty(companyName)) {
				ToastUtil.show(this, "您还没有填写公司信息");
				return;
			}
			if (TextUtils.isEmpty(industryName)) {
				ToastUtil.show(this, "您还没有选择行业信息");
				return;
			}
			StatisticsUtil.onEvent(mContext, "c", "C000000656");
			// Clearing the listener stops a second tap from running this step again before
			// StepSwitchTask restores it.
			continueButton.setOnClickListener(null);
			companyName = firstCompanyText.getText().toString();
			industryName = industryText.getText().toString();
			// saveInfo must run while step 1 is still visible, because it picks which fields to
			// write by step visibility; after the swap it would write step 2's fields instead.
			saveInfo();
			progressHelper.completeStep(1);
			// dispatchStep then calls moveForward(2), through animation code 34, once the delayed
			// swap runs.
			progressHelper.startAnimation();
			updateIndicator(1);
			backView.setText("上一步");
			backView.setCompoundDrawables(null, null, null, null);
			// The saved status is the step being entered, so a restart resumes there.
			saveStatus(2);
			switchStep(step2View, step1View, 2, 34);
		} else if (isVisible(step2View)) {
			if (TextUtils.isEmpty(positionName)) {
				ToastUtil.show(this, "您还没有填写职位信息");
				return;
			}
			StatisticsUtil.onEvent(mContext, "c", "C000000657");
			continueButton.setOnClickListener(null);
			positionName = positionText.getText().toString();
			saveInfo();
			progressHelper.completeStep(2);
			updateIndicator(2);
			saveStatus(3);
			switchStep(step3View, step2View, 3, 34);
		} else if (isVisible(step3View)) {
			try {
				// The times are compared by month. A start later than the end is refused, while
				// the same month passes because equal values are not greater. A parse failure
				// stops here with only a log entry.
				Long start = dateFormat.parse(workStart).getTime(), end = dateFormat
						.parse(workEnd).getTime();
				if (start > end) {
					DialogUtil.showMessage("结束时间必须大于开始时间");
					return;
				}
			} catch (ParseException e) {
				LogUtil.error("Exception:" + e.getMessage());
				return;
			}
			StatisticsUtil.onEvent(mContext, "c", "C000000658");
			continueButton.setOnClickListener(null);
			saveInfo();
			progressHelper.completeStep(3);
			updateIndicator(3);
			saveStatus(4);
			switchStep(step4View, step3View, 4, 34);
			((Button) findViewById(R.id.work_guide_continue)).setText("完成");
		} else if (isVisible(step4View)) {
			// Without an area code the tap does nothing.
			if (TextUtils.isEmpty(addressCode)) {
				return;
			}
			StatisticsUtil.onEvent(mContext, "c", "C000000659");
			StatisticsUtil.onEvent(mContext, "p", "P000000261");
			// This branch does not clear the listener or save the status; SaveWorkGuideCallback
			// saves and switches only after a successful response.
			commitWorkGuide();
		} else if (isVisible(step5View)) {
			// On the success page, continuing marks the guide finished through ApiConfig and
			// finishes with page-from and result code 2.
			StatisticsUtil.onEvent(mContext, "c", "C000000660");
			ApiConfig.onGuideFinished();
			finish();
			ActionBarHelper.setPageFrom(2);
			ActionBarHelper.setResultCode(2);
		}
	}

	/** 返回上一步，第一步时退出 */
	private void onBack() {
		if (isVisible(step1View)) {
			StatisticsUtil.onEvent(mContext, "c", "C000000655");
			// Leaving from step 1 records the cancel time under the per-user key.
			PrefsUtil.putLong(ActionBarHelper.getUserPrefix() + "cancel_back_time", System.currentTimeMillis());
			ActionBarHelper.setPageFrom(2);
			ActionBarHelper.setResultCode(2);
			finish();
		} else if (isVisible(step2View)) {
			// Going back does not call saveInfo or saveStatus, so the saved step stays at the
			// later one.
			progressHelper.moveBack(2);
			backView.setText("");
			// Reaching step 1 again restores the cancel icon in place of the text.
			backView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
					R.drawable.work_guide_cancel), null, null, null);
			updateIndicator(0);
			// Code 68 makes dispatchStep call rewind(step) after the swap.
			switchStep(step1View, step2View, 1, 68);
		} else if (isVisible(step3View)) {
			progressHelper.moveBack(3);
			updateIndicator(1);
			switchStep(step2View, step3View, 2, 68);
		} else if (isVisible(step4View)) {
			progressHelper.moveBack(4);
			updateIndicator(2);
			switchStep(step3View, step4View, 3, 68);
			((Button) findViewById(R.id.work_guide_continue)).setText("继续");
		}
	}

	/** 切换步骤 */
	final void switchStep(View showingView, View goneView, int step, int animationType) {
		// The swap is posted 300 ms later on a new Handler for the calling thread; the task holds
		// the views and step to use.
		new Handler().postDelayed(new StepSwitchTask(this, goneView, showingView, step,
				animationType), 300);
	}

	/** 依据动画类型执行进度条动画 */
	final void dispatchStep(int step, int animationType) {
		// Maps each animation code to a progress call: 34 to moveForward, 51 to completeStep, 17
		// to moveBack and 68 to rewind. Any other code does nothing.
		switch (animationType) {
		case 34:
			progressHelper.moveForward(step);
			break;
		case 51:
			progressHelper.completeStep(step);
			break;
		case 17:
			progressHelper.moveBack(step);
			break;
		case 68:
			progressHelper.rewind(step);
		default:
			break;
		}
	}

	/** 设置日期选择器分割线的颜色 */
	@SuppressLint("NewApi")
	private void setDividerColor(DatePicker datePicker) {
		// Expects the spinner layout: a LinearLayout inside a LinearLayout, whose children are
		// NumberPickers.
		LinearLayout first = (LinearLayout) datePicker.getChildAt(0);
		LinearLayout mSpinners = (LinearLayout) first.getChildAt(0);
		for (int i = 0; i < mSpinners.getChildCount(); i++) {
			NumberPicker picker = (NumberPicker) mSpinners.getChildAt(i);
			// Looks up the NumberPicker field named mSelectionDivider by reflection and replaces
			// it with a plain divide_base color. The loop breaks after the first match, and any of
			// the caught errors is only logged.
			Field[] pickerFields = NumberPicker.class.getDeclaredFields();
			for (Field pf : pickerFields) {
				if (pf.getName().equals("mSelectionDivider")) {
					pf.setAccessible(true);
					try {
						pf.set(picker, new ColorDrawable(this.getResources().getColor(
								R.color.divide_base)));
					} catch (IllegalArgumentException e) {
						LogUtil.error("Exception:" + e.getMessage());
					} catch (Resources.NotFoundException e) {
						LogUtil.error("Exception:" + e.getMessage());
					} catch (IllegalAccessException e) {
						LogUtil.error("Exception:" + e.getMessage());
					}
					break;
				}
			}
		}
	}

	/** 通过反射隐藏日的选择器 */
	@SuppressLint("NewApi")
	private void hideDaySpinner(DatePicker datePicker) {
		try {
			// The day column is the spinner picker's NumberPicker with the platform id "day". If the
			// lookup fails, the day column stays visible and only the error is logged.
			NumberPicker mDayPicker = (NumberPicker) datePicker.findViewById(
					Resources.getSystem().getIdentifier("day", "id", "android"));
			// With the day column hidden, only year and month can be picked, which is all the date
			// listeners read.
			mDayPicker.setVisibility(View.GONE);
		} catch (Exception e) {
			LogUtil.error("Exception:" + e.getMessage());
		}
	}

	/** 更新进度指示器 */
	final void updateIndicator(int index) {
		// Highlights the child at index and resets the others. Index is step minus one, and a page
		// event is sent for the highlighted step. An index with no child highlights nothing and
		// sends no event.
		final int count = indicatorLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			if (i == index) {
				String page = "";
				switch (index) {
				case 0:
					page = "P000000257";
					break;
				case 1:
					page = "P000000258";
					break;
				case 2:
					page = "P000000259";
					break;
				case 3:
					page = "P000000260";
					break;
				}
				StatisticsUtil.onEvent(mContext, "p", page);
				indicatorLayout.getChildAt(i).setBackgroundResource(
						R.drawable.work_guide_indicator_selected);
			} else {
				indicatorLayout.getChildAt(i).setBackgroundResource(
						R.drawable.work_guide_indicator_normal);
			}
		}
	}

	/** 保存信息 */
	final void saveInfo() {
		// Starts from the stored info so fields from earlier steps survive. Each visible step
		// overwrites only its own fields, and the whole object is stored as Gson JSON.
		UserBaseInfo baseInfo = ActionBarHelper.getWorkGuideInfo();
		if (baseInfo == null) {
			baseInfo = new UserBaseInfo();
		}

		if (isVisible(step1View)) {
			baseInfo.curCompany = companyName;
			baseInfo.workIndustryName = industryName;
			baseInfo.workIndustryCode = industryCode;
			baseInfo.isSearch = searchSwitch.isChecked();
			// The other pages' copies of the company are refreshed at the same time as the stored
			// value.
			twoPageCompany.setText(companyName);
			threePageCompany.setText(companyName);
			fourPageCompany.setText(companyName);
			successCompany.setText(companyName);
		}

		if (isVisible(step2View)) {
			baseInfo.curJobPosition = positionName;
			threePagePosition.setText(positionName);
			fourPagePosition.setText(positionName);
			successPosition.setText(positionName);
		}

		if (isVisible(step3View)) {
			baseInfo.startTime = workStart;
			baseInfo.endTime = workEnd;
			// The time text is built from the label, so a current job appears as 至今 on the later
			// pages.
			String time = workStart + "-" + endTimeText.getText().toString();
			fourPageTime.setText(time);
			successTimeView.setText(time);
		}

		if (isVisible(step4View)) {
			// The address name is read from the label, and the code from the value set by fillInfo
			// or by request 80.
			baseInfo.address = addressText.getText().toString();
			baseInfo.addressCode = addressCode;
		}
		ActionBarHelper.saveWorkGuideInfo(new Gson().toJson(baseInfo));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker or one without data leaves the earlier choices unchanged.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 2:
				ArrayList<Property> industryList = data.getParcelableArrayListExtra("editList");
				// Only the first entry of the returned list is used.
				if (industryList != null && industryList.get(0) != null) {
					Property item = industryList.get(0);
					industryName = item.name;
					industryCode = item.code;
					if (!TextUtils.isEmpty(industryName)) {
						industryText.setText(industryName);
					}
				}
				break;
			case 20:
				// A missing or empty result still replaces companyName, so step 1 is blocked until
				// a name is picked, while the label keeps its old text.
				companyName = data.getStringExtra("company");
				if (!TextUtils.isEmpty(companyName)) {
					firstCompanyText.setText(companyName);
				}
				break;
			case 40:
				positionName = data.getStringExtra("position");
				if (!TextUtils.isEmpty(positionName)) {
					positionText.setText(positionName);
				}
				break;
			case 80:
				ArrayList<Property> addressList = data.getParcelableArrayListExtra("editList");
				if (addressList != null && addressList.get(0) != null) {
					Property item = addressList.get(0);
					addressCode = item.code;
					addressText.setText(item.name);
				}
				break;
			}
		}
	}

	/** 保存进度 */
	final void saveStatus(int status) {
		// The key is prefixed per user, so each account keeps its own progress for
		// restoreProgress.
		PrefsUtil.putInt(ActionBarHelper.getUserPrefix() + "save_status", status);
	}

	private boolean isVisible(View view) {
		return view.getVisibility() == View.VISIBLE;
	}

	/** 提交工作信息 */
	private void commitWorkGuide() {
		// Sends every step's values together. An end of 9999/99 marks the job as current, and the
		// year and month strings come from fillInfo or the date listeners.
		CommitWorkGuideParam p = new CommitWorkGuideParam();
		p.compName = StringUtil.format(companyName);
		p.industryCode = industryCode;
		p.openSearch2Company = searchSwitch.isChecked();
		p.workAreaCode = addressCode;
		p.position = StringUtil.format(positionName);
		p.workStartMonth = startMonth;
		p.workStartYear = startYear;
		p.workEndMonth = endMonth;
		p.workEndYear = endYear;
		// The request shows a loading indicator, is bound to this activity, and passes its parsed
		// FillWorkInfoResponse to SaveWorkGuideCallback.
		new RequestBuilder<>(this)
				.url(ApiConfig.apiHost + "/a/t/user/save-work-exp-and-privacy.json").showLoading(true).bind(this)
				.callback(new SaveWorkGuideCallback(this), FillWorkInfoResponse.class).param(p).execute();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key goes back one step like the back view. On the success page it finishes with
		// the same ActionBarHelper values, without calling onGuideFinished. Returning true stops
		// the default finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isVisible(step5View)) {
				ActionBarHelper.setPageFrom(2);
				ActionBarHelper.setResultCode(2);
				finish();
			} else {
				onBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the explanatory text under the switch changes; the checked state is read later.
		TextView textView = (TextView) findViewById(R.id.search_text);
		if (isChecked) {
			textView.setText(getString(R.string.page_one_search));
		} else {
			textView.setText(getString(R.string.page_one_can_search));
		}
	}

	/** Shows the step saved last time (2 to 4) in place of step 1, with its indicator and button text. */
	static class RestoreProgressTask implements Runnable {
		private final UserWorkGuideActivity activity;
		private final int status;

		RestoreProgressTask(UserWorkGuideActivity activity, int status) {
			this.activity = activity;
			this.status = status;
		}

		@Override
		public void run() {
			// saveStatus is only called with 2, 3 and 4 in this class, so step 5 is never
			// restored.
			View[] steps = { activity.step1View, activity.step2View, activity.step3View, activity.step4View };
			if (status < 1 || status > steps.length) {
				return;
			}
			for (int i = 0; i < steps.length; i++) {
				// Every other input step is hidden, so exactly one of the four stays visible.
				steps[i].setVisibility(i == status - 1 ? View.VISIBLE : View.GONE);
			}
			activity.updateIndicator(status - 1);
			// Matches onContinue, which renames the button on entering step 4.
			if (status == 4) {
				activity.continueButton.setText("完成");
			}
		}
	}

	/** Hides the step left, shows the step reached, runs the progress animation and takes taps again. */
	static class StepSwitchTask implements Runnable {
		private final UserWorkGuideActivity activity;
		private final View goneView;
		private final View showingView;
		private final int step;
		private final int animationType;

		StepSwitchTask(UserWorkGuideActivity activity, View goneView, View showingView, int step, int animationType) {
			this.activity = activity;
			this.goneView = goneView;
			this.showingView = showingView;
			this.step = step;
			this.animationType = animationType;
		}

		@Override
		public void run() {
			// The old step is hidden before the new one is shown, then the progress bar is
			// animated, and taps on continue are accepted again last.
			goneView.setVisibility(View.GONE);
			showingView.setVisibility(View.VISIBLE);
			activity.dispatchStep(step, animationType);
			activity.continueButton.setOnClickListener(activity);
		}
	}

	/** The picked start month: the request's year and month, and the text "2015年06月". */
	static class StartDateListener implements DatePickerDialog.OnDateSetListener {
		private final UserWorkGuideActivity activity;

		StartDateListener(UserWorkGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// The day is fixed to 1 and dayOfMonth is ignored, so only year and month matter.
			activity.calendar.set(year, month, 1);
			activity.startYear = year + "";
			activity.startMonth = activity.formatTwoDigits(month + 1);
			activity.workStart = activity.dateFormat.format(activity.calendar.getTime());
			activity.startTimeText.setText(activity.workStart);
		}
	}

	/** The picked end month; the current month is shown as 至今 and sent as 9999/99, as fillInfo does. */
	static class EndDateListener implements DatePickerDialog.OnDateSetListener {
		private final UserWorkGuideActivity activity;

		EndDateListener(UserWorkGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
			// The picked month is formatted to the same text as dateFormat produces for now, so
			// the two can be compared.
			activity.calendar.set(year, month, 1);
			activity.workEnd = activity.dateFormat.format(activity.calendar.getTime());
			// Picking the current month shows 至今 and sends 9999/99, while workEnd keeps the real
			// month for the order check in step 3.
			if (TextUtils.equals(activity.workEnd, activity.dateFormat.format(new Date(System.currentTimeMillis())))) {
				activity.endYear = "9999";
				activity.endMonth = "99";
				activity.endTimeText.setText("至今");
			} else {
				activity.endYear = year + "";
				activity.endMonth = activity.formatTwoDigits(month + 1);
				activity.endTimeText.setText(activity.workEnd);
			}
		}
	}

	/** A saved work history keeps step 4's address and shows the success page; a refusal shows its message. */
	static class SaveWorkGuideCallback implements RequestBuilder.Callback<FillWorkInfoResponse> {
		private final UserWorkGuideActivity activity;

		SaveWorkGuideCallback(UserWorkGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(FillWorkInfoResponse result) {
			// A result that fails checkResult leaves step 4 showing, with its continue button
			// still active.
			if (!DensityUtil.checkResult(activity, result)) {
				return;
			}
			activity.continueButton.setOnClickListener(null);
			// saveInfo runs while step 4 is still visible, so the address is stored. Code 51 then
			// completes progress step 4 as the success page appears.
			activity.saveInfo();
			activity.switchStep(activity.step5View, activity.step4View, 4, 51);
		}

		@Override
		public void onErrorResponse(RequestError error) {
			// A failed request only shows a toast; the user stays on step 4 and can try again.
			ToastUtil.show(activity, activity.getString(R.string.onboard_load_failed));
		}
	}
}
