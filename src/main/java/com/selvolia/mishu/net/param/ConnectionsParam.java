/*
 * Holds one keyword string, null until assigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class ConnectionsParam extends BaseParam {
   public ConnectionsParam(){
   }
   @ParamField public String keyWord;
}
