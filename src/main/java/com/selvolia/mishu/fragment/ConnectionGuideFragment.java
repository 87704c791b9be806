package com.selvolia.mishu.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.AddFriendsActivity;

/** The connections hub of users who are not company users: a guide whose button goes to finding people. */
public class ConnectionGuideFragment extends Fragment {

	public static ConnectionGuideFragment create() {
		return new ConnectionGuideFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_connection_guide, container, false);
		view.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddFriendsActivity.class));
			}
		});
		return view;
	}
}
