package com.selvolia.mishu.event;

import com.selvolia.mishu.model.NameCodeForm;
import com.selvolia.mishu.model.Property;

/**
 * One region picked: as a Property (dq) and as its district form.
 */
public class DqSelectEvent {

	public Property dq;
	public NameCodeForm district;
}
