/*
 * Walks the user through up to three resume steps: work experience (step 1), education (step 2)
 * and business card (step 3). Which steps run comes from the need flags in the PerfectInfo held by
 * ResumeCache. applyPerfectInfo picks the first pending step, builds that step's rows, prefills
 * them and snapshots them into originalEntities. The finish button validates the rows and posts
 * them. Each success callback clears that step's flag through markStepDone and calls
 * applyPerfectInfo again to move on, until no flag is left and the screen finishes with RESULT_OK.
 * Pickers and sub-screens send their values back through onActivityResult or EventBus, into the
 * currentEntity and currentPosition saved by the last row click.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.calrero.recycler.wrapper.InitialAdapterWrapper;
import com.calrero.recycler.wrapper.StepAdapterWrapper;
import com.calrero.swift.event.EventBus;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.api.result.ApiResponse;
import com.calrero.swift.util.CollectionUtils;
import com.calrero.swift.util.DateUtils;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.choice.IndustryChoiceActivity;
import com.selvolia.mishu.adapter.PerfectResumeAdapter;
import com.selvolia.mishu.constant.source.FromConstants;
import com.selvolia.mishu.db.DbLoader;
import com.selvolia.mishu.event.DqListEvent;
import com.selvolia.mishu.event.IndustryListEvent;
import com.selvolia.mishu.event.ResumePerfectEvent;
import com.selvolia.mishu.model.NameCodeForm;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.model.ResumeEntity;
import com.selvolia.mishu.net.param.CommitEduParam;
import com.selvolia.mishu.net.param.FillWorkInfoParam;
import com.selvolia.mishu.net.param.VcardParam;
import com.selvolia.mishu.net.result.EduResultChild;
import com.selvolia.mishu.net.result.PerfectInfoResult;
import com.selvolia.mishu.net.result.UpdateUserCardResult;
import com.selvolia.mishu.net.result.VcardResult;
import com.selvolia.mishu.net.result.WorkDutyResult;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.DensityUtil;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ResumeCache;
import com.selvolia.mishu.util.SelectionHolder;
import com.selvolia.mishu.util.ToastUtil;
import com.selvolia.mishu.widget.DatePicker;
import com.selvolia.mishu.widget.DatePickerDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 完善简历：工作经历、教育经历和名片信息
 */
public class PerfectResumeActivity extends BaseActivity implements View.OnClickListener,
        PerfectResumeAdapter.OnEntryClickListener {
    public static final String TAG = PerfectResumeActivity.class.getSimpleName();
    RecyclerView resumeList;
    private Button finishButton;
    PerfectResumeAdapter adapter;
    /**
     * The rows of the current step, rebuilt by applyPerfectInfo for each step.
     */
    List<ResumeEntity> resumeEntities = new ArrayList<ResumeEntity>();
    /**
     * A deep copy of the rows taken right after prefilling. hasUnsavedChanges compares against it
     * index by index.
     */
    List<ResumeEntity> originalEntities = new ArrayList<ResumeEntity>();
    /**
     * Set by a row click. Every result handler writes into this entity and refreshes
     * currentPosition, so a row must be clicked before any picker result arrives.
     */
    ResumeEntity currentEntity;
    int currentPosition = 0;
    /**
     * 1 is work experience, 2 is education, 3 is the business card. The value decides which save
     * runs and which exit event is tracked.
     */
    int step = 1;
    private int pendingIndex = 0;
    VcardResult.Vcard userCard;
    PerfectInfoResult.PerfectInfo perfectInfo;
    String eduSchoolName;
    String eduMajor;
    String eduDegree;
    /**
     * Set to true while the card step's list waits for the card data. loadUserCard attaches the
     * adapter and clears this flag.
     */
    boolean skipAdapter = false;
    String eduPeriod;
    private String pendingText = "";
    String fromSource = "";
    /**
     * Shared with the entry-date picker callback, which sets the picked day on it before
     * formatting.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
    Handler handler = new Handler() {
    };

    /**
     * applyPerfectInfo runs before the adapter exists, so its adapter branch is skipped on this
     * first pass. The adapter is then built over the rows it produced. getInstance(this) is called
     * before the static getPerfectInfo read.
     */
    @Override
    protected void onCreate(Bundle b) {
        setContentView(R.layout.activity_perfect_resume);
        super.onCreate(b);
        initLocalDbs();
        EventBus.getDefault().register(this);
        if (getIntent() != null) {
            fromSource = getIntent().getStringExtra("from");
        }
        initViews();
        ResumeCache.getInstance(this);
        perfectInfo = ResumeCache.getPerfectInfo();
        if (null != perfectInfo) {
            applyPerfectInfo(perfectInfo);
            adapter = new PerfectResumeAdapter(resumeEntities, this);
            adapter.setStep(step);
            // For the card step the list is left unattached here. loadUserCard's callback attaches
            // it once the card is loaded.
            if (step == 3) {
                skipAdapter = true;
            } else {
                InitialAdapterWrapper loadAdapter = new InitialAdapterWrapper<>(adapter, resumeList);
                resumeList.setAdapter(loadAdapter);
                adapter.setOnEntryClickListener(this);
            }
        } else {
            // Without cached PerfectInfo the screen closes without setting a result.
            finish();
        }
    }

    private void initViews() {
        resumeList = (RecyclerView) findViewById(R.id.recycler_resume);
        finishButton = (Button) findViewById(R.id.finish_button);
        finishButton.setOnClickListener(this);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(this);
        resumeList.setLayoutManager(manager);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);

        switch (v.getId()) {
            case R.id.finish_button:
                // Nothing is saved while any row is empty. validateEntries has already shown that
                // row's error.
                if (validateEntries()) {
                    if (step == 1) {
                        EventTracker.track(PerfectResumeActivity.this, "c",
                                "C000000855");
                        saveWorkExp();
                    } else if (step == 2) {
                        EventTracker.track(PerfectResumeActivity.this, "c",
                                "C000000856");
                        saveEduExp();
                    } else if (step == 3) {
                        EventTracker.track(PerfectResumeActivity.this, "c",
                                "C000000857");
                        saveUserCard();
                    }
                }
                break;
        }
    }

    /**
     * The clicked row and its position are stored first, because every later result is written to
     * them.
     */
    @Override
    public void onEntryClick(ResumeEntity entity, PerfectResumeAdapter.EntryHolder entry, int position) {
        if (entity != null) {
            currentPosition = position;
            currentEntity = entity;
            handleEntryClick(entity);
        }
    }

    @Override
    public void onEducationClick(ResumeEntity entity, PerfectResumeAdapter.EducationHolder entry, int position) {
        currentPosition = position;
        currentEntity = entity;
        // Request code 96 routes the chosen education back through the case 96 branch of
        // onActivityResult.
        startActivityWithExtra(96, SettingEducationActivity.class, null, 0);
    }

    /**
     * When hasUnsavedChanges returns true, it has already shown the confirm dialog, and that
     * dialog's confirm button does the exit instead.
     */
    @Override
    public void onBack() {
        if (!hasUnsavedChanges()) {
            trackExit();
            finish();
        }
    }

    /**
     * A cancelled result or missing data leaves the row untouched. Code 96 sets both name and
     * code, while 24 (school) and 48 (major) set only the text and keep the old realCode. The row
     * refresh also runs for any other request code that returns OK with data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 96:
                EduResultChild eduResult = (EduResultChild) data.getSerializableExtra("education");
                if (eduResult != null) {
                    currentEntity.realContent = eduResult.name;
                    currentEntity.realCode = eduResult.code;
                }
                break;
            case 24:
                currentEntity.realContent = data.getStringExtra("school");
                break;
            case 48:
                currentEntity.realContent = data.getStringExtra("professional");
                break;
        }
        adapter.notifyItemChanged(currentPosition);
    }

    /**
     * Rows are told apart by entity.intentCode, which holds a drawable id. The industry, job and
     * email screens are not started for a result, so the EventBus handlers below are what write
     * their values into currentEntity.
     */
    private void handleEntryClick(ResumeEntity entity) {
        switch (entity.intentCode) {
            case R.drawable.industry_icon:// 行业
                EventTracker.track(PerfectResumeActivity.this, "c",
                        "C000000651");
                IndustryChoiceActivity.start(this,NameCodeForm.createNameCodeForm(entity.realContent,entity.realCode));
                break;
            case R.drawable.ic_job:// 职能
                Intent intentJob = new Intent(this, SuggestActivity.class);
                intentJob.putExtra("tag_type", 2);
                openActivity(intentJob);
                break;
            case R.drawable.ic_email:// 邮箱
                Intent intentE = new Intent(this, SuggestActivity.class);
                intentE.putExtra("tag_type", 5);
                openActivity(intentE);
                break;
            case R.drawable.ic_degree:// 学历
                startActivityWithExtra(96,
                        SettingEducationActivity.class, null, 0);
                break;
            case R.drawable.ic_start_work:// 入职时间
                // Opens on the row's stored date, and realCode must be in DateUtils.DATE_FORMAT
                // for that to work.
                showEntryDatePicker(currentEntity.realCode);
                break;
            case R.drawable.ic_inschool_time:// 在校时间
                showSchoolTimePicker();
                break;
            case R.drawable.ic_school:// 大学
                startActivityWithExtra(24, SuggestActivity.class,
                        "tag_type", 6);
                break;
            case R.drawable.ic_professional:// 专业
                startActivityWithExtra(48, SuggestActivity.class,
                        "tag_type", 7);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * An event with an empty name is ignored. Otherwise both the name and the code replace the
     * current row's values.
     */
    public void onEventMainThread(Property param) {
        if (param == null) {
            return;
        }
        if (!TextUtils.isEmpty(param.name)) {
            currentEntity.realContent = param.name;
            currentEntity.realCode = param.code;
            adapter.notifyItemChanged(currentPosition);
        }

    }

    /**
     * Only the first industry in the list is applied, and later ones are ignored.
     */
    public void onEventMainThread(IndustryListEvent params) {
        if (params == null) {
            return;
        }
        ArrayList<Property> industries = params.properties;
        if (CollectionUtils.isEmpty(industries)) {
            return;
        }
        Property job = industries.get(0);
        if (job != null) {
            currentEntity.realContent = job.name;
            currentEntity.realCode = job.code;
            adapter.notifyItemChanged(currentPosition);
        }
    }

    /**
     * Every item overwrites the same row, so the last one wins. For example, with [A, B] the row
     * ends up showing B and is refreshed twice.
     */
    public void onEventMainThread(DqListEvent params) {
        if (params == null) {
            return;
        }
        ArrayList<Property> dqs = params.properties;
        if (CollectionUtils.isEmpty(dqs)) {
            return;
        }
        for (Property job : dqs) {
            currentEntity.realContent = job.name;
            currentEntity.realCode = job.code;
            adapter.notifyItemChanged(currentPosition);
        }
    }

    /**
     * Checks the rows in order and stops at the first empty realContent, showing that row's own
     * errorContent. An empty list passes.
     */
    private boolean validateEntries() {
        for (ResumeEntity entity : resumeEntities) {
            if (TextUtils.isEmpty(entity.realContent)) {
                ToastUtil.show(PerfectResumeActivity.this, entity.errorContent);
                return false;
            }
        }
        return true;
    }

    /**
     * Compares each snapshot row with the row at the same index using ResumeEntity.equals. The
     * first difference opens the dialog and returns true at once. Cancel only dismisses the
     * dialog, while confirm tracks the exit and finishes. A false return tells the caller it may
     * close the screen itself.
     */
    public boolean hasUnsavedChanges() {
        for (int i = 0; i < originalEntities.size(); i++) {
            if (!originalEntities.get(i).equals(resumeEntities.get(i))) {
                ToastUtil.showDialog(
                        PerfectResumeActivity.this,
                        "您已经填写了字段是否要关闭？",
                        "取消",
                        "确定",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                            }
                        },
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                trackExit();
                                finish();
                            }
                        },
                        true);
                return true;
            }
        }
        return false;
    }

    /**
     * Logs an exit event for whichever step the user left on.
     */
    public void trackExit() {
        if (step == 1) {
            EventTracker.track(PerfectResumeActivity.this, "c", "C000000860");
        } else if (step == 2) {
            EventTracker.track(PerfectResumeActivity.this, "c", "C000000861");
        } else if (step == 3) {
            EventTracker.track(PerfectResumeActivity.this, "c", "C000000862");
        }
    }

    /**
     * Sends the work rows as a FillWorkInfoParam. On success, the first returned segment is handed
     * to ActionBarHelper when present.
     */
    private void saveWorkExp() {
        RequestBuilder.DataCallback<WorkDutyResult> saveWorkHandler = new RequestBuilder.DataCallback<WorkDutyResult>() {
            @Override
            public void process(WorkDutyResult response) {
                // the work experience just saved is the one whose duties WorkDutyActivity writes
                if (response.data != null && !CollectionUtils.isEmpty(response.data.segs)) {
                    ActionBarHelper.setCurrentSegment(response.data.segs.get(0));
                }
                // markStepDone must run before applyPerfectInfo. Otherwise the same step's flag
                // would still be set and the work step would be shown again.
                markStepDone();
                applyPerfectInfo(perfectInfo);
            }

        };

        new RequestBuilder<WorkDutyResult>(this)
                .callback(
                        saveWorkHandler,
                        WorkDutyResult.class)
                .url(
                        ApiConfig.BASE_URL
                                + "/a/t/resume/save-work-exp.json")
                .param(new FillWorkInfoParam(resumeEntities))
                .execute();
    }

    /**
     * Sends the education rows together with the four edu* fields.
     */
    private void saveEduExp() {
        RequestBuilder.DataCallback<ApiResponse> eduHandler = new RequestBuilder.DataCallback<ApiResponse>() {
            @Override
            public void process(ApiResponse response) {
                markStepDone();
                applyPerfectInfo(perfectInfo);
            }
        };
        new RequestBuilder<ApiResponse>(this)
                .callback(eduHandler, ApiResponse.class)
                .param(
                        new CommitEduParam(resumeEntities, eduSchoolName, eduMajor, eduDegree, eduPeriod))
                .url(
                        ApiConfig.BASE_URL + "/a/t/user/save-edu-exp.json")
                .execute();

    }

    /**
     * Sends the card rows as a VcardParam. The same mark-then-advance order as the other saves
     * moves the flow to the next step or to the end.
     */
    private void saveUserCard() {
        RequestBuilder.DataCallback<UpdateUserCardResult> saveCardHandler = new RequestBuilder.DataCallback<UpdateUserCardResult>() {
            @Override
            public void process(UpdateUserCardResult response) {
                // the reply names the user's (Chinese) resume: applying and the resume pages send it
                if (response.data != null) {
                    ActionBarHelper.setChineseResumeId(response.data.resId);
                }
                markStepDone();
                applyPerfectInfo(perfectInfo);
            }

        };
        new RequestBuilder<UpdateUserCardResult>(this)
                .callback(
                        saveCardHandler,
                        UpdateUserCardResult.class)
                .url(
                        ApiConfig.BASE_URL
                                + "/a/t/user/save-u-c.json")
                .param(
                        new VcardParam(resumeEntities))
                .execute();

    }

    /**
     * Fetches the user's card to prefill step 3.
     */
    private void loadUserCard() {
        RequestBuilder.DataCallback<VcardResult> getCardHandler = new RequestBuilder.DataCallback<VcardResult>() {
            @Override
            public void process(VcardResult response) {
                if (response != null && response.data != null) {
                    userCard = response.data;
                    fillFromUserCard();
                }
                // The snapshot is taken after the card data is filled in, so prefilled values do
                // not count as unsaved edits. It is taken even when the reply holds no data.
                originalEntities = (List<ResumeEntity>) DensityUtil.deepCopy(resumeEntities);
                // 名片步骤的列表在数据返回后才挂上
                if (skipAdapter) {
                    skipAdapter = false;
                    adapter.setStep(step);
                    InitialAdapterWrapper loadAdapter = new InitialAdapterWrapper<>(adapter, resumeList);
                    resumeList.setAdapter(loadAdapter);
                    adapter.setOnEntryClickListener(PerfectResumeActivity.this);
                }
            }

        };
        new RequestBuilder<VcardResult>(this)
                .callback(getCardHandler,
                        VcardResult.class)
                .url(
                        ApiConfig.BASE_URL
                                + "/a/t/user/u-c-exi-field.json")
                .execute();
    }

    /**
     * A null or empty key starts the screen with no extra. The degree row, for example, passes
     * null and 0.
     */
    private void startActivityWithExtra(int requestCode, Class<?> clazz,
            String key, int value) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        if (!TextUtils.isEmpty(key)) {
            intent.putExtra(key, value);
        }
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.tran_next_in, R.anim.tran_next_out);
    }

    /**
     * Each database is loaded only until a load reports success. The stored flag is whatever the
     * loader returns, so a false result makes the load run again on the next launch.
     */
    private void initLocalDbs() {
        boolean schoolCompleted = PrefsUtil
                .getBoolean("school_db", false);
        if (!schoolCompleted) {
            PrefsUtil.putBoolean("school_db", DbLoader.loadSchoolDb(this));
        }
        boolean profCompleted = PrefsUtil
                .getBoolean("professional_db", false);
        if (!profCompleted) {
            PrefsUtil.putBoolean("professional_db", DbLoader.loadProfessionalDb(this));
        }
    }

    /**
     * Calendar months are zero-based, so 8 is September and 5 is June. If the current year is Y,
     * the picker allows September of Y-7 through June of Y-3, both on today's day of the month.
     */
    private void showSchoolTimePicker() {
        Calendar mincal = Calendar.getInstance();
        mincal.add(Calendar.YEAR, -7);
        mincal.set(Calendar.MONTH, 8);
        int minyear = mincal.get(Calendar.YEAR);
        int minmonth = mincal.get(Calendar.MONTH);
        int minday = mincal.get(Calendar.DAY_OF_MONTH);
        // 上限在下限的基础上再加 4 年
        mincal.add(Calendar.YEAR, 4);
        mincal.set(Calendar.MONTH, 5);
        int maxyear = mincal.get(Calendar.YEAR);
        int maxmonth = mincal.get(Calendar.MONTH);
        int maxday = mincal.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dp = new DatePickerDialog(this, 0,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 1 is added. For example, monthOfYear 8
                        // with day 1 gives ".09" for the text and "-09-01" for the code after the
                        // year.
                        currentEntity.realContent = year
                                + "."
                                + padTwoDigits(monthOfYear + 1);
                        currentEntity.realCode = year
                                + "-"
                                + padTwoDigits(monthOfYear + 1)
                                + "-"
                                + padTwoDigits(dayOfMonth);
                        adapter.notifyItemChanged(currentPosition);
                    }

                }, minyear, minmonth, minday, maxyear, maxmonth, maxday, false);
        dp.show();
    }

    /**
     * The local calendar hides the field of the same name, and the pick callback names the field
     * explicitly.
     */
    private void showEntryDatePicker(String currentCode) {
        Calendar calendar = Calendar.getInstance();
        int year;
        int month;
        int day;
        // A stored code that cannot be parsed only logs the error and leaves the calendar at
        // today. An empty code opens the picker one year before today.
        if (!TextUtils.isEmpty(currentCode)) {
            Date date;
            try {
                date = DateUtils.DATE_FORMAT
                        .parse(currentCode);
                calendar.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
        } else {
            year = calendar.get(Calendar.YEAR) - 1;
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        new DatePicker(this, 0, new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(int year, int month, int day) {
                PerfectResumeActivity.this.calendar.set(year, month, day);
                Date picked = PerfectResumeActivity.this.calendar.getTime();
                // The text is shown as "yyyy年MM月". The code is kept in DATE_FORMAT, which this
                // method parses the next time it opens.
                currentEntity.realContent = monthFormat.format(picked);
                currentEntity.realCode = DateUtils.DATE_FORMAT.format(picked);
                adapter.notifyItemChanged(currentPosition);
            }
        }, year, month, day).withTitle("入职时间").show();
    }

    /**
     * Runs only for the six-row work layout and fills rows 0, 1, 3, 4 and 5, leaving row 2 as
     * built. Salary is filled only when it is positive. A non-empty industry code also becomes the
     * single entry of SelectionHolder.selectedIndustries.
     */
    public void fillFromPerfectInfo(PerfectInfoResult.PerfectInfo perfectInfo) {
        if (resumeEntities == null || resumeEntities.size() != 6) {
            return;
        }
        
        resumeEntities.get(0).realContent = perfectInfo.company;
        resumeEntities.get(1).realContent = perfectInfo.industryName;
        resumeEntities.get(1).realCode = perfectInfo.industry;
        if(!TextUtils.isEmpty(perfectInfo.industry))
        {
            List<String> slectlist = new ArrayList<String>();
            slectlist.add(perfectInfo.industry);
            SelectionHolder.selectedIndustries = slectlist;
        }
        
        resumeEntities.get(3).realContent = perfectInfo.jobName;
        resumeEntities.get(3).realCode = perfectInfo.jobCode;
        if (perfectInfo.salary > 0) {
            resumeEntities.get(4).realContent = perfectInfo.salary + "";
            resumeEntities.get(4).salary = perfectInfo.salary;
        }
        resumeEntities.get(5).realContent = perfectInfo.email;

    }

    /**
     * Runs only for the four-row education layout and touches only row 3. With no eduLevel,
     * realCode gets the fixed "040" while realContent keeps its value, so validation still asks
     * for that row.
     */
    public void fillEduFromPerfectInfo(PerfectInfoResult.PerfectInfo perfectInfo) {
        if (resumeEntities == null || resumeEntities.size() != 4) {
            return;
        } else {
            if (!TextUtils.isEmpty(perfectInfo.eduLevel)) {
                resumeEntities.get(3).realContent = perfectInfo.eduLevelName;
                resumeEntities.get(3).realCode = perfectInfo.eduLevel;
            } else {
                resumeEntities.get(3).realCode = "040";
            }
        }
    }

    /**
     * Runs only for the five-row card layout and copies industry, job, salary (only if positive),
     * education level and email from userCard.
     */
    public void fillFromUserCard() {

        if (resumeEntities == null || resumeEntities.size() != 5) {
            return;
        }
        
        resumeEntities.get(0).realContent = userCard.industryName;
        resumeEntities.get(0).realCode = userCard.industry;
        resumeEntities.get(1).realContent = userCard.jobName;
        resumeEntities.get(1).realCode = userCard.jobCode;
        if (userCard.salary > 0) {
            resumeEntities.get(2).realContent = userCard.salary + "";
            resumeEntities.get(2).salary = userCard.salary;
        }

        resumeEntities.get(3).realContent = userCard.eduLevelName;
        resumeEntities.get(3).realCode = userCard.eduLevel;
        resumeEntities.get(4).realContent = userCard.email;

    }

    /**
     * stepCode counts the pending steps. With work and card pending it is 2, so the button reads
     * "下一步". With one step left it reads "完成". At zero, a completeness of at least 65 finishes at
     * once, posting ResumePerfectEvent first when the screen came from NOTIFY_PERFECT. Otherwise
     * the same OK result and finish wait for requestTokenCheck's callback. The order of precedence
     * is work, then education, then card.
     */
    final void applyPerfectInfo(PerfectInfoResult.PerfectInfo perfectInfo) {
        int stepCode = 0;
        boolean needWorkExp = perfectInfo.needWorkExp;
        boolean needEduExp = perfectInfo.needEduExp;
        boolean needUserCard = perfectInfo.needUserCard;
        if (needWorkExp) {
            stepCode += 1;
        }
        if (needEduExp) {
            stepCode += 1;
        }
        if (needUserCard) {
            stepCode += 1;
        }
        if (stepCode == 0) {
           if(ActionBarHelper.getResumeCompleteness() >= 65){
               if(FromConstants.NOTIFY_PERFECT.equals(fromSource)){
                   EventBus.getDefault().post(new ResumePerfectEvent(true));
               }
               Intent i = new Intent();
               i.putExtra("isPerfect", true);
               setResult(Activity.RESULT_OK, i);
               finish();
           }else{
               ApiConfig.requestTokenCheck(new ApiConfig.TokenChecker() {
                   @Override
                   public void checkToken() {
                       Intent i = new Intent();
                       i.putExtra("isPerfect", true);
                       setResult(Activity.RESULT_OK, i);
                       finish();
                   }
               });
           }
           
        } else {
            if (stepCode > 1) {
                finishButton.setText("下一步");
            } else {
                finishButton.setText("完成");
            }
            if (needWorkExp) {
                ResumeCache cache = ResumeCache.getInstance(this);
                resumeEntities = cache.buildWorkEntities(resumeEntities);
                fillFromPerfectInfo(perfectInfo);
                step = 1;
                originalEntities = (List<ResumeEntity>) DensityUtil.deepCopy(resumeEntities);
                EventTracker.track(PerfectResumeActivity.this, "p",
                        "P000000334");
            } else if (needEduExp) {
                ResumeCache cache = ResumeCache.getInstance(this);
                resumeEntities = cache.buildEduEntities(resumeEntities);
                fillEduFromPerfectInfo(perfectInfo);
                step = 2;
                originalEntities = (List<ResumeEntity>) DensityUtil.deepCopy(resumeEntities);
                EventTracker.track(PerfectResumeActivity.this, "p",
                        "P000000335");
            } else if (needUserCard) {
                ResumeCache cache = ResumeCache.getInstance(this);
                resumeEntities = cache.buildCardEntities(resumeEntities);
                step = 3;
                // This copy is replaced by the one that loadUserCard takes after filling in the
                // card data.
                originalEntities = (List<ResumeEntity>) DensityUtil.deepCopy(resumeEntities);
                // also after an earlier step: the card's list is attached once its data is in
                skipAdapter = true;
                EventTracker.track(PerfectResumeActivity.this, "p",
                        "P000000336");
                loadUserCard();
            }
            // Skipped on the first pass from onCreate, because the adapter is still null then. It
            // is also skipped for step 3, whose list loadUserCard attaches.
            if(adapter!=null&&step!=3)
            {
                adapter.setStep(step);
                StepAdapterWrapper adapterItem = new StepAdapterWrapper<>(adapter, resumeList);
                resumeList.setAdapter(adapterItem);
            }
            
        }

    }

    /**
     * Clears only the flag of the step just saved. The next applyPerfectInfo call reads these
     * flags from the same object.
     */
    final void markStepDone() {
        if (perfectInfo == null) {
            return;
        }
        switch (step) {
            case 1:
                perfectInfo.needWorkExp = false;
                break;
            case 2:
                perfectInfo.needEduExp = false;
                break;
            case 3:
                perfectInfo.needUserCard = false;
                break;
        }
    }

    /**
     * Pads to two digits, so 7 gives "07" and 12 gives "12".
     */
    private String padTwoDigits(int digit) {
        return (digit < 10 ? "0" + digit : digit + "");
    }

    /**
     * Back is always consumed. The screen closes only when nothing changed, otherwise the
     * unsaved-changes dialog decides.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!hasUnsavedChanges()) {
                trackExit();
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
