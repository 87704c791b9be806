package com.selvolia.mishu.event;

import com.selvolia.mishu.model.Property;

/**
 * The salary picked.
 */
public class SalaryEvent {

	public Property salary;
}
