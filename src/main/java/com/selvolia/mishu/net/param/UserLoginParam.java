package com.selvolia.mishu.net.param;

import com.calrero.swift.c.a.a.a_2;
import com.calrero.swift.c.a.a.c_2;

/**
 * No constructor; userLogin and pwd stay null until assigned.
 */
public class UserLoginParam extends a_2{
	@c_2 public String userLogin;
	@c_2 public String pwd;
}
