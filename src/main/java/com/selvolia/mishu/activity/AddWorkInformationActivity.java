/*
 * Collects a work card (industry, start month, job function and monthly salary) and posts it to
 * the register-user-work-card endpoint. Industry and job arrive as Property events on the EventBus
 * and are told apart by type 1 or 2. The start month comes from a date dialog with its day column
 * hidden, and the salary comes from a text watcher. All four values sit in activity fields, which
 * submitWorkInfo checks before it builds the request. A successful reply moves on to
 * RegisterInterestActivity. Swipe-back is off and the first back press is swallowed, so the close
 * icon and the commit button are the ways out.
 */
package com.selvolia.mishu.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.model.result.FillWorkInfoResponse;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.util.DateUtil;
import com.selvolia.mishu.util.LogUtil;
import com.calrero.swift.event.EventBus;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.statistics.StatisticsUtil;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.param.FillWorkInfoParam;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AddWorkInformationActivity extends BaseActivity implements
        View.OnClickListener {
    String className = AddWorkInformationActivity.class.getName();

    private TextView industryView;
    TextView startTimeView;
    private TextView jobView;
    private EditText salaryEdit;
    private TextWatcher salaryWatcher;
    TextView salaryUnitView;
    private Button commitButton;
    private ImageView closeButton;

    /**
     * Shared by the dialog setup in onClick and by DatePickerListener, which sets it to the picked
     * month and formats it for display.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    /**
     * Same pattern that onClick uses to parse startTimeView's text, so a shown date parses back
     * into the calendar.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());

    private Property industryProperty;
    /**
     * -1 means no month has been picked yet; DatePickerListener always sets workYear and workMonth
     * together.
     */
    int workYear = -1;
    int workMonth = -1;

    private Property jobProperty;
    /**
     * Stays 0 while the field is empty or unparsable, and submitWorkInfo requires a value above 0.
     */
    int monthlySalary;

    public AddWorkInformationActivity() {
        // Built in the constructor so the watcher exists before initViews attaches it.
        salaryWatcher = new SalaryTextWatcher(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_addwork_information);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives Property
        // events for the life of the activity.
        EventBus.getDefault().register(this);
        initViews();
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press is consumed and does nothing. Only auto-repeated events (repeat count
        // above zero) and other keys reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initViews() {
        industryView = (TextView) findViewById(R.id.tv_industry);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        jobView = (TextView) findViewById(R.id.tv_job);
        salaryEdit = (EditText) findViewById(R.id.et_salary);
        // Seven characters at most, so a digit string tops out at 9999999 and still fits an int
        // for Integer.parseInt.
        salaryEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(7) });
        salaryEdit.addTextChangedListener(salaryWatcher);
        salaryUnitView = (TextView) findViewById(R.id.tv_salary_unit);
        commitButton = (Button) findViewById(R.id.bt_commit);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        industryView.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        jobView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

    }

    public void onClick(View v) {
        Intent intent = null;
        DatePickerDialog datePickerDialog;
        switch (v.getId()) {
        case R.id.iv_close:
            // Goes to TabHomeFragmentActivity and finishes, leaving the form without submitting.
            intent = new Intent(this, TabHomeFragmentActivity.class);
            openActivity(intent);
            finish();
            break;
        case R.id.tv_industry:
            StatisticsUtil.onEvent(this, "c", "C000000651");
            intent = new Intent(this, IndustryDataSingleActivity.class);
            intent.putExtra("isDefaultInvisible", true);
            openActivity(intent);
            break;
        case R.id.tv_start_time:
            String dateStr = startTimeView.getText().toString();
            calendar.setTime(DateUtil.parse(dateStr, "yyyy年MM月"));
            // The dialog opens three years before the shown month, in January, on the calendar's
            // day of month. For example, text that parses to 1 June 2015 opens the dialog at 1
            // January 2012.
            datePickerDialog = new DatePickerDialog(mContext,
                    new DatePickerListener(this), calendar.get(Calendar.YEAR) - 3,
                    0, calendar.get(Calendar.DATE));
            datePickerDialog.setTitle("");
            // 让DatePicker的日隐藏，只显示年和月
            hideDaySpinner(datePickerDialog.getDatePicker());
            datePickerDialog.show();
            break;
        case R.id.tv_job:
            intent = new Intent(this, SuggestActivity.class);
            intent.putExtra("tag_type", 2);
            openActivity(intent);
            break;
        case R.id.bt_commit:
            submitWorkInfo();
            break;
        default:
            break;
        }
    }

    private void submitWorkInfo() {
        // The checks run in order: industry, job, start month, salary. The first one that fails
        // shows its toast and stops, so the user sees one prompt at a time.
        if (industryProperty == null || TextUtils.isEmpty(industryProperty.code)) {
            DialogUtil.showToast("请输入公司所在行业");
            return;
        }
        if (jobProperty == null || TextUtils.isEmpty(jobProperty.code)) {
            DialogUtil.showToast("请输入当前职能");
            return;
        }
        // Both fields are either still -1 or both set, because DatePickerListener writes them
        // together.
        if (workYear < 0 && workMonth < 0) {
            DialogUtil.showToast("请输入您的入职时间");
            return;
        }
        if (monthlySalary <= 0) {
            DialogUtil.showToast("请输入您的月薪");
            return;
        }

        // The loading view is shown and the request cannot be cancelled. The reply goes to
        // WorkInfoSubmitCallback.
        new RequestBuilder<FillWorkInfoResponse>(this).url(
                ApiConfig.host + "/a/t/user/register-user-work-card.json")
                .param(
                        new FillWorkInfoParam(industryProperty.code, workYear, workMonth,
                                jobProperty.code, monthlySalary)).showLoading(true).cancelable(false)
                .request(new WorkInfoSubmitCallback(this), FillWorkInfoResponse.class);
    }

    @SuppressLint("NewApi")
    private void hideDaySpinner(DatePicker dp) {
        try {
            // The day column is the spinner picker's NumberPicker with the platform id "day". If it
            // is absent, the exception is logged and the day column stays visible.
            NumberPicker daySpinner = (NumberPicker) dp.findViewById(
                    Resources.getSystem().getIdentifier("day", "id", "android"));
            daySpinner.setVisibility(View.GONE);
        } catch (Exception e) {
            LogUtil.error("Exception:" + e.getMessage());
        }
    }

    public void onEventMainThread(Property prop) {
        // Events with no name are ignored. Type 1 fills the industry and type 2 fills the job;
        // other types change nothing. A later event replaces the earlier choice.
        if (prop == null || TextUtils.isEmpty(prop.name)) {
            return;
        }
        if (prop.type == 1) {
            industryProperty = prop;
            industryView.setText(prop.name);
        } else if (prop.type == 2) {
            jobProperty = prop;
            jobView.setText(prop.name);
        }
    }

    /** The typed salary, in yuan a month; the unit shows next to it once something is typed. */
    static class SalaryTextWatcher implements TextWatcher {
        private final AddWorkInformationActivity activity;

        SalaryTextWatcher(AddWorkInformationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // An empty field gives 0, and text that is not a number also gives 0 through the
                // catch. For example, "8000" gives 8000, and "8a" gives 0.
                activity.monthlySalary = s.length() == 0 ? 0 : Integer.parseInt(s.toString());
            } catch (NumberFormatException e) {
                activity.monthlySalary = 0;
            }
            activity.salaryUnitView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /** The picked year and month (1 to 12) become the entry date, shown as "2015年06月". */
    static class DatePickerListener implements DatePickerDialog.OnDateSetListener {
        private final AddWorkInformationActivity activity;

        DatePickerListener(AddWorkInformationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            activity.workYear = year;
            // DatePicker months count from 0, so June arrives as 5 and is stored as 6.
            activity.workMonth = month + 1;
            // The day is fixed to 1, so the formatted text depends only on year and month. The
            // same calendar then seeds the next dialog.
            activity.calendar.set(year, month, 1);
            activity.startTimeView.setText(activity.dateFormat.format(activity.calendar.getTime()));
        }
    }

    /** A saved work card goes on to the recommended people; a refusal shows its message. */
    static class WorkInfoSubmitCallback implements RequestBuilder.Callback<FillWorkInfoResponse> {
        private final AddWorkInformationActivity activity;

        WorkInfoSubmitCallback(AddWorkInformationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(FillWorkInfoResponse result) {
            // Replies that DensityUtil.checkResult rejects stop here, and the form stays open.
            if (!DensityUtil.checkResult(activity, result)) {
                return;
            }
            activity.openActivity(new Intent(activity, RegisterInterestActivity.class));
            // Finishing keeps the back key from returning to the submitted form.
            activity.finish();
        }

        @Override
        public void onErrorResponse(RequestError error) {
            // Network failures show a generic message and leave the form filled in for another
            // try.
            DialogUtil.showToast(activity.getString(R.string.onboard_load_failed));
        }
    }
}
