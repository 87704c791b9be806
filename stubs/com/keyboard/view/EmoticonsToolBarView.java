// Stand-in for XhsEmoticonsKeyboard's EmoticonsToolBarView: the row of emoticon set tabs (one set here).
package com.keyboard.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmoticonsToolBarView extends LinearLayout {

	public interface a_2 {
		void a_(int position);
	}

	private a_2 listener;

	public EmoticonsToolBarView(Context context) {
		super(context);
		TextView tab = new TextView(context);
		tab.setText("☺");
		tab.setGravity(Gravity.CENTER);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.a_(0);
				}
			}
		});
		addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public void a(a_2 listener) {
		this.listener = listener;
	}
}
