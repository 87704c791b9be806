/*
 * Holds a list of type strings; the only constructor keeps the caller's list reference rather than
 * a copy.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

import java.util.List;

/**
 * 通过type(列表)，获取聚合头部
 */
public class CompositeHeaderParam extends BaseParam {
   public CompositeHeaderParam(List<String> types){
	   this.types=types;
   }
//     type类型集合
   @ParamField public List<String> types;
}
