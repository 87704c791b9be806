package com.selvolia.mishu.mvp.view;

import android.support.v7.widget.RecyclerView;

/** The subscriptions page: the list the presenter fills. */
public interface SubscribeView {
	RecyclerView getRecyclerView();
}
