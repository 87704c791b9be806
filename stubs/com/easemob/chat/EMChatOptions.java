// Stand-in for the Easemob 2.x chat SDK's EMChatOptions: how many messages a conversation loads at first.
package com.easemob.chat;

public class EMChatOptions {

	private int numberOfMessagesLoaded = 20;

	public void setNumberOfMessagesLoaded(int count) {
		this.numberOfMessagesLoaded = count;
	}

	public int getNumberOfMessagesLoaded() {
		return numberOfMessagesLoaded;
	}
}
