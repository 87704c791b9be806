/*
 * Holds one list of SysMessageDto items beside an int isHaveNext.
 */
package com.selvolia.mishu.model;

import java.util.List;

public class SystemNticeDto {
	public int isHaveNext;
	public List<SysMessageDto> datas;
}
