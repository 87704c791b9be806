/*
 * Collects the new user's name, gender, job title, company and birth year, plus a phone number and
 * district when ActionBarHelper requires them, and registers them with the server. A UserBaseInfo
 * extra prefills the form. The company returns from SuggestActivity and the district from
 * CityChoiceActivity as EventBus events, received between the register in onCreate and the
 * unregister in onDestroy. submit checks the fields in a fixed order, toasts the first failure,
 * and only then posts the request; RegisterCallback stores the profile and opens the next page. A
 * first back press is consumed, so the page is left by registering or by the login link.
 */
package com.selvolia.mishu.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.choice.CityChoiceActivity;
import com.selvolia.mishu.event.DqSelectEvent;
import com.selvolia.mishu.model.NameCodeForm;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.model.UserBaseInfo;
import com.selvolia.mishu.net.param.RegisterUserInfoParam;
import com.selvolia.mishu.net.result.RegisterUserInfoResult;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.widget.BirthdayPickerDialog;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.util.DateUtil;
import com.selvolia.mishu.util.Logger;
import com.calrero.swift.event.EventBus;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * 补充用户基本信息：姓名、性别、职位名称、公司名称、出生年份，
 * 以及按需填写的手机号和所在地区
 */
public class AddSelfInformationActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private LinearLayout districtLayout, phoneLayout;
    private EditText phoneEdit, nameEdit, positionEdit;
    private TextView districtText, companyText;
    private CheckBox genderCheck;
    TextView birthdayText, loginLink;
    private Button commitButton;
    /**
     * Null until a DqSelectEvent arrives; submit sends its code, or "" while it is null.
     */
    private Property district;
    private View linePhone, lineDistrict;
    /**
     * Reused to seed the birthday picker's starting date.
     */
    private Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy年", Locale.getDefault());
    /**
     * 0 means male, with the box checked; 1 means female.
     */
    private int gender = 0;
    String name, position, company;
    private String phone;
    /**
     * -1 until set from the extra or the picker; submit requires a value above 0.
     */
    int birthYear = -1;

    @Override
    public void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_addself_information);
        super.onCreate(bundle);
        this.setSwipeBackEnable(false);
        // Lets the onEventMainThread methods receive picker results while the page exists;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press does nothing; only auto-repeated key events reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initViews() {
        lineDistrict = findViewById(R.id.line_dq);
        districtLayout = (LinearLayout) findViewById(R.id.ll_dq);
        districtText = (TextView) findViewById(R.id.tv_dq);
        linePhone = findViewById(R.id.line_phone);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        nameEdit = (EditText) findViewById(R.id.et_name);
        // Caps typing at 5 characters, the upper bound that checkName also enforces.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        genderCheck = (CheckBox) findViewById(R.id.cb_gender);
        positionEdit = (EditText) findViewById(R.id.et_position);
        positionEdit.addTextChangedListener(new PositionTextWatcher(this));
        companyText = (TextView) findViewById(R.id.et_company);
        birthdayText = (TextView) findViewById(R.id.et_birthday);
        commitButton = (Button) findViewById(R.id.bt_commit);
        loginLink = (TextView) findViewById(R.id.tv_login);
        loginLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginLink.getPaint().setAntiAlias(true);

        genderCheck.setOnCheckedChangeListener(this);
        districtLayout.setOnClickListener(this);
        companyText.setOnClickListener(this);
        birthdayText.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        loginLink.setOnClickListener(this);

        // Prefill comes only from a UserBaseInfo parcelable; a sexName of 女 gives gender 1,
        // anything else 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            UserBaseInfo userInfo = getIntent().getExtras().getParcelable("UserBaseInfo");
            if (userInfo != null) {
                name = userInfo.name;
                gender = "女".equals(userInfo.sexName) ? 1 : 0;
                position = userInfo.curJobPosition;
                company = userInfo.curCompany;
                birthYear = userInfo.birthyear;
            }
        }
        fillForm();
    }

    private void fillForm() {
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
        }
        if (gender == 0) {
            genderCheck.setChecked(true);
        } else {
            genderCheck.setChecked(false);
        }
        if (!TextUtils.isEmpty(position)) {
            positionEdit.setText(position);
        }
        if (!TextUtils.isEmpty(company)) {
            companyText.setText(company);
        }
        if (birthYear > 0) {
            birthdayText.setText(String.valueOf(birthYear) + "年");
        }
        // These visibilities also decide whether submit checks the phone and the district.
        if (ActionBarHelper.isPhoneRequired()) {
            phoneLayout.setVisibility(View.VISIBLE);
            linePhone.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
            linePhone.setVisibility(View.GONE);
        }
        if (ActionBarHelper.isDistrictRequired()) {
            districtLayout.setVisibility(View.VISIBLE);
            lineDistrict.setVisibility(View.VISIBLE);
        } else {
            districtLayout.setVisibility(View.GONE);
            lineDistrict.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.et_birthday:
                // A shown year seeds the picker; otherwise it opens on January 1985 with today's
                // day of the month.
                if (!TextUtils.isEmpty(birthdayText.getText().toString())) {
                    calendar.setTime(DateUtil.parse(birthdayText.getText().toString(), "yyyy年"));
                } else {
                    calendar.set(1985, 0, calendar.get(Calendar.DATE));
                }
                BirthdayPickerDialog datePicker = new BirthdayPickerDialog(this, 0,
                        new BirthdaySetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                datePicker.setTitleText("出生年份");
                datePicker.show();
                break;
            case R.id.et_company:
                // The chosen company comes back as a Property event, and only type 3 is accepted
                // there.
                Intent intent1 = new Intent(this, SuggestActivity.class);
                intent1.putExtra("tag_type", 3);
                openActivity(intent1);
                break;
            case R.id.ll_dq:
                // Opens the chooser on the current district when one is set.
                if (district != null) {
                    CityChoiceActivity.start(this,
                            NameCodeForm.createNameCodeForm(district.name, district.code));
                } else {
                    CityChoiceActivity.start(this, null);
                }
                break;
            case R.id.tv_login:
                // Clears the token and all activities before starting login, abandoning this form.
                ActionBarHelper.setToken("");
                finishAllActivities();
                ActionBarHelper.startLogin(this, 1);
                finish();
                break;
            case R.id.bt_commit:
                submit();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        if (checked) {
            gender = 0;
        } else {
            gender = 1;
        }
    }

    /**
     * Numbers starting with 1 pass with no length check. Numbers starting with 0 pass only as 001
     * followed by a digit of 2 or more, at least 13 chars, e.g. 0012125550100. Any other 10-char
     * input is told to add 001, and everything else fails. A non-digit in the fourth place makes
     * parseInt throw.
     */
    private boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), "手机号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (phone.startsWith("1") || phone.startsWith("0")) {
            if (phone.startsWith("0") && (!phone.startsWith("001") || phone.length() < 13 || Integer.parseInt(String.valueOf(phone.charAt(3))) < 2)) {
                Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else {
                return true;
            }
        } else if (phone.length() == 10) {
            Toast.makeText(getApplicationContext(), "美国手机号请在号码前添加国际区号001", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    /**
     * Reads every field fresh, then checks in order: name, title of 2 or more chars (the 45 cap is
     * applied while typing), company of 2 to 128, birth year, phone if its row is visible, and
     * district if its row is visible.
     */
    private void submit() {
        name = nameEdit.getText().toString();
        position = positionEdit.getText().toString();
        company = companyText.getText().toString();
        String sex = gender == 0 ? "男" : "女";
        phone = phoneEdit.getText().toString();
        String districtCode = district != null ? district.code : "";
        if (checkName(name)) {
            if (TextUtils.isEmpty(position)) {
                ToastUtil.show("请输入职位名称");
            } else if (position.length() < 2) {
                ToastUtil.show("当前职位名称职能输入2-45个字");
            } else if (TextUtils.isEmpty(company)) {
                ToastUtil.show("请输入公司名称");
            } else if (company.length() < 2 || company.length() > 128) {
                ToastUtil.show("当前公司只能输入2-128个字");
            } else if (birthYear <= 0) {
                ToastUtil.show("请输入出生年份");
            } else if (phoneLayout.getVisibility() != View.VISIBLE || checkPhone(phone)) {
                if (districtLayout.getVisibility() == View.VISIBLE && district == null) {
                    ToastUtil.show("请选择当前所在地区");
                } else {
                    new RequestBuilder<RegisterUserInfoResult>(this)
                            .url(ApiConfig.BASE_URL + "/a/t/user/register-user-info.json")
                            .param(new RegisterUserInfoParam(name, sex, position, company, birthYear, phone, districtCode))
                            .showLoading(true)
                            .cancelable(false)
                            .execute(new RegisterCallback(this), RegisterUserInfoResult.class);
                }
            }
        }
    }

    /**
     * Keeps only characters from U+4E00 to U+9FA5 and compares the result with the input, so any
     * other character fails, e.g. 张三 passes and 张3 fails; the 2 to 5 length is measured on the box
     * itself.
     */
    private boolean checkName(String name) {
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show("请输入姓名");
            return false;
        }
        StringBuilder regStr = new StringBuilder();
        regStr = extractMatches(name, "[\u4e00-\u9fa5]");
        if (!name.equals(regStr.toString()) || nameEdit.getText().length() > 5 || nameEdit.getText().length() < 2) {
            ToastUtil.show("请输入2-5位汉字");
            return false;
        }
        return true;
    }

    /**
     * Concatenates every match of pattStr found in source; an invalid pattern is logged and yields
     * an empty builder, e.g. "[0-9]" on "a1b2" gives "12".
     */
    public StringBuilder extractMatches(String source, String pattStr) {
        Pattern patt = null;
        try {
            patt = Pattern.compile(pattStr);
        } catch (PatternSyntaxException e) {
            Logger.error("PatternSyntaxException:" + e.getMessage());
        }
        Matcher match = null;
        if (patt != null)
            match = patt.matcher(source);
        StringBuilder result = new StringBuilder();
        if (match != null) {
            while (match.find()) {
                result.append(match.group());
            }
        }
        return result;
    }


    public void onEventMainThread(Property property) {
        if (property == null) {
            return;
        }
        // Only type-3 properties with a non-empty name are taken, and the company shown is
        // compName, not name.
        if (!TextUtils.isEmpty(property.name) && property.type == 3) {
            company = property.compName;
            companyText.setText(company);
        }
    }


    /**
     * Copies only the name and code into a new Property, which submit and the district chooser
     * read later.
     */
    public void onEventMainThread(DqSelectEvent event) {
        if (event == null || event.district == null)
            return;
        district = new Property();
        district.name = event.district.name;
        district.code = event.district.code;
        districtText.setText(event.district.name);
    }

    /** Caps the position name at 45 characters, the upper bound of the 2–45 rule shown on submit. */
    static class PositionTextWatcher implements TextWatcher {
        private static final int MAX_LENGTH = 45;
        private final AddSelfInformationActivity activity;

        PositionTextWatcher(AddSelfInformationActivity activity) {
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
            // Trims anything past 45, such as pasted text; the delete triggers this callback
            // again, which then finds 45 chars and only updates position.
            if (s.length() > MAX_LENGTH) {
                s.delete(MAX_LENGTH, s.length());
            }
            // Keeps position current on every edit, although submit reads the box again.
            activity.position = s.toString();
        }
    }

    /** Only the year of the picked date is kept and shown, as "1985年". */
    static class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {
        private final AddSelfInformationActivity activity;

        BirthdaySetListener(AddSelfInformationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            Calendar picked = Calendar.getInstance(Locale.CHINA);
            picked.set(year, month, dayOfMonth);
            activity.birthYear = year;
            activity.birthdayText.setText(activity.yearFormat.format(picked.getTime()));
        }
    }

    /**
     * A saved profile keeps the name, company and title for later pages, then goes on to the work
     * card when the server asks for one, else to the recommended people. A refusal shows its message.
     */
    static class RegisterCallback implements RequestBuilder.Callback<RegisterUserInfoResult> {
        private final AddSelfInformationActivity activity;

        RegisterCallback(AddSelfInformationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(RegisterUserInfoResult result) {
            // When checkResult rejects the result, nothing is stored and the page stays open.
            if (!DensityUtil.checkResult(activity, result)) {
                return;
            }
            // These are the keys the friend-request page reads to build its greeting, joined as
            // company, title, name.
            PrefsUtil.putString(PrefsUtil.KEY_NAME, activity.name);
            PrefsUtil.putString(PrefsUtil.KEY_COMPANY, activity.company);
            PrefsUtil.putString(PrefsUtil.KEY_TITLE, activity.position);
            // A missing data block counts as not needing a work card and leads to the interests
            // page.
            boolean needWorkCard = result.data != null && result.data.needFillWorkCard;
            activity.openActivity(new Intent(activity,
                    needWorkCard ? AddWorkInformationActivity.class : RegisterInterestActivity.class));
            activity.finish();
        }

        @Override
        public void onErrorResponse(RequestError error) {
            // Every request error shows the same load-failed text; the form keeps its input for
            // another try.
            ToastUtil.show(activity.getString(R.string.onboard_load_failed));
        }
    }
}
