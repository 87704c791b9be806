/*
 * Carries an activity's id, title, location and icon URL for sharing, and can be written to a
 * Parcel and rebuilt from one.
 */
package com.selvolia.mishu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 活动模块 分享的参数
 *
 */
public class ActivityShareModel implements Parcelable{

	public long activityId; //活动id
	public String activityTitle; //活动标题
	public String activityLocation; //活动地点标题
	public String activityIcon; //主站返回的图片url
	
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<ActivityShareModel> CREATOR = new Creator<ActivityShareModel>() {
		
		@Override
		public ActivityShareModel[] newArray(int size) {
			return new ActivityShareModel[size];
		}
		
		@Override
		public ActivityShareModel createFromParcel(Parcel source) {
			return new ActivityShareModel(source);
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The fields are written in this order, and the Parcel constructor must read them back in
		// the same order and with the same types.
		dest.writeLong(activityId);
		dest.writeString(activityTitle);
		dest.writeString(activityLocation);
		dest.writeString(activityIcon);
	}
	
	public ActivityShareModel(){}
	/**
	 * CREATOR uses this constructor, which mirrors writeToParcel field by field.
	 */
	public ActivityShareModel(Parcel source){
		activityId = source.readLong();
		activityTitle = source.readString();
		activityLocation = source.readString();
		activityIcon = source.readString();
	}
}
