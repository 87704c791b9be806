/*
 * Edits and saves a job subscription made of a title, a list of areas, a list of industries, a
 * salary and an on/off switch. onCreate registers for events and fetches the saved condition. The
 * response becomes data, the views are filled from it, and a snapshot goes to originalData. Typing
 * writes the title into data. The area, industry and salary rows open choice screens, and their
 * picks come back as events that rewrite data and refill the views. Toggling the switch greys or
 * enables the form and posts only the flag at once, while the commit button validates data and
 * posts the whole condition.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.choice.CityChoiceActivity;
import com.selvolia.mishu.activity.choice.IndustryChoiceActivity;
import com.selvolia.mishu.event.DqListEvent;
import com.selvolia.mishu.event.DqSelectEvent;
import com.selvolia.mishu.event.IndustryListEvent;
import com.selvolia.mishu.event.SalaryEvent;
import com.selvolia.mishu.model.NameCodeForm;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.param.PositionSubscribeParam;
import com.selvolia.mishu.net.param.PositionSubscribeSwitchParam;
import com.selvolia.mishu.net.result.PositionSubscribeResult;
import com.selvolia.mishu.util.ToastUtil;
import com.calrero.swift.event.EventCenter;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.http.request.builder.Response;
import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.util.CollectionUtils;
import com.calrero.swift.util.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位订阅
 *
 */
public class PositionSubscribeActivity extends BaseActivity implements TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private RelativeLayout checkLayout;
    private CheckBox checkBox;
    private TextView positionNameTitle;
    private EditText positionNameEdit;
    private LinearLayout dqLayout;
    private TextView dqTitle;
    private TextView dqValue;
    private LinearLayout industryLayout;
    private TextView industryTitle;
    private TextView industryValue;
    private LinearLayout salaryLayout;
    private TextView salaryTitle;
    private TextView salaryValue;
    private Button commitButton;


    /**
     * Built once on the first load and executed again on every retry, whereas saveRequest is
     * rebuilt on each submit.
     */
    private RequestBuilder loadRequest;
    private RequestBuilder saveRequest;

    /**
     * Starts as an empty Data and is only ever reassigned to a non-null response.data, so the data
     * != null checks below never fail. Every edit, event and request reads or writes this one
     * object.
     */
    PositionSubscribeResult.Data data = new PositionSubscribeResult.Data();
    /**
     * Snapshot of the last loaded or submitted condition, compared with data by hasChanged; it
     * stays null until the first load succeeds.
     */
    PositionSubscribeResult.Data originalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_position_subscribe);

        super.onCreate(savedInstanceState);
        // Lets the onEventMainThread methods receive the picks from the choice screens; onDestroy
        // unregisters so no event reaches this activity after it ends.
        EventCenter.getInstance().register(this);

        // The loading view stays up until the load callback either hides it or swaps it for the
        // no-network view.
        showLoadingView();

        initActionBar();

        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation, so coming back while offline shows the
        // no-network view; onRetry then reloads the condition.
        if (!NetworkUtils.isConnected(LPApplication.getInstance())) {
            showNoNetwork();
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventCenter.getInstance().unregister(this);
    }

    private void initActionBar() {

        ActionBarHelper.setup(PositionSubscribeActivity.this, getSupportActionBar(),
                "职位订阅", true, false, R.layout.activity_actionbar_none);

        // The custom bar view may be absent, so the back button is wired only when it exists; back
        // goes through onBackPressed like the system key.
        View view = getSupportActionBar().getCustomView();
        if (view != null) {
            View back = view.findViewById(R.id.ib_menu_back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }


    }

    private void initViews() {


        checkLayout = (RelativeLayout) findViewById(R.id.ll_check_layout);
        // Tapping anywhere on the row flips the checkbox, which in turn runs onCheckedChanged.
        checkLayout.setOnClickListener(this);
        checkBox = (CheckBox) findViewById(R.id.cb_check);
        checkBox.setOnCheckedChangeListener(this);

        positionNameTitle = (TextView) findViewById(R.id.tv_position_name_title);

        positionNameEdit = (EditText) findViewById(R.id.et_position_name);
        // Every change, including the setText in fillData, is copied into data.jobTitle by
        // onTextChanged.
        positionNameEdit.addTextChangedListener(this);

        dqLayout = (LinearLayout) findViewById(R.id.ll_dq);
        dqLayout.setOnClickListener(this);
        dqTitle = (TextView) findViewById(R.id.tv_dq_title);
        dqValue = (TextView) findViewById(R.id.tv_dq);

        industryLayout = (LinearLayout) findViewById(R.id.ll_industry);
        industryLayout.setOnClickListener(this);
        industryTitle = (TextView) findViewById(R.id.tv_industry_title);

        industryValue = (TextView) findViewById(R.id.tv_industry);


        salaryLayout = (LinearLayout) findViewById(R.id.ll_salary);
        salaryLayout.setOnClickListener(this);
        salaryTitle = (TextView) findViewById(R.id.tv_salary_title);
        salaryValue = (TextView) findViewById(R.id.tv_salary);

        commitButton = (Button) findViewById(R.id.btn_commit);
        commitButton.setOnClickListener(this);

        // Only the grey colours are applied here; focus and clickability stay as laid out until
        // setFormEnabled runs from the checkbox listener.
        applyTextColors(false);
    }

    private void loadData() {
        if (loadRequest == null) {
            loadRequest = new RequestBuilder(this).url(ApiConfig.HOST + "/a/t/user/get-job-sub-condition.json")
                    .setShowLoading(true).bindActivity(this).setCallback(new Response.Listener<PositionSubscribeResult>() {
                        @Override
                        public void onResponse(PositionSubscribeResult response) {

                            hideView();

                            // A null response, null data or any code other than "0" all show the
                            // no-network view, from which onRetry loads again; hideView has
                            // already run in every case.
                            if (response != null && response.data != null) {
                                if ("0".equals(response.code)) {

                                    // the loaded condition is the form's working copy: its areas and
                                    // industries were shown and sent from an empty one
                                    data = response.data;
                                    fillData(response.data);

                                    // The snapshot copies field values, but dqList and
                                    // industryList are the very list objects held by data.
                                    // In-place clear and add from the event handlers therefore
                                    // change both.
                                    originalData = new PositionSubscribeResult.Data();
                                    originalData.dqList = response.data.dqList;
                                    originalData.industryList = response.data.industryList;
                                    originalData.jobTitle = response.data.jobTitle;
                                    originalData.salaryName = response.data.salaryName;
                                    originalData.salaryCode = response.data.salaryCode;
                                    originalData.switchFlag = response.data.switchFlag;
                                } else {
                                    showNoNetwork();
                                }
                            } else {
                                showNoNetwork();
                            }


                        }
                    }, PositionSubscribeResult.class);
        }
        loadRequest.execute();
    }


    /**
     * The parameter shadows the field, but the area and industry texts come from getSelectedText,
     * which reads the field data. Both callers pass the field itself, so the two agree.
     */
    private void fillData(PositionSubscribeResult.Data data) {
        if (data != null) {
            // setChecked calls onCheckedChanged only when the state actually changes. A loaded
            // true flag on a fresh unchecked box enables the form and posts the flag back, while a
            // loaded false does nothing.
            checkBox.setChecked(data.switchFlag);
            positionNameEdit.setText(data.jobTitle);


            // Shows comma-joined names: areas A and B read "A,B", and an empty list shows an empty
            // text.
            dqValue.setText(getSelectedText(DYNCONFIG, VALUE));
            industryValue.setText(getSelectedText(INDMAJOR, VALUE));
            salaryValue.setText(data.salaryName);
        }

    }

    /**
     * False until both objects exist; after that the result rests on Data.equals.
     */
    final boolean hasChanged() {
        return data != null && originalData != null && !data.equals(originalData);
    }

    /**
     * Enabled uses the darker 333 colour for titles and 666 for values and the hint; disabled uses
     * aaaaaa for every title, value and hint.
     */
    private void applyTextColors(boolean enable) {
        if (enable) {
            positionNameTitle.setTextColor(getResources().getColor(R.color.text_333));
            positionNameEdit.setTextColor(getResources().getColor(R.color.text_666));
            positionNameEdit.setHintTextColor(getResources().getColor(R.color.text_666));

            dqTitle.setTextColor(getResources().getColor(R.color.text_333));
            dqValue.setTextColor(getResources().getColor(R.color.text_666));

            industryTitle.setTextColor(getResources().getColor(R.color.text_333));
            industryValue.setTextColor(getResources().getColor(R.color.text_666));

            salaryTitle.setTextColor(getResources().getColor(R.color.text_333));
            salaryValue.setTextColor(getResources().getColor(R.color.text_666));
        } else {
            positionNameTitle.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            positionNameEdit.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            positionNameEdit.setHintTextColor(getResources().getColor(R.color.color_aaaaaa));

            dqTitle.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            dqValue.setTextColor(getResources().getColor(R.color.color_aaaaaa));

            industryTitle.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            industryValue.setTextColor(getResources().getColor(R.color.color_aaaaaa));

            salaryTitle.setTextColor(getResources().getColor(R.color.color_aaaaaa));
            salaryValue.setTextColor(getResources().getColor(R.color.color_aaaaaa));
        }
    }

    private void submitCondition() {

        if (data != null) {
            // A failed check stops the submit before any request is built, and its toast names the
            // missing field.
            if (validateInput()) {
                PositionSubscribeParam param = new PositionSubscribeParam();
                param.jobTitle = data.jobTitle;
                // Areas and industries are sent as comma-joined codes, so codes 1 and 2 become
                // "1,2".
                param.dq = getSelectedText(DYNCONFIG, CODE);
                param.industry = getSelectedText(INDMAJOR, CODE);
                // A null salaryCode would become the text "null" here, but validateInput tests the
                // raw field first, so that case never reaches this line.
                param.salaryCode = String.valueOf(data.salaryCode);
                param.switchFlag = data.switchFlag;
                // A fresh builder on each submit, so the param and callback match the form at tap
                // time.
                saveRequest = new RequestBuilder(this).url(ApiConfig.HOST + "/a/t/user/save-job-sub-condition.json")
                        .setShowLoading(true).bindActivity(this).setCallback(new Response.Listener<ApiResponse>() {
                            @Override
                            public void onResponse(ApiResponse response) {

                                if (response != null) {

                                    if ("0".equals(response.code)) {
                                        ToastUtil.show("已提交");

                                        // 还原保存
                                        originalData = new PositionSubscribeResult.Data();
                                        originalData.dqList.clear();
                                        originalData.dqList.addAll(data.dqList);
                                        originalData.industryList.clear();
                                        originalData.industryList.addAll(data.industryList);
                                        originalData.jobTitle = data.jobTitle;
                                        originalData.salaryCode = data.salaryCode;
                                        originalData.switchFlag = data.switchFlag;

                                    } else {
                                        // Server failures show the server's own errorDesc, and a
                                        // null response gets the generic failure toast.
                                        ToastUtil.show(response.errorDesc);
                                    }


                                } else {
                                    ToastUtil.show("提交失败了^_^");
                                }
                            }
                        }, ApiResponse.class);

                saveRequest.setParam(param).execute();
            }
        }
    }


    /**
     * Posts only the flag, without validation, so the switch can be turned on or off even while
     * the form is incomplete.
     */
    private void saveSwitchFlag() {
        if (data != null) {
            new RequestBuilder(this).url(ApiConfig.HOST + "/a/t/user/save-job-sub-flag.json")
                    .setShowLoading(true).bindActivity(this).setCallback(new Response.Listener<ApiResponse>() {
                        @Override
                        public void onResponse(ApiResponse response) {

                            if (response != null) {

                                if ("0".equals(response.code)) {

                                    // Reads the flag when the reply arrives, so a second toggle in
                                    // the meantime changes which toast shows.
                                    if (data.switchFlag) {
                                        ToastUtil.show("已开启");
                                    } else {
                                        ToastUtil.show("已关闭");
                                    }


                                } else {
                                    ToastUtil.show(response.errorDesc);
                                }


                            } else {
                                ToastUtil.show("提交失败了^_^");
                            }
                        }
                    }, ApiResponse.class).setParam(new PositionSubscribeSwitchParam(data.switchFlag)).execute();
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows. A one-character
     * title fails with the 2~45 message before area, industry or salary are looked at.
     */
    private boolean validateInput() {

        boolean result = true;

        if (TextUtils.isEmpty(data.jobTitle)) {
            ToastUtil.show("请输入职位");
            result = false;
        } else if (data.jobTitle.length() < 2) {
            ToastUtil.show("职位名称为2~45个字");
            result = false;
        } else if (TextUtils.isEmpty(getSelectedText(DYNCONFIG, CODE))) {
            ToastUtil.show("请选择地区");
            result = false;
        } else if (TextUtils.isEmpty(getSelectedText(INDMAJOR, CODE))) {
            ToastUtil.show("请选择行业");
            result = false;
        } else if (TextUtils.isEmpty(data.salaryCode)) { // String.valueOf(null) is "null", never empty
            ToastUtil.show("请选择薪资");
            result = false;
        }

        return result;

    }

    /**
     * Turning the form off also blocks focus on the title and clicks on the three rows and the
     * commit button. The switch row stays active so the form can be turned back on.
     */
    private void setFormEnabled(boolean enable) {

        applyTextColors(enable);
        positionNameEdit.setFocusable(enable);
        positionNameEdit.setClickable(enable);
        positionNameEdit.setFocusableInTouchMode(enable);
        dqLayout.setClickable(enable);
        industryLayout.setClickable(enable);
        salaryLayout.setClickable(enable);



        commitButton.setEnabled(enable);
        commitButton.setClickable(enable);

        // Clearing focus drops the cursor from the title once it can no longer be edited.
        if (!enable)
            positionNameEdit.clearFocus();
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.ll_check_layout:
                // Going through setChecked fires onCheckedChanged just like a direct tap on the
                // box.
                checkBox.setChecked(!checkBox.isChecked());
                break;
            case R.id.ll_dq:
                try {
                    // The city picker gets only the first selected area, or null when none is
                    // chosen.
                    if (data == null || CollectionUtils.isEmpty(data.dqList)) {
                        CityChoiceActivity.start(this, null);
                    } else {
                        CityChoiceActivity.start(this, data.dqList.get(0));
                    }
                } catch (Exception e) {
                    // A failure to start the picker is logged and the tap is dropped.
                    Log.e("ErrorLogger", String.valueOf(e), e);
                }
                break;
            case R.id.ll_industry:
                try {
                    // The industry picker gets the whole current list.
                    IndustryChoiceActivity.startMulti(this, data.industryList);
                } catch (Exception e) {
                    Log.e("ErrorLogger", String.valueOf(e), e);
                }
                break;
            case R.id.ll_salary: {
                Intent intent = new Intent(PositionSubscribeActivity.this, JobSalaryActivity.class);
                // With no salary picked, the code extra is the text "null", because
                // getSelectedText uses String.valueOf.
                String salaryCode = getSelectedText(SALARYUNIT, CODE);
                intent.putExtra("salary", salaryCode);
                String salaryName = getSelectedText(SALARYUNIT, VALUE);
                intent.putExtra("mSalaryName", salaryName);
                intent.putExtra("from", "publishPosition");
                intent.putExtra("isShowNegotiable", false);
                intent.putExtra("isDefaultInvisible", true);
                openActivity(intent);
            }
            break;
            case R.id.btn_commit:
                submitCondition();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        data.switchFlag = isChecked;
        setFormEnabled(isChecked);
        saveSwitchFlag();
    }

    /**
     * Property selectors for getSelectedText; they are only compared against each other there.
     */
    private static final int DYNCONFIG = 4099; // 地区
    private static final int INDMAJOR = 4100; // 行业
    private static final int SALARYUNIT = 4101; // 薪资


    /**
     * Field selectors choosing between the code and the name; like the selectors above, they are
     * only compared in getSelectedText.
     */
    private static final int CODE = 4097; // code
    private static final int VALUE = 4098; // value

    /**
     * 获取已选地区，行业的列表
     *
     * @param propertyType 地区，行业，薪资
     * @param FieldType    值，名称
     */
    private String getSelectedText(int propertyType, int FieldType) {
        // Salary returns straight from its two fields. Areas and industries join each entry's code
        // or name with commas, so entries (A,1) and (B,2) give "1,2" for CODE and "A,B" for VALUE.
        // An empty list or an unknown type gives "".
        String str = "";

        List<NameCodeForm> properties = null;

        switch (propertyType) {
            case DYNCONFIG:
                properties = data.dqList;
                break;
            case INDMAJOR:
                properties = data.industryList;
                break;
            case SALARYUNIT:
                if (FieldType == CODE) {
                    // String.valueOf turns a null code into "null", while the name comes back as
                    // stored.
                    str = String.valueOf(data.salaryCode);
                } else if (FieldType == VALUE) {
                    str = data.salaryName;
                } else {
                    str = "";
                }
                return str;
            default:
                return str;
        }


        if (!CollectionUtils.isEmpty(properties)) {
            StringBuilder sb = new StringBuilder();
            int size = properties.size();
            for (int i = 0; i < size; i++) {
                NameCodeForm property = properties.get(i);
                // The comma goes before every entry but the first, so a single entry gives no
                // comma.
                if (i > 0) {
                    sb.append(",");
                }

                if (FieldType == CODE) {
                    sb.append(property.code);
                } else if (FieldType == VALUE) {
                    sb.append(property.name);
                }

            }
            str = sb.toString();
        }
        return str;
    }


    public void onEventMainThread(Object event) {
        // Empty lists and a null salary leave the earlier choice in place. Any non-null event,
        // including types not handled here, refills the views.
        if (event != null) {
            if (event instanceof DqListEvent) {
                ArrayList<Property> properties = ((DqListEvent) event).properties;
                if (!CollectionUtils.isEmpty(properties)) {
                    // The list is cleared and refilled in place, so originalData, which shares
                    // this list after a load, sees the new entries too.
                    data.dqList.clear();

                    for (Property property : properties) {
                        data.dqList.add(new NameCodeForm(property.name, property.code));
                    }
                }
            } else if (event instanceof IndustryListEvent) {
                ArrayList<Property> properties = ((IndustryListEvent) event).properties;
                if (!CollectionUtils.isEmpty(properties)) {
                    data.industryList.clear();
                    for (Property property : properties) {
                        data.industryList.add(new NameCodeForm(property.name, property.code));
                    }
                }
            } else if (event instanceof SalaryEvent) {
                Property salary = ((SalaryEvent) event).salary;
                if (salary != null) {
                    data.salaryCode = salary.code;
                    data.salaryName = salary.name;
                }
            }

            fillData(data);
        }
    }

    public void onEventMainThread(DqSelectEvent event) {
        // A single-area pick replaces the whole area list with that one entry; the views are not
        // refilled here.
        if (event != null && event.dq != null && data != null && data.dqList != null) {
            data.dqList.clear();
            data.dqList.add(event.dq);
        }
    }

    @Override
    protected void onRetry(int type) {
        // Reloads the condition with the same request built in loadData.
        super.onRetry(type);
        loadData();
    }

    // TextWatcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Every keystroke overwrites data.jobTitle with the full current text, so data always
        // matches the field.
        if (data != null) {
            data.jobTitle = s.toString();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
