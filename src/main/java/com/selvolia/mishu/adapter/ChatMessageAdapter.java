package com.selvolia.mishu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

/**
 * The messages of the chat with one user, read from the chat SDK's conversation; refresh redraws
 * after a message or a card's info changed.
 */
public class ChatMessageAdapter extends BaseAdapter {

	private final Context context;
	private final EMConversation conversation;

	public ChatMessageAdapter(Context context, String userName) {
		this.context = context;
		this.conversation = EMChatManager.getInstance().getConversation(userName);
	}

	public void refresh() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return conversation.getMsgCount();
	}

	@Override
	public EMMessage getItem(int position) {
		return conversation.getMessage(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		EMMessage message = getItem(position);
		view.setText(message.getBody() instanceof TextMessageBody ? ((TextMessageBody) message.getBody()).getMessage() : "");
		return view;
	}
}
