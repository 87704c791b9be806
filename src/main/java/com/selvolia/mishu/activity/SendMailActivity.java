/*
 * A mail-sending form that acts as the view for SendMailPresenter. The activity finds the input
 * fields, prefills receiver and copy addresses from saved preferences, and passes the Intent's ids
 * and name to presenter.init. The presenter then fills subject, content, resume, time and QR code
 * through the setters. On send it reads the fields back through the getters. The cancel button
 * simply finishes.
 */
package com.selvolia.mishu.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.mvp.presenter.SendMailPresenter;
import com.selvolia.mishu.mvp.view.SendMailView;
import com.selvolia.mishu.util.PrefsUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

/**
 * 发送邮件
 * 
 */
public class SendMailActivity extends BaseActivity implements
		View.OnClickListener, SendMailView {

	private SendMailPresenter presenter;
	private EditText receiveInput;
	private EditText copyInput;
	private EditText themeInput;
	private TextView contentView;
	private TextView resumeView;
	private TextView timeView;
	private ImageView qrCodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_send_mail);
		super.onCreate(savedInstanceState);
		receiveInput = (EditText) findViewById(R.id.mail_receive);
		copyInput = (EditText) findViewById(R.id.mail_copy);
		themeInput = (EditText) findViewById(R.id.mail_theme);
		contentView = (TextView) findViewById(R.id.mail_content);
		resumeView = (TextView) findViewById(R.id.mail_resume);
		timeView = (TextView) findViewById(R.id.tv_time);
		qrCodeView = (ImageView) findViewById(R.id.im_qcode);
		findViewById(R.id.mail_cancel).setOnClickListener(this);
		findViewById(R.id.mail_send).setOnClickListener(this);
		presenter = new SendMailPresenter(this);
		if (getIntent() != null) {
			// Missing extras default to -1 for the reply user id and 0 for the job id. Both are
			// passed unchanged to presenter.init.
			int replyUserId = getIntent().getIntExtra("replyuserid", -1);
			Long jobId = getIntent().getLongExtra("jobId", 0);
			String resumeId = getIntent().getStringExtra("resumeId");
			String name = getIntent().getStringExtra("name");
			// Receiver and copy fields are prefilled only when a non-empty value was saved, so an
			// empty preference leaves the field blank.
			String saveName = PrefsUtil.getString(
					"have_save_name", "");
			if(!TextUtils.isEmpty(saveName)){
				receiveInput.setText(saveName);
			}
			String copyName = PrefsUtil.getString(
					"have_copy_name", "");
			if(!TextUtils.isEmpty(copyName)){
				copyInput.setText(copyName);
			}
			presenter.init(replyUserId, jobId, resumeId, name);
		}
		ActionBarHelper.setup(this, getSupportActionBar(), "发送邮件", true, false, R.layout.activity_actionbar_text);
	}

	@Override
	public String getReceiver() {
		return receiveInput.getText().toString();
	}

	@Override
	public String getCopy() {
		return copyInput.getText().toString();
	}

	@Override
	public String getSubject() {
		return themeInput.getText().toString();
	}

	@Override
	public String getContent() {
		return contentView.getText().toString();
	}

	@Override
	public void setResume(String resume) {
		// An empty or null resume is ignored, leaving whatever the view already showed.
		if (!TextUtils.isEmpty(resume)) {
			resumeView.setText(resume);
		}
	}

	@Override
	public void setTime(String time) {
		timeView.setText(time);
	}

	@Override
	public void setContent(String msg) {
		contentView.setText(msg);
	}

	@Override
	public void setSubject(String subject) {
		themeInput.setText(subject);
	}

	@Override
	public ImageView getQrCodeView() {
		return qrCodeView;
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Only two buttons are handled. Cancel closes without sending, and send is delegated
		// entirely to the presenter.
		switch (v.getId()) {
		case R.id.mail_cancel:
			finish();
			break;
		case R.id.mail_send:
			presenter.send();
			break;
		}
	}

}
