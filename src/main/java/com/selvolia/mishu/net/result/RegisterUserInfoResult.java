/*
 * User details fetched during registration: a flag for whether a work card must be filled in, plus
 * photo, name, company, title and industry strings.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.io.Serializable;

/**
 * 注册时请求的用户信息
 */
public class RegisterUserInfoResult extends ApiResponse implements Serializable {
    public Data data;

    public class Data {
        public boolean needFillWorkCard;
        public String photo;
        public String name;
        public String company;
        public String title;
        public String industry;
    }
}
