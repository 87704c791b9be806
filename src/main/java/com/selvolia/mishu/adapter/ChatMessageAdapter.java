package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.TextMessageBody;
import com.selvolia.mishu.activity.ChatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of the chat with one user, read from the chat SDK's conversation (the loaded ones,
 * oldest first); refresh redraws after a message or a card's info changed, reload reads the
 * conversation again.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private final Context context;
	private final EMConversation conversation;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	/**
	 * The chat with userName; chatType 2 is a group chat. The company and position extras name the
	 * job the chat was opened from.
	 */
	public ChatMessageAdapter(Context context, String userName, int chatType, String companyIcon,
			String companyPositionName, String companyDq, String companyPositionSalary, int companyPositionJobId,
			String companyName) {
		this.context = context;
		this.conversation = EMChatManager.getInstance().getConversation(userName);
		messages.addAll(conversation.getAllMessages());
	}

	/** Reads the conversation's messages again and redraws. */
	public void reload() {
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		notifyDataSetChanged();
	}

	public void refresh() {
		reload();
	}

	/** After count older messages were loaded in front: redraws, keeping the row that was first in view. */
	public void setPrependedCount(int count) {
		reload();
		if (context instanceof ChatActivity) {
			((ChatActivity) context).getListView().setSelection(count);
		}
	}

	public Object getMessage(int position) {
		return getItem(position);
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		EMMessage message = getItem(position);
		if (message.getBody() instanceof TextMessageBody) {
			view.setText(((TextMessageBody) message.getBody()).getMessage());
		} else if (message.getBody() instanceof ImageMessageBody) {
			view.setText("[图片]");
		} else if (message.getBody() instanceof LocationMessageBody) {
			view.setText("[位置] " + ((LocationMessageBody) message.getBody()).getAddress());
		} else {
			view.setText("");
		}
		return view;
	}
}
