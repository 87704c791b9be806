/*
 * Converts generic name/code trees into a city and district hierarchy. Each top-level node becomes
 * a CityForm, either one at a time through parse(NameCodeForm) or as a whole list through
 * parseToCities. The list overload parse then turns that node's children into DistrictForm
 * entries. Each district's county list is the same grandchildren list reference, not a copy.
 */
package com.selvolia.mishu.model;

import com.calrero.swift.util.ListUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityForm extends NameCodeForm implements Serializable
{
	
	public String py;
	public List<DistrictForm> districts;
	
	public static CityForm parse(NameCodeForm origin)
	{
		CityForm city = new CityForm();
		city.name = origin.name;
		city.code = origin.code;
		city.districts = parse(origin.children);
		return city;
	}
	
	public static List<CityForm> parseToCities(List<NameCodeForm> data)
	{
		// When ListUtil.isEmpty reports the input empty, this returns null rather than an empty
		// list.
		if(ListUtil.isEmpty(data)) return null;
		
		List<CityForm> rs = new ArrayList<CityForm>();
		
		CityForm city;
		for(NameCodeForm form:data)
		{
			city = new CityForm();
			city.name = form.name;
			city.code = form.code;
			city.districts = parse(form.children);
			rs.add(city);
		}
		
		return rs;
	}
	
	public static List<DistrictForm> parse(List<NameCodeForm> children)
	{
		if(ListUtil.isEmpty(children)) return null;
		
		List<DistrictForm> rs = new ArrayList<DistrictForm>();
		DistrictForm district;
		
		for(NameCodeForm form:children)
		{
			district = new DistrictForm();
			district.name = form.name;
			district.code = form.code;
			// bizDists is left unset; only county districts come from the source tree.
			district.countyDists = form.children;
			rs.add(district);
		}
		
		return rs;
	}
}
