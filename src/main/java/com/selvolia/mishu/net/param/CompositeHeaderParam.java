package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

import java.util.List;

/**
 * 通过type(列表)，获取聚合头部
 */
public class CompositeHeaderParam extends a_2 {
   /**
    * This is the only constructor. The types list is kept by reference, not copied.
    */
   public CompositeHeaderParam(List<String> types){
	   this.types=types;
   }
//     type类型集合
   @c_2 public List<String> types;
}
