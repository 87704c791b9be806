package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 获取转发、点赞相关动态
 */
public class FeedsDynamicParam extends a_2 {
   /**
    * All three counts default to 20. feedId and initialFeedId start at 0 and must be set.
    */
   @c_2 public int feedId;
   @c_2 public int initialFeedId;
   @c_2 public int commentCnt = 20;
   @c_2 public int shareCnt = 20;
   @c_2 public int likeCnt = 20;
}
