package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * Has only the no-arg constructor, so otherId starts at 0 and userKind at null until the caller
 * sets them.
 */
public class AcceptNewFriendParam extends a_2 {
   public AcceptNewFriendParam() {
   }
   @c_2 public long otherId;
   @c_2 public String userKind;
}
