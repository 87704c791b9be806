package com.selvolia.mishu.model;

import java.util.List;

/** 区域title与城市的对应关系*/
public class CityChoice {
    /**区域title，如热门，A-Z */
    public String title;
    /**区域title对应的城市列表 */
    public List cities;
}
