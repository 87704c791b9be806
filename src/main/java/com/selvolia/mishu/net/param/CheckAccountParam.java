package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class CheckAccountParam extends a_2 {
   public CheckAccountParam(){}
   /**
    * With the no-arg constructor, user_login stays null.
    */
   public CheckAccountParam(String user_login){
      this.user_login = user_login;
   }
   @c_2 public String user_login;
}
