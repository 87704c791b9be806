/*
 * Shows the about page, whose hotline, website, microblog and logo entries all go to one click
 * handler. The hotline opens the dialer, the two web entries open a view intent, and logo taps are
 * counted until a dialog shows the user id. Leaving by the action bar home item or by the back key
 * finishes the page with the back transition.
 */
package com.selvolia.mishu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.util.ViewFinder;
import com.selvolia.mishu.util.ViewUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 关于我们页面
 */

public class AboutUsActivity extends BaseActivity implements View.OnClickListener
{

	/**
	 * Counts logo taps and is never reset. Taps one to four raise it from 0 to 4, so the dialog
	 * shows on the fifth tap and on every tap after it.
	 */
	int	clickCount;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);

		initViews();
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "关于我们", true, false, R.layout.activity_actionbar_none);

		ViewUtils.initRootView(findViewById(R.id.root_view), this);
	}



	private void initViews() {
		//热线
		View hotline = findViewById(R.id.tv_hotline);
		hotline.setOnClickListener(this);
		//官网
		View webSiteHome = findViewById(R.id.tv_web);
		webSiteHome.setOnClickListener(this);
		//微博
		TextView weibo = ViewFinder.findTextView(this, R.id.tv_weibo);
		weibo.setOnClickListener(this);
		weibo.setText("@jobsite");
		//Logo
		View logo = ViewFinder.findView(this, R.id.logo);
		logo.setOnClickListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				ActivityUtils.overrideBackTransition(this);
				break;

			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityUtils.overrideBackTransition(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		// Each click goes to the tracing agent before it is dispatched.
		NBSEventTrace.onClickEvent(view);
		switch (view.getId())
		{
			case R.id.logo:
			{
				// 连续点击 Logo 后显示用户ID
				if(clickCount >= 4)
				{
					StringBuilder userId = new StringBuilder();
					userId.append(ActionBarHelper.getUserId());
					ToastUtils.showDialog(AboutUsActivity.this, "用户ID", userId.toString(), "确定", new AboutUsDialogCallback(this));
					break;
				}
				clickCount ++;
				break;
			}
			case R.id.tv_hotline:
			{
				//热线
				Uri myUri = Uri.parse("tel:4001234567");
				// ACTION_DIAL only fills in the number and the user still places the call, so no
				// call permission is used.
				Intent myIntent = new Intent(Intent.ACTION_DIAL,myUri);
				startActivity(myIntent);
				break;
			}
			case R.id.tv_web:
			{
				Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.jobsite.example"));
				startActivity(webIntent);
				break;
			}
			case R.id.tv_weibo:
			{
				Intent weiboIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://e.weibo.com/jobsite"));
				startActivity(weiboIntent);
				break;
			}
			default:
				break;
		}
	}

	/** The user id dialog's button: the dialog closes, nothing more. */
	static class AboutUsDialogCallback implements View.OnClickListener {
		AboutUsDialogCallback(AboutUsActivity activity) {
		}

		@Override
		public void onClick(View v) {
		}
	}
}
