/*
 * Serializable name-code pair used for each entry of EduDataResult's list.
 */
package com.selvolia.mishu.net.result;

import java.io.Serializable;

public class EduResultChild implements Serializable {
	public String name;
	public String code;
}
