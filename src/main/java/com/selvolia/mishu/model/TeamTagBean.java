/*
 * Pairs an optional job-title entry and an optional user-category entry with a type and an id;
 * toString prints placeholder text for whichever entry is null instead of failing.
 */
package com.selvolia.mishu.model;

public class TeamTagBean {

    public JobTitleDto jobTitleDto;
    public UserCategoryDto userCategoryDto;
    public int type;
    public int id;

    @Override
    public String toString() {
        return "TeamTagBean [jobTitleDto=" + (jobTitleDto != null ? jobTitleDto.toString() : "jobTitleDto==null") + ", UserCategoryDto=" + (userCategoryDto != null ? userCategoryDto.toString() : "userCategoryDto==null") + ", type=" + type + ", id=" + id + "]";
    }
}
