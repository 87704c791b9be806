/*
 * Lets the user edit a job description of up to 500 characters, typed or dictated, and returns it
 * to the caller. The text arrives in the "desc" extra. It goes back as the "desc" extra with
 * result code 8, either from the action-bar save button or from the confirm dialog shown on back.
 * A text watcher keeps the counter in step with every edit. A broadcast receiver registered in
 * onCreate and unregistered in onDestroy closes the screen or records a tab index. Voice input
 * runs through a lazily built dialog that writes into the same input and cancels recognition when
 * dismissed.
 */
package com.selvolia.mishu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.ActivityUtils;
import com.selvolia.mishu.util.ToastUtils;
import com.selvolia.mishu.widget.VoiceClipLoading;
import com.selvolia.mishu.widget.VoiceInputDialog;
import com.selvolia.mishu.widget.VoiceInputDialogCallback;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 职位描述
 */
public class JobDescActivity extends BaseActivity implements View.OnClickListener {
	EditText descInput;
	RelativeLayout voiceSpeakLayout;
	VoiceClipLoading voiceLoading;
	private TextView inputCountView, totalCountView;
	private ImageView voiceButton;
	private VoiceInputDialog voiceInputDialog;
	/**
	 * Length of the input after the latest edit; only updateCount sets it.
	 */
	private int inputCount;
	private SpeechRecognizer recognizer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String desc = getIntent().getStringExtra("desc");

		// 监听
		IntentFilter filter = new IntentFilter("close_calrero");
		filter.addAction("tag_close_app");
		filter.addAction("tab_position");
		// Registered before the layout is set, and onDestroy unregisters it, so the two calls must
		// stay paired or unregisterReceiver throws.
		registerReceiver(closeReceiver, filter);

		setContentView(R.layout.activity_job_desc);
		descInput = (EditText) findViewById(R.id.desc);
		inputCountView = (TextView) findViewById(R.id.tv_input_count);
		totalCountView = (TextView) findViewById(R.id.tv_total_count);
		descInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, including the setText below, so a prefilled description
				// shows its length at once.
				updateCount();
			}
		});
		if (desc != null) {
			descInput.setText(desc);
			// Puts the cursor after the prefilled text so typing continues at the end.
			descInput.setSelection(desc.length());
		}
		voiceButton = (ImageView) findViewById(R.id.voice);

		voiceButton.setOnClickListener(this);

		voiceSpeakLayout = (RelativeLayout) findViewById(R.id.voice_speak_layout);

		// After a restart the saved token goes back into ActionBarHelper and the tab index is
		// restored; on a fresh start searchTypeIndex stays 0.
		if (savedInstanceState != null) {
			String tk = savedInstanceState.getString("user_token");
			ActionBarHelper.setUserToken(tk);
			searchTypeIndex = savedInstanceState.getInt("searchTypeIndex");
		}

		// Logs in the speech user and then builds the recognizer that cancelRecognition and
		// stopRecognition act on; login progress goes to speechListener, whose callbacks are
		// empty.
		SpeechUser.getUser().login(JobDescActivity.this, null, null, "appid=YOUR_APP_ID", speechListener);
		recognizer = SpeechRecognizer.createRecognizer(JobDescActivity.this);
	}

	/**
	 * Tab index fed by the "tab_position" broadcast and by saved state.
	 */
	private int searchTypeIndex = 0;

	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// "close_calrero" and "tag_close_app" both finish the screen without setting a result;
			// "tab_position" only stores its int extra, which defaults to 0 when absent.
			if ("close_calrero".equals(intent.getAction())) {
				JobDescActivity.this.finish();
			} else if ("tab_position".equals(intent.getAction())) {
				searchTypeIndex = intent.getIntExtra("tag_synchronize_voice", 0);
			} else if ("tag_close_app".equals(intent.getAction())) {
				JobDescActivity.this.finish();
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt on each resume, so the save and back listeners are attached afresh every time
		// the screen returns to the foreground.
		ActionBarHelper.setupActionBar(this, getSupportActionBar(), "职位描述", true, false, R.layout.activity_actionbar_text);
		TextView saveText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.tv_menu);
		saveText.setText("保存");

		saveText.setOnClickListener(new SaveDescClickListener());
		ImageButton back = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.ib_menu_back);
		back.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(closeReceiver);
	}

	final void updateCount() {
		inputCount = descInput.getText().length();
		if (inputCount < 0) {
			inputCount = 0;
		}
		// Exactly 500 still counts as within the limit. Example: 120 characters show "120" in
		// gray, while 512 show "-12" in orange, the excess as a negative number.
		if (inputCount > 500) {
			inputCountView.setText(String.valueOf(500 - inputCount));
			inputCountView.setTextColor(Color.parseColor("#ff8b26"));
		} else {
			inputCountView.setText(String.valueOf(inputCount));
			inputCountView.setTextColor(Color.parseColor("#999999"));
		}
	}

	private void startVoiceInput(Context context) {
		// 添加语音输入来源友盟统计
		MobclickAgent.onEvent(this, "addf_page", getString(R.string.umeng_add_friends_voice_click));

		// Built once and reused; later calls only rebind it to the input and show it again.
		if (voiceInputDialog == null) {
			voiceInputDialog = new VoiceInputDialog(context, new VoiceInputDialogCallback() {
				/**
				 * 语音输入取消时
				 */
				@Override
				public void onCancel() {
					voiceInputDialog.dismiss();
					MobclickAgent.onEvent(JobDescActivity.this, "addf_page", getString(R.string.umeng_crtyt_cancel_voice_add));

					MobclickAgent.onEvent(JobDescActivity.this, "addf_page", getString(R.string.umeng_input_search_text_exit));

				}

				/**
				 * 语音输入完成时
				 */
				@Override
				public void onComplete() {
					voiceInputDialog.dismiss();
					MobclickAgent.onEvent(JobDescActivity.this, "addf_page", getString(R.string.umeng_crtyt_voice_add));
				}

				@Override
				public void dismissDialog() {
					// Dismissing the dialog cancels the current recognition session and then stops
					// listening if the recognizer is still recording.
					cancelRecognition();
					stopRecognition();
				}
			});
		}
		// The dialog itself writes recognized text into descInput; this activity only binds the
		// field.
		voiceInputDialog.bindInput(descInput);
		voiceInputDialog.setPrompt("请说出想要输入的内容");
		voiceInputDialog.setHintText("    ");
		voiceInputDialog.show(descInput);
	}

	private void handleBack() {
		// Empty input leaves at once. Otherwise a dialog asks whether to save: the first listener
		// (cancel) leaves through finishActivity without calling setResult. The second (confirm)
		// runs the same checks and returns the same result as SaveDescClickListener.
		if (descInput.getText().length() > 0) {
			ToastUtils.showConfirmDialog(this, "保存职位描述?", "取消", "确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finishActivity(JobDescActivity.this);
					return;
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String inputDesc = descInput.getText().toString();
					if (inputDesc == null || "".equals(inputDesc)) {
						ToastUtils.show("内容不允许为空");
						return;
					}
					// The limit counts characters, matching the counter in updateCount; a failed
					// check toasts and keeps the screen open.
					if (descInput.getText().length() > 500) {
						ToastUtils.show("内容不能超过500字");
						return;
					}
					// The keyboard is hidden before finish while the focused view still exists;
					// the caller then receives result code 8 with the "desc" extra.
					hideKeyboard();
					Intent i = new Intent();
					i.putExtra("desc", inputDesc);
					setResult(8, i);
					finish();
					ActivityUtils.applyCloseTransition(JobDescActivity.this);
				}
			}, true);
		} else {
			finishActivity(JobDescActivity.this);
		}
	}

	private void hideKeyboard() {
		if (getCurrentFocus() != null)
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed here by returning true, so the default finish never runs and
			// handleBack alone decides how the screen closes.
			handleBack();
			break;
		default:
			isBack = super.onKeyDown(keyCode, event);
			break;
		}

		return isBack;
	}

	/**
	 * Save action for the action-bar text button. It rejects empty or over-500-character text with
	 * a toast; otherwise it returns the text with result code 8 and closes with the close
	 * transition.
	 */
	class SaveDescClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			NBSEventTrace.onClickEvent(v);
			String inputDesc = descInput.getText().toString();
			if (inputDesc == null || "".equals(inputDesc)) {
				ToastUtils.show("内容不允许为空");
				return;
			}
			if (descInput.getText().length() > 500) {
				ToastUtils.show("内容不能超过500字");
				return;
			}
			hideKeyboard();
			Intent i = new Intent();
			i.putExtra("desc", inputDesc);
			setResult(8, i);
			finish();
			ActivityUtils.applyCloseTransition(JobDescActivity.this);
		}

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		// Handles the action-bar back button and the microphone image; other ids do nothing.
		switch (v.getId()) {
		case R.id.ib_menu_back:
			handleBack();
			break;
		case R.id.voice:
			this.startVoiceInput(this);
			break;
		}
	}

	final void cancelRecognition() {
		if (null != recognizer) {
			recognizer.cancel();
		}
	}

	final void stopRecognition() {
		// stopListening is called only while the recognizer reports that it is listening, whereas
		// cancel runs whenever a recognizer exists.
		if (null != recognizer && recognizer.isListening()) {
			recognizer.stopListening();
		}
	}

	/**
	 * Collects partial recognition results into result by appending each batch, and drops the
	 * buffer once a batch reports it is the last; the other callbacks are empty.
	 */
	private RecognizerListener recognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int value) {
		}

		/**
		 * 录音机开始录音的通知类
		 */
		@Override
		public void onRecordStarted() {
		}

		/**
		 * 录音机停止录音的通知类
		 */
		@Override
		public void onRecordStoped() {
		}

		/**
		 * 获取语音识别结果的通知类
		 */
		RecognizerResult result = null;

		@Override
		public void onResults(RecognizerResult results, boolean islast) {

			if (null != result) {
				// 拼接搜索
				result.append(results);
			} else {
				result = results;
			}
			// Once the final batch arrives the buffer is cleared, so the next session starts
			// empty.
			if (results.isLast()) {
				result = null;
			}
		}

		/**
		 * 语音识别错误的通知类
		 */
		@Override
		public void onError(int errorcode) {
		}
	};

	SpeechListener speechListener = new SpeechListener() {

		/**
		 * 连接状态的回调函数
		 *
		 * @param connectStatus
		 *            连接状态
		 */
		@Override
		public void onConnectStatus(int connectStatus) {
		}

		/**
		 * 更新状态的回调函数(已经是最新版本，不用更新)
		 *
		 * @param updateStatus
		 *            更新状态
		 */
		@Override
		public void onUpdateStatus(int updateStatus) {
		}

		/**
		 * 登录状态的回调函数
		 *
		 * @param userInfo
		 *            user信息
		 * @param errorCode
		 *            错误码
		 */
		@Override
		public void onUserLogin(String userInfo, int errorCode) {

		}

	};

	/**
	 * Turns a result JSON into text. For each entry of the "ws" array it takes the first candidate
	 * of its "cw" array, joins the "w" words, then appends them to the input. Example: ws
	 * [{cw:[{w:"销售"}]},{cw:[{w:"经理"}]}] appends "销售经理". If parsing fails midway, the words joined
	 * so far are still appended.
	 */
	RecognizerDialogListener dialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = "";
			try {
				JSONTokener tokener = new JSONTokener(results.getResultString());
				JSONObject joResult = new JSONObject(tokener);
				JSONArray words = joResult.getJSONArray("ws");
				for (int i = 0; i < words.length(); i++) {
					// 转写结果词，默认使用第一个结果
					JSONArray items = words.getJSONObject(i).getJSONArray("cw");
					JSONObject obj = items.getJSONObject(0);
					text += obj.getString("w");
				}
			} catch (Exception e) {
				// 解析失败时忽略本次结果
			}
			if (descInput != null) {
				descInput.setText(descInput.getText() + text);
			}
		}

		@Override
		public void onError(SpeechError error) {
		}
	};

}
