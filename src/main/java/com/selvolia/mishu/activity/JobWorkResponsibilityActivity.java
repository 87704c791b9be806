/*
 * Lets the user edit a work-responsibility text, by typing or by voice dictation, and returns it
 * to the caller on save. onCreate sets up the views first and then calls initSpeech, which logs
 * into the speech service, creates the recognizer and preloads any text passed in under
 * "workresponsibility". Tapping the voice button starts listening and replaces the editor with a
 * recording panel. Recognized words reach appendHeard through RecognizerResultListener and are
 * appended to the text, while WordCountWatcher keeps both counters equal to the text length.
 * Saving returns the text with result code 101, and home and back stop and cancel recognition
 * before finishing.
 */
package com.selvolia.mishu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.InputHelper;
import com.selvolia.mishu.util.ViewUtils;
import com.selvolia.mishu.widget.VoiceClipLoading;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

public class JobWorkResponsibilityActivity extends SherlockActivity implements View.OnClickListener{
	EditText inputEdit;
	TextView countView,secondCountView;
	ImageView voiceButton;
	RelativeLayout voiceLayout;
	VoiceClipLoading clipLoading;
	int wordCount;
	private SpeechRecognizer recognizer;
	private Button cancelButton,okButton;
	/**
	 * Delay in milliseconds between tapping ok and the end of the recording.
	 */
	private final int delayMillis=2000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.job_work_responsibility);
		ViewUtils.setupRootView(findViewById(R.id.root_view), this);
		// initViews must run before initSpeech, because initSpeech writes the preloaded text into
		// inputEdit and countView.
		initViews();
		//初始化讯飞引擎
		initSpeech();
	}

	private void initSpeech() {
		//将初始化语音输入引擎
		SpeechUser.getUser().login(JobWorkResponsibilityActivity.this, null, null, "appid=YOUR_IFLYTEK_APP_ID",
					speechListener);
		// speechListener is a field initializer, so it already exists when login is called just
		// above; startVoiceInput reuses the recognizer created here unless it is null.
		recognizer=SpeechRecognizer.createRecognizer(JobWorkResponsibilityActivity.this);
		
		if (getIntent() != null && getIntent().getExtras() != null) {
				if (getIntent().getExtras().getString("workresponsibility") != null) {
					// Setting the text also fires WordCountWatcher, which initViews has already
					// attached, so a 12-character extra sets both counters to 12.
					inputEdit.setText(getIntent().getExtras().getString("workresponsibility"));
					countView.setText(getString(R.string.workresponsibility_count, inputEdit.getText().toString().length()));
				}
			}
		
	}

	private void initViews() {
		voiceLayout=(RelativeLayout) findViewById(R.id.voice_speak_layout);
		
		secondCountView=(TextView) findViewById(R.id.tcount_1);
		secondCountView.setText(getString(R.string.workresponsibility_count, 0));
		
		cancelButton=(Button) findViewById(R.id.job_responsibility_btn_cancle);
		cancelButton.setOnClickListener(this);
		
		okButton=(Button)findViewById(R.id.job_responsibility_btn_ok);
		okButton.setOnClickListener(this);
		
		clipLoading=(VoiceClipLoading) findViewById(R.id.voice_clip_loading);
		countView = (TextView) findViewById(R.id.tcount);
		countView.setText(getString(R.string.workresponsibility_count, 0));
		voiceButton = (ImageView) findViewById(R.id.voice);
		voiceButton.setOnClickListener(this);
		inputEdit = (EditText) findViewById(R.id.work_responsibility_et);
		inputEdit.requestFocus();
		inputEdit.setFocusable(true);
		inputEdit.addTextChangedListener(new WordCountWatcher(this));
	}
	
	@Override
	protected void onResume() {
		// The static isChineseResume flag of MyResumeActivity chooses a Chinese or English title,
		// and it is read again on every resume.
		if(MyResumeActivity.isChineseResume){
			ActionBarHelper.setupActionBar(getSupportActionBar(), "工作职责", true, 0);
		}else{
			ActionBarHelper.setupActionBar(getSupportActionBar(), "Work Responsibility", true, 0);
		}
		super.onResume();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(MyResumeActivity.isChineseResume){
			// Item id 1 is the save action handled in onOptionsItemSelected; only its icon depends
			// on the resume language.
			menu.add(0, 1, 1, "保存").setIcon(R.drawable.save_ch).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}else{
			menu.add(0, 1, 1, "保存").setIcon(R.drawable.save_en).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Recording is ended and the session cancelled before finishing, so leaving
				// through home ends any running dictation; back does the same in onKeyDown.
				stopListening();
				stopRecognition();
				finish();
				ActivityUtils.afterFinish(this);
				break;
			case 1:
				MobclickAgent.onEvent(this, "job_page", getString(R.string.job_page));
				Intent intent = new Intent();
				intent.putExtra("workresponsibility", inputEdit.getText().toString());
				// The caller receives the current text under "workresponsibility" with result code
				// 101.
				setResult(101, intent);
			finish();
			ActivityUtils.afterFinish(this);
			
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
			case R.id.voice:
				//启动点击进行语音输入的友盟统计
				MobclickAgent.onEvent(JobWorkResponsibilityActivity.this, "job_page", getString(R.string.umeng_job_work_voice));
				startVoiceInput();
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
				// Disabling the editor and hiding the keyboard during dictation keeps typed input
				// from mixing with the appended words, and the voice button and counter give way
				// to the recording panel.
				inputEdit.setEnabled(false);
				voiceButton.setVisibility(View.GONE);
				countView.setVisibility(View.GONE);
				clipLoading.setVisibility(View.VISIBLE);
				voiceLayout.setVisibility(View.VISIBLE);
				clipLoading.startLoading();
				break;
			case R.id.job_responsibility_btn_cancle:
				// Cancel discards the session at once and restores the editing view.
				stopRecognition();
				inputEdit.setEnabled(true);
				voiceButton.setVisibility(View.VISIBLE);
				countView.setVisibility(View.VISIBLE);
				clipLoading.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.GONE);
				clipLoading.stopLoading();
				break;
			case R.id.job_responsibility_btn_ok:
				// Ok restores the editing view at once but ends the recording only when message 1
				// arrives; a tap at 0 ms calls stopListening at about 2000 ms, so speech in that
				// window can still be recognized and appended.
				handler.sendEmptyMessageDelayed(1, delayMillis);
				inputEdit.setEnabled(true);
				voiceButton.setVisibility(View.VISIBLE);
				countView.setVisibility(View.VISIBLE);
				clipLoading.setVisibility(View.GONE);
				voiceLayout.setVisibility(View.GONE);
				clipLoading.stopLoading();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			stopListening();
			stopRecognition();
			finish();
			ActivityUtils.afterFinish(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//停止听写
	final void stopRecognition(){
		if(recognizer!=null){
			recognizer.cancel();
		}
	}
	
	//结束录音
	final void stopListening(){
		// stopListening is called only while the recognizer is recording, so calling this method
		// when it is idle does nothing.
		if(recognizer!=null&&recognizer.isListening()){
			recognizer.stopListening();
		}
	}
	
	//语音输入的初始化
	SpeechListener speechListener=new SpeechListener() {
		
		@Override
		public void onData(byte[] data) {
			
		}

		@Override
		public void onEnd(SpeechError error) {
			
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
			
		}
	};

	//语音输入监听并做出处理
	RecognizerDialogListener dialogListener=new RecognizerDialogCallback(this);
	//语音输入的监听回调
	private RecognizerListener recognizerListener=new RecognizerResultListener(this);
	//确认后延时处理的消息
	private Handler handler=new RetryHandler(this);
	//开始语音输入
	private void startVoiceInput() {
		if(recognizer==null){
			recognizer=SpeechRecognizer.createRecognizer(JobWorkResponsibilityActivity.this);
		}
		//不使用云端语法
		recognizer.setParameter("cloud_grammar", null);
		//设置听写模式
		recognizer.setParameter("domain", "iat");
		//设置引擎采样率
		String sample_rate="rate16k";
		// sample_rate is fixed to "rate16k", which does not equal "rate8k", so the recognizer is
		// always set to 16000.
		if("rate8k".equals(sample_rate)){
			recognizer.setParameter("sample_rate", "8000");
		}else{
			recognizer.setParameter("sample_rate", "16000");
		}
		// Results go to recognizerListener, which appends them through appendHeard.
		recognizer.startListening(recognizerListener);
	}


	/** The count of the duties typed, on the page and on the voice panel. */
	static class WordCountWatcher implements TextWatcher {
		private final JobWorkResponsibilityActivity activity;

		WordCountWatcher(JobWorkResponsibilityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The count is the character length of the whole text, so "负责销售" gives 4, and the same
			// formatted string goes to both counters.
			activity.wordCount = s.length();
			String count = activity.getString(R.string.workresponsibility_count, activity.wordCount);
			activity.countView.setText(count);
			activity.secondCountView.setText(count);
		}
	}

	/** Words heard are added after what is typed. */
	static void appendHeard(JobWorkResponsibilityActivity activity, RecognizerResult result) {
		// The raw result string is parsed by InputHelper, and an empty parse adds nothing.
		String words = InputHelper.parseRecognizerResult(result.getResultString());
		if (!TextUtils.isEmpty(words)) {
			activity.inputEdit.append(words);
			// Moving the cursor to the end makes further words and typing continue after the
			// appended text.
			activity.inputEdit.setSelection(activity.inputEdit.getText().length());
		}
	}

	/** The recognizer's results during voice input. */
	static class RecognizerResultListener implements RecognizerListener {
		private final JobWorkResponsibilityActivity activity;

		RecognizerResultListener(JobWorkResponsibilityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			// Every delivered result is appended, not only the one marked isLast.
			appendHeard(activity, result);
		}
	}

	/** The results of the SDK's dictation dialog, handled as the recognizer's. */
	static class RecognizerDialogCallback implements RecognizerDialogListener {
		private final JobWorkResponsibilityActivity activity;

		RecognizerDialogCallback(JobWorkResponsibilityActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			appendHeard(activity, result);
		}

		@Override
		public void onError(SpeechError error) {
		}
	}

	/** Message 1, sent a while after "ok": recording ends, so what was said until then is recognized. */
	static class RetryHandler extends Handler {
		private final JobWorkResponsibilityActivity activity;

		RetryHandler(JobWorkResponsibilityActivity activity) {
			// Binding to the main looper makes handleMessage run on the UI thread, where the
			// recognizer and views are used.
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				activity.stopListening();
			}
		}
	}
}
