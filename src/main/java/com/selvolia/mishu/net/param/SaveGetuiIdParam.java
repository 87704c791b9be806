package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * No constructor; getuiId stays null until the caller assigns it.
 */
public class SaveGetuiIdParam extends a_2 {
    @c_2 public String getuiId;
}
