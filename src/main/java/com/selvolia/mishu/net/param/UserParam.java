package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class UserParam extends a_2{
    @c_2 public long userId;

    /**
     * The only constructor, so an id is always given; there is no no-arg form.
     */
    public UserParam(long userId){
        this.userId=userId;
    }

}
