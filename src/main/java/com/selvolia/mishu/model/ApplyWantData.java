package com.selvolia.mishu.model;

/**
 * The user's job wishes (ApplyWant) as loaded for the search screen.
 */
public class ApplyWantData extends BaseJsonResult {
	private ApplyWant data;

	public ApplyWant getData() {
		return data;
	}
}
