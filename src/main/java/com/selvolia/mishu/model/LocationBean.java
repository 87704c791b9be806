package com.selvolia.mishu.model;

import java.io.Serializable;

/**
 * A located place: its city, name, address and point.
 */
public class LocationBean implements Serializable {
	private String city;
	public String name;
	public String address;
	public double latitude;
	public double longitude;

	public LocationBean(String city, String name, String address, double latitude, double longitude) {
		this.city = city;
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getCity() {
		return city;
	}
}
