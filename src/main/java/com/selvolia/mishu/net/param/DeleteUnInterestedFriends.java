/*
 * Holds one target user id; with no constructor declared, it stays 0 until assigned.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 删除推荐人感兴趣
 */
public class DeleteUnInterestedFriends extends BaseParam {

   @ParamField
   public int targetUserId;
}
