package com.selvolia.mishu.callback;

/**
 * The action of one dialog button.
 */
public interface DialogCallback {
	void execute();
}
