package com.selvolia.mishu.network;

/** An action a dialog runs when its button is pressed. */
public interface NetworkInfo2 {
	void execute();
}
