package com.selvolia.mishu.event;

import com.selvolia.mishu.model.Property;

import java.util.ArrayList;

/**
 * The regions picked on the choice page.
 */
public class DqListEvent {

	public ArrayList<Property> properties;

	public DqListEvent(ArrayList<Property> properties) {
		this.properties = properties;
	}
}
