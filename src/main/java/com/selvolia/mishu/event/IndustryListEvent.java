package com.selvolia.mishu.event;

import com.selvolia.mishu.model.Property;

import java.util.ArrayList;

/**
 * The industries picked on the choice page.
 */
public class IndustryListEvent {

	public ArrayList<Property> properties;

	public IndustryListEvent(ArrayList<Property> properties) {
		this.properties = properties;
	}
}
