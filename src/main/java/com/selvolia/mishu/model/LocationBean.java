package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A located place and its city.
 */
public class LocationBean implements Serializable {
	private String city;

	public String getCity() {
		return city;
	}
}
