package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class RemoveTopicParam extends a_2 {
	@c_2
	public long topicId;
	/**
	 * Builds the request for one topic; topicId is a primitive long, so it is never null.
	 */
	public RemoveTopicParam(long topicId){
		this.topicId=topicId;
	}
}
