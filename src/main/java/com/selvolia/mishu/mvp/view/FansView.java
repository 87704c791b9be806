package com.selvolia.mishu.mvp.view;

import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.List;

/** A page of people the user follows, as FansPresenter drives it. */
public interface FansView {

	/** The people loaded so far; total: how many the page shows (0: no more to come). */
	void onLoadSuccess(List<ConnectionBaseDto> result, int total);

	void onLoadFailed();

	/** Something was sent to the person picked. */
	void onSendFinished();

	/** Sent to num people. */
	void onSendResult(int num);
}
