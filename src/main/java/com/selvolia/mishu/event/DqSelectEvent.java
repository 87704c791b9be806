package com.selvolia.mishu.event;

import com.selvolia.mishu.model.NameCodeForm;

/**
 * One region picked, as the district form of its code and name (dq and district: the same, under
 * the two names its receivers read).
 */
public class DqSelectEvent {

	public NameCodeForm dq;
	public NameCodeForm district;
}
