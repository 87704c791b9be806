/*
 * Lets the user report a feed, a comment, a user or a job. The launching intent gives the report
 * type and target ids, and onCreate puts them into one shared params map. The radio listener keeps
 * reportCode in that map current. The submit button adds reportReason, checks custom text and
 * sends the map to a path chosen by type. A flag stops a second send: success closes the page,
 * while a refusal or a network error clears the flag so the user can submit again.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.selvolia.mishu.AbstractActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.StringUtil;
import com.selvolia.mishu.util.ToastUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

import java.util.HashMap;

public class AccusationActivity extends AbstractActivity implements View.OnClickListener {
    private RadioGroup reportRadioGroup;  
    /**
     * Holds -1 when the intent has no type, and then initParams adds no target ids.
     */
    private int complainType = -1; // 0:投诉动态，1:投诉评论，2:投诉用户，3:投诉职位
    private String reportPath;
	LinearLayout editLayout;
	EditText contentEdit;
	
	HashMap<String, Object> params;
	/**
	 * True while a send is allowed. It is cleared once a request goes out and set again only by
	 * the failure paths of the two listeners.
	 */
	boolean	firstSubmit = true;

	int reasonCode ;
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.activity_accusation_layout);  
        // initViews must run first, because it sets reasonCode to 5, which initParams then stores
        // as reportCode; in the other order the map would start with 0.
        initViews(); 
        initParams();
    } 
    
    private void initParams(){
    	params = new HashMap<String, Object>();
    	
    	//参数初始化
    	Intent i = getIntent();
    	complainType = i.getIntExtra("complainType", -1);
    	
    	params.put("reportCode", reasonCode);
    	
    	// Each type adds only the ids its endpoint takes; for example, type 1 sends otherId,
    	// feedId and commentId. An absent extra becomes 0.
    	if(complainType == 0){//投诉动态
    		long otherId = i.getIntExtra("otherId", 0);
    		long feedId = i.getIntExtra("feedId", 0);
    		
    		params.put("otherId", otherId);
    		params.put("feedId", feedId);
    		
    	}else if(complainType == 1){//投诉评论
    		long otherId = i.getIntExtra("otherId", 0);
    		long feedId = i.getIntExtra("feedId", 0);
    		long commentId = i.getIntExtra("commentId", 0);
    		
    		params.put("otherId", otherId);
    		params.put("feedId", feedId);
    		params.put("commentId", commentId);
    		
    	}else if(complainType == 2){//投诉用户
    		long otherId = i.getIntExtra("otherId", 0);
    		
    		params.put("otherId", otherId);
    		
    		
    	}else if(complainType == 3){//投诉职位
    		int jobId = i.getIntExtra("jobId", 0);
    		int otherId = i.getIntExtra("otherId", 0);
    		
    		params.put("jobId", jobId);
    		params.put("otherId", otherId);
    	}
    }
    
    private void submitReport(){
    	// The type-to-path choice matches the type-to-ids choice in initParams, so each endpoint
    	// gets the ids set up for it.
    	if(complainType == 0){//投诉动态
    		reportPath = "/a/t/report/feed.json";
    		
    	}else if(complainType == 1){//投诉评论
    		reportPath = "/a/t/report/comment.json";
    		
    	}else if(complainType == 2){//投诉用户
    		reportPath = "/a/t/report/user.json";
    		
    	}else if(complainType == 3){//投诉职位
    		reportPath = "/a/t/report/hjob.json";
    	} 
    	ApiClient.request(reportPath, params, new ReportSuccessListener(this), new ReportErrorListener(this));
    }

	private void initViews(){
        reportRadioGroup = (RadioGroup) findViewById(R.id.rg);
        // The default is checked before the listener is attached, so the listener does not fire
        // for it, and reasonCode is set to 5 by hand to match.
        reportRadioGroup.check(R.id.rb_0);
        reasonCode = 5;
        
        reportRadioGroup.setOnCheckedChangeListener(new ReportTypeListener(this));

        editLayout = (LinearLayout)findViewById(R.id.ll_edit);
        contentEdit = (EditText)findViewById(R.id.et_contont);
	}
	
	 @Override
	 public void onResume() {
	        //标题栏初始化
		 ActionBarHelper.setupActionBar(this, getSupportActionBar(), getString(R.string.popup_window_accusation), true, false, R.layout.activity_actionbar_text);
        // The action bar is built in onResume, so its submit and back views get their listeners
        // again each time the page resumes.
        TextView tvDone = (TextView)getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
        tvDone.setText(R.string.submit);
        tvDone.setOnClickListener(this);
        ImageView ivGoback = (ImageView) (getSupportActionBar().getCustomView()).findViewById(R.id.ib_menu_back);
        ivGoback.setOnClickListener(this);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		if(v.getId() == R.id.tv_menu){
			String source = contentEdit.getText().toString();
			source = StringUtil.filterText(source);
			// For the custom reason, the filtered text needs at least 10 characters other than
			// spaces and at most 100 characters in all, spaces included. A text like "a b c d e f
			// g h i" has 9 and is refused.
			String din = source.replaceAll(" ", "");
			if(reasonCode == 7){
				if(TextUtils.isEmpty(source)){
					ToastUtils.showToast(getString(R.string.ten_words_at_least));
					return;
				}else if(din.length() < 10){
					ToastUtils.showToast(getString(R.string.ten_words_at_least));
					return;
				}else if(source.length() > 100){
					ToastUtils.showToast(getString(R.string.hundred_words_at_most));
					return;
				}
				// Trimming comes after the checks, so spaces at the edges count toward the 100
				// limit but are not sent.
				source = source.trim();
				params.put("reportReason", source);
			}else if(reasonCode == 5){
				params.put("reportReason", getString(R.string.false_information));
			}else if(reasonCode == 3){
				params.put("reportReason", getString(R.string.ad_blue));
			}
			//只提交一次
			if(firstSubmit){
				// reportReason is rewritten on every tap even while sending is blocked, so a retry
				// after a failure sends the latest text.
				submitReport();
				firstSubmit = false;
			}
			
		}else if(v.getId() == R.id.ib_menu_back){
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		finish();
		ActivityUtils.overrideBackTransition(this);
	}
	
    final void hideKeyboard(){
    	((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).
    	hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
    }
    final void showKeyboard(){
    	// Focus goes to the box first so the keyboard toggle applies to it.
    	contentEdit.requestFocus();
    	((InputMethodManager)contentEdit.getContext().getSystemService(INPUT_METHOD_SERVICE)).
    	toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /** Sent: the page closes; refused: the server's message. */
    static class ReportSuccessListener implements Response.Listener<JSONObject> {
        private final AccusationActivity activity;

        ReportSuccessListener(AccusationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(JSONObject response) {
            // A missing status reads as -1 and is handled as a refusal.
            if (response.optInt("status", -1) == 0) {
                ToastUtils.showToast(activity.getString(R.string.report_sent));
                activity.onBackPressed();
            } else {
                ToastUtils.showToast(response.optString("msg"));
                activity.firstSubmit = true;
            }
        }
    }

    static class ReportErrorListener implements Response.ErrorListener {
        private final AccusationActivity activity;

        ReportErrorListener(AccusationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ToastUtils.showToast(activity.getString(R.string.network_request_error));
            activity.firstSubmit = true;
        }
    }

    /**
     * The reason picked: 5 false information, 3 ads, 7 another reason, which the user writes in
     * the box shown for it. The code goes into the request's fields at once.
     */
    static class ReportTypeListener implements RadioGroup.OnCheckedChangeListener {
        private final AccusationActivity activity;

        ReportTypeListener(AccusationActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_2) {
                activity.reasonCode = 7;
                activity.editLayout.setVisibility(View.VISIBLE);
                activity.showKeyboard();
            } else {
                activity.reasonCode = checkedId == R.id.rb_1 ? 3 : 5;
                activity.editLayout.setVisibility(View.GONE);
                activity.hideKeyboard();
            }
            // The code goes straight into the map, so submit never reads the radio group. rb_0,
            // and any id other than rb_1 or rb_2, gives 5.
            activity.params.put("reportCode", activity.reasonCode);
        }
    }
}
