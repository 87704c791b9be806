/*
 * District node with two lists of sub-areas: business districts and county districts.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;
import java.util.List;

public class DistrictForm extends NameCodeForm implements Serializable
{
	
	public List<NameCodeForm> bizDists;
	
	public List<NameCodeForm> countyDists;
	
}
