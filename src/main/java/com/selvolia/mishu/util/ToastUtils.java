package com.selvolia.mishu.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.selvolia.mishu.LPApplication;
import com.selvolia.mishu.activity.QRcodeCenterActivity;
import com.selvolia.mishu.callback.DialogCallback;
import com.selvolia.mishu.widget.OnWheelChangedListener;
import com.selvolia.mishu.widget.WheelView;

/**
 * 提示: short toasts and the confirm / alert / list dialogs of the pages. Toasts without a context
 * use the application's; an empty message shows nothing. The two-button dialogs take the message
 * (or title), the left and right button texts, their actions and whether back / outside cancels.
 */
public class ToastUtils {

	public static void show(Context context, String msg) {
		if (context != null && !TextUtils.isEmpty(msg)) {
			Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}

	public static void show(String msg) {
		show(LPApplication.getAppContext(), msg);
	}

	public static void showText(String msg) {
		show(msg);
	}

	public static void showToast(String msg) {
		show(msg);
	}

	public static void showToast(Context context, String msg) {
		show(context, msg);
	}

	public static void showMessage(String msg) {
		show(msg);
	}

	public static void showMessage(Context context, String msg) {
		show(context, msg);
	}

	public static void toast(Context context, String msg) {
		show(context, msg);
	}

	/** Code 5404 of a follow: the user follows as many as allowed. */
	public static void handleFollowLimit(Context context, long otherId) {
		show(context, "关注人数已达上限，请先取消部分关注");
	}

	/** Two buttons with view click actions; a null action only closes the dialog. */
	public static Dialog showConfirmDialog(Context context, String msg, String leftText, String rightText,
			final View.OnClickListener left, final View.OnClickListener right, boolean cancelable) {
		return twoButtons(context, null, msg, leftText, rightText, action(left), action(right), cancelable);
	}

	public static Dialog showConfirmDialog(Context context, String msg, String leftText, String rightText,
			final OnLeftButtomClickListener left, final OnRightButtomClickListener right, boolean cancelable) {
		return twoButtons(context, null, msg, leftText, rightText, left == null ? null : new Action() {
			@Override
			public void run(View button) {
				left.onLeftButtomClicked();
			}
		}, right == null ? null : new Action() {
			@Override
			public void run(View button) {
				right.onRightButtomClicked();
			}
		}, cancelable);
	}

	public static Dialog showConfirm(Context context, String msg, String leftText, String rightText,
			View.OnClickListener left, View.OnClickListener right, boolean cancelable) {
		return showConfirmDialog(context, msg, leftText, rightText, left, right, cancelable);
	}

	public static Dialog showDialog(Context context, String msg, String leftText, String rightText,
			View.OnClickListener left, View.OnClickListener right, boolean cancelable) {
		return showConfirmDialog(context, msg, leftText, rightText, left, right, cancelable);
	}

	public static Dialog showDialog(Context context, String msg, String leftText, String rightText,
			DialogInterface.OnClickListener left, DialogInterface.OnClickListener right, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg).setCancelable(cancelable)
				.setNegativeButton(leftText, left).setPositiveButton(rightText, right).create();
		dialog.show();
		return dialog;
	}

	/** A titled choice; the buttons run their callbacks. */
	public static Dialog showDialog(Context context, String title, String leftText, String rightText,
			DialogCallback left, DialogCallback right, boolean cancelable) {
		return twoButtons(context, title, null, leftText, rightText, action(left), action(right), cancelable);
	}

	public static Dialog showChoiceDialog(Context context, String title, String leftText, String rightText,
			DialogCallback left, DialogCallback right, boolean cancelable) {
		return showDialog(context, title, leftText, rightText, left, right, cancelable);
	}

	/** One button that runs the callback. */
	public static Dialog showDialog(Context context, String title, String msg, String buttonText,
			DialogCallback action, boolean cancelable) {
		return oneButton(context, title, msg, buttonText, action(action), cancelable);
	}

	/** One button with a view click action. */
	public static Dialog showDialog(Context context, String title, String msg, String buttonText,
			View.OnClickListener action) {
		return oneButton(context, title, msg, buttonText, action(action), true);
	}

	public static Dialog showAlertDialog(Context context, String title, String msg, String buttonText,
			View.OnClickListener action) {
		return showDialog(context, title, msg, buttonText, action);
	}

	/** A message with one button whose view click action is the given one. */
	public static Dialog showDialog(Context context, String msg, View.OnClickListener action) {
		return showDialog(context, null, msg, "确定", action);
	}

	/** The confirm dialog as a fragment of the page: ok and cancel texts with their callbacks. */
	public static void showDialog(FragmentManager manager, String msg, String okText, DialogCallback ok,
			String cancelText, DialogCallback cancel) {
		ConfirmFragment fragment = new ConfirmFragment();
		Bundle args = new Bundle();
		args.putString("msg", msg);
		args.putString("ok", okText);
		args.putString("cancel", cancelText);
		fragment.setArguments(args);
		fragment.ok = ok;
		fragment.cancel = cancel;
		fragment.show(manager, "confirm");
	}

	/** A list of choices; the listener gets the index picked. */
	public static Dialog showListDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
		AlertDialog dialog = new AlertDialog.Builder(context).setItems(items, listener).create();
		dialog.show();
		return dialog;
	}

	public static Dialog showItemsDialog(Context context, String[] items, DialogInterface.OnClickListener listener) {
		return showListDialog(context, items, listener);
	}

	/** A wheel of items starting at current; OK hands the item then showing to the listener. */
	public static Dialog showWheelDialog(Context context, String title, String[] items, int current,
			final OnWheelChangedListener listener) {
		final WheelView wheel = new WheelView(context);
		wheel.setItems(items);
		wheel.setCurrentItem(current);
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setView(wheel)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onChanged(wheel, wheel.getCurrentItem());
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		dialog.show();
		return dialog;
	}

	/** Opens the page of the user's own QR code. */
	public static void showMyQrCode(Activity activity) {
		activity.startActivity(new Intent(activity, QRcodeCenterActivity.class));
		ActivityUtils.forward(activity);
	}

	public static void showQrCodeDialog(Activity activity) {
		showMyQrCode(activity);
	}

	/** What a dialog button does; it gets the button clicked. */
	interface Action {
		void run(View button);
	}

	private static Dialog oneButton(Context context, String title, String msg, String buttonText, Action action,
			boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(buttonText, click(action)).create();
		dialog.show();
		return dialog;
	}

	private static Dialog twoButtons(Context context, String title, String msg, String leftText, String rightText,
			Action left, Action right, boolean cancelable) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setNegativeButton(leftText, click(left)).setPositiveButton(rightText, click(right)).create();
		dialog.setCanceledOnTouchOutside(cancelable);
		dialog.show();
		return dialog;
	}

	private static Action action(final View.OnClickListener listener) {
		return listener == null ? null : new Action() {
			@Override
			public void run(View button) {
				listener.onClick(button);
			}
		};
	}

	private static Action action(final DialogCallback callback) {
		return callback == null ? null : new Action() {
			@Override
			public void run(View button) {
				callback.execute();
			}
		};
	}

	/** Closes the dialog, then runs the action with the button clicked. */
	private static DialogInterface.OnClickListener click(final Action action) {
		return new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
				dialog.dismiss();
				if (action != null) {
					action.run(button);
				}
			}
		};
	}

	/** The fragment form of the confirm dialog. */
	public static class ConfirmFragment extends DialogFragment {
		DialogCallback ok;
		DialogCallback cancel;

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			Bundle args = getArguments();
			return new AlertDialog.Builder(getActivity()).setMessage(args.getString("msg"))
					.setPositiveButton(args.getString("ok"), click(action(ok)))
					.setNegativeButton(args.getString("cancel"), click(action(cancel))).create();
		}
	}
}
