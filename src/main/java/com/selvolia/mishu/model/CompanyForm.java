/*
 * Serializable company summary whose string fields default to empty strings instead of null, plus
 * a publishing job count.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

public class CompanyForm implements Serializable {
    public long ecompId;
    public long userEId;
    public String compName = "";
    public String compLogo = "";
    public String industryNames = "";
    public int publishingJobCount;
}
