/*
 * Serializable cache of lookup lists: provinces, regions per key, hot cities, industries,
 * positions, salaries and type lists, several of them with a parallel En variant. Getters return
 * the stored collection itself and setters keep the caller's instance, so both sides share one
 * object and a change through either is seen by the other. getCitiesByName is the only method with
 * logic: a null-tolerant lookup in a map from a name to plain strings.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基本属性数据缓存
 * 
 */
public class PropertyInfoCache implements Serializable {

    /**
     * Fixed at 1L; changing it breaks reading instances serialized before.
     */
    private static final long            serialVersionUID = 1L;

    private List<Property>               mProvinces; // 省市信息
    private List<Property>               mEnProvinces; // 省市信息，英文
    private Map<String, List<Property>>  mRegions;     // 各省市地区
    private Map<String, List<Property>>  mEnRegions;   // 各省市地区，英文
    private List<Property>               mHotCities;   // 热点城市
    private List<Property>               mHotCitiesEn; // 热点城市，英文

    private List<Property>               mSelvoliaIndustrys;
    private Map<String, List<Property>>  mSelvoliaMapPosition;
    private List<Property>               mSelvoliaPositions;

    private List<Property>               mPositionType;
    private List<Property>               mSearchType;

    private List<Property>               mSalarys;

    private List<Property>               mPositions;        // 职位信息
    private Map<String, List<Property>>  mMapPosition;      // 职位信息
    private List<Property>               mEnPositions;      // 职位信息
    private Map<String, List<Property>>  mEnMapPosition;    // 职位信息
    private List<Property>               mIndustrys;        // 行业信息
    private List<Property>               mEnIndustrys;      // 行业信息，英文

    /**
     * Unlike the Property lists above, this map holds plain strings per name; getAreaPropertyMap
     * and getCitiesByName read it.
     */
    private HashMap<String, List<String>> areaPropertyMap;   // 地区

    public HashMap<String, List<String>> getAreaPropertyMap() {
        return areaPropertyMap;
    }

    /**
     * Returns the list stored under dealName, or null when the map is null, the name is absent, or
     * the name maps to null; it never builds an empty list. With {"A": ["x", "y"]}, dealName "A"
     * returns that same list instance and "B" returns null.
     */
    public List<String> getCitiesByName(String dealName) {
        if (areaPropertyMap != null) {
            if (areaPropertyMap.get(dealName) != null) {
                List<String> list = areaPropertyMap.get(dealName);
                if (list != null) {
                    return list;
                }
            }
        }

        return null;
    }

    public List<Property> getProvinces() {
        return mProvinces;
    }

    /**
     * Stores the reference as given; a null is accepted and later returned by getProvinces
     * unchanged.
     */
    public void setProvinces(List<Property> provinces) {
        this.mProvinces = provinces;
    }

    public List<Property> getEnProvinces() {
        return mEnProvinces;
    }

    public void setEnProvinces(List<Property> enProvinces) {
        this.mEnProvinces = enProvinces;
    }

    public Map<String, List<Property>> getRegions() {
        return mRegions;
    }

    /**
     * The parameter shares the field's name, so this. is what makes the assignment reach the
     * field. The same holds in the setters for mPositionType, mSearchType, mSalarys and the
     * Selvolia lists.
     */
    public void setRegions(Map<String, List<Property>> mRegions) {
        this.mRegions = mRegions;
    }

    public Map<String, List<Property>> getEnRegions() {
        return mEnRegions;
    }

    public void setEnRegions(Map<String, List<Property>> enRegions) {
        this.mEnRegions = enRegions;
    }

    public List<Property> getHotCities() {
        return mHotCities;
    }

    public void setHotCities(List<Property> hotCities) {
        this.mHotCities = hotCities;
    }

    public List<Property> getHotCitiesEn() {
        return mHotCitiesEn;
    }

    public void setHotCitiesEn(List<Property> hotCitiesEn) {
        this.mHotCitiesEn = hotCitiesEn;
    }

    /**
     * The Selvolia industry, position and position-map fields are filled and read separately from
     * mIndustrys and mPositions.
     */
    public void setSelvoliaIndustrys(List<Property> mSelvoliaIndustrys) {
        this.mSelvoliaIndustrys = mSelvoliaIndustrys;
    }

    public List<Property> getSelvoliaIndustrys() {
        return mSelvoliaIndustrys;
    }

    public Map<String, List<Property>> getSelvoliaMapPosition() {
        return mSelvoliaMapPosition;
    }

    /**
     * The parameter is named mMapPosition but is stored in mSelvoliaMapPosition; the field
     * mMapPosition is left unchanged.
     */
    public void setSelvoliaMapPosition(Map<String, List<Property>> mMapPosition) {
        this.mSelvoliaMapPosition = mMapPosition;
    }

    public void setSelvoliaPositions(List<Property> mSelvoliaPositions) {
        this.mSelvoliaPositions = mSelvoliaPositions;
    }

    public List<Property> getSelvoliaPositions() {
        return mSelvoliaPositions;
    }

    public List<Property> getPositionType() {
        return mPositionType;
    }

    public void setPositionType(List<Property> mPositionType) {
        this.mPositionType = mPositionType;
    }

    public List<Property> getSearchType() {
        return mSearchType;
    }

    public void setSearchType(List<Property> mSearchType) {
        this.mSearchType = mSearchType;
    }

    public List<Property> getSalarys() {
        return mSalarys;
    }

    public void setSalarys(List<Property> mSalarys) {
        this.mSalarys = mSalarys;
    }

}
