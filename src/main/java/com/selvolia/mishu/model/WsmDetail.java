/*
 * Serializable bean for one entry with a user id, an ecompId, a name, photo, region, industry,
 * count and view time, two percentage values, an operJobCopy string and an unread flag. The fields
 * are declared between the accessors rather than at the top. Each field has a getter and setter
 * that read or write it directly, with no validation or derived values.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

public class WsmDetail implements Serializable {

    private int user_id;

    private int ecompId;

    /**
     * Kept as a String, so its format is whatever the caller sets; nothing here parses it as a
     * time.
     */
    private String viewTime;

    public String getApplyFeedbackPercent() {
        return applyFeedbackPercent;
    }

    public void setApplyFeedbackPercent(String applyFeedbackPercent) {
        this.applyFeedbackPercent = applyFeedbackPercent;
    }

    public String getVisitPercent() {
        return visitPercent;
    }

    public void setVisitPercent(String visitPercent) {
        this.visitPercent = visitPercent;
    }

    /**
     * Both percentages are also Strings, so any symbol or rounding is left to whoever fills them.
     */
    private String applyFeedbackPercent;
    private String visitPercent;

    public String getOperJobCopy() {
        return operJobCopy;
    }

    public void setOperJobCopy(String operJobCopy) {
        this.operJobCopy = operJobCopy;
    }

    private String operJobCopy;

    public boolean isUnRead() {
        return unRead;
    }

    public void setUnRead(boolean unRead) {
        this.unRead = unRead;
    }

    /**
     * Defaults to false on a new instance, so an entry counts as read until setUnRead(true) is
     * called.
     */
    private boolean unRead;

    public int getUser_id() {
        return user_id;
    }

    public int getEcompId() {
        return ecompId;
    }

    public void setEcompId(int ecompId) {
        this.ecompId = ecompId;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    private String name;
    private String photo;
    private String dq;
    private String industry;
    private int cnt;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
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

    public int getCnt() {
        return cnt;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public String getViewTime() {
        return viewTime;
    }

    public void setViewTime(String viewTime) {
        this.viewTime = viewTime;
    }
}
