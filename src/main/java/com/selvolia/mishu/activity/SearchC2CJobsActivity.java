/*
 * A job search form that collects region, industry and job-title codes plus a keyword, then opens
 * C2cSearchResultActivity with them. On create it restores the last picks from PrefsUtil, and only
 * if all six stored values are empty does it ask the server for the user's apply-want and fill the
 * form from that reply. Tapping a row opens a picker for a result with request code 1, 2 or 3.
 * onActivityResult joins the returned Property list into comma-separated codes and names, stores
 * both and shows the names. The keyword box swaps the clear and voice icons, and the voice dialog
 * writes into it.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ApplyWant;
import com.selvolia.mishu.model.ApplyWantData;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.Logger;
import com.selvolia.mishu.util.PrefsUtil;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.VoiceInputDialog;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 搜索C2C职位
 */
public class SearchC2CJobsActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout industryLayout;
    private LinearLayout areaLayout;
    private LinearLayout categoryLayout;
    private ScrollView jobScrollView;
    EditText keywordEdit;
    private Button submitButton;
    TextView regionView;
    TextView industryTextView;
    TextView jobNameView;
    ImageView clearView;
    ImageView voiceView;
    /**
     * Built on the first voice tap and reused afterwards, so the listener it was given stays the
     * same for the life of the activity.
     */
    private VoiceInputDialog voicePopup;
    /**
     * These three codes are what submit sends; they are overwritten by stored prefs, the
     * apply-want reply or a picker result, in whatever order those arrive.
     */
    protected String jobCode = "000";
    protected String industryCode = "000";
    protected String regionCode = "000";
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info("searchresult JobSearch onCreate ");
        setContentView(R.layout.search_c2c);
        ViewUtils.bindRootView(findViewById(R.id.root_view), this);

        // initViews must run before restoreSearchState, because restoring writes into regionView,
        // industryTextView and jobNameView, which are null until found here.
        initViews();

        restoreSearchState();
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so the action bar is set up again after returning from a picker or
        // the result screen.
        ActionBarHelper.setupActionBar(this, getSupportActionBar(), "职位搜索", true,
                false, R.layout.activity_actionbar_none);
        super.onResume();
    }

    /**
     * Each of the six keys is checked on its own, so a code and its name are restored
     * independently: a stored name with no stored code shows the name while the code stays "000".
     * Any single non-empty key counts as input and suppresses the network request.
     */
    private void restoreSearchState() {
        boolean hasInput = false;
        if (!TextUtils.isEmpty(PrefsUtil.getString(PrefsUtil.SEARCH_REGION_CODE, ""))) {
            hasInput = true;
            regionCode = PrefsUtil.getString(PrefsUtil.SEARCH_REGION_CODE, "");
        }
        if (!TextUtils.isEmpty(PrefsUtil.getString(PrefsUtil.SEARCH_REGION_NAME, ""))) {
            hasInput = true;
            regionView.setText(PrefsUtil.getString(PrefsUtil.SEARCH_REGION_NAME, ""));
        }
        if (!TextUtils.isEmpty(PrefsUtil.getString(PrefsUtil.SEARCH_INDUSTRY_CODE, ""))) {
            hasInput = true;
            industryCode = PrefsUtil.getString(PrefsUtil.SEARCH_INDUSTRY_CODE, "");
        }
        if (!TextUtils.isEmpty(PrefsUtil.getString(PrefsUtil.SEARCH_INDUSTRY_NAME, ""))) {
            hasInput = true;
            industryTextView.setText(PrefsUtil.getString(PrefsUtil.SEARCH_INDUSTRY_NAME, ""));
        }
        if (!TextUtils.isEmpty(PrefsUtil.getString(PrefsUtil.SEARCH_JOB_CODE, ""))) {
            hasInput = true;
            jobCode = PrefsUtil.getString(PrefsUtil.SEARCH_JOB_CODE, "");
        }
        if (!TextUtils.isEmpty(PrefsUtil.getString(PrefsUtil.SEARCH_JOB_NAME, ""))) {
            hasInput = true;
            if ("不限".equals(PrefsUtil.getString(PrefsUtil.SEARCH_JOB_NAME, ""))) {
                jobNameView.setText("不限");
            } else {
                jobNameView.setText(PrefsUtil.getString(PrefsUtil.SEARCH_JOB_NAME, ""));
            }
        }
        //如果缓存中的数据都为空的话，则获取意向职位网络数据
        if (!hasInput) {
            requestApplyWant();
        }
    }

    /**
     * The reply arrives asynchronously through the two static listeners; until then the form shows
     * layout text and "000" codes, and a submit in that window sends those.
     */
    private void requestApplyWant() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userId", ActionBarHelper.getUserId());
        ApiClient.request("/a/t/user/my-apply-want.json", map, new ApplyWantSuccessListener2(
                SearchC2CJobsActivity.this), new ApplyWantErrorListener2(
                SearchC2CJobsActivity.this));
    }

    private void initViews() {
        jobScrollView = (ScrollView) findViewById(R.id.sv_job);
        keywordEdit = ((EditText) findViewById(R.id.keyword));
        industryTextView = ((TextView) findViewById(R.id.industrytext));
        regionView = ((TextView) findViewById(R.id.region));
        clearView = (ImageView) findViewById(R.id.clear);
        voiceView = (ImageView) findViewById(R.id.voice);
        areaLayout = (LinearLayout) findViewById(R.id.area);
        industryLayout = (LinearLayout) findViewById(R.id.industry);
        categoryLayout = (LinearLayout) findViewById(R.id.category);
        jobNameView = ((TextView) findViewById(R.id.jobname));
        submitButton = ((Button) findViewById(R.id.submit));

        submitButton.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        industryLayout.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        clearView.setOnClickListener(this);
        voiceView.setOnClickListener(this);
        keywordEdit.addTextChangedListener(new KeywordTextWatcher(
                SearchC2CJobsActivity.this));
    }

    /**
     * The activity is finished and given its exit animation before the superclass handling also
     * runs.
     */
    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.applyExitAnimation(SearchC2CJobsActivity.this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The click is reported to NBSEventTrace before any branch is taken, so every tap is
        // traced, including ones that fall to default.
        NBSEventTrace.onClickEvent(view);
        switch (view.getId()) {
            case R.id.clear:
                // 清空
                keywordEdit.setText("");
                keywordEdit.setHint(R.string.search_key_words);
                break;
            case R.id.voice:
                showVoicePopup(mContext);
                break;
            // 提交
            case R.id.submit:
            	MobclickAgent.onEvent(SearchC2CJobsActivity.this, "search-c_page", getString(R.string.umeng_search_c_page_search));
                Intent intent = new Intent();
                intent.putExtra("from", "SearchC2CJobs");
                intent.putExtra("dqCodes", regionCode);
                intent.putExtra("industryCodes", industryCode);
                intent.putExtra("jobTitleCodes", jobCode);
                intent.putExtra("keyword", keywordEdit.getText().toString());
                intent.setClass(mContext, C2cSearchResultActivity.class);
                Logger.debug("C2cSearchResultActivity 1 mRegionCode::"+regionCode+",mIndustryCode::"+industryCode+",mJobCode::"+jobCode+",keyword::"+keywordEdit.getText().toString());
                openActivity(intent);
                break;
            // 行业
            case R.id.industry:
            	MobclickAgent.onEvent(SearchC2CJobsActivity.this, "search-c_page", getString(R.string.umeng_search_c_page_industry));
                Intent intent2 = new Intent(mContext, IndustryDataActivity.class);
                intent2.putExtra("industry", industryCode);
                intent2.putExtra("industryname", industryTextView.getText().toString());
                intent2.putExtra("industryposition", industryCode);
                intent2.putExtra("isDefaultInvisible", false);
                openActivityForResult(intent2, 2);
                break;
            // 地区
            case R.id.area:
            	MobclickAgent.onEvent(SearchC2CJobsActivity.this, "search-c_page", getString(R.string.umeng_search_c_page_area));
                Intent intent1 = new Intent(mContext, HotCitiesActivity.class);
                intent1.putExtra("citycode", regionCode);
                intent1.putExtra("mRegionText", regionView.getText().toString());
                intent1.putExtra("isDefaultInvisible", false);
                openActivityForResult(intent1, 1);
                break;
            // 分类
            case R.id.category:
            	MobclickAgent.onEvent(SearchC2CJobsActivity.this, "search-c_page", getString(R.string.umeng_search_c_page_job_position));
                Intent intent3 = new Intent(mContext, JobPositionDataActivity.class);
                intent3.putExtra("mJobCode", jobCode);
                intent3.putExtra("mJobText", jobNameView.getText().toString());
                intent3.putExtra("isDefaultInvisible", false);
                openActivityForResult(intent3, 3);
                break;
            default:
                break;
        }
    }

    /**
     * resultCode is not checked, so a null Intent is the only thing that skips processing. Inside
     * each case any exception, such as a null getExtras() or a list element that is not a
     * Property, is caught and ignored, leaving earlier codes, names and prefs untouched.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {// 回调
        // 根据上面发送过去的请求吗来区别
        if (data != null) {
        switch (requestCode) {
        case 1:  // 地区
        	try {
        	if (data.getExtras().get("editList") != null) {
        		
        			List<Property> editList = (List<Property>) data
        					.getExtras().get("editList");
        			StringBuilder sbn = new StringBuilder();
        			StringBuilder sbc = new StringBuilder();

        			// Codes and names are joined in list order with commas only between items,
        			// e.g. items (01, A) and (02, B) give "01,02" and "A,B". An empty list gives
        			// two empty strings, so neither branch below changes anything.
        			for (int i = 0; i < editList.size(); i++) {
        				Property statement = editList.get(i);
        				sbn.append(statement.getCode());
        				sbc.append(statement.getName());
        				if (i != editList.size() - 1) {
        					sbn.append(",");
        					sbc.append(",");
        				}

        			}
        			// The region code is gated on the joined codes and the name on the joined
        			// names, each stored in PrefsUtil so restoreSearchState can show them on the
        			// next visit.
        			if (!TextUtils.isEmpty(sbn)) {
        				regionCode = sbn.toString();
        				PrefsUtil.putString(PrefsUtil.SEARCH_REGION_CODE, regionCode);
        			}
        			if (!TextUtils.isEmpty(sbc)) {
        				regionView.setText(sbc.toString());
        				PrefsUtil.putString(PrefsUtil.SEARCH_REGION_NAME, sbc.toString());
        			}
        		}} catch (Exception e) {
                    }
        		break;
        case 2:  // 行业
        		try {
        			if (data.getExtras().get("editList") != null) {
        				
        					List<Property> editList = (List<Property>) data
        							.getExtras().get("editList");
        					StringBuilder sbc = new StringBuilder();
        					StringBuilder sbn = new StringBuilder();
        					for (int i = 0; i < editList.size(); i++) {
        						Property statement = editList.get(i);
        						sbn.append(statement.getCode());
        						sbc.append(statement.getName());
        						if (i != editList.size() - 1) {
        							sbn.append(",");
        							sbc.append(",");
        						}
        					}
        					// In this case the code is stored only when the joined names are
        					// non-empty, so both code and name are written together or not at all.
        					if (!TextUtils.isEmpty(sbc)) {
        						industryCode = sbn.toString();
        						PrefsUtil.putString(PrefsUtil.SEARCH_INDUSTRY_CODE, sbn.toString());
        					}
        					if (!TextUtils.isEmpty(sbc)) {
                                                    industryTextView.setText(sbc.toString());
        						PrefsUtil.putString(PrefsUtil.SEARCH_INDUSTRY_NAME, sbc.toString());
        					}
        				} 
        		} catch (Exception e) {
                   }
        		
        		break;
        case 3:  // 职位
        	try {
                    if (data.getExtras().get("editList") != null) {
                            List<Property> editList = (List<Property>) data
                                            .getExtras().get("editList");
                            StringBuilder sbc = new StringBuilder();
                            StringBuilder sbn = new StringBuilder();
                            for (int i = 0; i < editList.size(); i++) {
                                    Property statement = editList.get(i);
                                    sbn.append(statement.getCode());
                                    sbc.append(statement.getName());
                                    if (i != editList.size() - 1) {
                                            sbn.append(",");
                                            sbc.append(",");
                                    }
                            }
                            // As with industry, both the job code and job name are gated on the
                            // joined names, so they are saved and shown as a pair.
                            if (!TextUtils.isEmpty(sbc)) {
                                    jobCode = sbn.toString();
                                    PrefsUtil.putString(PrefsUtil.SEARCH_JOB_CODE, sbn.toString());
                            }
                            if (!TextUtils.isEmpty(sbc)) {
                                    jobNameView.setText(sbc.toString());
                                    PrefsUtil.putString(PrefsUtil.SEARCH_JOB_NAME, sbc.toString());
                            }
                    } 
            } catch (Exception e) {
            }
            break;
         default:
            break;
	}
    }
  }
  
  /**
   * 语音输入
   * @param context
   */
  private void showVoicePopup(Context context) {
		// The event is logged under the "addf_page" id with the add-friends voice string, on every
		// tap, whether or not the dialog is new.
		MobclickAgent.onEvent(SearchC2CJobsActivity.this, "addf_page", getString(R.string.umeng_add_friends_voice_click));
		//语音输入dialog
		if(voicePopup ==null)
		voicePopup = new VoiceInputDialog(context, new VoiceResultListener(SearchC2CJobsActivity.this));
		// The dialog is shown against the scroll view as its anchor; its result arrives later
		// through VoiceResultListener.
		voicePopup.show(jobScrollView);
	}

    /**
     * The user's wishes fill the form's region, industry and job title (codes and names), kept
     * for the next visit too.
     */
    static class ApplyWantSuccessListener2 implements Response.Listener<ApplyWantData> {
        private final SearchC2CJobsActivity activity;

        ApplyWantSuccessListener2(SearchC2CJobsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(ApplyWantData result) {
            // A reply whose data is null leaves the form untouched.
            ApplyWant want = result.getData();
            if (want == null) {
                return;
            }
            // The whole ApplyWant is handed to ActionBarHelper before any field is filled.
            ActionBarHelper.setApplyWant(want);
            // Each pair is applied only when its code is non-empty, and the name is shown as
            // received. Fields and views are set directly here, while the picker path also writes
            // PrefsUtil.
            if (!TextUtils.isEmpty(want.dqCode)) {
                activity.regionCode = want.dqCode;
                activity.regionView.setText(want.dqName);
            }
            if (!TextUtils.isEmpty(want.industryCode)) {
                activity.industryCode = want.industryCode;
                activity.industryTextView.setText(want.industryName);
            }
            if (!TextUtils.isEmpty(want.jobtitleCode)) {
                activity.jobCode = want.jobtitleCode;
                activity.jobNameView.setText(want.jobtitleName);
            }
        }
    }

    /** Without the wishes the form keeps "000" everywhere. */
    static class ApplyWantErrorListener2 implements Response.ErrorListener {
        private final SearchC2CJobsActivity activity;

        ApplyWantErrorListener2(SearchC2CJobsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Only logged: no retry is made, and a new attempt happens only on a later onCreate
            // that again finds every stored value empty.
            Logger.debug("SearchC2CJobs my-apply-want error :: " + error);
        }
    }

    /** The clear icon shows while there is text, the voice icon while there is none. */
    static class KeywordTextWatcher implements TextWatcher {
        private final SearchC2CJobsActivity activity;

        KeywordTextWatcher(SearchC2CJobsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Fires on every change, including setText("") from the clear icon and setText from
            // voice input, so the two icons never show at the same time.
            boolean empty = TextUtils.isEmpty(s);
            activity.clearView.setVisibility(empty ? View.GONE : View.VISIBLE);
            activity.voiceView.setVisibility(empty ? View.VISIBLE : View.GONE);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /** A spoken text, when there is one, becomes the keyword. */
    static class VoiceResultListener implements VoiceInputDialog.OnResultListener {
        private final SearchC2CJobsActivity activity;

        VoiceResultListener(SearchC2CJobsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResult(String text) {
            // Null or empty recognition results are ignored, so a failed recognition keeps
            // whatever keyword was already typed.
            if (!TextUtils.isEmpty(text)) {
                activity.keywordEdit.setText(text);
                // Moves the cursor to the end of the inserted text so further typing appends.
                activity.keywordEdit.setSelection(text.length());
            }
        }
    }
}
