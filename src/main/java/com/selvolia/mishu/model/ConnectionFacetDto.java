/*
 * One facet entry: an int label, a code with its display name, and a count.
 */
package com.selvolia.mishu.model;

public class ConnectionFacetDto {
	public int label;
	public String code;
	public String codeName;
	public int count;
	
	@Override
	public String toString() {
		return "ConnectionFacetDto [label=" + label + ", code=" + code
				+ ", codeName=" + codeName + ", count=" + count +  "]";
	}
	
}
