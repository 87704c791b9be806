package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 评论列表
 */
public class CommentParam extends a_2 {
   public CommentParam(){
   }

   @c_2 public int feedId;
   @c_2 public int initialFeedId;
   @c_2 public int lastCommentId;
   /**
    * pageSize defaults to 20. feedId, initialFeedId and lastCommentId start at 0.
    */
   @c_2 public int pageSize=20;
}
