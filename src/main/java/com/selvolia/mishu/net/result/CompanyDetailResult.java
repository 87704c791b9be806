package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.CompanyInfo;

/**
{
  "errCode": 0,
  "data": {
      "name": "", //公司名称
      "bgImg": "", // 背景图，预留字段，暂不做
      "logo": "", // logo 图片
      "ecompId": 22, //公司 ID
      "address": "", // 公司地址
      "executive": {
          "name": "",  //公司负责人名称
          "photo": "", //公司负责人头像
          "role": "ceo", //公司负责人角色
          "intr": "", //公司负责人简介
      }，
      "products":[
            {"name": "", // 产品名称
              "logo": "", // 产品 Logo
            "intr": "", // 产品简介
            }
      ]，
      "fields": "大数据 云计算", // 业务领域
      
      "kind": "私企",
      "scale": "50-100 人",
      "industry": "信息基础服务",
      "intr": "", // 公司简介

      "followNum": 2222, // 关注人数
      "fansN": 3333, // 粉丝人数

      "ffgzFlag": true,  //true : 已经关注, false : 未关注
  },
  "description": ""
} */

public class CompanyDetailResult extends ApiResponse {
    /**
     * The payload maps directly onto CompanyInfo. Per the sample, ffgzFlag is true when already
     * followed and false when not.
     */
    public CompanyInfo data;
    
    
}
