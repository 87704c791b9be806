package com.selvolia.mishu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calrero.swift.adapter.CommonAdapter;
import com.calrero.swift.adapter.ViewHolder;
import com.calrero.swift.net.error.RequestError;
import com.calrero.swift.net.request.builder.RequestBuilder;
import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.ApiConfig;
import com.selvolia.mishu.R;
import com.selvolia.mishu.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A home tab that shows one list from the backend: it asks for the first page when its view is
 * made and shows the rows, or the empty text when there are none.
 */
public abstract class TabListFragment<T> extends Fragment {

	protected final List<T> rows;
	protected BaseAdapter adapter;
	TextView emptyView;

	protected TabListFragment() {
		this(new ArrayList<T>());
	}

	/** rows: the list the tab shows, kept by reference. */
	protected TabListFragment(List<T> rows) {
		this.rows = rows;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_tab_list, container, false);
		emptyView = (TextView) view.findViewById(R.id.home_empty);
		adapter = createAdapter();
		ListView list = (ListView) view.findViewById(R.id.home_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				onRowClick(rows.get(position), position);
			}
		});
		load();
		return view;
	}

	/** The rows' adapter: a title and a line per row, from bind. */
	protected BaseAdapter createAdapter() {
		return new CommonAdapter<T>(getActivity(), R.layout.item_feeds_message_list, rows) {
			@Override
			protected void convert(ViewHolder holder, T item, int position) {
				holder.setText(R.id.home_item_title, title(item));
				holder.setText(R.id.home_item_desc, line(item));
			}
		};
	}

	/** A row's title (the default adapter's). */
	protected String title(T item) {
		return null;
	}

	/** A row's line below the title (the default adapter's). */
	protected String line(T item) {
		return null;
	}

	/** A tap on the row at this position (nothing by default). */
	protected void onRowClick(T item, int position) {
	}

	/** Asks for the first page. */
	protected abstract void load();

	/** Shows these rows (null: none). */
	protected void show(List<T> list) {
		rows.clear();
		if (list != null) {
			rows.addAll(list);
		}
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** Asks the backend path with the param; a good reply's rows are shown, a refused one's message toasted. */
	protected <R extends ApiResponse> void request(String path, Object param, Class<R> resultClass) {
		new RequestBuilder<R>(getActivity()).url(ApiConfig.baseUrl + path).param(param)
				.callback(new RequestBuilder.Callback<R>() {
					@Override
					public void onResponse(R result) {
						if (getActivity() != null && DensityUtil.checkResult(getActivity(), result)) {
							show(rowsOf(result));
						}
					}

					@Override
					public void onErrorResponse(RequestError error) {
						if (getActivity() != null) {
							show(null);
						}
					}
				}, resultClass).execute();
	}

	/** The rows of a good reply to request. */
	protected List<T> rowsOf(ApiResponse result) {
		return null;
	}
}
