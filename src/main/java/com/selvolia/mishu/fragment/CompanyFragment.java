package com.selvolia.mishu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.ContactsActivity;
import com.selvolia.mishu.model.ConnectionFacetDto;

/**
 * A tab of ContactsDistActivity: the friends grouped by company, each group with its count; a
 * group opens the friends in it (ContactsActivity).
 */
public class CompanyFragment extends ContactsTabFragment<ConnectionFacetDto> {

	private final int label;

	public CompanyFragment() {
		this(0);
	}

	CompanyFragment(int label) {
		super(label);
		this.label = label;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		((ListView) view.findViewById(R.id.home_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
				ConnectionFacetDto group = rows.get(position);
				startActivity(new Intent(getActivity(), ContactsActivity.class).putExtra("from_type", label)
						.putExtra("label", label).putExtra("code", group.code).putExtra("codeName", group.codeName)
						.putExtra("isDegreeOne", degreeOne));
			}
		});
		return view;
	}

	@Override
	protected String title(ConnectionFacetDto item) {
		return item.codeName;
	}

	@Override
	protected String line(ConnectionFacetDto item) {
		return item.count + "人";
	}
}
