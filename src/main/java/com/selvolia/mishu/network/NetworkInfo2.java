package com.selvolia.mishu.network;

import com.selvolia.mishu.callback.DialogCallback;

/** An action a dialog runs when its button is pressed (the dialogs take it as a DialogCallback). */
public interface NetworkInfo2 extends DialogCallback {
}
