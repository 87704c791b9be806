package com.selvolia.mishu.mvp.view;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

/** The vocational media application page as VocationalMediaPresenter drives it. */
public interface VocationalMediaView {

	/** The loading dialog while the application is sent. */
	Dialog showLoadingView();

	String getProfileText();

	String getIndustryText();

	void setCommitEnabled(boolean enabled);

	/** The rows of the info page, above its apply button. */
	void setApplyAdapter(RecyclerView.Adapter adapter);

	/** Slides the application form in. */
	void showApplyLayout();

	void showApplySuccess();

	/** The back and close buttons. */
	void onMenuClick(int itemId);
}
