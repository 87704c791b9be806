package com.selvolia.mishu.widget;

/**
 * Told by a VoiceInputDialog when the user cancels, when the spoken text has been put into the
 * bound input, and when the dialog closes.
 */
public interface VoiceInputDialogCallback {
	void onCancel();

	void onComplete();

	void dismissDialog();
}
