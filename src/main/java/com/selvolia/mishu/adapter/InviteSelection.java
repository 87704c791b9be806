package com.selvolia.mishu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * People to invite, each picked or not (a tap on the row turns it over); all start picked. The
 * listener hears whether all are picked and whether any is, after each change.
 */
public class InviteSelection extends CommonAdapter<ConnectionBaseDto> {

	public interface SelectionListener {
		void onSelectionChanged(boolean selectedAll, boolean enableSend);
	}

	private final Set<Integer> selected = new HashSet<Integer>();
	private final SelectionListener listener;

	public InviteSelection(Context context, List<ConnectionBaseDto> people, SelectionListener listener) {
		super(context, R.layout.item_fit_friend, people);
		this.listener = listener;
		selectAll(true);
	}

	public void selectAll(boolean all) {
		selected.clear();
		for (ConnectionBaseDto person : getData()) {
			if (all) {
				selected.add(person.userId);
			}
		}
		changed();
	}

	/** The ids of the people picked. */
	public List<Integer> getSelectedIds() {
		List<Integer> ids = new ArrayList<Integer>();
		for (ConnectionBaseDto person : getData()) {
			if (selected.contains(person.userId)) {
				ids.add(person.userId);
			}
		}
		return ids;
	}

	private void changed() {
		notifyDataSetChanged();
		listener.onSelectionChanged(!getData().isEmpty() && selected.size() == getData().size(), !selected.isEmpty());
	}

	@Override
	protected void convert(ViewHolder holder, final ConnectionBaseDto item, int position) {
		holder.setText(R.id.tv_name, item.name);
		String title = TextUtils.isEmpty(item.jobTitle) ? item.title : item.jobTitle;
		holder.setText(R.id.tv_info, TextUtils.isEmpty(item.companyName) ? title : title + "/" + item.companyName);
		holder.setImageView(R.id.iv_choice, selected.contains(item.userId) ? R.drawable.candidate_selected
				: R.drawable.candidate_no_selected);
		holder.getView(R.id.iv_choice).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!selected.remove(item.userId)) {
					selected.add(item.userId);
				}
				changed();
			}
		});
	}
}
