package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class BindChatParam extends a_2 {
   public BindChatParam(){

   }
   /**
    * The only way to set bindUserId is direct assignment after construction.
    */
   @c_2
   public int bindUserId;
}
