// Stand-in for the Easemob 2.x chat SDK's EMChatManager: conversations and messages kept on the device, no chat server.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final Map<String, EMMessage> messages = new HashMap<String, EMMessage>();
	private final List<ConnectionListener> connectionListeners = new ArrayList<ConnectionListener>();
	private final EMChatOptions options = new EMChatOptions();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	String getCurrentUser() {
		return currentUser;
	}

	/** Test-facing: the signed-in chat user, or null after logout. */
	public void setCurrentUser(String userName) {
		this.currentUser = userName;
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg.action";
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg.action";
	}

	public String getDeliveryAckMessageBroadcastAction() {
		return "easemob.deliverymsg.action";
	}

	public void addConnectionListener(ConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public EMChatOptions getChatOptions() {
		return options;
	}

	/** Told that a chat screen is in front; nothing to do without a server. */
	public void activityResumed() {
	}

	/** The conversation with the user, created empty when there is none yet. */
	public synchronized EMConversation getConversation(String userName) {
		EMConversation c = conversations.get(userName);
		if (c == null) {
			c = new EMConversation(userName);
			conversations.put(userName, c);
		}
		return c;
	}

	public synchronized EMMessage getMessage(String msgId) {
		return msgId == null ? null : messages.get(msgId);
	}

	void register(EMMessage message) {
		messages.put(message.getMsgId(), message);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation c : conversations.values()) {
			count += c.getUnreadMsgCount();
		}
		return count;
	}

	/** Stores a message in the conversation with its peer. */
	public void saveMessage(EMMessage message, boolean notify) {
		getConversation(message.getUserName()).addMessage(message);
	}

	/** Sends a message already in its conversation; without a chat server it counts as sent at once. */
	public void sendMessage(EMMessage message) {
		message.status = EMMessage.Status.SUCCESS;
	}

	public synchronized void clearConversation(String userName) {
		EMConversation c = conversations.get(userName);
		if (c != null) {
			for (EMMessage m : c.getAllMessages()) {
				messages.remove(m.getMsgId());
			}
			c.clear();
		}
	}

	/** Loads the newest messages of every conversation, as many as the options say. */
	public synchronized void loadAllConversations() {
		for (EMConversation c : conversations.values()) {
			c.trimLoaded(options.getNumberOfMessagesLoaded());
		}
	}

	/** Signs out: the stored chats stay, the connection listeners hear the disconnect. */
	public void logout() {
		currentUser = null;
		for (ConnectionListener l : new ArrayList<ConnectionListener>(connectionListeners)) {
			l.onDisConnected("logout");
		}
	}
}
