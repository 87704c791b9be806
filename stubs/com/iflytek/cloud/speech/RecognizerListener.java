// Stand-in for the iFlytek MSC SDK's RecognizerListener: dictation callbacks (both old and new names; override what you need).
package com.iflytek.cloud.speech;

public interface RecognizerListener {
	default void onInit(int code) {
	}

	default void onBeginOfSpeech() {
	}

	default void onRecordStarted() {
	}

	default void onVolumeChanged(int volume) {
	}

	default void onEndOfSpeech() {
	}

	default void onRecordStoped() {
	}

	default void onResult(RecognizerResult result, boolean isLast) {
	}

	default void onResults(RecognizerResult result, boolean isLast) {
	}

	default void onError(SpeechError error) {
	}

	default void onError(int errorCode) {
	}
}
