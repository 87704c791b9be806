package com.selvolia.mishu.adapter;

import com.selvolia.mishu.model.Property;

/**
 * A picker page that hears when EditGridAdapter drops a chosen item, so it unmarks the item in its
 * lists. Pickers implement it under one of its three names; the grid calls onPropertyRemoved.
 */
public interface IndustrySelectListener {

	default void onPropertyRemoved(Property property) {
		onPropertyDeselected(property);
	}

	default void onPropertyDeselected(Property property) {
		deselectProperty(property);
	}

	default void deselectProperty(Property property) {
	}
}
