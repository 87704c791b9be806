// Stand-in for XhsEmoticonsKeyboard's EmojiPopupWindow: the emoticon grid in a popup at the bottom, typing into a field.
package com.keyboard;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.keyboard.utils.KeyboardUtil;
import com.keyboard.view.EmoticonsPageView;

public class EmojiPopupWindow extends PopupWindow {

	private final EmoticonsPageView pageView;
	private EditText editText;

	public EmojiPopupWindow(Context context) {
		super(new EmoticonsPageView(context), ViewGroup.LayoutParams.MATCH_PARENT,
				KeyboardUtil.dpToPx(context, KeyboardUtil.getKeyboardHeight(context)), false);
		pageView = (EmoticonsPageView) getContentView();
		setBackgroundDrawable(new ColorDrawable(0xFFF5F5F5));
	}

	/** The emoticon sets to show; the emoticons are read again from the device store. */
	public void setBuilder(Object builder) {
		pageView.reload();
	}

	public void setEmojiContent(Object content) {
		setBuilder(content);
	}

	/** The field the emoticons are typed into. */
	public void setEditText(EditText editText) {
		this.editText = editText;
		pageView.bind(editText);
	}

	public void attachEditText(EditText editText) {
		setEditText(editText);
	}

	/** Shows the popup at the bottom of the field's window. */
	public void showPopup() {
		if (editText != null && !isShowing()) {
			showAtLocation(editText.getRootView(), Gravity.BOTTOM, 0, 0);
		}
	}
}
