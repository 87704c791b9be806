package com.selvolia.mishu.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.selvolia.mishu.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Voice input panel at the bottom of the screen. Showing it starts dictation; the volume moves
 * the level bar and the words heard so far appear in the panel. When the recognizer gives its last
 * result, the text is appended to the bound input and reported (OnResultListener.onResult, or
 * VoiceInputDialogCallback.onComplete); without a callback the panel then closes. "Done" stops
 * listening so the last result comes, "cancel" drops the dictation. Closing the panel cancels
 * dictation and tells the callback through dismissDialog.
 */
public class VoiceInputDialog extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

	private final Context context;
	private final OnResultListener resultListener;
	private final VoiceInputDialogCallback callback;
	private final TextView promptView;
	private final TextView hintView;
	private final VoiceClipLoading levelView;
	private SpeechRecognizer recognizer;
	private EditText boundInput;
	private final StringBuilder heard = new StringBuilder();

	public VoiceInputDialog(Context context, OnResultListener listener) {
		this(context, listener, null);
	}

	public VoiceInputDialog(Context context, VoiceInputDialogCallback callback) {
		this(context, null, callback);
	}

	private VoiceInputDialog(Context context, OnResultListener listener, VoiceInputDialogCallback callback) {
		super(LayoutInflater.from(context).inflate(R.layout.widget_voice_input, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.context = context;
		this.resultListener = listener;
		this.callback = callback;
		View root = getContentView();
		promptView = (TextView) root.findViewById(R.id.voice_prompt);
		hintView = (TextView) root.findViewById(R.id.voice_hint);
		levelView = (VoiceClipLoading) root.findViewById(R.id.voice_level);
		root.findViewById(R.id.voice_cancel).setOnClickListener(this);
		root.findViewById(R.id.voice_done).setOnClickListener(this);
		setBackgroundDrawable(new ColorDrawable(0));
		setOnDismissListener(this);
	}

	/** Recognized text is appended to this field. */
	public void bindInput(EditText input) {
		this.boundInput = input;
	}

	public void setPrompt(String prompt) {
		promptView.setText(prompt);
	}

	public void setHintText(String hint) {
		hintView.setText(hint);
	}

	/** Shows the panel at the bottom of the window that holds the anchor, and starts dictation. */
	public void show(View anchor) {
		heard.setLength(0);
		levelView.setProgress(0);
		if (!isShowing()) {
			showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createRecognizer(context);
		}
		recognizer.setParameter("domain", "iat");
		recognizer.startListening(listener);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.voice_done) {
			if (recognizer != null && recognizer.isListening()) {
				recognizer.stopListening();
			}
		} else if (v.getId() == R.id.voice_cancel) {
			if (recognizer != null) {
				recognizer.cancel();
			}
			if (callback != null) {
				callback.onCancel();
			} else {
				dismiss();
			}
		}
	}

	@Override
	public void onDismiss() {
		if (recognizer != null) {
			recognizer.cancel();
		}
		if (callback != null) {
			callback.dismissDialog();
		}
	}

	private final RecognizerListener listener = new RecognizerListener() {
		@Override
		public void onVolumeChanged(int volume) {
			levelView.setProgress(volume);
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {
			heard.append(parseWords(result.getResultString()));
			hintView.setText(heard);
			if (isLast) {
				deliver(heard.toString());
			}
		}

		@Override
		public void onError(SpeechError error) {
			hintView.setText(R.string.widget_voice_not_heard);
		}
	};

	private void deliver(String text) {
		if (boundInput != null && text.length() > 0) {
			boundInput.setText(boundInput.getText().toString() + text);
			boundInput.setSelection(boundInput.getText().length());
		}
		if (resultListener != null) {
			resultListener.onResult(text);
		}
		if (callback != null) {
			callback.onComplete();
		} else {
			dismiss();
		}
	}

	/** Joins the first candidate of every word in a dictation result ({"ws":[{"cw":[{"w":..}]}]}). */
	static String parseWords(String json) {
		StringBuilder sb = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				sb.append(words.getJSONObject(i).getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			// a result that is not dictation JSON adds nothing
		}
		return sb.toString();
	}

	public interface OnResultListener {
		void onResult(String text);
	}
}
