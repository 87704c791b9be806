/*
 * Plugs a vertical RecyclerView into PullToRefreshBase: it creates the view and tells the base
 * whether the list sits at its top or bottom, which decides whether a pull-start or pull-end
 * gesture may begin. Every constructor calls init, which fetches the header and footer
 * loading-layout proxies and fills them with default labels and a default drawable. setHeader and
 * setFooter later replace only the parts that are passed non-empty.
 */
package com.calrero.swift.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.calrero.swift.R;

/**
 * 支持下拉刷新和上拉刷新的RecyclerView
 *
 */
public class PtrRecyclerView extends PullToRefreshBase<RecyclerView> {
	/**加载样式*/
	public ILoadingLayout header;
	/**加载样式*/
	public ILoadingLayout footer;
	
	public PtrRecyclerView(Context context) {
		super(context);
		init();
	}

	public PtrRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public PtrRecyclerView(Context context, Mode mode) {
		super(context, mode);
		init();
	}

	public PtrRecyclerView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
		init();
	}
	
	@Override
	public Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected RecyclerView createRefreshableView(Context context, AttributeSet attrs) {
		RecyclerView recyclerView = new RecyclerView(context, attrs);
		// A fixed resource id lets the view be found with findViewById and lets Android save and
		// restore its state.
		recyclerView.setId(R.id.recyclerview);
		return recyclerView;
	}
	
	public void setAdapter(RecyclerView.Adapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}
	
	public void setLayoutManager(RecyclerView.LayoutManager layout) {
		mRefreshableView.setLayoutManager(layout);
	}

	@Override
	protected boolean isReadyForPullEnd() {
		// Ready when the last laid-out child is the adapter's last item and its bottom is not
		// below the list's bottom. For example, with 20 items, position 19 >= 19 and bottom 1800
		// <= 1800 gives true.
		// With no children or no adapter, the list counts as being at the bottom.
		if (mRefreshableView.getChildCount() == 0 || mRefreshableView.getAdapter() == null) {
			return true;
		}
		// getChildAdapterPosition may return -1 for a child not bound to an item, which is never
		// at least the last index, so the result is false.
		if (mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1)) >= (mRefreshableView.getAdapter().getItemCount() - 1)) {
            View mostBottomChild = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
            return mostBottomChild.getBottom() <= mRefreshableView.getBottom();
        } else {
            return false;
        }
		
	}

	@Override
	protected boolean isReadyForPullStart() {
		// With no children the list counts as being at the top. Otherwise the first child must be
		// adapter position 0 with its top exactly at the top padding. For example, with padding
		// 16, a top of 16 gives true, while a list scrolled by one pixel has a top of 15 and gives
		// false.
		if(mRefreshableView.getChildCount()>0){
			if (mRefreshableView.getChildAdapterPosition(mRefreshableView.getChildAt(0)) == 0) {
	            View firstVisibleChild = mRefreshableView.getChildAt(0);
	            return firstVisibleChild.getTop() == mRefreshableView.getPaddingTop();
	        }
		}else{
			return true;
		}
		return false;
	}
	
	
	public void init(){
		//默认header
		header = getLoadingLayoutProxy(true,false);
		// The flags pick the end-side proxy for the footer, where the header uses the start-side
		// proxy.
		footer = getLoadingLayoutProxy(false,true);
		setContent(header, "下拉刷新…", "正在加载…", "松开刷新…", getResources().getDrawable(R.drawable.default_ptr_flip));
		setContent(footer, "上拉刷新…", "正在加载…", "松开刷新…", getResources().getDrawable(R.drawable.default_ptr_flip));
	}
	
	/**
	 * 设置头部
	 * @param pulltext
	 * @param refrashingText
	 * @param releaseText
	 * @param drawable
	 */
	public void setHeader(String pulltext,String refrashingText,String releaseText,Drawable drawable){
		// The proxy is fetched only if init has not already set it, or if it was cleared through
		// the public field.
		if(header==null){
			header = getLoadingLayoutProxy(true,false);
		}
		setContent(header, pulltext, refrashingText, releaseText, drawable);
	}
	
	/**
	 * 设置底部
	 * @param pulltext
	 * @param refrashingText
	 * @param releaseText
	 * @param drawable
	 */
	public void setFooter(String pulltext,String refrashingText,String releaseText,Drawable drawable){
		if(footer==null){
			footer = getLoadingLayoutProxy(false,true);
		}
		setContent(footer, pulltext, refrashingText, releaseText, drawable);
	}
	
	private void setContent(ILoadingLayout Layout,String pulltext,String refrashingText,String releaseText,Drawable drawable){
		// A null layout is skipped. Each label is set only when it is non-null and non-empty, and
		// the drawable only when it is non-null. So setHeader(null, "", "Release", null) changes
		// just the release label.
		if(Layout!=null){
			if(pulltext!=null&&pulltext.length()>0){
	    		Layout.setPullLabel(pulltext);
	    	}
	    	if(refrashingText!=null&&refrashingText.length()>0){
	    		Layout.setRefreshingLabel(refrashingText);
	    	}
	    	if(releaseText!=null&&releaseText.length()>0){
	    		Layout.setReleaseLabel(releaseText);
	    	}
	    	if(drawable!=null){
	    		Layout.setLoadingDrawable(drawable);
	    	}
		}
	}
	
}
