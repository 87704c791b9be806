/*
 * Shows a pull-to-refresh list whose loading is handed to ApplyListPresenter, which drives the
 * screen back through the ApplyListView callbacks implemented here. Tapping the action-bar title
 * opens a drop-down PopupWindow built on a content view inflated once in initViews. Its inner
 * ListView is exposed through getPopupListView, and closing it calls presenter.onDismissPopup. A
 * separate layout starts the add-V flow and hides itself when that flow succeeds. Views are looked
 * up before super.onCreate, and titleView stays null until initActionBar runs, so callbacks that
 * touch it check for null first.
 */
package com.selvolia.mishu.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.calrero.swift.ptr.view.PullToRefreshListView;
import com.selvolia.mishu.AppHelper;
import com.selvolia.mishu.AppManager;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.listener.AddVLinstener;
import com.selvolia.mishu.mvp.presenter.ApplyListPresenter;
import com.selvolia.mishu.mvp.view.ApplyListView;
import com.selvolia.mishu.stat.StatUtil;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class ApplyListActivity extends BaseActivity implements OnClickListener, ApplyListView {
	private PullToRefreshListView listView;
	private LinearLayout addVLayout;
	private ApplyListPresenter presenter;
	PopupWindow popupWindow;
	TextView titleView;
	private View popupContentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_apply_list);
		if (presenter == null) {
			presenter = new ApplyListPresenter(this);
			addModule(presenter);
		}
		initViews();
		super.onCreate(savedInstanceState);
		initActionBar();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the presenter makes the popup's dismiss listener, which checks for null, stop
		// forwarding to it after destruction.
		presenter = null;
	}

	private void initActionBar() {
		AppHelper.setupActionBar(this, this.getSupportActionBar(), "全部", true, false,
				R.layout.activity_actionbar_image3);
		// titleView comes from the custom action-bar layout; showEmptyView compares its text with
		// the initial title "全部" to choose the empty hint.
		titleView = (TextView) getSupportActionBar().getCustomView()
				.findViewById(R.id.tv_menu_title);
		titleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
	}

	private void initViews() {
		listView = (PullToRefreshListView) this.findViewById(R.id.prt_list);
		listView.getRefreshableView().setDividerHeight(0);
		listView.setDivider(R.color.white, 0);
		// Pull-to-refresh is off, so this screen never starts a refresh from the pull gesture.
		listView.setCanPullToRefresh(false);
		addVLayout = (LinearLayout) this.findViewById(R.id.add_v_ll);
		addVLayout.setOnClickListener(this);

		// Inflated once with no parent, so the lazily created popup and getPopupListView both use
		// this same view.
		popupContentView = LayoutInflater.from(this).inflate(
				R.layout.popupwindow_contentview, null);

	}

	@Override
	public void onClick(View v) {
		NBSEventTrace.onClickEvent(v);
		switch (v.getId()) {
		case R.id.add_v_ll:
			StatUtil.onEvent(this, "c", "C000000294");
			// On success the entry is hidden; updateAddVisibility can show it again whenever
			// AppHelper.canAddV allows.
			AppManager.startAddV(this, new AddVLinstener() {
				public void addVSuccess() {
					addVLayout.setVisibility(View.GONE);
				}
			});
		default:
			break;
		}
	}

	@Override
	public PullToRefreshListView getRefreshListView() {
		return listView;
	}

	@Override
	public void showEmptyView() {
		if (listView != null) {
			String emptyHint;
			emptyHint = getString(R.string.empty_apply_list);
			if (titleView != null) {
				// Any title other than the default, as set through setTitleText, selects the
				// tip_no_position message instead of empty_apply_list.
				if (!"全部".equals(titleView.getText())) {
					emptyHint = getString(R.string.tip_no_position);
				}
			}
			listView.showMessage(emptyHint, R.drawable.topic_delete_icon);
		}
	}

	@Override
	public void showError() {
		if (listView != null) {
			listView.showLoadError();
		}
	}

	@Override
	public void setTitleText(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	@Override
	public ListView getPopupListView() {
		return popupContentView != null ? (ListView) popupContentView
				.findViewById(android.R.id.list) : null;
	}

	@Override
	public void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void updateAddVisibility() {
		if (!AppHelper.canAddV()) {
			addVLayout.setVisibility(View.GONE);
		} else {
			addVLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onBackPressed() {
		this.finishActivity(this);
		super.onBackPressed();
	}

	@Override
	protected void onRefreshRequested(int requestCode) {
		super.onRefreshRequested(requestCode);
		if (listView != null) {
			listView.stopRefreshingAfter(true, 0);
		}
	}

	private void showPopupWindow(View v) {
		// Built once and reused; the true argument makes it focusable, and the background drawable
		// lets a touch outside dismiss it, which fires the listener below.
		if (popupWindow == null) {
			int width = (int) getResources().getDimension(R.dimen.dim_210);
			popupWindow = new PopupWindow(popupContentView, width,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setTouchable(true);
			popupWindow.setOnDismissListener(new OnDismissListener() {

				@Override
				public void onDismiss() {
					if (presenter != null) {
						presenter.onDismissPopup();
					}
				}
			});
		}
		popupWindow.showAsDropDown(v);
	}

}
