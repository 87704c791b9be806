/*
 * Shows a city picker whose list, side bar and empty state are driven by CityChoicePresenter
 * through the CityChoiceView methods. onCreate binds the views, runs the base setup, reads the
 * form passed under "flag_data" and only then asks the presenter to load. Side-bar letter touches
 * and retries are forwarded to the presenter.
 */
package com.selvolia.mishu.activity.choice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.calrero.swift.widget.sortlist.SideBar;
import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.NameCodeForm;
import com.selvolia.mishu.util.ActivityTransitionUtil;

/**
 * 选择城市
 * 
 */
public class CityChoiceActivity extends BaseActivity implements CityChoiceView {

	private RecyclerView recyclerView;
	private SideBar sideBar;
	/**
	 * Package-private so SideBarLetterListener can reach it; it stays null until onCreate creates
	 * it.
	 */
	CityChoicePresenter presenter;
	/**
	 * Stays null when there is no intent or no "flag_data" extra, and getForm then returns null to
	 * the presenter.
	 */
	private NameCodeForm form;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_city_choice);
		// Creates and registers the presenter only when none exists yet, so addPresenter gets a
		// single instance.
		if (presenter == null) {
			presenter = new CityChoicePresenter(this);
			addPresenter(presenter);
		}
		initViews();
		super.onCreate(savedInstanceState);
		ActionBarHelper.setup(this, getSupportActionBar(), getString(R.string.title_choice_city), true, false, R.layout.activity_actionbar_none);
		readFormFromIntent();
		// Comes last so that the presenter's calls back to getForm and getRecyclerView find the
		// form read and the list bound.
		presenter.loadData();
	}

	private void readFormFromIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			form = (NameCodeForm) intent.getSerializableExtra("flag_data");
		}
	}

	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLinearLayoutManager);
		sideBar = (SideBar) findViewById(R.id.sidrbar_layout);
		// The side bar starts hidden until the presenter calls setSideBarVisible(true).
		sideBar.setVisibility(View.GONE);
		sideBar.setOnTouchingLetterChangedListener(new SideBarLetterListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit transition, and the key is still passed on to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			ActivityTransitionUtil.exit(this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void showEmptyState() {
		showEmptyView(R.drawable.ic_load_empty, getString(R.string.empty_city_data), null);
	}

	@Override
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	@Override
	public NameCodeForm getForm() {
		return form;
	}

	@Override
	public void setSideBarVisible(boolean visible) {
		// Guards calls made before initViews has bound the side bar.
		if (sideBar != null) {
			sideBar.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected void onRetry(int what) {
		if (presenter != null) {
			presenter.reload();
		}
	}

	public static void start(Activity context, NameCodeForm form) {
		Intent intent = new Intent(context, CityChoiceActivity.class);
		intent.putExtra("flag_data", form);
		context.startActivity(intent);
		ActivityTransitionUtil.enter(context);
	}

	/** A touched letter of the side bar scrolls the list to the cities under it. */
	static class SideBarLetterListener implements SideBar.OnTouchingLetterChangedListener {
		private final CityChoiceActivity activity;

		SideBarLetterListener(CityChoiceActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onTouchingLetterChanged(String letter) {
			if (activity.presenter != null) {
				activity.presenter.scrollTo(letter);
			}
		}
	}
}
