// Stand-in for the Easemob 2.x chat SDK's ConnectionListener: connection state callbacks.
package com.easemob.chat;

public interface ConnectionListener {
	void onConnected();

	void onConnecting(String progress);

	void onDisConnected(String error);

	void onReConnected();

	void onReConnecting();
}
