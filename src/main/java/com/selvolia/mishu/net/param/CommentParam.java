/*
 * Holds feed ids plus lastCommentId and pageSize; lastCommentId starts at 0 and pageSize at 20,
 * and all are assigned directly.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 评论列表
 */
public class CommentParam extends BaseParam {
   public CommentParam(){
   }

   @ParamField public int feedId;
   @ParamField public int initialFeedId;
   @ParamField public int lastCommentId;
   @ParamField public int pageSize=20;
}
