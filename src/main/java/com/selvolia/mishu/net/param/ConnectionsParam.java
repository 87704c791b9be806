package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class ConnectionsParam extends a_2 {
   public ConnectionsParam(){
   }
   /**
    * keyWord starts null until assigned.
    */
   @c_2 public String keyWord;
}
