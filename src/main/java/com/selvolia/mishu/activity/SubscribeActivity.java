/*
 * A page listing content the user can subscribe to, acting as the view for SubscribePresenter. The
 * activity sets up the action bar and a vertical RecyclerView, then creates the presenter,
 * registers it with addPresenter and starts loadData. The presenter works on the list through
 * getRecyclerView. Reload requests from the base activity are forwarded to it.
 */
package com.selvolia.mishu.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.selvolia.mishu.ActionBarHelper;
import com.selvolia.mishu.BaseActivity;
import com.selvolia.mishu.R;
import com.selvolia.mishu.mvp.presenter.SubscribePresenter;
import com.selvolia.mishu.mvp.view.SubscribeView;
import com.selvolia.mishu.util.ActivityTransitionUtil;

/**
 * 订阅感兴趣的内容
 */
public class SubscribeActivity extends BaseActivity
		implements SubscribeView {

	private SubscribePresenter presenter;
	private RecyclerView recyclerView;

	/**
	 * Opens the page from the given activity and applies the shared transition right after
	 * starting it.
	 */
	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, SubscribeActivity.class));
		ActivityTransitionUtil.startTransition(activity);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_subscribe_layout);
		super.onCreate(savedInstanceState);
		initViews();
		// The guard keeps loadData to one call, made only when no presenter exists yet.
		if(presenter == null){
			presenter = new SubscribePresenter(this);
			addPresenter(presenter);
			presenter.loadData();
		}
	}

	private void initViews() {
		ActionBarHelper.setup(this,
				getSupportActionBar(), "订阅感兴趣的内容", true, false, R.layout.activity_actionbar_text);
		recyclerView = (RecyclerView)findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		// No adapter is set here, since the list is handed out through getRecyclerView.
		recyclerView.setLayoutManager(layoutManager);
	}

	@Override
	protected void onReload(int status) {
		if(presenter != null)
			presenter.reload();
	}

	@Override
	public RecyclerView getRecyclerView() {
		return recyclerView;
	}
}
