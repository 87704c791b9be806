// Stand-in for the Easemob 2.x chat SDK's EMChat: the SDK entry whose init flag the app sets.
package com.easemob.chat;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private boolean appInited;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** Marks the app ready to receive broadcasts of new messages. */
	public void setAppInited() {
		appInited = true;
	}
}
