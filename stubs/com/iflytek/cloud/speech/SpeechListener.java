// Stand-in for the iFlytek MSC SDK's SpeechListener: login and session callbacks (override what you need).
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
	default void onInit(int status) {
	}

	default void onConnectStatus(int connectStatus) {
	}

	default void onUpdateStatus(int updateStatus) {
	}

	default void onUserLogin(String userInfo, int errorCode) {
	}

	default void onData(byte[] data) {
	}

	default void onEvent(int eventType, Bundle params) {
	}

	default void onEvent(int eventType, int arg1, int arg2, Bundle extras) {
	}

	default void onCompleted(SpeechError error) {
	}

	default void onEnd(SpeechError error) {
	}
}
