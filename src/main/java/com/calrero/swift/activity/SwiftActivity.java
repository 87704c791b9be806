package com.calrero.swift.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.view.menu.MenuWrapper;
import com.calrero.swift.R;
import com.calrero.swift.widget.swipeback.SwipeBackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面基类：右滑返回，加载中 / 空数据 / 无网络 / 出错页面及其重试，加载对话框，以及随页面销毁而释放的 presenter 和模块。
 * The state pages are laid over the content area and can be shown before onCreate, once
 * setContentView has run.
 */
public class SwiftActivity extends AppCompatActivity {

	/** showLoadingView: a loading dialog over the page. */
	public static final int TYPE_DIALOG = 1;
	/** showLoadingView: the loading page over the content. */
	public static final int TYPE_PAGE = 2;
	/** onRetry: the empty page was showing. */
	public static final int TYPE_EMPTY = 3;
	/** onRetry: the no-network page was showing. */
	public static final int TYPE_NO_NETWORK = 4;
	/** onRetry: the error page was showing. */
	public static final int TYPE_ERROR = 5;

	/** Live pages, oldest first, for finishAllActivities. */
	private static final List<SwiftActivity> ACTIVITIES = new ArrayList<SwiftActivity>();

	/** The dialog of showLoadingView(TYPE_DIALOG, ..); a subclass may put its own dialog here. */
	protected Dialog loadingDialog;

	private SwipeBackHelper swipeBackHelper;
	private boolean swipeBackEnable = true;
	private View stateView;
	private int stateType;
	/** Presenters and modules held for the page's life; those that are a Module hear onDestroy. */
	private final List<Object> modules = new ArrayList<Object>();

	/** A presenter or module that wants to know when its page is destroyed. */
	public interface Module {
		void onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ACTIVITIES.add(this);
		swipeBackHelper = new SwipeBackHelper(this);
		swipeBackHelper.init();
		onLoadData(TYPE_PAGE);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackHelper.onPostCreate();
		swipeBackHelper.setSwipeBackEnable(swipeBackEnable);
	}

	@Override
	protected void onDestroy() {
		ACTIVITIES.remove(this);
		hideLoadingDialog();
		for (Object module : modules) {
			if (module instanceof Module) {
				((Module) module).onDestroy();
			}
		}
		modules.clear();
		super.onDestroy();
	}

	/** Turns the swipe-from-the-left-edge back gesture on or off; it may be called before onCreate. */
	public void setSwipeBackEnable(boolean enable) {
		swipeBackEnable = enable;
		if (swipeBackHelper != null) {
			swipeBackHelper.setSwipeBackEnable(enable);
		}
	}

	// ---------------------------------------------------------------- presenters and modules

	public void addModule(Object module) {
		if (module != null && !modules.contains(module)) {
			modules.add(module);
		}
	}

	public void addPresenter(Object presenter) {
		addModule(presenter);
	}

	public void attachPresenter(Object presenter) {
		addModule(presenter);
	}

	public void bindPresenter(Object presenter) {
		addModule(presenter);
	}

	public void registerPresenter(Object presenter) {
		addModule(presenter);
	}

	public void registerHttpModule(Object module) {
		addModule(module);
	}

	// ---------------------------------------------------------------- loading

	/** The loading page over the content; returns null as no dialog is shown. */
	public Dialog showLoadingView() {
		return showLoadingView(TYPE_PAGE, getString(R.string.swift_loading));
	}

	/**
	 * TYPE_DIALOG shows the loading dialog with the message and returns it; any other type shows
	 * the loading page with the message and returns null. An empty message shows none.
	 */
	public Dialog showLoadingView(int type, String message) {
		if (type != TYPE_DIALOG) {
			showState(TYPE_PAGE, 0, message, null);
			return null;
		}
		if (loadingDialog == null) {
			ProgressDialog dialog = new ProgressDialog(this);
			dialog.setCanceledOnTouchOutside(false);
			loadingDialog = dialog;
		}
		if (loadingDialog instanceof ProgressDialog) {
			((ProgressDialog) loadingDialog).setMessage(message);
		}
		if (!isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		return loadingDialog;
	}

	/** Hides the loading dialog and the loading page, whichever shows. */
	public void hideLoadingView() {
		hideLoadingDialog();
		if (stateType == TYPE_PAGE) {
			hideView();
		}
	}

	public void showLoadingDialog() {
		showLoadingView(TYPE_DIALOG, getString(R.string.swift_loading));
	}

	public void hideLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public void dismissLoading() {
		hideLoadingDialog();
	}

	// ---------------------------------------------------------------- state pages

	public void showEmptyView() {
		showEmptyView(R.drawable.ic_load_empty, getString(R.string.swift_empty), null);
	}

	/** imageRes 0 shows no image; a null button text shows no retry button. */
	public void showEmptyView(int imageRes, String message, String buttonText) {
		showState(TYPE_EMPTY, imageRes, message, buttonText);
	}

	public void showNoNetwork() {
		showState(TYPE_NO_NETWORK, R.drawable.ic_no_network, getString(R.string.swift_no_network),
				getString(R.string.swift_retry));
	}

	public void showError() {
		showError(R.drawable.ic_load_error, getString(R.string.swift_error), getString(R.string.swift_retry));
	}

	/** imageRes 0 shows no image; a null button text shows no retry button. */
	public void showError(int imageRes, String message, String buttonText) {
		showState(TYPE_ERROR, imageRes, message, buttonText);
	}

	/** Hides whichever state page shows. */
	public void hideView() {
		stateType = 0;
		if (stateView != null) {
			stateView.setVisibility(View.GONE);
		}
	}

	/** The retry button: the state page goes away and onRetry gets the type it showed. */
	protected void onRetry(int type) {
		onReload(type);
	}

	/** Called by the default onRetry. */
	protected void onReload(int type) {
		onStateChanged(type);
	}

	/** Called by the default onReload. */
	protected void onStateChanged(int type) {
		onRefreshRequested(type);
	}

	/** Called by the default onStateChanged: a page with a refreshable list starts it over. */
	protected void onRefreshRequested(int type) {
		onLoadData(type);
		onDataChanged(type);
	}

	/**
	 * A page that loads its data itself: onCreate asks for the first load (TYPE_PAGE) before the
	 * subclass's onCreate goes on, the retry button of a state page for another (its type).
	 */
	protected void onLoadData(int type) {
	}

	/** Called by the default onRefreshRequested: a page loads its data again. */
	protected void onDataChanged(int type) {
	}

	private void showState(final int type, int imageRes, String message, String buttonText) {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		if (content == null) {
			return;
		}
		if (stateView == null) {
			stateView = LayoutInflater.from(this).inflate(R.layout.swift_state_view, content, false);
		}
		// setContentView empties the content view, so the page is added again when it was taken out.
		if (stateView.getParent() != content) {
			if (stateView.getParent() != null) {
				((ViewGroup) stateView.getParent()).removeView(stateView);
			}
			content.addView(stateView);
		}
		stateView.bringToFront();
		stateType = type;
		stateView.findViewById(R.id.swift_state_progress).setVisibility(type == TYPE_PAGE ? View.VISIBLE : View.GONE);
		ImageView image = (ImageView) stateView.findViewById(R.id.swift_state_image);
		if (imageRes != 0) {
			image.setImageResource(imageRes);
			image.setVisibility(View.VISIBLE);
		} else {
			image.setVisibility(View.GONE);
		}
		TextView text = (TextView) stateView.findViewById(R.id.swift_state_text);
		text.setText(message);
		text.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
		TextView retry = (TextView) stateView.findViewById(R.id.swift_state_retry);
		if (buttonText != null) {
			retry.setText(buttonText);
			retry.setVisibility(View.VISIBLE);
			retry.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideView();
					onRetry(type);
				}
			});
		} else {
			retry.setVisibility(View.GONE);
		}
		stateView.setVisibility(View.VISIBLE);
	}

	// ---------------------------------------------------------------- options menu

	/** The options menu as ActionBarSherlock's menu type, for pages written against it. */
	private MenuWrapper sherlockMenu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		sherlockMenu = new MenuWrapper(menu);
		return onCreateOptionsMenu(sherlockMenu);
	}

	/** Pages that build their menu with ActionBarSherlock's types override this one; true shows the menu. */
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (sherlockMenu != null && onOptionsItemSelected(sherlockMenu.findItem(item))) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/** Pages that handle their menu with ActionBarSherlock's types override this one. */
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		return false;
	}

	// ---------------------------------------------------------------- messages, navigation, share

	public void showToastMsg(String message) {
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
		}
	}

	/** Like showToastMsg, from any thread. */
	public void showMessage(final String message) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToastMsg(message);
			}
		});
	}

	public static void openActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/** Finishes every live page of this kind, this one included. */
	public void finishAllActivities() {
		for (SwiftActivity activity : new ArrayList<SwiftActivity>(ACTIVITIES)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Shares the page's title as text through the system chooser; pages with more to share override it. */
	public void onShareClick() {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, String.valueOf(getTitle()));
		startActivity(Intent.createChooser(send, null));
	}
}
