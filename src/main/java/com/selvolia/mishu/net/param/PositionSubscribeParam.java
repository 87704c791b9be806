/*
 * Carries jobTitle, dq, industry and salaryCode strings plus a switchFlag boolean; the
 * five-argument constructor fills all of them, and the no-argument one leaves the strings null and
 * the flag false.
 */
package com.selvolia.mishu.net.param;

import com.calrero.swift.net.request.param.BaseParam;
import com.calrero.swift.net.request.param.ParamField;

public class PositionSubscribeParam extends BaseParam
{
    public PositionSubscribeParam()
    {
        super();
    }

    public PositionSubscribeParam(String jobTitle, String dq, String industry, String minSalary, boolean switchFlag)
    {
        super();
        this.jobTitle = jobTitle;
        this.dq = dq;
        this.industry = industry;
        // The minSalary argument is stored in salaryCode; no field carries the minSalary name.
        this.salaryCode = minSalary;
        this.switchFlag = switchFlag;
    }
    
    @ParamField
    public String jobTitle;

    @ParamField
    public String dq;

    @ParamField
    public String industry;

    @ParamField
    public String salaryCode;
    
    @ParamField
    public boolean switchFlag;

}
