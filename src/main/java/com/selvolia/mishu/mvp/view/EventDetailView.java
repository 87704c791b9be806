package com.selvolia.mishu.mvp.view;

import com.calrero.swift.widget.cycleviewpager.BannerItem;
import com.calrero.swift.widget.xrecyclerview.XRecyclerView;
import com.keyboard.XhsEmoticonsKeyBoardBar;
import com.selvolia.mishu.net.result.EventDetailResult;

import java.util.List;

/** The event detail page as EventDetailPresenter drives it. */
public interface EventDetailView {

	long getEventId();

	void setupVideo(EventDetailResult.EventDetailData data);

	void showEventDetail(EventDetailResult.EventDetailData data);

	void renderShareInfo(EventDetailResult.EventDetailData data);

	void setBannerItems(List<BannerItem> items);

	int getSwitchPosition();

	void setSwitchPosition(int position);

	void updateBottomButtons();

	void showCommentInput(String hint);

	void resetCommentInput();

	XRecyclerView getRecyclerView();

	XhsEmoticonsKeyBoardBar getKeyBoardBar();

	void hideLoadingView();

	void showEmptyView();

	void showError();
}
