// Stand-in for the Easemob 2.x chat SDK's EMMessage: one chat message with its body, peer and attributes.
package com.easemob.chat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public Status status = Status.CREATE;
	public Direct direct;
	/** The peer read the message (its read receipt came). */
	public boolean isAcked;
	/** The message reached the peer's device. */
	public boolean isDelivered;

	private final Type type;
	private final String msgId;
	private ChatType chatType = ChatType.Chat;
	private MessageBody body;
	private String from;
	private String to;
	private long msgTime;
	private boolean unread;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgId = UUID.randomUUID().toString();
		this.msgTime = System.currentTimeMillis();
	}

	/** A message the user sends; set its receipt, body and attributes before adding it. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** Test-facing: a message received from the user "from", unread until its conversation is reset. */
	public static EMMessage createReceiveMessage(Type type, String from) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.from = from;
		message.to = EMChatManager.getInstance().getCurrentUser();
		message.unread = true;
		return message;
	}

	public Type getType() {
		return type;
	}

	public String getMsgId() {
		return msgId;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public void setReceipt(String to) {
		this.to = to;
	}

	/** The other side of the chat: the sender of a received message, the receiver of a sent one. */
	public String getUserName() {
		return direct == Direct.RECEIVE ? from : to;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public long getMsgTime() {
		return msgTime;
	}

	boolean isUnread() {
		return unread;
	}

	void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	/** The int attribute, or the default when it is missing or not a number. */
	public int getIntAttribute(String key, int defaultValue) {
		Object value = attributes.get(key);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		try {
			return value == null ? defaultValue : Integer.parseInt(value.toString());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** The attribute as text, or null when it is missing. */
	public String getStringAttribute(String key) {
		Object value = attributes.get(key);
		return value == null ? null : value.toString();
	}

	/** The attribute as a JSON object (parsed from text when set as text), or null when missing or not JSON. */
	public JSONObject getJSONObjectAttribute(String key) {
		Object value = attributes.get(key);
		if (value instanceof JSONObject) {
			return (JSONObject) value;
		}
		try {
			return value == null ? null : new JSONObject(value.toString());
		} catch (JSONException e) {
			return null;
		}
	}
}
