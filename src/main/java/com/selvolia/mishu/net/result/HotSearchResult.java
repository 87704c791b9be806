/*
 * Response that maps a category label to its list of hot search words. A static factory builds a
 * fixed sample instance by hand.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HotSearchResult extends ApiResponse {
    public Data data;

    public static class Data {
        public Map<String, List<String>> hotWords;
    }


    // 测试用
    public static HotSearchResult getMockInstance() {
        // Builds the result and its data node directly, without any network call.
        HotSearchResult result = new HotSearchResult();
        result.data = new HotSearchResult.Data();
        // TreeMap keeps the category keys sorted. The sample uses only one key.
        result.data.hotWords = new TreeMap<String, List<String>>();

        // Nineteen sample words, kept in insertion order, all stored under the single category key
        // below.
        List<String> list = new ArrayList<String>();
        list.add("Java");
        list.add("销售经理");
        list.add("会计");
        list.add("项目经理");
        list.add("采购");
        list.add("产品经理");
        list.add("土建工程师");
        list.add("总经理");
        list.add("助理");
        list.add("UI设计师");
        list.add("Android");
        list.add("财务总监");
        list.add("运营");
        list.add("投资经理");
        list.add("电气工程师");
        list.add("生产经理");
        list.add("PHP");
        list.add("客户经理");
        list.add("人力资源总监");
        result.data.hotWords.put("全部行业", list);

        return result;

    }
}
