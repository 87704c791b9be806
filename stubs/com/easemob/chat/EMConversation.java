// Stand-in for the Easemob 2.x chat SDK's EMConversation: the messages with one user, kept in memory.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

	private final String userName;
	/** Every message of the conversation, oldest first (the SDK's database). */
	private final List<EMMessage> stored = new ArrayList<EMMessage>();
	/** The newest messages loaded into memory, oldest first. */
	private final List<EMMessage> loaded = new ArrayList<EMMessage>();

	EMConversation(String userName) {
		this.userName = userName;
	}

	/** Adds a message at its place in time order and keeps it loaded. */
	public void addMessage(EMMessage message) {
		if (getMessage(message.getMsgId()) != null) {
			return;
		}
		insertByTime(stored, message);
		insertByTime(loaded, message);
		EMChatManager.getInstance().register(message);
	}

	private static void insertByTime(List<EMMessage> list, EMMessage message) {
		int i = list.size();
		while (i > 0 && list.get(i - 1).getMsgTime() > message.getMsgTime()) {
			i--;
		}
		list.add(i, message);
	}

	public List<EMMessage> getAllMessages() {
		return loaded;
	}

	public EMMessage getMessage(int position) {
		return loaded.get(position);
	}

	EMMessage getMessage(String msgId) {
		for (EMMessage m : stored) {
			if (m.getMsgId().equals(msgId)) {
				return m;
			}
		}
		return null;
	}

	/** The number of messages stored for this conversation. */
	public int getMsgCount() {
		return stored.size();
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage m : stored) {
			if (m.isUnread()) {
				count++;
			}
		}
		return count;
	}

	/** Marks every message read. */
	public void resetUnsetMsgCount() {
		for (EMMessage m : stored) {
			m.setUnread(false);
		}
	}

	public void removeMessage(String msgId) {
		EMMessage m = getMessage(msgId);
		stored.remove(m);
		loaded.remove(m);
	}

	/** Loads up to pageSize stored messages older than startMsgId in front of the loaded ones and returns them. */
	public List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
		int end = stored.indexOf(getMessage(startMsgId));
		if (end < 0) {
			return new ArrayList<EMMessage>();
		}
		List<EMMessage> older = new ArrayList<EMMessage>(stored.subList(Math.max(0, end - pageSize), end));
		older.removeAll(loaded);
		loaded.addAll(0, older);
		return older;
	}

	public List<EMMessage> loadMoreGroupMsgFromDB(String startMsgId, int pageSize) {
		return loadMoreMsgFromDB(startMsgId, pageSize);
	}

	/** Keeps only the newest count messages loaded. */
	void trimLoaded(int count) {
		loaded.clear();
		loaded.addAll(stored.subList(Math.max(0, stored.size() - count), stored.size()));
	}

	void clear() {
		stored.clear();
		loaded.clear();
	}
}
