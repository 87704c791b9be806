package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.Property;

import java.util.List;

public class IndustryResult extends ApiResponse{
    public Data data;
    /** The lists the suggest page reads: every industry, every job title, the suggestions for a typed name. */
    public List<Property> allIndustries;
    public List<Property> allJobTitles;
    public List<Property> allSuggessionResult;

    /**
     * Any of these four lists may be null, so check each one before use.
     */
    public static class Data {
        public List<Property> industrys;
        public List<String> companyNames; //职场——首页搜索——公司——返回的数据
        public List<Property> subJobTitles; //这个是职位
        public List<String> titles; // “职位” - “下拉选项”里输入后外加一组下拉选项

    }
}
