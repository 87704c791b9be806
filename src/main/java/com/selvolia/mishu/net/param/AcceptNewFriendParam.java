/*
 * Holds the other user's id and a user kind, both ParamField-tagged and assigned directly after
 * the empty constructor.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class AcceptNewFriendParam extends BaseParam {
   public AcceptNewFriendParam() {
   }
   @ParamField public long otherId;
   @ParamField public String userKind;
}
