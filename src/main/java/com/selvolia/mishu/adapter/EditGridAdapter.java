package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.widget.EditView;

import java.util.List;

/**
 * The chosen items of a picker, one tag each in its EditView, kept by reference. Tapping a tag
 * drops the item, shows the new count and tells the picker set last (IndustrySelectListener).
 */
public class EditGridAdapter extends CommonAdapter<Property> {

	private static IndustrySelectListener listener;
	private final EditView grid;
	private final TextView countView;

	public EditGridAdapter(Context context, List<Property> chosen, EditView grid, TextView countView) {
		super(context, R.layout.item_edit_grid, chosen);
		this.grid = grid;
		this.countView = countView;
	}

	public static void setListener(IndustrySelectListener l) {
		listener = l;
	}

	public static void setRemoveListener(IndustrySelectListener l) {
		listener = l;
	}

	public static void setSelectListener(IndustrySelectListener l) {
		listener = l;
	}

	public static void prepare(IndustrySelectListener l) {
		listener = l;
	}

	/** Redraws the grid after the chosen list changed. */
	public void refresh() {
		grid.refresh();
	}

	@Override
	protected void convert(ViewHolder holder, final Property item, int position) {
		holder.setText(R.id.edit_grid_item, item.getName());
		holder.getConvertView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getData().remove(item);
				item.setSelected(false);
				countView.setText(String.valueOf(getCount()));
				refresh();
				if (listener != null) {
					listener.onPropertyRemoved(item);
				}
			}
		});
	}
}
