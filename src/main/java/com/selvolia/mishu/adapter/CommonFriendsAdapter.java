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
import com.selvolia.mishu.R;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.net.ApiClient;
import com.selvolia.mishu.util.ToastUtil;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list of people: name, job title and company, and a button for the relation with each. On 加好友
 * a friend request goes out (/a/t/conn/add.json) and the row then shows 已申请; a friend or an
 * incoming request shows its state. Rows take taps only while selectable.
 */
public class CommonFriendsAdapter extends BaseAdapter {

	private final Context context;
	private final List<ConnectionBaseDto> data = new ArrayList<ConnectionBaseDto>();
	private boolean selectable = true;

	/** type: the page the list is on (2014 new friends, 2016 after registration, ...). */
	public CommonFriendsAdapter(Context context, int type) {
		this.context = context;
	}

	public void setData(List<ConnectionBaseDto> list) {
		data.clear();
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	/** The relation with this user changed elsewhere (a profile page, the add-friend page). */
	public void updateRelation(int userId, int relation) {
		for (ConnectionBaseDto dto : data) {
			if (dto.userId == userId) {
				dto.relation = relation;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public boolean isEnabled(int position) {
		return selectable;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public ConnectionBaseDto getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_common_friend, parent, false);
		}
		final ConnectionBaseDto dto = data.get(position);
		((TextView) convertView.findViewById(R.id.friend_name)).setText(dto.name);
		String job = dto.jobTitle == null ? "" : dto.jobTitle;
		if (dto.companyName != null && dto.companyName.length() > 0) {
			job = job.length() == 0 ? dto.companyName : job + " | " + dto.companyName;
		}
		((TextView) convertView.findViewById(R.id.friend_job)).setText(job);
		Button relation = (Button) convertView.findViewById(R.id.friend_relation);
		relation.setText(relationText(dto.relation));
		relation.setEnabled(dto.relation == ConnectionBaseDto.RELATION_ADD_FRI);
		relation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addFriend(dto);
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

	final void addFriend(final ConnectionBaseDto dto) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("otherId", dto.userId);
		params.put("userKind", dto.userKind);
		ApiClient.request("/a/t/conn/add.json", params, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				if (response.optInt("status") != 0) {
					ToastUtil.show(context, response.optString("msg"));
					return;
				}
				updateRelation(dto.userId, ConnectionBaseDto.RELATION_HAS_SEND_REQUEST);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(context, context.getString(R.string.onboard_load_failed));
			}
		});
	}
}
