/*
 * Profile card built from a server JSON reply: fromJson reads the nested data object and copies
 * each known key into a new card. It fills gaps with defaults, so parsing never leaves a String
 * field null. Region, industry and job title are each kept twice, as a code field and a matching
 * name field. After parsing, everything goes through plain getters and setters.
 */
package com.selvolia.mishu.model;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCard {

    /**
     * JSON keys read by fromJson. The casing is mixed, such as jobtitle next to dqName, and each
     * key must match the server's exactly because JSON keys are case-sensitive.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_TITLE = "title";
    private static final String KEY_COMPANY = "company";
    private static final String KEY_DQ = "dq";
    private static final String KEY_INDUSTRY = "industry";
    private static final String KEY_SECRETNAME = "secretName";
    private static final String KEY_SEX = "sex";
    private static final String KEY_JOBTITLE = "jobtitle";
    private static final String KEY_WORKYEAR = "workyear";
    private static final String KEY_DQ_NAME="dqName";
    private static final String KEY_INDUSTRY_NAME="industryName";
    private static final String KEY_JOBTITLE_NAME="jobtitleName";
    private String name;
    private String title;
    private String company;
    private String dq;
    private String industry;
    private String secretName;
    private String sex;
    private String jobtitle;
    private String dqName;
    private String industryName;
    private String jobtitleName;
    private int workYear;

    public static UserCard fromJson(JSONObject jsonObject) throws JSONException {
        // Expects the fields inside a data member of the reply. If that member is missing or is
        // not an object, json is null and the first optString call throws NullPointerException
        // rather than JSONException.
        JSONObject json = jsonObject.optJSONObject("data");
        UserCard userCard = new UserCard();
        // A string whose key is absent defaults to an empty string, so callers can compare it
        // without a null check.
        userCard.setName(json.optString(KEY_NAME, ""));
        userCard.setTitle(json.optString(KEY_TITLE, ""));
        userCard.setCompany(json.optString(KEY_COMPANY, ""));
        userCard.setDq(json.optString(KEY_DQ, ""));
        userCard.setDqName(json.optString(KEY_DQ_NAME, ""));
        userCard.setIndustry(json.optString(KEY_INDUSTRY, ""));
        userCard.setIndustryName(json.optString(KEY_INDUSTRY_NAME, ""));
        // secretName is the only string with a non-empty default: "0", stored as text rather than
        // as a number.
        userCard.setSecretName(json.optString(KEY_SECRETNAME, "0"));
        userCard.setSex(json.optString(KEY_SEX, ""));
        userCard.setJobtitle(json.optString(KEY_JOBTITLE, ""));
        userCard.setJobtitleName(json.optString(KEY_JOBTITLE_NAME,""));
        // If workyear is absent or can't be read as an int, the card takes the current year from
        // the device's default Calendar. A card parsed without the key therefore shows this year
        // rather than 0.
        userCard.setWorkYear(json.optInt(KEY_WORKYEAR, Calendar.getInstance().get(Calendar.YEAR)));
        return userCard;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getDq() {
        return dq;
    }

    public void setDq(String dq) {
        this.dq = dq;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getSecretName() {
        return secretName;
    }

    public void setSecretName(String secretName) {
        this.secretName = secretName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getJobtitle() {
        return jobtitle;
    }

    public void setJobtitle(String jobtitle) {
        this.jobtitle = jobtitle;
    }

    public int getWorkYear() {
        return workYear;
    }

    public void setWorkYear(int workYear) {
        this.workYear = workYear;
    }

    public String getDqName() {
        return dqName;
    }

    public void setDqName(String dqName) {
        this.dqName = dqName;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getJobtitleName() {
        return jobtitleName;
    }

    public void setJobtitleName(String jobtitleName) {
        this.jobtitleName = jobtitleName;
    }
}
