/*
 * Holds feed ids plus comment, share and like counts; the three counts default to 20, and with no
 * constructor declared, all fields are assigned directly.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 获取转发、点赞相关动态
 */
public class FeedsDynamicParam extends BaseParam {
   @ParamField public int feedId;
   @ParamField public int initialFeedId;
   @ParamField public int commentCnt = 20;
   @ParamField public int shareCnt = 20;
   @ParamField public int likeCnt = 20;
}
