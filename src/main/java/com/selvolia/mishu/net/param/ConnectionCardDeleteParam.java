package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class ConnectionCardDeleteParam extends a_2 {
   public ConnectionCardDeleteParam(){
   }
   /**
    * otherId starts at 0 until assigned.
    */
   @c_2 public long otherId;
}
