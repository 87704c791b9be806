package com.selvolia.mishu.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.ArrayList;
import java.util.List;

/** People as a recycler list (name, job title and company); a tap on one goes to the click listener. */
public class ConnectionListAdapter extends RecyclerView.Adapter<ConnectionListAdapter.Holder> {

	/** Hears which person was tapped. */
	public interface ConnectionClickListener {
		void onConnectionClick(ConnectionBaseDto connectBean);
	}

	private final List<ConnectionBaseDto> rows = new ArrayList<ConnectionBaseDto>();
	private ConnectionClickListener clickListener;

	public void setClickListener(ConnectionClickListener clickListener) {
		this.clickListener = clickListener;
	}

	/** The people shown from now on. */
	public void updateData(List<ConnectionBaseDto> people) {
		rows.clear();
		rows.addAll(people);
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_person, parent, false);
		view.findViewById(R.id.friend_relation).setVisibility(View.GONE);
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		final ConnectionBaseDto row = rows.get(position);
		holder.name.setText(row.name);
		holder.title.setText(row.jobTitle + " | " + row.companyName);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onConnectionClick(row);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return rows.size();
	}

	static class Holder extends RecyclerView.ViewHolder {
		final TextView name;
		final TextView title;

		Holder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.friend_name);
			title = (TextView) view.findViewById(R.id.friend_title);
		}
	}
}
