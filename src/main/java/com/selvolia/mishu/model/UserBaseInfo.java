/*
 * Serializable holder for a user's base profile: name, contact, sex, birth year, region, industry,
 * job title, work years, current job state and company, followed by answers from a work guide.
 * Some fields are public and also have getters and setters, so callers can read or write either
 * way and both see the same value. The work guide fields are public only, with no accessors. There
 * is no constructor logic or validation, so every String starts null and every int starts at 0
 * until set.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

public class UserBaseInfo implements Serializable{

    /**
     * Public even though getName and setName exist below; the same holds for sexName, birthyear,
     * curJobPosition and curCompany.
     */
    public String name;
    /**
     * Private, unlike name, so it is reachable only through getEmail and setEmail; the same goes
     * for the code and name pairs below.
     */
    private String email;
    private String sex;
    public String sexName;
    /**
     * An int, so an unset birth year reads as 0 rather than null, and a missing year can't be told
     * apart from a stored 0.
     */
    public int birthyear;
    private String dqCode;
    private String dqName;
    private String industryCode;
    private String industryName;
    private String jobTitleCode;
    private String jobTitleName;
    /**
     * Also defaults to 0 when never set, like birthyear.
     */
    private int workYear;
    private String currentJobState;
    private String currentJobStateName;
    public String curJobPosition;
    public String curCompany;
    /** Work guide answers: industry, whether others may find the user by search, work period and address. */
    public String workIndustryName;
    public String workIndustryCode;
    /**
     * Defaults to false, so the user counts as not findable by search until this is set.
     */
    public boolean isSearch;
    public String startTime;
    public String endTime;
    public String address;
    public String addressCode;

    @Override
    public String toString() {
        return "UserBaseInfo [name=" + name +
                ", email=" + email +
                ", sex=" + sex +
                ", sexName=" + sexName +
                ", birthyear=" + birthyear +
                ", dqCode=" + dqCode +
                ", dqName=" + dqName +
                ", industryCode=" + industryCode +
                ", industryName=" + industryName +
                ", jobTitleCode=" + jobTitleCode +
                ", jobTitleName=" + jobTitleName +
                ", workYear=" + workYear +
                ", currentJobState=" + currentJobState +
                ", currentJobStateName=" + currentJobStateName +
                ", curJobPosition=" + curJobPosition +
                ", curCompany=" + curCompany +
                "]";
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSexName() {
        return sexName;
    }

    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    public int getBirthyear() {
        return birthyear;
    }

    public void setBirthyear(int birthyear) {
        this.birthyear = birthyear;
    }

    public String getDqCode() {
        return dqCode;
    }

    public void setDqCode(String dqCode) {
        this.dqCode = dqCode;
    }

    public String getDqName() {
        return dqName;
    }

    public void setDqName(String dqName) {
        this.dqName = dqName;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public void setIndustryCode(String industryCode) {
        this.industryCode = industryCode;
    }

    public String getIndustryName() {
        return industryName;
    }

    public void setIndustryName(String industryName) {
        this.industryName = industryName;
    }

    public String getJobTitleCode() {
        return jobTitleCode;
    }

    public void setJobTitleCode(String jobTitleCode) {
        this.jobTitleCode = jobTitleCode;
    }

    public String getJobTitleName() {
        return jobTitleName;
    }

    public void setJobTitleName(String jobTitleName) {
        this.jobTitleName = jobTitleName;
    }

    public int getWorkYear() {
        return workYear;
    }

    public void setWorkYear(int workYear) {
        this.workYear = workYear;
    }

    public String getCurrentJobState() {
        return currentJobState;
    }

    public void setCurrentJobState(String currentJobState) {
        this.currentJobState = currentJobState;
    }

    public String getCurrentJobStateName() {
        return currentJobStateName;
    }

    public void setCurrentJobStateName(String currentJobStateName) {
        this.currentJobStateName = currentJobStateName;
    }

    public String getCurJobPosition() {
        return curJobPosition;
    }

    public void setCurJobPosition(String curJobPosition) {
        this.curJobPosition = curJobPosition;
    }

    public String getCurCompany() {
        return curCompany;
    }

    public void setCurCompany(String curCompany) {
        this.curCompany = curCompany;
    }
}
