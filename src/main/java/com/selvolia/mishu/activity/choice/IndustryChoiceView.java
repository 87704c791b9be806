package com.selvolia.mishu.activity.choice;

import android.support.v7.widget.RecyclerView;

import com.selvolia.mishu.model.NameCodeForm;

import java.util.List;

/** The industry picker page as IndustryChoicePresenter drives it. */
public interface IndustryChoiceView {

	/** The list the industries go in. */
	RecyclerView getRecyclerView();

	/** How many industries may be chosen. */
	int getMaxCount();

	int getSelectedCount();

	/** The industries chosen before the page opened. */
	List<NameCodeForm> getSelectedList();

	/** The choice changed: the page shows it again. */
	void refreshSelection();

	/** No industry came back. */
	void showEmptyState();
}
