package com.selvolia.mishu.activity.choice;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.NameCodeForm;
import com.selvolia.mishu.model.Property;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.net.result.IndustryResult;
import com.selvolia.mishu.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the industries (/a/n/const/industries.json) into the page's list, those chosen before
 * marked. A tapped industry is chosen or dropped; with one allowed a new choice replaces the old,
 * with more allowed a choice past the limit is refused.
 */
public class IndustryChoicePresenter {

	private final IndustryChoiceView view;
	private final List<NameCodeForm> rows = new ArrayList<NameCodeForm>();

	public IndustryChoicePresenter(IndustryChoiceView view) {
		this.view = view;
	}

	public void loadData() {
		ApiClient.request("/a/n/const/industries.json", new HashMap<String, Object>(),
				new Response.Listener<IndustryResult>() {
					@Override
					public void onResponse(IndustryResult result) {
						show(result.data == null ? null : result.data.industrys);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						view.showEmptyState();
					}
				});
	}

	public void reload() {
		loadData();
	}

	/** The industries chosen now, in list order. */
	public List<NameCodeForm> getSelectedForms() {
		List<NameCodeForm> selected = new ArrayList<NameCodeForm>();
		for (NameCodeForm form : rows) {
			if (form.isSelected) {
				selected.add(form);
			}
		}
		return selected;
	}

	/** Drops a chosen industry (its tag was tapped). */
	public void unselect(NameCodeForm form) {
		for (NameCodeForm row : rows) {
			if (row.code.equals(form.code)) {
				row.isSelected = false;
			}
		}
		changed();
	}

	final void show(List<Property> industries) {
		rows.clear();
		if (industries != null) {
			for (Property p : industries) {
				// "000" (any industry) is what an empty choice stands for, not a row
				if (!"000".equals(p.code)) {
					NameCodeForm form = NameCodeForm.createNameCodeForm(p.name, p.code);
					for (NameCodeForm chosen : view.getSelectedList()) {
						form.isSelected |= chosen != null && p.code.equals(chosen.code);
					}
					rows.add(form);
				}
			}
		}
		if (rows.isEmpty()) {
			view.showEmptyState();
			return;
		}
		view.getRecyclerView().setAdapter(new IndustryAdapter());
		view.refreshSelection();
	}

	final void toggle(NameCodeForm form) {
		if (!form.isSelected && view.getSelectedCount() >= view.getMaxCount()) {
			if (view.getMaxCount() > 1) {
				ToastUtil.show("最多只能选" + view.getMaxCount() + "个");
				return;
			}
			for (NameCodeForm row : rows) {
				row.isSelected = false;
			}
		}
		form.isSelected = !form.isSelected;
		changed();
	}

	private void changed() {
		view.getRecyclerView().getAdapter().notifyDataSetChanged();
		view.refreshSelection();
	}

	class IndustryAdapter extends RecyclerView.Adapter<IndustryHolder> {
		@Override
		public IndustryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new IndustryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_text, parent, false));
		}

		@Override
		public void onBindViewHolder(IndustryHolder holder, int position) {
			final NameCodeForm industry = rows.get(position);
			holder.text.setText(industry.name);
			holder.text.setTextColor(holder.itemView.getResources().getColor(
					industry.isSelected ? R.color.onboard_selected : R.color.onboard_text));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle(industry);
				}
			});
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}
	}

	static class IndustryHolder extends RecyclerView.ViewHolder {
		final TextView text;

		IndustryHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView;
		}
	}
}
