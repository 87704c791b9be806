package com.selvolia.mishu.mvp.presenter;

import android.content.Context;

import com.selvolia.mishu.mvp.view.NewFansView;

/**
 * The new fans (those the user does not follow back yet) a page at a time in the view's list,
 * each with a button to follow them back; pulling the list down starts it over.
 */
public class NewFansPresenter {

	private final NewFansView view;
	private final FansPresenter.FansPage fans;
	private boolean loaded;

	public NewFansPresenter(final NewFansView view) {
		this.view = view;
		fans = new FansPresenter.FansPage((Context) view, "/a/t/user/new-fans-page.json", true) {
			@Override
			void onEmpty() {
				view.showEmptyState();
			}
		};
	}

	/** The first page, then the next one each time. */
	public void loadMore() {
		fans.load(view.getRecyclerView(), !loaded);
		loaded = true;
	}
}
