/*
 * Prompts the user to upload their contacts, adapting to whichever screen opened it through the
 * "from" extra. onCreate picks the title and keeps any feed subscriptions passed in. The submit
 * button, or the upload choice in the skip dialog, calls finishUpload(true); declining calls
 * finishUpload(false). finishUpload records a submit in preferences, rebuilds an intent back to
 * the caller's screen with the data it needs, opens it and finishes this screen. When opened from
 * FindTxlFriendAct, the skip option is hidden and back leaves without the dialog.
 */
package com.selvolia.mishu.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.model.MarkedNameCodeDto;
import com.selvolia.mishu.model.UserBaseInfo;
import com.selvolia.mishu.util.PrefsUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传通讯录
 */
public class UpLoadContentActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Carried through unchanged and handed on by finishUpload for the AdditionalData and
	 * TabHomeFragmentActivity callers.
	 */
	private List<MarkedNameCodeDto> subscribes = new ArrayList<MarkedNameCodeDto>();
	Dialog dialog;
	private Button submitButton;
	private String from;
	private String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_content);
		submitButton = (Button) findViewById(R.id.btn);
		submitButton.setOnClickListener(this);
		from = getIntent().getStringExtra("from");
		try {
			// When the extra is absent, addAll receives null and throws; the catch leaves the list
			// empty.
			subscribes.addAll((List<MarkedNameCodeDto>) getIntent().getSerializableExtra("feedSubscribes"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Two callers share one title. An unrecognised "from" leaves title null.
		if ("AdditionalData".equals(from)){
			title = "拓展职业人脉";
		}
		else if ("TabHomeFragmentActivity".equals(from)){
			title = "拓展职业人脉";
		}
		else if ("SeeWhoIsHereAct".equals(from)){
			title = "看看谁能帮我引荐";
		}
		else if ("FindTxlFriendAct".equals(from)){
			title = "添加手机联系人";
		}
	}

	@Override
	public void onBackPressed() {
		// Only the FindTxlFriendAct caller may leave directly; every other caller must choose in
		// the skip dialog.
		if ("FindTxlFriendAct".equals(from)){
			finishActivity(this);
			super.onBackPressed();
		}else {
			showSkipDialog();
		}

	}

	@Override
	protected void onResume() {
		// Runs on every resume, so the title, the skip label and its visibility, and both
		// listeners are reapplied each time.
		ActionBarHelper.initActionBar(this, getSupportActionBar(),title, true, false,
				R.layout.activity_actionbar_text);
		TextView tvMenu = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		tvMenu.setText("跳过");
		if ("FindTxlFriendAct".equals(from) ){
			tvMenu.setVisibility(View.GONE);
		}
		getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back).setOnClickListener(this);
		tvMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSkipDialog();
			}
		});
		super.onResume();
	}

	/**
	 * isSubmit is passed on as isUpLoadContent, so the next screen knows whether the user agreed.
	 * Only a submit writes YES to preferences; a skip leaves any earlier value in place.
	 */
	final void finishUpload(boolean isSubmit) {
		if (isSubmit)
			PrefsUtil.put(PrefsUtil.KEY_UPLOAD_CONTENT, "YES");
		Intent it = new Intent();
		it.putExtra("isUpLoadContent", isSubmit);
		if ("AdditionalData".equals(from)) {
			// The register flag and UserBaseInfo are forwarded only when present, and the
			// subscriptions only when non-empty.
			it.putExtra("register", getIntent().getBooleanExtra("register", false));
			it.setClass(mContext, AddSelfInformationActivity.class);
			if (getIntent() != null && getIntent().getExtras() != null
					&& getIntent().getExtras().getSerializable("UserBaseInfo") != null) {
				UserBaseInfo userInfo = (UserBaseInfo) getIntent().getExtras()
						.getSerializable("UserBaseInfo");
				if (userInfo != null) {
					it.putExtra("UserBaseInfo", userInfo);
				}
			}
			if (!subscribes.isEmpty()) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("feedSubscribes", (Serializable) subscribes);
				it.putExtras(bundle);
			}
		} else if ("TabHomeFragmentActivity".equals(from)) {
			if (!subscribes.isEmpty()) {
				Bundle bundle=new Bundle();
				bundle.putSerializable("feedSubscribes", (Serializable) subscribes);
				it.putExtras(bundle);
			}
			it.setClass(mContext, TabHomeFragmentActivity.class);
		} else if ("SeeWhoIsHereAct".equals(from)) {
			// The company and position details received from SeeWhoIsHereActivity are passed back
			// to it unchanged; the job id defaults to 0.
			it.setClass(mContext, SeeWhoIsHereActivity.class);
			it.putExtra("companyName", getIntent().getStringExtra("companyName"));
			it.putExtra("companyIcon", getIntent().getStringExtra("companyIcon"));
			it.putExtra("companyPositionName", getIntent().getStringExtra("companyPositionName"));
			it.putExtra("companyDq", getIntent().getStringExtra("companyDq"));
			it.putExtra("companyPositionSalary", getIntent().getStringExtra("companyPositionSalary"));
			it.putExtra("companyPositionJobId", getIntent().getIntExtra("companyPositionJobId",0));
		} else if ("FindTxlFriendAct".equals(from) ){
			it.setClass(mContext, FindTxlFriendActivity.class);
		}
		// This screen finishes after opening the target, so back from there does not return here.
		openActivity(it);
		finish();
	}

	/**
	 * Builds a fresh dialog on each call. It cannot be cancelled, so the user must pick decline
	 * (finishUpload(false)) or upload (finishUpload(true)).
	 */
	final void showSkipDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.upload_content_dialog, null);
		view.findViewById(R.id.jujue).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishUpload(false);
					}
				});
		view.findViewById(R.id.upload).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishUpload(true);
					}

				});
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(view).setCancelable(false);
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// The click is recorded for tracing before it is dispatched.
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.btn: {
			finishUpload(true);
			break;
		}
		// The action bar back button follows the same rule as onBackPressed.
		case R.id.ib_menu_back: {
			if ("FindTxlFriendAct".equals(from)) {
				finishActivity(this);
			}else {
				showSkipDialog();
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public String getTraceCode() {
		return "P000000194";
	}

}
