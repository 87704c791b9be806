package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class ContactsDegreeOneParam extends a_2 {
    public ContactsDegreeOneParam() {
    }

    @c_2
    public String code;
    /**
     * pageSize has no default here. It stays 0 unless set, unlike the 20 used in CommentParam.
     */
    @c_2
    public int pageSize;
    @c_2
    public int currentPage;
    @c_2
    public String enumFriendLabel;
}
