/*
 * Builds the work-info parameters from separate values or from a resume list; the no-argument
 * constructor leaves every field for direct assignment.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;
import com.selvolia.mishu.model.ResumeEntity;

import java.util.List;
import java.util.Locale;

public class FillWorkInfoParam extends BaseParam {

    @ParamField
    public String company;
    @ParamField
    public String industryCode;
    @ParamField
    public String workStart;
    @ParamField
    public String jobCode;
    @ParamField
    public int salary;
    @ParamField
    public String email;

    public FillWorkInfoParam() {
    }

    /** The work card of the onboarding form: the entry date goes as workStart "yyyyMM". */
    public FillWorkInfoParam(String industryCode, int workYear, int workMonth, String jobCode, int salary) {
        // On this path company and email are never assigned, so they stay null.
        this.industryCode = industryCode;
        // Pads to four year digits and two month digits, so year 7, month 3 gives "000703"; the
        // fixed locale keeps ASCII digits whatever the device locale is.
        this.workStart = String.format(Locale.CHINA, "%04d%02d", workYear, workMonth);
        this.jobCode = jobCode;
        this.salary = salary;
    }

    /**
     * Reads entries 0 to 5 by position, so a list shorter than six throws
     * IndexOutOfBoundsException; company and email come from realContent, the others from realCode
     * or salary.
     */
    public FillWorkInfoParam(List<ResumeEntity> resume) {
        this.company = resume.get(0).realContent;
        this.industryCode = resume.get(1).realCode;
        this.workStart = resume.get(2).realCode;
        this.jobCode = resume.get(3).realCode;
        this.salary = resume.get(4).salary;
        this.email = resume.get(5).realContent;
    }
}
