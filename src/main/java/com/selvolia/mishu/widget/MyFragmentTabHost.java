package com.selvolia.mishu.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;

/**
 * Tab host whose tabs are fragments shown in a container of the activity. Unlike the support
 * library's FragmentTabHost, a tab's fragment is created once and then only hidden and shown, so
 * it keeps its state and views while another tab is current.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {

	private final ArrayList<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private FragmentManager fragmentManager;
	private int containerId;
	private TabInfo lastTab;

	public MyFragmentTabHost(Context context) {
		super(context, null);
	}

	public MyFragmentTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Call before adding tabs; builds the tab row and the empty tab content when the layout has none. */
	public void setup(Context context, FragmentManager manager, int containerId) {
		ensureHierarchy(context);
		super.setup();
		this.context = context;
		this.fragmentManager = manager;
		this.containerId = containerId;
		setOnTabChangedListener(this);
	}

	private void ensureHierarchy(Context context) {
		if (findViewById(android.R.id.tabs) != null) {
			return;
		}
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		addView(ll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		TabWidget tw = new TabWidget(context);
		tw.setId(android.R.id.tabs);
		tw.setOrientation(TabWidget.HORIZONTAL);
		ll.addView(tw, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
		FrameLayout fl = new FrameLayout(context);
		fl.setId(android.R.id.tabcontent);
		ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0));
	}

	public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
		tabSpec.setContent(new TabFactory(context));
		TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
		// A fragment left from an earlier instance (e.g. after a restore) is hidden until its tab shows.
		info.fragment = fragmentManager.findFragmentByTag(info.tag);
		if (info.fragment != null && !info.fragment.isHidden()) {
			fragmentManager.beginTransaction().hide(info.fragment).commitAllowingStateLoss();
		}
		tabs.add(info);
		addTab(tabSpec);
	}

	/** The fragment of the current tab, or null before any tab showed. */
	public Fragment getCurrentFragment() {
		return lastTab == null ? null : lastTab.fragment;
	}

	@Override
	public void onTabChanged(String tabId) {
		TabInfo newTab = null;
		for (TabInfo tab : tabs) {
			if (tab.tag.equals(tabId)) {
				newTab = tab;
			}
		}
		if (newTab == null || newTab == lastTab) {
			return;
		}
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (lastTab != null && lastTab.fragment != null) {
			ft.hide(lastTab.fragment);
		}
		if (newTab.fragment == null) {
			newTab.fragment = Fragment.instantiate(context, newTab.clss.getName(), newTab.args);
			ft.add(containerId, newTab.fragment, newTab.tag);
		} else {
			ft.show(newTab.fragment);
		}
		lastTab = newTab;
		ft.commitAllowingStateLoss();
		fragmentManager.executePendingTransactions();
	}

	static final class TabInfo {
		final String tag;
		final Class<?> clss;
		final Bundle args;
		Fragment fragment;

		TabInfo(String tag, Class<?> clss, Bundle args) {
			this.tag = tag;
			this.clss = clss;
			this.args = args;
		}
	}

	/** Tab content is an empty view: the fragments live in the container instead. */
	static class TabFactory implements TabContentFactory {
		private final Context context;

		TabFactory(Context context) {
			this.context = context;
		}

		@Override
		public View createTabContent(String tag) {
			View v = new View(context);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}
}
