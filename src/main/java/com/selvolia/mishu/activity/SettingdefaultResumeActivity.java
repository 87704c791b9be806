/*
 * Lets the user pick which of two resumes, Chinese or English, is the default. onCreate reads the
 * current default and both ids from ActionBarHelper and shows a check mark on the matching row.
 * Row taps move the mark and flip chineseSelected. The save button sends the selected id, and a
 * status-0 reply stores it as the new local default and closes the page.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.actionbarsherlock.app.SherlockActivity;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import org.json.JSONObject;

/**
 * 默认简历设置界面
 */
public class SettingdefaultResumeActivity extends SherlockActivity implements View.OnClickListener {

	private RelativeLayout chineseLayout, englishLayout;
	private ImageView chineseCheck, englishCheck;
	/**
	 * True when the Chinese row is marked. onCreate and onClick always set the two marks opposite
	 * to each other, so this one flag decides which id is sent and stored.
	 */
	boolean chineseSelected;
	private Button saveButton;
	/**
	 * Read only in onCreate, to choose the initial mark.
	 */
	private String currentResumeId;
	String chineseResumeId, englishResumeId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_default_resume);
		// Must run before the visibility calls below, because it binds the two check images.
		initViews();
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);

		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "设置默认简历", true, false, R.layout.activity_actionbar_none);

		currentResumeId = ActionBarHelper.getDefaultResumeId();
		chineseResumeId = ActionBarHelper.getChineseResumeId();
		englishResumeId = ActionBarHelper.getEnglishResumeId();

		// Any current id other than the Chinese one, null included, marks the English row.
		if (chineseResumeId.equals(currentResumeId)) {
			chineseSelected = true;
			chineseCheck.setVisibility(View.VISIBLE);
			englishCheck.setVisibility(View.GONE);
		} else {
			chineseSelected = false;
			chineseCheck.setVisibility(View.GONE);
			englishCheck.setVisibility(View.VISIBLE);
		}
	}

	private void initViews() {
		chineseCheck = ViewFinder.findImageView(this,R.id.chinese_resume);
		englishCheck = ViewFinder.findImageView(this,R.id.english_resume);
		chineseLayout = ViewFinder.findRelativeLayout(this,R.id.chinese_layout);
		chineseLayout.setOnClickListener(this);

		englishLayout = ViewFinder.findRelativeLayout(this,R.id.english_layout);
		englishLayout.setOnClickListener(this);

		saveButton = ViewFinder.findButton(this,R.id.setting_default_resume_save);
		saveButton.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.chinese_layout:
			MobclickAgent.onEvent(this, "default_page", getString(R.string.default_page));
			chineseCheck.setVisibility(View.VISIBLE);
			// Hides the English mark only when the selection switches; tapping the row that is
			// already marked changes nothing visible.
			if (!chineseSelected) {
				englishCheck.setVisibility(View.GONE);
			}
			chineseSelected = true;
			break;
		case R.id.english_layout:
			MobclickAgent.onEvent(this, "default_page", getString(R.string.default_page));
			englishCheck.setVisibility(View.VISIBLE);

			// Mirror of the Chinese case: the Chinese mark is hidden only when switching away from
			// it.
			if (chineseSelected) {
				chineseCheck.setVisibility(View.GONE);
			}

			chineseSelected = false;
			break;
		case R.id.setting_default_resume_save:
			MobclickAgent.onEvent(this, "default_page", getString(R.string.default_page));
			saveDefaultResume();
			break;
		default:
			break;
		}

	}

	/**
	 * The request is sent even when the choice is unchanged; the selected id goes out as resId.
	 */
	private void saveDefaultResume() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (chineseSelected) {
			params.put("resId", chineseResumeId);
		} else {
			params.put("resId", englishResumeId);
		}
		ApiClient.request("/a/t/resume/set-default-resume.json", params, new DefaultResumeListener(this),
				new DefaultResumeErrorListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.animateExit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Saved: the chosen resume is the default one from now on, and the page closes; a refusal shows why. */
	static class DefaultResumeListener implements Response.Listener<JSONObject> {
		private final SettingdefaultResumeActivity activity;

		DefaultResumeListener(SettingdefaultResumeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResponse(JSONObject response) {
			// Any status other than 0, or no status (read as -1), shows msg and keeps the page
			// open.
			if (response.optInt("status", -1) != 0) {
				ToastUtils.show(activity, response.optString("msg"));
				return;
			}
			// The id is chosen from chineseSelected as it stands when the reply arrives.
			ActionBarHelper.setDefaultResumeId(activity.chineseSelected ? activity.chineseResumeId : activity.englishResumeId);
			ToastUtils.show(activity, "设置成功");
			// Unlike the back key, this closes the page without the exit animation.
			activity.finish();
		}
	}

	/** No reply: the choice stays on the page. */
	static class DefaultResumeErrorListener implements Response.ErrorListener {
		private final SettingdefaultResumeActivity activity;

		DefaultResumeErrorListener(SettingdefaultResumeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The only effect is a toast with the auth_request_fail text.
			ToastUtils.show(activity, activity.getString(R.string.auth_request_fail));
		}
	}
}
