/*
 * Empty marker interface that gives implementers such as CompanyFriendTags a common type.
 */
package com.selvolia.mishu.model;

public interface CompanyConnect {
}
