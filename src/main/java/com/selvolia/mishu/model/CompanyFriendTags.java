/*
 * Pairs a count with a list of tags under the CompanyConnect marker type.
 */
package com.selvolia.mishu.model;

import java.util.List;

public class CompanyFriendTags implements CompanyConnect {
    public int num;
    public List<CompanyFriendTag> companyFriendTags;
}
