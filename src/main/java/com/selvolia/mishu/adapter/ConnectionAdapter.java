package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selvolia.mishu.R;
import com.selvolia.mishu.activity.SaveTeamActivity;
import com.selvolia.mishu.model.ConnectionBaseDto;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of connections (people the user knows): the rows of CommonFriendsAdapter without their
 * relation button, or, in search mode, with it. In delete mode (a tag's members) each row has a
 * 删除 button that takes it out of the list; the callback hears of every change of the members.
 */
public class ConnectionAdapter extends CommonFriendsAdapter {

	private final SaveTeamActivity.Callback callback;
	private boolean deleteMode;

	public ConnectionAdapter(Context context) {
		super(context, 0);
		this.callback = null;
		setShowOperation(false);
	}

	public ConnectionAdapter(Context context, int pageCode) {
		this(context, pageCode, null);
	}

	public ConnectionAdapter(Context context, int pageCode, SaveTeamActivity.Callback callback) {
		super(context, pageCode);
		this.callback = callback;
		setShowOperation(false);
	}

	/** Search results show the relation button (加好友 / 已申请 / ...). */
	public void setSearchMode(boolean searchMode) {
		setShowOperation(searchMode);
	}

	public void setPageCode(String pageCode) {
		setClickCode(pageCode);
	}

	/** A user's status in the lists changed: their relation with the user. */
	public void updateUserStatus(int userId, int status, String extra) {
		updateRelation(userId, status);
	}

	public void setDeleteMode(boolean deleteMode) {
		this.deleteMode = deleteMode;
		notifyDataSetChanged();
	}

	/** The members shown (null: none). */
	public void setMembers(List<ConnectionBaseDto> members) {
		setData(members);
		if (callback != null) {
			callback.onComplete();
		}
	}

	/** The rows shown, in their order. */
	public List<ConnectionBaseDto> getData() {
		List<ConnectionBaseDto> rows = new ArrayList<ConnectionBaseDto>();
		for (int i = 0; i < getCount(); i++) {
			rows.add(getItem(i));
		}
		return rows;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (deleteMode) {
			Button delete = (Button) view.findViewById(R.id.friend_relation);
			delete.setVisibility(View.VISIBLE);
			delete.setEnabled(true);
			delete.setText(R.string.connection_delete);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					List<ConnectionBaseDto> rows = getData();
					rows.remove(position);
					setMembers(rows);
				}
			});
		}
		return view;
	}

	/** The list showing these people. */
	public ConnectionAdapter(Context context, List<?> people) {
		this(context);
		setData(people);
	}
}
