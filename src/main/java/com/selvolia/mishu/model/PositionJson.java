/*
 * Sprinkles model of the positionjson table: each row keeps raw position JSON text with the id of
 * its user, stored as a String, under an auto-incremented _id key.
 */
package com.selvolia.mishu.model;

import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;
import se.emilsjolander.sprinkles.Model;

/**
 * 职位json对象
 * 
 */

@Table("positionjson")
public class PositionJson extends Model {


    public @AutoIncrement
    @Column("_id")
    @Key
    long id; // ID

    public @Column("userId")
            String userId; // 用户ID

    public @Column("json")
            String json; // 职位json


}
