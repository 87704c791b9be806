package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

import java.util.List;

/**
 * 环信用户绑定
 */
public class BindsChatParam extends a_2 {
   /**
    * The list is kept by reference, not copied.
    */
   public BindsChatParam(List<String> emIds){
	  this.emIds=emIds;
   }
   @c_2 public List<String> emIds;
}
