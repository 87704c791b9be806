/*
 * Collects one user's profile values; the seven-argument constructor puts its job and company
 * arguments into curJobPosition and curCompany.
 */
package com.selvolia.mishu.net.param;

import android.text.TextUtils;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

/**
 * 编辑个人资料
 * 
 */
public class RegisterUserInfoParam extends BaseParam {
    @ParamField
    public String name;

    @ParamField
    public String sex;

    @ParamField
    public String curJobPosition;

    @ParamField
    public String curCompany;


    @ParamField
    public int birthYear;

    @ParamField
    public String tel;

    @ParamField
    public String dq;

    public RegisterUserInfoParam() {
        super();
    }

    public RegisterUserInfoParam(String name, String sex, String job, String company,
            int birthYear, String telephone, String region) {
        super();
        this.name = name;
        this.sex = sex;
        this.curJobPosition = job;
        this.curCompany = company;
        this.birthYear = birthYear;
        // TextUtils.isEmpty is true for null or "", so a null telephone or region becomes "" and
        // tel and dq are never null here; name, sex, job and company get no such treatment.
        this.tel = TextUtils.isEmpty(telephone) ? "" : telephone;
        this.dq = TextUtils.isEmpty(region) ? "" : region;
    }
}
