package com.selvolia.mishu.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.selvolia.mishu.model.TxlUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Page views: touching the page outside an input closes the soft keyboard; sizes; times of
 * messages; the phone's contacts.
 */
public class ViewUtils {

	/**
	 * Every view of the page under root except the inputs closes the keyboard when touched (the
	 * touch goes on to the view).
	 */
	public static void setupRootView(View root, final Activity activity) {
		if (root == null) {
			return;
		}
		if (!(root instanceof EditText)) {
			root.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ListViewUtils.hideKeyboard(activity);
					return false;
				}
			});
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				setupRootView(group.getChildAt(i), activity);
			}
		}
	}

	public static void initRootView(View root, Activity activity) {
		setupRootView(root, activity);
	}

	public static void bindRootView(View root, Activity activity) {
		setupRootView(root, activity);
	}

	public static void setupScreenListener(View root, Activity activity) {
		setupRootView(root, activity);
	}

	public static void setupHideKeyboard(View root, Activity activity) {
		setupRootView(root, activity);
	}

	public static void setupTouchHideKeyboard(View root, Activity activity) {
		setupRootView(root, activity);
	}

	public static void bindClickListener(View root, Activity activity) {
		setupRootView(root, activity);
	}

	public static void fitRootView(View root, Activity activity) {
		setupRootView(root, activity);
	}

	public static int dip2px(Context context, double dp) {
		return DensityUtil.dip2px(context, dp);
	}

	public static int dpToPx(Context context, double dp) {
		return DensityUtil.dip2px(context, dp);
	}

	/**
	 * The time of a message: "HH:mm" today, "昨天 HH:mm" yesterday, "MM-dd" earlier this year,
	 * else "yyyy-MM-dd"; null for no time (0 or less).
	 */
	public static String formatTime(long time) {
		if (time <= 0) {
			return null;
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Date date = then.getTime();
		if (sameDay(now, then)) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		if (sameDay(yesterday, then)) {
			return "昨天 " + new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
		}
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
			return new SimpleDateFormat("MM-dd", Locale.CHINA).format(date);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/** Date and time, "yyyy-MM-dd HH:mm". */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}

	public static boolean isMobileNumber(String phone) {
		return ListViewUtils.isMobile(phone);
	}

	public static void printLog(String msg) {
		Logger.debug(msg);
	}

	/** The phone's contacts with a number: name and number (spaces and dashes taken out). */
	public static List<TxlUser> readPhoneContacts(Context context) {
		List<TxlUser> users = new ArrayList<TxlUser>();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null, null);
		if (cursor == null) {
			return users;
		}
		try {
			while (cursor.moveToNext()) {
				String number = cursor.getString(1);
				if (number == null) {
					continue;
				}
				TxlUser user = new TxlUser();
				user.name = cursor.getString(0);
				user.mobile = user.phone = number.replaceAll("[\\s-]", "");
				users.add(user);
			}
		} finally {
			cursor.close();
		}
		return users;
	}
}
