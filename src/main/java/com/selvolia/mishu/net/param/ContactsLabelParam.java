package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

public class ContactsLabelParam extends a_2 {
    public ContactsLabelParam() {
    }

    @c_2
    public int currentPage;

    @c_2
    public int pageSize;

    /**
     * All fields start at their defaults: 0 for the ints and null for label.
     */
    @c_2
    public String label;

}
