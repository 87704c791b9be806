/*
 * Holds one int bindUserId, assigned after the empty constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class BindChatParam extends BaseParam {
   public BindChatParam(){

   }
   @ParamField
   public int bindUserId;
}
