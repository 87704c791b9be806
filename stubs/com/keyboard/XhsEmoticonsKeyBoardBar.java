// Stand-in for XhsEmoticonsKeyboard's XhsEmoticonsKeyBoardBar: an input bar with emoticon and extras panels.
package com.keyboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.keyboard.utils.KeyboardUtil;
import com.keyboard.view.EmoticonsEditText;
import com.keyboard.view.EmoticonsPageView;
import com.keyboard.view.EmoticonsToolBarView;

/**
 * A row with a face button, the input field, an extras ("+") button and a send button, above a
 * panel that shows either the emoticons (face) or the views added with a(View) (extras). Send
 * hands the typed text to the listener; opening and closing a panel tells it the new state and
 * panel height.
 */
public class XhsEmoticonsKeyBoardBar extends LinearLayout implements View.OnClickListener {

	/** Listener: a(state, height) on panel changes, a(text) on send, a() on the extras button. */
	public interface a_2 {
		void a(int state, int height);

		void a(String text);

		void a();
	}

	public static final int KEYBOARD_STATE_NONE = 100;
	public static final int KEYBOARD_STATE_FUNC = 102;

	private final LinearLayout leftFixed;
	private final LinearLayout rightFixed;
	private final TextView faceButton;
	private final TextView multimediaButton;
	private final Button sendButton;
	private final EmoticonsEditText editText;
	private final FrameLayout panel;
	private final LinearLayout emoticonPanel;
	private final EmoticonsToolBarView toolBarView;
	private final EmoticonsPageView pageView;
	private final LinearLayout appsPanel;
	private a_2 listener;

	public XhsEmoticonsKeyBoardBar(Context context) {
		this(context, null);
	}

	public XhsEmoticonsKeyBoardBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LinearLayout row = new LinearLayout(context);
		leftFixed = new LinearLayout(context);
		faceButton = new TextView(context);
		faceButton.setText("☺");
		faceButton.setOnClickListener(this);
		editText = new EmoticonsEditText(context);
		multimediaButton = new TextView(context);
		multimediaButton.setText("+");
		multimediaButton.setOnClickListener(this);
		sendButton = new Button(context);
		sendButton.setText("发送");
		sendButton.setOnClickListener(this);
		rightFixed = new LinearLayout(context);
		row.addView(leftFixed);
		row.addView(faceButton);
		row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		row.addView(multimediaButton);
		row.addView(sendButton);
		row.addView(rightFixed);
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		panel = new FrameLayout(context);
		emoticonPanel = new LinearLayout(context);
		emoticonPanel.setOrientation(VERTICAL);
		pageView = new EmoticonsPageView(context);
		pageView.bind(editText);
		toolBarView = new EmoticonsToolBarView(context);
		emoticonPanel.addView(pageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		emoticonPanel.addView(toolBarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		appsPanel = new LinearLayout(context);
		panel.addView(emoticonPanel);
		panel.addView(appsPanel);
		panel.setVisibility(GONE);
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, panelHeight()));
	}

	private int panelHeight() {
		return KeyboardUtil.dpToPx(getContext(), KeyboardUtil.getKeyboardHeight(getContext()));
	}

	/** The emoticon sets to show; the emoticons are read again from the device store. */
	public void setBuilder(Object builder) {
		pageView.reload();
	}

	public EmoticonsEditText getEt_chat() {
		return editText;
	}

	public EmoticonsToolBarView getEmoticonsToolBarView() {
		return toolBarView;
	}

	public EmoticonsPageView getEmoticonsPageView() {
		return pageView;
	}

	public void setOnKeyBoardBarViewListener(a_2 listener) {
		this.listener = listener;
	}

	/** Adds a view to the extras panel. */
	public void a(View view) {
		appsPanel.addView(view);
	}

	/** Adds a fixed view at the right (true) or left end of the input row. */
	public void a(View view, boolean right) {
		(right ? rightFixed : leftFixed).addView(view);
	}

	/** Clears the input. */
	public void a() {
		editText.setText("");
	}

	/** Closes the open panel. */
	public void c() {
		if (panel.getVisibility() == VISIBLE) {
			panel.setVisibility(GONE);
			if (listener != null) {
				listener.a(KEYBOARD_STATE_NONE, 0);
			}
		}
	}

	/** Shows the bar, or leaves its place empty. */
	public void setRootVisibility(boolean visible) {
		setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	/** Shows the bar, or removes it from the layout. */
	public void setRootVisibilityGone(boolean visible) {
		setVisibility(visible ? VISIBLE : GONE);
	}

	public void setMultimediaVisibility(boolean visible) {
		multimediaButton.setVisibility(visible ? VISIBLE : GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			if (listener != null) {
				listener.a(editText.getText().toString());
			}
		} else if (v == faceButton) {
			togglePanel(emoticonPanel);
		} else if (v == multimediaButton) {
			togglePanel(appsPanel);
			if (listener != null) {
				listener.a();
			}
		}
	}

	private void togglePanel(View content) {
		boolean open = panel.getVisibility() == VISIBLE && content.getVisibility() == VISIBLE;
		if (open) {
			c();
			return;
		}
		emoticonPanel.setVisibility(content == emoticonPanel ? VISIBLE : GONE);
		appsPanel.setVisibility(content == appsPanel ? VISIBLE : GONE);
		panel.setVisibility(VISIBLE);
		if (listener != null) {
			listener.a(KEYBOARD_STATE_FUNC, panelHeight());
		}
	}
}
