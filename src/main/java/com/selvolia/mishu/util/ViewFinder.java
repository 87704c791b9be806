package com.selvolia.mishu.util;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * findViewById of a page, typed: each finder gives the view of that id as the type its name says
 * (the untyped ones as the type the caller assigns it to), or null when the page has no such view.
 */
public class ViewFinder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	public static TextView findTextView(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	public static RelativeLayout findRelativeLayout(Activity activity, int id) {
		return (RelativeLayout) activity.findViewById(id);
	}

	public static ImageView findImageView(Activity activity, int id) {
		return (ImageView) activity.findViewById(id);
	}

	public static RadioButton findRadioButton(Activity activity, int id) {
		return (RadioButton) activity.findViewById(id);
	}

	public static EditText findEditText(Activity activity, int id) {
		return (EditText) activity.findViewById(id);
	}

	public static Button findButton(Activity activity, int id) {
		return (Button) activity.findViewById(id);
	}

	public static CheckBox findCheckBox(Activity activity, int id) {
		return (CheckBox) activity.findViewById(id);
	}

	public static LinearLayout findLinearLayout(Activity activity, int id) {
		return (LinearLayout) activity.findViewById(id);
	}

	public static ScrollView findScrollView(Activity activity, int id) {
		return (ScrollView) activity.findViewById(id);
	}

	public static <T extends View> T findView(Activity activity, int id) {
		return find(activity, id);
	}

	public static <T extends View> T findLayout(Activity activity, int id) {
		return find(activity, id);
	}

	public static <T extends View> T findContainerView(Activity activity, int id) {
		return find(activity, id);
	}

	public static <T extends View> T findChildView(Activity activity, int id) {
		return find(activity, id);
	}

	public static <T extends View> T findClickableView(Activity activity, int id) {
		return find(activity, id);
	}

	public static <T extends View> T findMyEditText(Activity activity, int id) {
		return find(activity, id);
	}

	public static <T extends View> T findNamedView(Activity activity, int id) {
		return find(activity, id);
	}

	public static <T extends View> T findOtherView(Activity activity, int id) {
		return find(activity, id);
	}

	/** The text shown, as a String ("" for a null view). */
	public static String textOf(TextView view) {
		return view == null ? "" : view.getText().toString();
	}

	public static String getText(TextView view) {
		return textOf(view);
	}

	public static String getTextString(EditText view) {
		return textOf(view);
	}

	/** The text of the page's text view of that id. */
	public static String getTextById(Activity activity, int id) {
		return textOf(findTextView(activity, id));
	}
}
