package com.calrero.recycler.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrero.ui.adapter.WrapAdapter;

/**
 * 列表第一次显示时，各行依次淡入并从下方升起；之后再绑定的行不再动画。
 */
@SuppressWarnings("rawtypes")
public class InitialAdapterWrapper<T extends RecyclerView.Adapter> extends WrapAdapter<T> {

	public InitialAdapterWrapper(T adapter, RecyclerView recyclerView) {
		super(adapter, recyclerView);
	}

	@Override
	protected void onItemShown(View itemView, int position) {
		itemView.setAlpha(0f);
		itemView.setTranslationY(recyclerView.getHeight() / 4f);
		itemView.animate().alpha(1f).translationY(0f).setStartDelay(position * 40L).setDuration(300L).start();
	}
}
