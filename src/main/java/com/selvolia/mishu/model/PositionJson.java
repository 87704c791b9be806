package com.selvolia.mishu.model;

import d.a.a.a.a_2;
import d.a.a.a.b_2;
import d.a.a.a.d_2;
import d.a.a.a.e;
import d.a.a.f;

/**
 * 职位json对象
 * 
 */

@e(a = "positionjson")
public class PositionJson extends f {


    public @a_2
    @b_2(a = "_id")
    @d_2
    long id; // ID

    public @b_2(a = "userId")
            String userId; // 用户ID

    /**
     * The position is stored as raw JSON text; nothing in this class parses it.
     */
    public @b_2(a = "json")
            String json; // 职位json


}
