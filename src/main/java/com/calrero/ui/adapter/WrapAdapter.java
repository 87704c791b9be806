package com.calrero.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView 适配器的包装：行、类型、id 和数据变化都交给被包装的适配器；子类在 onItemShown 里给第一次出现的行加动画。
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class WrapAdapter<T extends RecyclerView.Adapter> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	protected final T adapter;
	protected final RecyclerView recyclerView;
	private int lastShown = -1;
	/** Set once the first layout pass, which binds the rows first shown, is over. */
	private boolean firstPassDone;

	public WrapAdapter(T adapter, RecyclerView recyclerView) {
		this.adapter = adapter;
		this.recyclerView = recyclerView;
		setHasStableIds(adapter.hasStableIds());
		adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount) {
				notifyItemRangeChanged(positionStart, itemCount);
			}

			@Override
			public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
				notifyItemRangeChanged(positionStart, itemCount, payload);
			}

			@Override
			public void onItemRangeInserted(int positionStart, int itemCount) {
				notifyItemRangeInserted(positionStart, itemCount);
			}

			@Override
			public void onItemRangeRemoved(int positionStart, int itemCount) {
				notifyItemRangeRemoved(positionStart, itemCount);
			}

			@Override
			public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
				for (int i = 0; i < itemCount; i++) {
					notifyItemMoved(fromPosition + i, toPosition + i);
				}
			}
		});
	}

	public T getWrappedAdapter() {
		return adapter;
	}

	@Override
	public int getItemCount() {
		return adapter.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		return adapter.getItemViewType(position);
	}

	@Override
	public long getItemId(int position) {
		return adapter.getItemId(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return adapter.onCreateViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		adapter.onBindViewHolder(holder, position);
		if (firstPassDone || position <= lastShown) {
			return;
		}
		if (lastShown < 0) {
			recyclerView.post(new Runnable() {
				@Override
				public void run() {
					firstPassDone = true;
				}
			});
		}
		lastShown = position;
		onItemShown(holder.itemView, position);
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		View v = holder.itemView;
		v.animate().cancel();
		v.setAlpha(1f);
		v.setTranslationX(0f);
		v.setTranslationY(0f);
		adapter.onViewRecycled(holder);
	}

	@Override
	public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
		adapter.onViewAttachedToWindow(holder);
	}

	@Override
	public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
		adapter.onViewDetachedFromWindow(holder);
	}

	/** A row of the first layout pass was bound at this position for the first time; nothing is animated here. */
	protected void onItemShown(View itemView, int position) {
	}
}
