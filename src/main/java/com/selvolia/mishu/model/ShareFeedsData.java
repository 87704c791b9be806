/*
 * Serializable holder for sharing a feed: publisher avatar url, ids, texts, time and event flags,
 * with every field public.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

public class ShareFeedsData implements Serializable {

	public   ShareFeedsData(){}
	
	public String imageUrl = "";//发布者头像url

	public int feedsId;
	public int initialFeedId;

	public String name;
	public String weChatContent;
	public String content;
	public String address;
	public long time;

	public boolean isEvents;
	public long eventsId;
	public boolean hadShared;
	public int identityKind;
	public String linkContent;
	public String positon;
	
	
}
