/*
 * Settings page for another user. It offers a check box for hiding that user's feeds, a report
 * entry and, for a direct friend with degree 1, a delete entry. onCreate reads userId, degree,
 * name and sexCode from the intent and queries the saved option, whose reply sets the box. Back
 * saves the box's state, returns it as isOpen and closes the page. Deleting asks for confirmation;
 * on success the page closes with result code 20, carrying userId and the relation flag.
 */
package com.selvolia.mishu.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.LPTextView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import org.json.JSONObject;

import java.util.HashMap;

public class ManagerDetailSettingActivity extends BaseActivity implements View.OnClickListener {
	
	private CheckBox infoOptionCheckBox;
	
	/**
	 * The hide-feeds value from the last query reply.
	 */
	boolean ignoreFeeds = false;
	/**
	 * Follows the box after a tap on the feeds row.
	 */
	private boolean feedsChecked = false;
	/**
	 * Kept so DeleteCancelListener can dismiss the dialog it belongs to.
	 */
	Dialog deleteDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_manager_detail_setting);
        ViewUtils.setupHideKeyboard(findViewById(R.id.root_view), this);
		
		infoOptionCheckBox = (CheckBox) findViewById(R.id.chk_btn);
		infoOptionCheckBox.setOnClickListener(this);
		
		// userId is 0 when the extra is absent, and loadInfoOption then sends no query.
		userId = getIntent().getIntExtra("userId", 0);
		degree = getIntent().getIntExtra("degree", 0);
		name = getIntent().getStringExtra("name");
		loadInfoOption();
		
		dynamicsHintText = (LPTextView)findViewById(R.id.text_up);
		String sexCode = getIntent().getStringExtra("sexCode");
		// The hint's pronoun follows sexCode. 男 gives 他, 女 gives 她, and anything else, null
		// included, gives TA.
		if (sexCode != null && sexCode.equals("男")) {
			dynamicsHintText.setText("不看他的动态");
		}else if (sexCode != null && sexCode.equals("女")) {
			dynamicsHintText.setText("不看她的动态");
		}else {
			dynamicsHintText.setText("不看TA的动态");
		}
		RelativeLayout report_rl = (RelativeLayout)findViewById(R.id.report_rl);
		report_rl.setOnClickListener(this);
		
		TextView deleteTextView = (TextView)findViewById(R.id.delete_friend);
		// Only degree 1 shows the delete entry.
		if(degree == 1) {
			deleteTextView.setVisibility(View.VISIBLE);
		} else {
			deleteTextView.setVisibility(View.GONE);
		}
		deleteTextView.setOnClickListener(this);
	}
	
	private void loadInfoOption() {
		if (userId != 0) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("userId", userId);
			// flag false marks this as the query, whose reply sets the check box.
			requestInfoOption("/a/t/user/query-info-option.json", params, false);
		}
	}
	
	/**
	 * flag tells InfoOptionSuccessCallback whether the reply is for the save (true), which it
	 * ignores, or for the query (false).
	 */
	private void requestInfoOption(String url,  HashMap<String, Object> params, boolean flag) {
		ApiClient.post(url, params, 
				new InfoOptionSuccessCallback(this, flag), 
				new InfoOptionFailCallback(this));
	}
	
	final void setInfoOptionChecked(boolean flag) {
		infoOptionCheckBox.setChecked(flag);
	}
		
	private LPTextView dynamicsHintText;
	private String name;
	int userId;
	private int degree;
	
	@Override
	public void onClick(View v) {
	    NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			// The action bar's back button, wired in onResume, takes the same path as the back
			// key.
			case R.id.ib_menu_back :
				onBackPressed();
				break;
				
			case R.id.report_rl : 
				Intent intent = new Intent(ManagerDetailSettingActivity.this, AccusationActivity.class);

				// The reported user goes as otherId, with complainType 2 passed as given.
				intent.putExtra("otherId", userId);
				intent.putExtra("complainType", 2);
				startActivity(intent);
				ActivityUtils.applyEnterAnimation(this);
				break;

			case R.id.delete_friend:
				// A null name shows as "null" in the title, by string concatenation.
				String title = "确认删除" + name + "?";
				deleteDialog = ToastUtils.showConfirmDialog(mContext, title, "取消", "确定",
															new DeleteCancelListener(this), new DeleteConfirmListener(this), true);
				break;
				
			case R.id.rl_feeds :
				// A tap on the feeds row flips the box.
				if (infoOptionCheckBox.isChecked()) {
					infoOptionCheckBox.setChecked(false);
					feedsChecked = false;
				} else {
					feedsChecked = true;
					infoOptionCheckBox.setChecked(true);
				}
				break;

			default :
				break;
		}
	}
	
	/**
	 * flag is handed on to CodeSuccessCallback, which returns it as the relation.
	 */
	private void requestWithCode(String url, 
			HashMap<String, Object> params, final int flag) {
		ApiClient.post(url, params,
				new CodeSuccessCallback(this, flag),
				new CodeFailCallback(this));
	}

	@Override
	public void onBackPressed() {
		// The save is sent on every back, whether or not the box changed. The page finishes
		// without waiting for the reply and returns isOpen, the box state, with RESULT_OK.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("infoOptionFlag", infoOptionCheckBox.isChecked());
		System.out.println(feedsChecked);
		requestInfoOption("/a/t/user/save-info-option.json", params, true);
		Intent intent = new Intent();
		intent.putExtra("isOpen", infoOptionCheckBox.isChecked());
		setResult(RESULT_OK, intent);
		finish();
		ActivityUtils.applyExitAnimation(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The custom action bar is set up on each resume, so its back button's listener is
		// attached here each time.
		ActionBarHelper.setupActionBar(
				this,
				getSupportActionBar(), 
				"资料设置", 
				true,
				false,
				R.layout.activity_actionbar_none);
		((ImageButton) getSupportActionBar().getCustomView()
				.findViewById(R.id.ib_menu_back))
				.setOnClickListener(this);
	}


	/**
	 * The query's reply (flag false) says whether the user hides this person's feeds (data.isOpen),
	 * which the check box shows; the save's reply (flag true) comes after the page has closed.
	 */
	static class InfoOptionSuccessCallback implements Response.Listener<JSONObject> {
		private final ManagerDetailSettingActivity activity;
		private final boolean flag;

		InfoOptionSuccessCallback(ManagerDetailSettingActivity activity, boolean flag) {
			this.activity = activity;
			this.flag = flag;
		}

		@Override
		public void onResponse(JSONObject response) {
			JSONObject data = response.optJSONObject("data");
			// Only the query's reply, with status 0 and a data object, sets the box. A missing
			// isOpen reads as false.
			if (!flag && response.optInt("status") == 0 && data != null) {
				activity.ignoreFeeds = data.optBoolean("isOpen");
				activity.setInfoOptionChecked(activity.ignoreFeeds);
			}
		}
	}

	static class InfoOptionFailCallback implements Response.ErrorListener {
		InfoOptionFailCallback(ManagerDetailSettingActivity activity) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// One toast covers a failed query and a failed save.
			ToastUtils.show("网络异常，请稍后重试");
		}
	}

	/** 确定: the person is removed from the user's friends. */
	static class DeleteConfirmListener implements View.OnClickListener {
		private final ManagerDetailSettingActivity activity;

		DeleteConfirmListener(ManagerDetailSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("otherId", activity.userId);
			params.put("userKind", "0");
			// flag 0 comes back to the caller as relation 0.
			activity.requestWithCode("/a/t/conn/remove.json", params, 0);
		}
	}

	/** 取消: the dialog closes and nothing changes. */
	static class DeleteCancelListener implements View.OnClickListener {
		private final ManagerDetailSettingActivity activity;

		DeleteCancelListener(ManagerDetailSettingActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.deleteDialog.dismiss();
		}
	}

	/** The friend is deleted: the page closes and hands back the new relation (flag). */
	static class CodeSuccessCallback implements Response.Listener<JSONObject> {
		private final ManagerDetailSettingActivity activity;
		private final int flag;

		CodeSuccessCallback(ManagerDetailSettingActivity activity, int flag) {
			this.activity = activity;
			this.flag = flag;
		}

		@Override
		public void onResponse(JSONObject response) {
			// A non-zero status shows the server's message, and the page stays open.
			if (response.optInt("status") != 0) {
				ToastUtils.show(response.optString("msg"));
				return;
			}
			ToastUtils.show("已删除好友");
			Intent intent = new Intent();
			intent.putExtra("userId", activity.userId);
			intent.putExtra("relation", flag);
			// Result code 20, not RESULT_OK, tells the caller that the friend was removed.
			activity.setResult(20, intent);
			activity.finish();
			ActivityUtils.applyExitAnimation(activity);
		}
	}

	static class CodeFailCallback implements Response.ErrorListener {
		CodeFailCallback(ManagerDetailSettingActivity activity) {
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// The dialog is not dismissed here, and the page stays open.
			ToastUtils.show("删除失败，请稍后重试");
		}
	}
}
