package com.selvolia.mishu.activity.choice;

import android.support.v7.widget.RecyclerView;

import com.selvolia.mishu.model.NameCodeForm;

/** The city picker page as CityChoicePresenter drives it. */
public interface CityChoiceView {

	/** The list the cities go in. */
	RecyclerView getRecyclerView();

	/** The city chosen before, or null. */
	NameCodeForm getForm();

	void setSideBarVisible(boolean visible);

	/** No city came back. */
	void showEmptyState();

	/** The cities could not be loaded; the page's retry calls reload. */
	void showError();

	void finish();
}
