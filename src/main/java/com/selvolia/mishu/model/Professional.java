/*
 * Holds a name with an id that ORMLite generates, mapped through its field annotations.
 */
package com.selvolia.mishu.model;

import com.j256.ormlite.field.DatabaseField;

public class Professional {
    @DatabaseField(generatedId = true)
    private int id;
    
    @DatabaseField
    public String name;
}
