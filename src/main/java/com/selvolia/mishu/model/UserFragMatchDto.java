/*
 * Public-field holder for an id, userKind, index and length, with no behavior.
 */
package com.selvolia.mishu.model;

public class UserFragMatchDto {
    public long id;
    public String userKind;
    public int index;
    public int length;
}
