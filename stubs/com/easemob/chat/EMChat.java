// Stand-in for the Easemob 2.x chat SDK's EMChat: the SDK entry whose init flag the app sets.
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat INSTANCE = new EMChat();

	private boolean appInited;
	private Context appContext;

	public static EMChat getInstance() {
		return INSTANCE;
	}

	/** Starts the SDK with the application's context. */
	public void init(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** Marks the app ready to receive broadcasts of new messages. */
	public void setAppInited() {
		appInited = true;
	}
}
