/*
 * City entry for the located city, whose shown name follows a numeric state: 0 gives the
 * tap-to-locate text, 1 the locating text and 2 the failure text. loadHistroy returns the stored
 * location, or a new selected entry set to state 1 when none is stored.
 */
package com.selvolia.mishu.model;

import com.selvolia.mishu.ActionBarHelper;

/**
 * 定位城市model
 * 
 */
public class LocationCityForm extends CityForm {
	
	public String MSG_UNLOCATE = "点击定位";
	public String MSG_LOCATING = "正在定位中···";
	public String MSG_LOCATE_SUCCEE = "定位成功";
	public String MSG_LOCATE_FAIL = "定位失败，点击重新定位";
	public int state = 0;

	public LocationCityForm() {
	}
	
	/**
	 * Any other value stores the number but keeps the current name.
	 */
	public void setState(int state) {
		this.state = state;
		// 0: 未定位, 1: 定位中, 2: 定位失败
		switch (this.state) {
		case 0:
			this.name = MSG_UNLOCATE;
			break;
		case 1:
			this.name = MSG_LOCATING;
			break;
		case 2:
			this.name = MSG_LOCATE_FAIL;
			break;
		}
	}
	
	/**
	 * The state's default text is applied first and then replaced by the given name.
	 */
	public void setState(int state, String name) {
		setState(state);
		this.name = name;
	}
	
	public int getState(){
		return state;
	}
	
	public static LocationCityForm newInstance(){
		LocationCityForm city = new LocationCityForm();
		city.setState(0);
		city.isSelected = true;
		return city;
	}
	
	public static LocationCityForm loadHistroy() {
		LocationCityForm form = ActionBarHelper.getLocationHistory();
		if (form == null) {
			form = LocationCityForm.newInstance();
			form.setState(1);
		}
		return form;
	}
}
