package com.calrero.recycler.wrapper;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calrero.ui.adapter.WrapAdapter;

/**
 * 换到下一步时，新一步的各行依次从右侧滑入；之后再绑定的行不再动画。
 */
@SuppressWarnings("rawtypes")
public class StepAdapterWrapper<T extends RecyclerView.Adapter> extends WrapAdapter<T> {

	public StepAdapterWrapper(T adapter, RecyclerView recyclerView) {
		super(adapter, recyclerView);
	}

	@Override
	protected void onItemShown(View itemView, int position) {
		itemView.setTranslationX(recyclerView.getWidth());
		itemView.animate().translationX(0f).setStartDelay(position * 40L).setDuration(300L).start();
	}
}
