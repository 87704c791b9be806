package com.selvolia.mishu.activity.choice;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrero.swift.event.EventBus;
import com.selvolia.mishu.R;
import com.selvolia.mishu.event.DqSelectEvent;
import com.selvolia.mishu.model.CityChoiceModel;
import com.selvolia.mishu.model.CityForm;
import com.selvolia.mishu.model.NameCodeForm;
import com.selvolia.mishu.net.result.CityChoiceResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Loads the cities (/a/n/const/areas.json through CityChoiceModel) into the page's list: the hot
 * cities first, then every city by its pinyin, the city chosen before marked. A tapped city is
 * posted as a DqSelectEvent and the page closes.
 */
public class CityChoicePresenter implements CityChoiceModel.AchieveCodeListener {

	private final CityChoiceView view;
	private CityChoiceModel model;
	private final List<NameCodeForm> rows = new ArrayList<NameCodeForm>();
	/** Where the cities by pinyin start in rows, after the hot ones. */
	private int allStart;

	public CityChoicePresenter(CityChoiceView view) {
		this.view = view;
	}

	/** The page's views exist by now (the presenter is made before them). */
	public void loadData() {
		if (model == null) {
			model = new CityChoiceModel(view.getRecyclerView().getContext(), this);
		}
		model.handleRequest();
	}

	public void reload() {
		loadData();
	}

	/** Scrolls to the first city whose pinyin starts with the letter, if any. */
	public void scrollTo(String letter) {
		for (int i = allStart; i < rows.size(); i++) {
			if (initial(rows.get(i)).equals(letter)) {
				((LinearLayoutManager) view.getRecyclerView().getLayoutManager()).scrollToPositionWithOffset(i, 0);
				return;
			}
		}
	}

	@Override
	public void achieveSuccess(CityChoiceResult result) {
		rows.clear();
		List<CityForm> cities = result.data.cities == null ? new ArrayList<CityForm>() : new ArrayList<CityForm>(result.data.cities);
		if (result.data.hotCityCodes != null) {
			for (String code : result.data.hotCityCodes) {
				for (CityForm city : cities) {
					if (code.equals(city.code)) {
						rows.add(city);
					}
				}
			}
		}
		allStart = rows.size();
		Collections.sort(cities, new Comparator<CityForm>() {
			@Override
			public int compare(CityForm a, CityForm b) {
				return pinyin(a).compareTo(pinyin(b));
			}
		});
		rows.addAll(cities);
		if (cities.isEmpty()) {
			view.setSideBarVisible(false);
			view.showEmptyState();
			return;
		}
		view.getRecyclerView().setAdapter(new CityAdapter());
		view.setSideBarVisible(true);
	}

	@Override
	public void achieveFailed() {
		view.showError();
	}

	final void choose(NameCodeForm city) {
		DqSelectEvent event = new DqSelectEvent();
		event.district = NameCodeForm.createNameCodeForm(city.name, city.code);
		event.dq = event.district;
		EventBus.getDefault().post(event);
		view.finish();
	}

	private static String pinyin(NameCodeForm form) {
		String py = form instanceof CityForm ? ((CityForm) form).py : null;
		return py == null ? "" : py.toUpperCase();
	}

	private static String initial(NameCodeForm form) {
		String py = pinyin(form);
		return py.length() > 0 && Character.isLetter(py.charAt(0)) ? py.substring(0, 1) : "#";
	}

	class CityAdapter extends RecyclerView.Adapter<CityHolder> {
		@Override
		public CityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new CityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choice_text, parent, false));
		}

		@Override
		public void onBindViewHolder(CityHolder holder, int position) {
			final NameCodeForm city = rows.get(position);
			Context context = holder.itemView.getContext();
			holder.text.setText(city.name);
			holder.text.setTextColor(context.getResources().getColor(
					city.equals(view.getForm()) ? R.color.onboard_selected : R.color.onboard_text));
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					choose(city);
				}
			});
		}

		@Override
		public int getItemCount() {
			return rows.size();
		}
	}

	static class CityHolder extends RecyclerView.ViewHolder {
		final TextView text;

		CityHolder(View itemView) {
			super(itemView);
			text = (TextView) itemView;
		}
	}
}
