/*
 * A type code and name with a count and an unread count; toString leaves out unReadCnt.
 */
package com.selvolia.mishu.model;

public class ConnectionIndexDetailDto {
	public String type;
	public String typeName;
	public int typeCount;
	
	public int unReadCnt;
	
	@Override
	public String toString() {
		return "ConnectionIndexDetailDto [type=" + type + ", typeName="
				+ typeName + ", typeCount=" + typeCount + "]";
	}

}
