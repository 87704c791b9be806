package com.selvolia.mishu.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.selvolia.mishu.R;
import com.selvolia.mishu.adapter.CommonFriendsAdapter;
import com.selvolia.mishu.model.ManagerDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/** WhoSeeMeActivity's first tab: the headhunters who viewed the user's resume. */
public class ViewedMeFragment extends Fragment {

	/** The viewers asked for ("kind"): 0 headhunters, 1 company HRs. */
	int viewerKind() {
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_viewed_me, container, false);
		ListView list = (ListView) root.findViewById(R.id.viewed_list);
		final CommonFriendsAdapter adapter = new CommonFriendsAdapter(getActivity(), 0);
		list.setAdapter(adapter);
		list.setEmptyView(root.findViewById(R.id.viewed_empty));
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("kind", viewerKind());
		params.put("currentPage", 0);
		params.put("pageSize", 20);
		ApiClient.request("/a/t/user/resume-viewed-pages.json", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				JSONArray viewers = response.optJSONArray("resp");
				if (viewers != null) {
					adapter.addData(JsonUtils.parseList(viewers.toString(), ManagerDto.class));
				}
			}
		}, (Response.ErrorListener) null);
		return root;
	}
}
