// Stand-in for the iFlytek MSC SDK's RecognizerDialogListener: results of the SDK's dictation dialog.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public interface RecognizerDialogListener {
	void onResult(RecognizerResult result, boolean isLast);

	void onError(SpeechError error);
}
