package com.selvolia.mishu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A code/name pair of the choice screens (city, industry, job title, company...). type tells
 * where a suggested item came from, compName carries a typed company name; selected (isOn) marks
 * the chosen items. Lists of them travel between the screens as parcels.
 */
public class Property implements Parcelable {
	public String code;
	public String name;
	public String compName;
	public int type;
	private boolean selected;

	public Property() {
	}

	private Property(Parcel in) {
		code = in.readString();
		name = in.readString();
		compName = in.readString();
		type = in.readInt();
		selected = in.readInt() != 0;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** Same as isSelected. */
	public boolean isOn() {
		return selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeString(name);
		dest.writeString(compName);
		dest.writeInt(type);
		dest.writeInt(selected ? 1 : 0);
	}

	public static final Creator<Property> CREATOR = new Creator<Property>() {
		@Override
		public Property createFromParcel(Parcel in) {
			return new Property(in);
		}

		@Override
		public Property[] newArray(int size) {
			return new Property[size];
		}
	};
}
