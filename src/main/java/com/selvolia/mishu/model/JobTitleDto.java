/*
 * Serializable entry of the job-type pie chart: one category's code, display name and position
 * count. toString prints all three in bracket form.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * 单个职位类型class类
 * <p>
 * <p>
 * 文件名：JobTitleDto.java
 * </p>
 */
public class JobTitleDto implements Serializable {
    /**
     * 饼图分类对应职位个数
     */
    public int count;
    /**
     * 饼图分类对应职位代码
     */
    public String jobTitleCode;
    /**
     * 饼图分类对应职位名称
     */
    public String jobTitleName;

    @Override
    public String toString() {
        return "JobTitleDto [count=" + count + ", jobTitleCode="
                + jobTitleCode + ", jobTitleName=" + jobTitleName + "]";
    }
}
