package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * 删除推荐人感兴趣
 */
public class DeleteUnInterestedFriends extends a_2 {

   /**
    * There is no constructor. targetUserId is an int and starts at 0.
    */
   @c_2
   public int targetUserId;
}
