/*
 * Reply for choosing a city: continents as name-code pairs, CityForm city entries, and
 * hotCityCodes given as plain code strings rather than objects.
 */
package com.selvolia.mishu.net.result;

import com.calrero.swift.network.api.result.ApiResponse;
import com.selvolia.mishu.model.CityForm;
import com.selvolia.mishu.model.NameCodeForm;

import java.util.List;

public class CityChoiceResult extends ApiResponse{

    public Data data;
    
    public static class Data{
        public List<NameCodeForm> continents;
        public List<CityForm> cities;
        public List<String> hotCityCodes;
    }
}
