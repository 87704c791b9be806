package com.selvolia.mishu.event;

/**
 * The name of the company page loaded.
 */
public class CompanyNameEvent {

	public String name;

	public CompanyNameEvent(String name) {
		this.name = name;
	}
}
