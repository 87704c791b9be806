package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.selvolia.mishu.R;
import com.selvolia.mishu.analytics.EventTracker;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of people (friends, people to add, followed headhunters and companies, viewers): name, job
 * title and company, and a button for the relation with each. On 加好友 a friend request goes out
 * (/a/t/conn/add.json) and the row then shows 已申请; on 接受 the same request accepts the
 * other's and the row shows 已是好友; a friend shows its state. The page code says which list
 * the rows belong to (2014 new friends, 2015 common friends,
 * 2016 after registration, 2017 followed headhunters, 2018 followed companies, 2019 search).
 * Rows are ConnectionBaseDto (ManagerDto is one); pages that hold the reply's JSON objects pass
 * those, and they are read into rows.
 */
public class CommonFriendsAdapter extends BaseAdapter {

	private final Context context;
	final int pageCode;
	private final List<ConnectionBaseDto> rows = new ArrayList<ConnectionBaseDto>();
	private boolean showOperation = true;
	private boolean showRelation = true;
	private boolean selectable = true;
	private boolean degreeOne;
	private boolean interestMode;
	private boolean fewRowsAtTop;
	private String clickCode;

	public CommonFriendsAdapter(Context context, int pageCode) {
		this.context = context;
		this.pageCode = pageCode;
	}

	/** The rows shown from now on: ConnectionBaseDto rows, or the reply's JSON objects. */
	public void setData(List<?> people) {
		rows.clear();
		addData(people);
	}

	public void setDataList(List<?> people) {
		setData(people);
	}

	/** Adds a page of people after the rows shown. */
	public void addData(List<?> people) {
		if (people != null) {
			Gson gson = new Gson();
			for (Object person : people) {
				rows.add(person instanceof JSONObject
						? gson.fromJson(person.toString(), ConnectionBaseDto.class) : (ConnectionBaseDto) person);
			}
		}
		notifyDataSetChanged();
	}

	/** Whether the rows show their action (the relation button). */
	public void setShowOperation(boolean showOperation) {
		this.showOperation = showOperation;
		notifyDataSetChanged();
	}

	/** Whether the rows show the relation to the user. */
	public void setShowRelation(boolean showRelation) {
		this.showRelation = showRelation;
		notifyDataSetChanged();
	}

	/** Whether rows take taps. */
	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public void setCheckable(boolean checkable) {
		setSelectable(checkable);
	}

	/** The list holds the user's first-degree friends. */
	public void setDegreeOne(boolean degreeOne) {
		this.degreeOne = degreeOne;
	}

	/** The list holds people the user may be interested in. */
	public void setInterestMode(boolean interestMode) {
		this.interestMode = interestMode;
	}

	/** The trace code of a click on a row's button. */
	public void setClickCode(String clickCode) {
		this.clickCode = clickCode;
	}

	public void setTraceCode(String traceCode) {
		setClickCode(traceCode);
	}

	/** The relation with this user changed elsewhere (a profile page, the add-friend page, a broadcast). */
	public void updateRelation(int userId, int relation) {
		for (ConnectionBaseDto row : rows) {
			if (row.userId == userId) {
				row.relation = relation;
			}
		}
		notifyDataSetChanged();
	}

	/** Whether the list shows at its top with only a few rows. */
	public void setFewRowsAtTop(boolean fewRowsAtTop) {
		this.fewRowsAtTop = fewRowsAtTop;
	}

	@Override
	public boolean isEnabled(int position) {
		return selectable;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public ConnectionBaseDto getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_person, parent, false);
		}
		final ConnectionBaseDto row = rows.get(position);
		((TextView) convertView.findViewById(R.id.friend_name)).setText(row.name);
		String job = row.jobTitle != null ? row.jobTitle : row.title == null ? "" : row.title;
		if (row.companyName != null && row.companyName.length() > 0) {
			job = job.length() == 0 ? row.companyName : job + " | " + row.companyName;
		}
		((TextView) convertView.findViewById(R.id.friend_title)).setText(job);
		Button relation = (Button) convertView.findViewById(R.id.friend_relation);
		relation.setVisibility(showOperation && showRelation ? View.VISIBLE : View.GONE);
		relation.setText(relationText(row.relation));
		relation.setEnabled(row.relation == ConnectionBaseDto.RELATION_ADD_FRI || row.relation == ConnectionBaseDto.RELATION_ACCEPT_FRI);
		relation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriend(row);
			}
		});
		return convertView;
	}

	private int relationText(int relation) {
		switch (relation) {
		case ConnectionBaseDto.RELATION_HAS_SEND_REQUEST:
			return R.string.onboard_request_sent;
		case ConnectionBaseDto.RELATION_HAS_ADD_FRIEND:
			return R.string.onboard_is_friend;
		case ConnectionBaseDto.RELATION_ACCEPT_FRI:
			return R.string.onboard_accept;
		default:
			return R.string.onboard_add_friend;
		}
	}

	final void addFriend(final ConnectionBaseDto row) {
		if (clickCode != null) {
			EventTracker.track(context, "c", clickCode);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("otherId", row.userId);
		params.put("userKind", row.userKind);
		ApiClient.request("/a/t/conn/add.json", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("status") != 0) {
					ToastUtil.show(context, response.optString("msg"));
					return;
				}
				updateRelation(row.userId, row.relation == ConnectionBaseDto.RELATION_ACCEPT_FRI
						? ConnectionBaseDto.RELATION_HAS_ADD_FRIEND : ConnectionBaseDto.RELATION_HAS_SEND_REQUEST);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(context, context.getString(R.string.onboard_load_failed));
			}
		});
	}
}
