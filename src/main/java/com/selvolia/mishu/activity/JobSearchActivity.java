/*
 * Builds a job search form: a keyword box in the action bar plus region, industry, job category
 * and position type choices, which on submit are persisted and passed as extras to
 * SearchResultActivity. Initial choices come from the saved search held by ActionBarHelper when
 * KEY_SEARCH_SAVED is true; otherwise they arrive later from an asynchronous apply-want request.
 * Region, industry and category are picked in other activities that answer through
 * onActivityResult under request codes 1, 2 and 3, while position type uses a wheel dialog. Voice
 * input fills the keyword, and a broadcast receiver registered in onCreate and removed in
 * onDestroy closes the screen.
 */
package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.AppInit;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ApplyWantData;
import com.selvolia.mishu.model.BaseJsonResult;
import com.selvolia.mishu.model.JobTitleListData;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.ErrorListener;
import com.selvolia.mishu.net.SuccessListener;
import com.selvolia.mishu.storage.CachePrefs;
import com.selvolia.mishu.storage.RegisterHelper;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.InputHelper;
import com.selvolia.mishu.util.ListViewUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.BIButton;
import com.selvolia.mishu.widget.OnWheelChangedListener;
import com.selvolia.mishu.widget.VoiceClipLoading;
import com.selvolia.mishu.widget.VoiceInputDialog;
import com.selvolia.mishu.widget.WheelView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds the current selection as parallel code/label pairs: each code field drives the search and
 * each TextView shows its label, and every path that changes one (restore, apply-want response,
 * pickers, wheel, clear) sets both together.
 */
public class JobSearchActivity extends BaseActivity implements View.OnClickListener {
    EditText keyword;
    ImageView voice, clear;
    private ScrollView sv;
    private VoiceInputDialog voicePopup;

    /**
     * No code in this class reassigns it, so every submit sends and saves "1".
     */
    private String searchTypeCode = "1"; // 搜索方式代码
    private int searchTypeIndex = 0;
    private String[] searchTypeNames;
    private List<Property> searchTypeList;

    /**
     * Public and static so the time of the latest submit, as epoch milliseconds in decimal text,
     * can be read outside this instance; submitSearch overwrites it each time.
     */
    public static String lastSearchTime = "";
    public static boolean hasPendingSearch = false;
    private Gson jsonSerializer;

    RelativeLayout voiceSpeakLayout;
    VoiceClipLoading voiceLoading;

    // 语音识别
    private SpeechRecognizer speechRecognizer;

    /**
     * Posted by the voice panel's OK button and handled by delayHandler, which submits the search.
     */
    private static final int WHAT_START_RECORD = 0x0001;

    /**
     * Finishes this screen when any of the three actions registered in onCreate ("close_calrero",
     * "tag_close_app", "tab_position") is broadcast.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public String getTraceCode() {
        return "P000000059";
    }

    /**
     * Single entry point for searching, reached from the submit button, the keyboard's done action
     * and the delayed OK message. It stamps lastSearchTime, logs it as a JSON object
     * {"search_time": ...}, shuts the voice panel and recognizer so no late result rewrites the
     * keyword, then hands over to processSubmit.
     */
    final void submitSearch() {
        lastSearchTime = System.currentTimeMillis() + "";
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("search_time", lastSearchTime);
        // Gson is created lazily on the first submit and reused afterwards.
        if (jsonSerializer == null) {
            jsonSerializer = new Gson();
        }
        EventTracker.track(mContext, "c", "C000000264", jsonSerializer.toJson(map));
        voiceSpeakLayout.setVisibility(View.GONE);
        if (voiceLoading != null) {
            voiceLoading.stop();
        }
        // stopListening only acts while a session is listening; cancelRecognizer then discards any
        // session regardless of state.
        stopListening();
        cancelRecognizer();
        MobclickAgent.onEvent(this, "search_page", getString(R.string.umeng_search_page_search));
        processSubmit();
    }

    /**
     * Created during field initialisation on the main thread, so it delivers messages there and
     * may touch views directly.
     */
    private Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case WHAT_START_RECORD:
                submitSearch();
                break;
            default:
                break;
            }
        }

    };

    /**
     * "000" is the sentinel for no selection in region, industry and job; the labels paired with
     * it are "不限" or "全部行业".
     */
    TextView regionText, industryText, jobNameText, positionTypeText;
    String regionCode = "000";
    String industryCode = "000";
    String jobCode = "000";
    String positionTypeCode = "000"; // 职位类型 0 不限，1 猎头职位，2 企业职位，4 人脉职位
    private List<Property> salaryList;
    private String[] salaryNames;
    List<Property> positionTypeList;
    String[] positionTypeNames;
    /**
     * Read from the launching intent's "job_kind" extra, -1 when absent; the value 4 forces the
     * people-network position type in onCreate and stops the apply-want response from overwriting
     * it.
     */
    private int jobKind; // 4 人脉职位
    /**
     * Read from CachePrefs in loadPositionLists, forwarded to the industry picker and written back
     * on submit; nothing in this class changes it.
     */
    private int industryPosition;

    /**
     * The steps run in a required order: bindViews must finish before the saved search is
     * restored, because the restore writes to the TextViews it looks up. The jobKind override runs
     * last so it wins over a restored position type.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info("searchresult JobSearch onCreate ");
        // Registered before anything else so a close broadcast sent while setup continues still
        // finishes the screen.
        IntentFilter intentFilter = new IntentFilter("close_calrero");
        intentFilter.addAction("tag_close_app");
        intentFilter.addAction("tab_position");
        registerReceiver(closeReceiver, intentFilter);
        setContentView(R.layout.activity_search_job);

        jobKind = getIntent().getIntExtra("job_kind", -1);
        ViewUtils.initRootView(findViewById(R.id.root_view), this);

        SpeechUser.getUser().login(this, null, null, "appid=YOUR_IFLYTEK_APP_ID",
                loginListener);

        speechRecognizer = SpeechRecognizer.createRecognizer(this);

        loadJobTitles();
        AppInit.init();

        loadPositionLists();

        bindViews();

        // Restores the previous search synchronously. Each empty code falls back to "000" with its
        // default label; position type has no fallback and is copied as stored.
        if (PrefsUtil.getBoolean(PrefsUtil.KEY_SEARCH_SAVED, false)) {
            regionCode = ActionBarHelper.getSearchRegionCode();

            regionText.setText(ActionBarHelper.getSearchRegionName());

            if (TextUtils.isEmpty(regionCode)) {
                regionCode = "000";
                regionText.setText("不限");
            }

            industryCode = ActionBarHelper.getSearchIndustryCode();
            industryText.setText(ActionBarHelper.getSearchIndustryName());

            if (TextUtils.isEmpty(industryCode)) {
                industryCode = "000";
                industryText.setText("全部行业");
            }

            jobCode = ActionBarHelper.getSearchJobCode();
            jobNameText.setText(ActionBarHelper.getSearchJobName());
            if (TextUtils.isEmpty(jobCode)) {
                jobCode = "000";
                jobNameText.setText("不限");
            }

            positionTypeText.setText(ActionBarHelper.getSearchPositionTypeName());
            positionTypeCode = ActionBarHelper.getSearchPositionTypeCode();
        } else {
            // Without a saved search the fields keep their "000" defaults until the apply-want
            // response fills them asynchronously.
            loadApplyWant();
        }
        // job_kind 为 4 时默认人脉职位
        if (4 == jobKind) {
            positionTypeText.setText("人脉职位");
            positionTypeCode = "4";
            positionTypeIndex = 3;
        }
    }

    /**
     * Turns the config's salary, position type and search type lists into name arrays for dialogs.
     * An array stays null when its list is null or empty, and any exception (for example a null
     * config) is swallowed, leaving the arrays as they were; the position type case in onClick
     * rebuilds its array when it is still null.
     */
    private void loadPositionLists() {
        try {
            RegisterHelper.load(this);
            industryPosition = CachePrefs.getIndustryPosition(getApplicationContext());
            List<String> salarynames = new ArrayList<String>();
            salaryList = ActionBarHelper.getConfig().getSalarys();
            if (salaryList != null && salaryList.size() > 0) {
                for (int i = 0; i < salaryList.size(); i++) {
                    salarynames.add(salaryList.get(i).getName());
                }
                if (salarynames.size() > 0) {
                    salaryNames = salarynames.toArray(new String[salarynames.size()]);
                }
            }
            List<String> positionTypeNameList = new ArrayList<String>();
            positionTypeList = ActionBarHelper.getConfig().getPositionType();
            if (positionTypeList != null && positionTypeList.size() > 0) {
                for (int i = 0; i < positionTypeList.size(); i++) {
                    positionTypeNameList.add(positionTypeList.get(i).getName());
                }
                if (positionTypeNameList.size() > 0) {
                    positionTypeNames = positionTypeNameList.toArray(new String[positionTypeNameList
                            .size()]);
                }
            }
            List<String> searchTypeNameList = new ArrayList<String>();
            searchTypeList = ActionBarHelper.getConfig().getSearchType();
            if (searchTypeList != null && searchTypeList.size() > 0) {
                for (int i = 0; i < searchTypeList.size(); i++) {
                    searchTypeNameList.add(searchTypeList.get(i).getName());
                }
                if (searchTypeNameList.size() > 0) {
                    searchTypeNames = searchTypeNameList.toArray(new String[searchTypeNameList
                            .size()]);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the job title list asynchronously; success stores it in ActionBarHelper for other
     * screens, failure is only logged.
     */
    private void loadJobTitles() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        ApiClient.request("/a/n/const/hunter-jobtitles.json", params, successLoadListener,
                jobTitlesErrorListener);
    }

    private SuccessListener successLoadListener = new SuccessListener() {

        @Override
        public void onResponse(BaseJsonResult result) {
            try {
                // The instanceof check guards the cast, so a response of another type is silently
                // ignored.
                if (result instanceof JobTitleListData) {
                    JobTitleListData data = (JobTitleListData) result;
                    ActionBarHelper.setJobTitles(data);
                }
            } catch (Exception e) {
                Logger.debug(e.toString());
            }
        }
    };

    private ErrorListener jobTitlesErrorListener = new ErrorListener() {

        @Override
        public void onError(Exception error) {
            Logger.debug("getApplyWant hunter-jobtitles error :: " + error);
        }
    };

    private Button cancelButton;
    private Button okButton;

    /**
     * Looks up the form's views and routes their clicks to onClick. Everything runs in one try, so
     * an exception part way leaves the fields after that point null and their clicks unbound,
     * without any message.
     */
    private void bindViews() {
        try {
            sv = ViewFinder.findScrollView(this, R.id.sv_job);

            ViewFinder.findLayout(this, R.id.area).setOnClickListener(this);

            ViewFinder.findLayout(this, R.id.industry).setOnClickListener(this);
            ViewFinder.findLayout(this, R.id.category).setOnClickListener(this);
            ViewFinder.findLayout(this, R.id.ll_position_type).setOnClickListener(this);
            BIButton clearBtn = (BIButton) findViewById(R.id.clear_btn);
            clearBtn.setTraceCode("C000000121");
            clearBtn.setOnClickListener(this);
            positionTypeText = ViewFinder.findTextView(this, R.id.tv_position_type);
            regionText = ViewFinder.findTextView(this, R.id.region);
            industryText = ViewFinder.findTextView(this, R.id.industrytext);
            jobNameText = ViewFinder.findTextView(this, R.id.jobname);
            ViewFinder.findButton(this, R.id.submit).setOnClickListener(this);

            voiceSpeakLayout = (RelativeLayout) findViewById(R.id.voice_speak_layout);
            cancelButton = (Button) findViewById(R.id.job_responsibility_btn_cancle);
            cancelButton.setOnClickListener(this);
            okButton = (Button) findViewById(R.id.job_responsibility_btn_ok);
            okButton.setOnClickListener(this);

            voiceLoading = (VoiceClipLoading) findViewById(R.id.voice_clip_loading);

        } catch (Exception e) {
        }
    }

    /**
     * The action bar custom view is rebuilt on every resume, so keyword, clear and voice are
     * fetched again and their listeners reattached each time. savedKeyword, captured in onPause,
     * restores the typed text; on the first resume it is null, which isEmpty treats as empty, so
     * clear is hidden and voice shown.
     */
    @Override
    public void onResume() {
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "", true, false,
                R.layout.title_search_layout);

        ViewFinder.findButton(this, R.id.submit).setOnClickListener(this);
        keyword = (EditText) getSupportActionBar().getCustomView().findViewById(R.id.keyword);
        clear = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.clear);
        voice = (ImageView) getSupportActionBar().getCustomView().findViewById(R.id.voice);
        clear.setOnClickListener(this);
        voice.setOnClickListener(this);
        keyword.setText(savedKeyword);
        clear.setVisibility(TextUtils.isEmpty(savedKeyword) ? View.GONE : View.VISIBLE);
        voice.setVisibility(TextUtils.isEmpty(savedKeyword) ? View.VISIBLE : View.GONE);
        // Keeps clear and voice mutually exclusive: the clear icon shows only while there is text,
        // the voice icon only while it is empty.
        keyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString())) {
                    clear.setVisibility(View.GONE);
                    voice.setVisibility(View.VISIBLE);
                } else {
                    clear.setVisibility(View.VISIBLE);
                    voice.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Both DONE and UNSPECIFIED submit, covering keyboards that report no specific
                // action; returning true consumes the event.
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        // Any exception from this block, including super.onResume, is swallowed so the config
        // lists below are still reloaded.
        try {
            super.onResume();

            MobclickAgent.onResume(this);

            RegisterHelper.load(this);

            ListViewUtils.refresh(this);

            sv.setSmoothScrollingEnabled(true);
            // Returns the form to its top on every resume.
            sv.smoothScrollTo(0, 0);

        } catch (Exception e) {

        }

        // Reloaded on each resume so name arrays pick up config that arrived after onCreate.
        loadPositionLists();

    }

    /**
     * Requests the user's stored job preferences by user id; the result is handled by
     * successListener.
     */
    private void loadApplyWant() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", ActionBarHelper.getUserId());
        ApiClient.request("/a/t/user/my-apply-want.json", params, successListener,
                applyWantErrorListener);
    }

    /**
     * Saves the response into ActionBarHelper and then reads the search fields back from it,
     * applying the same empty-code fallbacks as onCreate. Position type is left alone when jobKind
     * is 4 so the forced people-network choice survives. If an exception occurs, only the labels
     * are reset to "不限"; the code fields keep whatever was already assigned.
     */
    private SuccessListener successListener = new SuccessListener() {

        @Override
        public void onResponse(BaseJsonResult result) {
            try {
                if (result instanceof ApplyWantData) {
                    ApplyWantData data = (ApplyWantData) result;
                    if (data != null && data.getData() != null) {
                        ActionBarHelper.setApplyWant(data.getData());
                        regionCode = ActionBarHelper.getSearchRegionCode();
                        regionText.setText(ActionBarHelper.getSearchRegionName());
                        Logger.info("getApplyWant hunter-jobInfo \u4fdd\u5b58 mRegionCode \uff1a\uff1a "
                                + regionText.getText().toString());

                        if (TextUtils.isEmpty(regionCode)) {
                            regionCode = "000";
                            regionText.setText("不限");
                        }

                        industryCode = ActionBarHelper.getSearchIndustryCode();
                        industryText.setText(ActionBarHelper.getSearchIndustryName());

                        if (TextUtils.isEmpty(industryCode)) {
                            industryCode = "000";
                            industryText.setText("全部行业");
                        }

                        jobCode = ActionBarHelper.getSearchJobCode();
                        jobNameText.setText(ActionBarHelper.getSearchJobName());
                        if (TextUtils.isEmpty(jobCode)) {
                            jobCode = "000";
                            jobNameText.setText("不限");
                        }
                        if (4 != jobKind) {
                            positionTypeText.setText(ActionBarHelper.getSearchPositionTypeName());
                            positionTypeCode = ActionBarHelper.getSearchPositionTypeCode();
                        }
                    }
                }
            } catch (Exception e) {
                regionText.setText("不限");
                jobNameText.setText("不限");
                positionTypeText.setText("不限");
                Logger.debug(e.toString());
            }
        }
    };

    private ErrorListener applyWantErrorListener = new ErrorListener() {

        @Override
        public void onError(Exception error) {
            Logger.debug("getApplyWant my-apply-want error :: " + error);
        }
    };

    /**
     * Every branch ends with the keyboard being hidden below, including clicks that match no case.
     */
    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {

        // The four picker branches first close the voice panel and recognizer so recognition
        // cannot write into the keyword while another screen is open.
        case R.id.industry: {

            voiceSpeakLayout.setVisibility(View.GONE);
            if (voiceLoading != null) {
                voiceLoading.stop();
            }
            stopListening();
            cancelRecognizer();
            MobclickAgent.onEvent(this, "search_page",
                    getString(R.string.umeng_search_page_industry));
            Intent intent2 = new Intent(this, IndustryDataActivity.class);
            intent2.putExtra("industry", industryCode);
            intent2.putExtra("industryname", industryText.getText().toString());
            intent2.putExtra("industryposition", industryPosition);
            intent2.putExtra("isDefaultInvisible", false);
            // Request code 2 routes the returned selection to the industry branch of
            // onActivityResult.
            openActivityForResult(intent2, 2);
            break;
        }
        case R.id.area: {
            voiceSpeakLayout.setVisibility(View.GONE);
            if (voiceLoading != null) {
                voiceLoading.stop();
            }
            stopListening();
            cancelRecognizer();
            MobclickAgent.onEvent(this, "search_page",
                    getString(R.string.umeng_search_page_area));
            Intent intent = new Intent(this, HotCitiesActivity.class);
            intent.putExtra("citycode", regionCode);
            intent.putExtra("mRegionText", regionText.getText().toString());
            intent.putExtra("isDefaultInvisible", false);
            Logger.info("getApplyWant HotCities  mRegionCode :: " + regionCode);
            // Request code 1 routes the returned selection to the region branch of
            // onActivityResult.
            openActivityForResult(intent, 1);
            break;
        }

        case R.id.category: {
            voiceSpeakLayout.setVisibility(View.GONE);
            if (voiceLoading != null) {
                voiceLoading.stop();
            }
            stopListening();
            cancelRecognizer();
            MobclickAgent.onEvent(this, "search_page",
                    getString(R.string.umeng_search_page_position));
            Intent intent1 = new Intent(this, JobPositionDataActivity.class);
            String posiName = jobNameText.getText().toString();
            // The picker receives empty strings instead of the "000" sentinel and the "不限" label,
            // so it starts with nothing selected.
            if ("000".equals(jobCode)) {
                intent1.putExtra("mJobCode", "");
            } else {
                intent1.putExtra("mJobCode", jobCode);
            }
            if (posiName.equals("不限")) {
                intent1.putExtra("mJobText", "");
            } else {
                intent1.putExtra("mJobText", posiName);
            }
            intent1.putExtra("isDefaultInvisible", false);
            // Request code 3 routes the returned selection to the job branch of onActivityResult.
            openActivityForResult(intent1, 3);
            break;
        }

        case R.id.ll_position_type:
            voiceSpeakLayout.setVisibility(View.GONE);
            if (voiceLoading != null) {
                voiceLoading.stop();
            }
            stopListening();
            cancelRecognizer();
            MobclickAgent.onEvent(this, "search_page",
                    getString(R.string.umeng_search_page_position_type));
            // Rebuilds the name array here when loadPositionLists left it null, provided the
            // config is available by now.
            if (positionTypeNames == null) {
                List<String> positionTypeNameList = new ArrayList<String>();

                if (ActionBarHelper.getConfig() != null) {
                    positionTypeList = ActionBarHelper.getConfig().getPositionType();
                    if (positionTypeList != null && positionTypeList.size() > 0) {
                        for (int i = 0; i < positionTypeList.size(); i++) {
                            positionTypeNameList.add(positionTypeList.get(i).getName());
                        }
                        if (positionTypeNameList.size() > 0) {
                            positionTypeNames = positionTypeNameList
                                    .toArray(new String[positionTypeNameList.size()]);
                        }
                    }
                }
            }
            // Derives the wheel's starting slot from the shown label: "不限" 0, "猎头职位" 1, "企业职位" 2,
            // anything else 3.
            if ("不限".equals(positionTypeText.getText().toString())) {
                positionTypeIndex = 0;
            } else if ("企业职位".equals(positionTypeText.getText().toString())) {
                positionTypeIndex = 2;
            } else if ("猎头职位".equals(positionTypeText.getText().toString())) {
                positionTypeIndex = 1;
            } else {
                positionTypeIndex = 3;
            }

            // A non-empty saved code takes precedence over the label: "4" selects slot 3, any
            // other value is parsed as the slot itself, for example "2" gives 2. A non-numeric
            // code throws NumberFormatException, which the catch swallows so no dialog appears.
            try {
                if (!TextUtils.isEmpty(ActionBarHelper.getSearchPositionTypeCode())) {
                    if ("4".equals(ActionBarHelper.getSearchPositionTypeCode())) { // 人脉职位
                        positionTypeIndex = 3;
                    } else {
                        positionTypeIndex = Integer.parseInt(ActionBarHelper.getSearchPositionTypeCode());
                    }
                }

                // If positionTypeList is null this throws and the catch below skips the dialog.
                Logger.debug("mPositionTypeList :: " + positionTypeList.toString());

                ToastUtils.showWheelDialog(this, getString(R.string.position_type), positionTypeNames,
                        positionTypeIndex, new OnWheelChangedListener() {
                            @Override
                            public void onChanged(WheelView wheel, int position) {
                                if (position == 0) {
                                    positionTypeCode = "0";
                                    positionTypeText.setText("不限");
                                } else if (position == 1) {
                                    positionTypeCode = "1";
                                    positionTypeText.setText("猎头职位");
                                } else if (position == 2) {
                                    positionTypeCode = "2";
                                    positionTypeText.setText("企业职位");
                                } else {
                                    positionTypeCode = "4";
                                    positionTypeText.setText("人脉职位");
                                }
                            }
                        });
            } catch (Exception e) {
            }
            break;
        // Resets every picker to its default but leaves the keyword alone. Position type becomes
        // "0" rather than "000". Clearing KEY_SEARCH_SAVED means the next onCreate loads
        // apply-want data instead of restoring the saved search.
        case R.id.clear_btn:
            MobclickAgent.onEvent(this, "search_page",
                    getString(R.string.umeng_search_page_clear_search));
            regionCode = "000";
            regionText.setText("不限");
            industryCode = "000";
            industryText.setText("全部行业");
            jobCode = "000";
            jobNameText.setText("不限");
            positionTypeCode = "0";
            positionTypeText.setText("不限");
            PrefsUtil.putBoolean(PrefsUtil.KEY_SEARCH_SAVED, false);
            break;
        case R.id.voice:
            MobclickAgent.onEvent(this, "search_page",
                    getString(R.string.umeng_search_page_voice));
            showVoicePopup(this);
            break;
        case R.id.clear:
            keyword.setText("");
            keyword.setHint(R.string.search_key_words);
            break;
        case R.id.submit:

            submitSearch();
            break;

        // Cancel discards the recognition session; OK below keeps it and submits after a delay.
        case R.id.job_responsibility_btn_cancle:
            cancelRecognizer();
            voiceSpeakLayout.setVisibility(View.GONE);
            voiceLoading.stop();
            break;

        case R.id.job_responsibility_btn_ok:
            voiceSpeakLayout.setVisibility(View.GONE);
            voiceLoading.stop();
            // The 2000 ms delay runs before submitSearch stops and cancels recognition itself.
            delayHandler.sendEmptyMessageDelayed(WHAT_START_RECORD, 2000L);
            break;
        default:
            break;
        }
        // Hides the soft keyboard after any click, using the keyword field's window token, so
        // keyword must already be set by onResume.
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(keyword.getWindowToken(), 0); // 强制隐藏键盘
    }

    /**
     * Rejects keywords over 100 characters with a toast; for example, 101 characters returns here
     * without navigating and without setting the saved flag. Otherwise it marks the search as
     * saved, persists every code and label through RegisterHelper and CachePrefs, and opens the
     * result screen.
     */
    private void processSubmit() {
        if (!TextUtils.isEmpty(keyword.getText().toString())
                && keyword.getText().toString().length() > 100) {
            ToastUtils.show("您输入的关键字过长");
            return;
        }

        // The flag is set before the try, so it stays true even if building the intent or saving
        // then throws and navigation is silently skipped.
        PrefsUtil.putBoolean(PrefsUtil.KEY_SEARCH_SAVED, true);
        try {
            Intent i = new Intent();
            i.putExtra("region", regionCode);
            i.putExtra("regionText", ViewFinder.textOf(regionText));
            i.putExtra("industry", industryCode);
            i.putExtra("industryText", ViewFinder.textOf(industryText));
            i.putExtra("job", jobCode);
            i.putExtra("jobText", ViewFinder.textOf(jobNameText));
            i.putExtra("keyword", keyword.getText().toString());
            i.putExtra("positionTypeName", ViewFinder.textOf(positionTypeText));
            i.putExtra("positionTypeCode", positionTypeCode + "");
            i.putExtra("searchTypeCode", searchTypeCode);
            // Company kind and publish time go out as empty extras while CachePrefs receives "000"
            // for both.
            i.putExtra("compkind", "");
            i.putExtra("pubtime", "");

            Logger.info("TabPosition processSubmit i :: " + i.getExtras().toString());
            Logger.info("getApplyWant hunter-jobtitles 保存 mRegionCode ：： "
                    + regionText.getText().toString());
            RegisterHelper.saveRegionCode(this, regionCode);
            RegisterHelper.saveRegionName(this, regionText.getText().toString());
            RegisterHelper.saveIndustryCode(this, industryCode);
            RegisterHelper.saveIndustryName(this, industryText.getText().toString());
            RegisterHelper.saveJobCode(this, jobCode);
            RegisterHelper.saveJobName(this, jobNameText.getText().toString());
            RegisterHelper.saveKeyword(this, keyword.getText().toString());
            RegisterHelper.savePositionTypeName(this, ViewFinder.textOf(positionTypeText));
            RegisterHelper.savePositionTypeCode(this, positionTypeCode + "");
            RegisterHelper.saveSearchTypeCode(this, searchTypeCode);

            CachePrefs.saveIndustryPosition(this, industryPosition);
            CachePrefs.saveCompanyKindCode(getApplicationContext(), "000");
            CachePrefs.savePubTimeCode(getApplicationContext(), "000");

            i.setClass(this, SearchResultActivity.class);

            this.openActivity(i);

        } catch (Exception e) {

        }
    }

    /**
     * Wheel slot 0 to 3 for position type, recomputed each time the position type row is clicked.
     */
    int positionTypeIndex = 0;
    /**
     * Captured in onPause and written back into the freshly rebuilt keyword field in onResume.
     */
    private String savedKeyword;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the close transition, and the key event is still passed on to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityUtils.applyCloseTransition(this);
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Handles results from the three pickers, chosen by request code; resultCode is not checked
     * and a null data intent is ignored. The "editList" extra is a list of Property whose codes
     * and names are each joined with commas. For example, selections a and b give the code
     * "a.code,a.name" split into "a.code,b.code" and the label "a.name,b.name". An empty list
     * yields empty strings rather than "000", and any exception such as a failed cast leaves the
     * field unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            switch (requestCode) {
            case 1:
                // region
                try {
                    // Without an "editList" extra the region stays as it was.
                    if (data.getExtras().get("editList") != null) {
                        List<Property> selectedList = (List<Property>) data.getExtras().get("editList");
                        StringBuilder sb = new StringBuilder();
                        StringBuilder sn = new StringBuilder();
                        Property property = null;
                        for (int i = 0; i < selectedList.size(); i++) {
                            property = selectedList.get(i);
                            sb.append(property.getCode());
                            sn.append(property.getName());
                            // A comma goes between entries only, never after the last one.
                            if (i != (selectedList.size() - 1)) {
                                sb.append(",");
                                sn.append(",");
                            }
                        }
                        regionCode = sb.toString();
                        regionText.setText(sn.toString());
                        Logger.info("getApplyWant hunter-jobtitles 保存 mRegionCode ：： "
                                + regionText.getText().toString());
                    }
                } catch (Exception e) {

                }
                break;
            // Same joining as region, applied to the industry code and label.
            case 2:
                // industry
                try {
                    if (data.getExtras().get("editList") != null) {
                        List<Property> selectedList = (List<Property>) data.getExtras().get("editList");
                        StringBuilder sb = new StringBuilder();
                        StringBuilder sn = new StringBuilder();
                        Property property = null;
                        for (int i = 0; i < selectedList.size(); i++) {
                            property = selectedList.get(i);
                            sb.append(property.getCode());
                            sn.append(property.getName());
                            if (i != (selectedList.size() - 1)) {
                                sb.append(",");
                                sn.append(",");
                            }
                        }
                        industryCode = sb.toString();
                        industryText.setText(sn.toString());
                    }
                } catch (Exception e) {

                }
                break;
            // Same joining as region, applied to the job code and label.
            case 3:
                // job
                try {
                    if (data.getExtras().get("editList") != null) {
                        List<Property> selectedList = (List<Property>) data.getExtras().get("editList");
                        StringBuilder sb = new StringBuilder();
                        StringBuilder sn = new StringBuilder();
                        Property property = null;
                        for (int i = 0; i < selectedList.size(); i++) {
                            property = selectedList.get(i);
                            sb.append(property.getCode());
                            sn.append(property.getName());
                            if (i != (selectedList.size() - 1)) {
                                sb.append(",");
                                sn.append(",");
                            }
                        }
                        jobCode = sb.toString();
                        jobNameText.setText(sn.toString());

                    }
                } catch (Exception e) {
                }
                break;
            default:
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate.
        unregisterReceiver(closeReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);

        // Remembers the typed text because onResume replaces the keyword field with the one in a
        // new action bar view.
        savedKeyword = keyword.getText().toString();

    }

    /**
     * The dialog is created on first use and reused later, anchored to the scroll view. A
     * non-empty result replaces the keyword and moves the caret to its end; an empty result leaves
     * the keyword as it was.
     */
    private void showVoicePopup(Context context) {
        MobclickAgent.onEvent(this, "addf_page",
                getString(R.string.umeng_add_friends_voice_click));
        if (voicePopup == null) {
            voicePopup = new VoiceInputDialog(context, new VoiceInputDialog.OnResultListener() {

                @Override
                public void onResult(String text) {
                    if (!TextUtils.isEmpty(text)) {
                        keyword.setText(text);
                        keyword.setSelection(text.length());
                    }
                }
            });
        }
        voicePopup.show(sv);
    }

    // 取消识别函数
    final void cancelRecognizer() {
        // Null-guarded so it may be called before the recognizer exists.
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
        }
    }

    // 停止识别函数
    final void stopListening() {
        // Stops only a session that is currently listening; otherwise it does nothing.
        if (speechRecognizer != null && speechRecognizer.isListening()) {
            speechRecognizer.stopListening();
        }
    }

    /**
     * Each result, partial or last, is parsed by InputHelper and overwrites the whole keyword; an
     * empty parse or an error only changes the hint, so typed text is kept.
     */
    private RecognizerListener recognizerListener = new RecognizerListener() {

        @Override
        public void onVolumeChanged(int volume) {
            Logger.debug("语音音量大小：" + volume);
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = results.getResultString();
            Logger.debug("识别结果：" + text);
            String keywordString = InputHelper.parseRecognizerResult(text);
            if (TextUtils.isEmpty(keywordString)) {
                keyword.setHint("没有获取到识别数据，请重试");
            } else {
                keyword.setText(keywordString);
                keyword.setSelection(keywordString.length());
            }
        }

        @Override
        public void onInit(int result) {
        }

        @Override
        public void onError(SpeechError error) {
            keyword.setHint("对不起，似乎没有听清，请重试");
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onBeginOfSpeech() {
        }
    };

    /**
     * Same handling as recognizerListener: a non-empty parse replaces the keyword, and an empty
     * parse or an error only updates the hint.
     */
    RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            String text = results.getResultString();
            Logger.debug("识别结果：" + text);
            String keywordString = InputHelper.parseRecognizerResult(text);
            if (TextUtils.isEmpty(keywordString)) {
                keyword.setHint("没有获取到识别数据，请重试");
            } else {
                keyword.setText(keywordString);
                keyword.setSelection(keywordString.length());
            }
        }

        @Override
        public void onError(SpeechError error) {
            keyword.setHint("对不起，似乎没有听清，请重试");
        }
    };

    /**
     * Passed to the speech login in onCreate; every callback is empty, so the outcome of the login
     * does not affect this screen.
     */
    SpeechListener loginListener = new SpeechListener() {

        @Override
        public void onInit(int status) {
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle extras) {
        }

        @Override
        public void onData(byte[] data) {
        }

        @Override
        public void onCompleted(SpeechError error) {

        }
    };

}
