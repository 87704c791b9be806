package com.selvolia.mishu.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.AddFriendActivity;
import com.selvolia.mishu.model.ConnectionBaseDto;
import com.selvolia.mishu.model.TxlUser;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts: name and number, and when shown the state of the connection the server
 * reports for the number (conn, the relation codes of ConnectionBaseDto).
 */
public class TxlFriendAdapter extends BaseAdapter {

	private final Context context;
	private final List<TxlUser> rows = new ArrayList<TxlUser>();
	private boolean showConnection;

	public TxlFriendAdapter(Context context) {
		this.context = context;
	}

	/** Whether the rows show their connection state. */
	public void setShowConnection(boolean showConnection) {
		this.showConnection = showConnection;
		notifyDataSetChanged();
	}

	/** The contacts shown from now on. */
	public void setContacts(List<TxlUser> contacts) {
		rows.clear();
		if (contacts != null) {
			rows.addAll(contacts);
		}
		notifyDataSetChanged();
	}

	/** The connection with the contact of this account changed on another page. */
	public void updateConnection(int id, int conn) {
		for (TxlUser row : rows) {
			if (row.userId == id) {
				row.conn = conn;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public TxlUser getItem(int position) {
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
		TxlUser row = rows.get(position);
		((TextView) convertView.findViewById(R.id.friend_name)).setText(row.name);
		((TextView) convertView.findViewById(R.id.friend_title)).setText(row.phone);
		Button conn = (Button) convertView.findViewById(R.id.friend_relation);
		conn.setVisibility(showConnection ? View.VISIBLE : View.GONE);
		// a contact with an account is added on the add-friend page, which hands the new relation back
		conn.setEnabled(row.userId != 0 && row.conn == ConnectionBaseDto.RELATION_ADD_FRI);
		conn.setOnClickListener(new AddFriendListener(context, row));
		conn.setText(row.conn == ConnectionBaseDto.RELATION_HAS_SEND_REQUEST ? R.string.onboard_request_sent
				: row.conn == ConnectionBaseDto.RELATION_HAS_ADD_FRIEND ? R.string.onboard_is_friend
				: row.conn == ConnectionBaseDto.RELATION_ACCEPT_FRI ? R.string.onboard_accept : R.string.onboard_add_friend);
		return convertView;
	}

	/** 加好友: the add-friend page for the contact's account, for its result (code 20, userId and relation). */
	static class AddFriendListener implements View.OnClickListener {
		private final Context context;
		private final TxlUser row;

		AddFriendListener(Context context, TxlUser row) {
			this.context = context;
			this.row = row;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, AddFriendActivity.class);
			intent.putExtra("userId", row.userId);
			intent.putExtra("userName", row.name);
			((Activity) context).startActivityForResult(intent, 0);
		}
	}
}
