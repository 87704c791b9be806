package com.selvolia.mishu.model;

/**
 * Base of the cached JSON results that the search screen loads.
 */
public class BaseJsonResult {
}
