package com.selvolia.mishu.model;

/**
 * Reply wrapper whose payload is in result.
 */
public class ObjectBean<T> {
	public T result;

}
