// Stand-in for NineOldAndroids' ViewHelper under its shrunk name com.c.c.a_2: hands on to the served library.
package com.c.c;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class a_2 {

	/** setAlpha */
	public static void a(View view, float alpha) {
		ViewHelper.setAlpha(view, alpha);
	}
}
