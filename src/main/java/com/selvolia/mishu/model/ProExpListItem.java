/*
 * Holds one resume list entry read from a JSON object. from() copies each snake_case key into its
 * field through the setters using optString and optInt, so an absent key becomes an empty string
 * or 0 and no value is checked. Dates appear twice: rpd_start and rpd_end as whole strings, and
 * start_year, start_month, end_year and end_month as separate strings. from() fills both sets
 * independently and nothing keeps them consistent.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProExpListItem implements Serializable {
    /**
     * Fixed version id: changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 6423864964174082467L;
    
    /**
     * Both ids are ints filled with optInt, so an absent res_id or rpd_id leaves 0.
     */
    private int resId;
    private static final String KEY_RES_ID = "res_id";
    private int rpdId;
    private static final String KEY_RPD_ID = "rpd_id";
    private String rpdName;
    private static final String KEY_RPD_NAME = "rpd_name";
    private String rpdTitle;
    private static final String KEY_RPD_TITLE = "rpd_title";
    private String rpdStart;
    private static final String KEY_RPD_START = "rpd_start";
    private String rpdEnd;
    private static final String KEY_RPD_END = "rpd_end";
    /**
     * The String suffix exists only in the field names: rpd_compname, rpd_duty and rpd_achievement
     * feed rpdCompnameString, rpdDutyString and rpdAchievementString.
     */
    private String rpdCompnameString;
    private static final String KEY_RPD_COMPNAME = "rpd_compname";
    private String rpdDutyString;
    private static final String KEY_RPD_DUTY = "rpd_duty";
    private String rpdAchievementString;
    private static final String KEY_RPD_ACHIEVEMENT = "rpd_achievement";
    private String rpdDesc;
    private static final String KEY_RPD_DESC = "rpd_desc";
    
    /**
     * The year and month keys sit apart from rpd_start and rpd_end; each of the four is kept as
     * the string the server sent.
     */
    private static final String KEY_START_YEAR = "start_year";
    private String startYearString;
    private static final String KEY_END_YEAR = "end_year";
    private String endYearString;
    private static final String KEY_START_MONTH = "start_month";
    private String startMonth;
    private static final String KEY_END_MONTH = "end_month";
    private String endMonth;
    
    public int getResId() {
        return resId;
    }
    
    public void setResId(int resId) {
        this.resId = resId;
    }
    
    public int getRpdId() {
        return rpdId;
    }
    
    public void setRpdId(int rpdId) {
        this.rpdId = rpdId;
    }
    
    public String getRpdName() {
        return rpdName;
    }
    
    public void setRpdName(String rpdName) {
        this.rpdName = rpdName;
    }
    
    public String getRpdTitle() {
        return rpdTitle;
    }
    
    public void setRpdTitle(String rpdTitle) {
        this.rpdTitle = rpdTitle;
    }
    
    public String getRpdStart() {
        return rpdStart;
    }
    
    public void setRpdStart(String rpdStart) {
        this.rpdStart = rpdStart;
    }
    
    public String getRpdEnd() {
        return rpdEnd;
    }
    
    public void setRpdEnd(String rpdEnd) {
        this.rpdEnd = rpdEnd;
    }
    
    public String getRpdCompnameString() {
        return rpdCompnameString;
    }
    
    public void setRpdCompnameString(String rpdCompnameString) {
        this.rpdCompnameString = rpdCompnameString;
    }
    
    public String getRpdDutyString() {
        return rpdDutyString;
    }
    
    public void setRpdDutyString(String rpdDutyString) {
        this.rpdDutyString = rpdDutyString;
    }
    
    public String getRpdAchievementString() {
        return rpdAchievementString;
    }
    
    public void setRpdAchievementString(String rpdAchievementString) {
        this.rpdAchievementString = rpdAchievementString;
    }
    
    public String getRpdDesc() {
        return rpdDesc;
    }
    
    public void setRpdDesc(String rpdDesc) {
        this.rpdDesc = rpdDesc;
    }
    
    public String getStartYearString() {
        return startYearString;
    }
    
    public void setStartYearString(String startYearString) {
        this.startYearString = startYearString;
    }
    
    public String getEndYearString() {
        return endYearString;
    }
    
    public void setEndYearString(String endYearString) {
        this.endYearString = endYearString;
    }
    
    public String getStartMonth() {
        return startMonth;
    }
    
    public void setStartMonth(String startMonth) {
        this.startMonth = startMonth;
    }
    
    public String getEndMonth() {
        return endMonth;
    }
    
    public void setEndMonth(String endMonth) {
        this.endMonth = endMonth;
    }
    
    /**
     * JSONException appears only in the signature: the opt getters used here return defaults
     * instead of throwing, yet callers must still catch or declare it. A null object throws
     * NullPointerException on the first call.
     */
    public static ProExpListItem from(JSONObject object) throws JSONException {
        ProExpListItem item = new ProExpListItem();
        // The setters are independent, so their order here has no effect on the result.
        item.setEndMonth(object.optString(KEY_END_MONTH));
        item.setEndYearString(object.optString(KEY_END_YEAR));
        // optInt coerces a numeric string, so "res_id":"17" gives 17, while a non-numeric value
        // such as "abc" gives 0.
        item.setResId(object.optInt(KEY_RES_ID));
        item.setRpdAchievementString(object.optString(KEY_RPD_ACHIEVEMENT));
        item.setRpdCompnameString(object.optString(KEY_RPD_COMPNAME));
        item.setRpdDesc(object.optString(KEY_RPD_DESC));
        item.setRpdDutyString(object.optString(KEY_RPD_DUTY));
        item.setRpdEnd(object.optString(KEY_RPD_END));
        item.setRpdId(object.optInt(KEY_RPD_ID));
        item.setRpdName(object.optString(KEY_RPD_NAME));
        item.setRpdStart(object.optString(KEY_RPD_START));
        item.setRpdTitle(object.optString(KEY_RPD_TITLE));
        // Months are stored as sent, so "3" stays "3", with no padding or range check.
        item.setStartMonth(object.optString(KEY_START_MONTH));
        item.setStartYearString(object.optString(KEY_START_YEAR));
        return item;
    }
}
