package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class TopicParam extends a_2{
	/**
	 * A boxed Long, so topicId is null until assigned, unlike a primitive id.
	 */
	@c_2 public Long topicId;
}
