/*
 * Bean for one application status entry: the status text, its time as a string and an int
 * isProcessing flag, each behind a getter and setter with no parsing or checks.
 */
package com.selvolia.mishu.model;

public class PositionYingPinTickling {

    /**
     * 应聘状态内容
     */
    private String statusInfo;

    /**
     * 应聘状态时间
     */
    private String statusTime;

    /**
     * Nothing here limits isProcessing to particular values.
     */
    private int isProcessing;

    public PositionYingPinTickling() {
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public String getStatusTime() {
        return statusTime;
    }

    public void setStatusTime(String statusTime) {
        this.statusTime = statusTime;
    }

    public int getIsProcessing() {
        return isProcessing;
    }

    public void setIsProcessing(int isProcessing) {
        this.isProcessing = isProcessing;
    }


}
