package com.selvolia.mishu.feeds;

import com.selvolia.mishu.TabHomeFragmentActivity;
import com.selvolia.mishu.activity.MyFeedsActivity;
import com.selvolia.mishu.adapter.FeedsListAdapter;

import java.util.List;

/**
 * Static fields give other screens a way to reach the live screens and adapter to refresh them; an
 * instance carries one adapter's list and view holder.
 */
public class AdapterDataGlobal {
	
	/**---------------------correspond interface to refresh--------------------------------------*/
	public static TabHomeFragmentActivity tabHomeAct;
	public static MyFeedsActivity myFeedActivity;
	/** sub activity to refresh listview */
	public static FeedsAddFriendsListActivity feedsAddFriendsListActivity;
	/** feeds fragment to refresh listview*/
	public static FeedsFragment feedsFragment;
	/** listview adapter refresh*/
	public static FeedsListAdapter feedListAdapter;
	/** The status bar's height in pixels, set by the home screen on resume. */
	public static int status_bar_height;
	/**-------------------------------------------------------------------------------------------*/
	
	private FeedsListAdapter.FeedViewHolder holder;
	private List<FeedDto> list;
	
	public AdapterDataGlobal(){
	}

	public FeedsListAdapter.FeedViewHolder getHolder() {
		return holder;
	}

	public void setHolder(FeedsListAdapter.FeedViewHolder holder) {
		this.holder = holder;
	}

	public List<FeedDto> getList() {
		return list;
	}

	/**
	 * The list is kept by reference, so later edits by its owner show through getList.
	 */
	public void setList(List<FeedDto> list) {
		this.list = list;
	}
	

}
