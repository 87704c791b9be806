// Stand-in for the Tingyun APM SDK's NBSEventTrace: the injected click/touch hooks record nothing.
package com.networkbench.agent.impl.instrumentation;

import android.view.MotionEvent;
import android.view.View;

public class NBSEventTrace {

	public static void onClickEvent(View view) {
	}

	public static void onTouchEvent(View view, MotionEvent event) {
	}
}
