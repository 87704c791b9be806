/*
 * Serializable user category with an id, two name fields and a count; toString prints name but
 * leaves out categoryName.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

public class UserCategoryDto implements Serializable {
    public long categoryId;
    public String name;
    public String categoryName;
    public int count;

    @Override
    public String toString() {
        return "UserCategoryDto [categoryId=" + categoryId + ", name="
                + name + ", count=" + count + "]";
    }
}
