/*
 * Carries paging input for a message query: the last seen message id, a page size and a category
 * code as @ParamField ints.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 消息平台 文章查询接口 请求参数
 */
public class SecretaryParam extends BaseParam {
    /** 上一页的最后一条msgId */
    @ParamField public int lastMsgId;
    /** 每页记录数 */
    @ParamField public int pageSize=20;
    /** 消息类别 1:新闻；2：活动 */
    @ParamField public int secretaryType;
    /**
     * With defaults this prints lastMsgId=0, pageSize=20, secretaryType=0.
     */
    @Override
    public String toString() {
        return "SecretaryParam{" +
                "lastMsgId=" + lastMsgId +
                ", pageSize=" + pageSize +
                ", secretaryType=" + secretaryType +
                '}';
    }
}
