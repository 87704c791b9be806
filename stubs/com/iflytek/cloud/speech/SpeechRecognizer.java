// Stand-in for the iFlytek MSC SDK's SpeechRecognizer: dictation of what the microphone "hears" (set by a test through hear()).
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * There is no speech service: the words heard come from hear(). startListening begins a session
 * (begin of speech); words heard during it end the session with their result (volume, end of
 * speech, last result). stopListening before any words ends it with error 10118 ("no speech").
 * cancel drops the session silently. All callbacks come on the main thread.
 */
public class SpeechRecognizer {

	public static final int ERROR_NO_SPEECH = 10118;

	private static String pendingWords;
	private static SpeechRecognizer active;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, String> parameters = new HashMap<String, String>();
	private RecognizerListener listener;
	private boolean listening;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context) {
		return new SpeechRecognizer();
	}

	/** Test-facing: the words the microphone hears now, or in the next session; null clears them. */
	public static void hear(String words) {
		pendingWords = words;
		if (active != null && words != null) {
			active.deliverWords();
		}
	}

	public void setParameter(String key, String value) {
		parameters.put(key, value);
	}

	public void startListening(final RecognizerListener listener) {
		cancel();
		this.listener = listener;
		listening = true;
		active = this;
		main.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
				listener.onRecordStarted();
			}
		});
		if (pendingWords != null) {
			deliverWords();
		}
	}

	private void deliverWords() {
		final RecognizerListener l = listener;
		final RecognizerResult result = RecognizerResult.ofWords(pendingWords, true);
		pendingWords = null;
		finish();
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onVolumeChanged(15);
				l.onEndOfSpeech();
				l.onRecordStoped();
				l.onResult(result, true);
				l.onResults(result, true);
			}
		});
	}

	public void stopListening() {
		if (!listening) {
			return;
		}
		final RecognizerListener l = listener;
		finish();
		final SpeechError error = new SpeechError(ERROR_NO_SPEECH, "no speech heard");
		main.post(new Runnable() {
			@Override
			public void run() {
				l.onEndOfSpeech();
				l.onRecordStoped();
				l.onError(error);
				l.onError(error.getErrorCode());
			}
		});
	}

	public void cancel() {
		finish();
		main.removeCallbacksAndMessages(null);
	}

	private void finish() {
		listening = false;
		if (active == this) {
			active = null;
		}
	}

	public boolean isListening() {
		return listening;
	}
}
