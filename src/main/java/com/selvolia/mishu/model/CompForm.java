/*
 * Extends Position with company name, logo, scale and two long ids.
 */
package com.selvolia.mishu.model;

public class CompForm extends Position {
    public String compName;
    public String compLogo;
    public long ecompId;
    public String scale;
    public long userEId;
}
