/*
 * Holds one list of SecretaryMessageDto items beside an int isHaveNext.
 */
package com.selvolia.mishu.model;

import java.util.List;

public class SecretaryDto {
	public int isHaveNext;
	public List<SecretaryMessageDto>  datas;
}
