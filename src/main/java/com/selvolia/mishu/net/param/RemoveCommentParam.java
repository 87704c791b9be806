/*
 * Identifies one comment by its feedId and commentId ints, both 0 until set.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 删除评论
 */
public class RemoveCommentParam extends BaseParam {
    @ParamField
    public int feedId;
    @ParamField
    public int commentId;
    
}
