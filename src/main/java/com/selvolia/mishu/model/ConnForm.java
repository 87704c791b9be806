/*
 * Holds one user's id, name, photo, region and industry text, job count and HR-side view data.
 * fromJson and fromHrJson read the same keys with the same fallbacks. The field defaults only
 * matter for instances built directly: after parsing, a missing string becomes empty and a missing
 * int becomes 0, except viewed, which keeps its default when its key is absent. userType is always
 * overwritten, so a missing key gives 0, neither 1 nor 2.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnForm implements Serializable{
	/**
	 * Fixed serialization id; changing it breaks reading back instances serialized with the old
	 * value.
	 */
	private static final long serialVersionUID = 7118262480129807246L;
	
	/**
	 * -1 until a parser or setter fills it; a parse with no user_id key stores 0 instead.
	 */
	private int userId = -1;
	private String name = "";
	private String photo = "";
	private String locationString = "";
	private  String industryString = "";
	private int jobCnt = 0;
	
	private int viewed = 0; //hr专有，判断是否已读，0未读，1为已读，默认为0
	private String viewTime = ""; //hr专有，标记最后一份简历时间的字段，为空时不显示
	private int userType = 1; //hr专有，1为企业，2为ep猎头

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getLocationString() {
		return locationString;
	}

	public void setLocationString(String locationString) {
		this.locationString = locationString;
	}

	public String getIndustryString() {
		return industryString;
	}

	public void setIndustryString(String industryString) {
		this.industryString = industryString;
	}

	public int getJobCnt() {
		return jobCnt;
	}

	public void setJobCnt(int jobCnt) {
		this.jobCnt = jobCnt;
	}
	
	public int getViewed() {
		return viewed;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}

	public String getViewTime() {
		return viewTime;
	}

	public void setViewTime(String viewTime) {
		this.viewTime = viewTime;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	/**
	 * Keys read by both parsers; dq feeds locationString and cnt feeds jobCnt.
	 */
	public static final String KEY_DQ = "dq";
	public static final String KEY_CNT = "cnt";
	public static final String KEY_INDUSTRY = "industry";
	public static final String KEY_USER_ID = "user_id";
	public static final String KEY_NAME = "name";
	public static final String KEY_PHOTO = "photo";
	public static final String KEY_PHOTO_PRE = "http://gm0.photos.example/user/photo/big/";
	
	public static final String KEY_VIEWED = "viewed";
	public static final String KEY_VIEWED_TIME = "viewTime";
	public static final String KEY_USER_TYPE = "userType";
	
	public static final ConnForm fromJson(JSONObject jsonObject) throws JSONException {
		ConnForm connForm = new ConnForm();
		connForm.industryString = jsonObject.optString(KEY_INDUSTRY);
		connForm.jobCnt = jsonObject.optInt(KEY_CNT);
		connForm.locationString = jsonObject.optString(KEY_DQ);
		connForm.name = jsonObject.optString(KEY_NAME);
		connForm.setPhoto(jsonObject.optString(KEY_PHOTO));
    	connForm.userId = jsonObject.optInt(KEY_USER_ID);
    	
    	if(jsonObject.has(KEY_VIEWED)) {
    		connForm.viewed = jsonObject.optInt(KEY_VIEWED);
    	}
    	// A missing viewTime yields an empty string, the same as the default.
    	connForm.viewTime = jsonObject.optString(KEY_VIEWED_TIME);
    	// No has() check here, so a response without userType sets 0 and replaces the default of
    	// 1.
    	connForm.userType = jsonObject.optInt(KEY_USER_TYPE);
    	return connForm;
	}
	
	/**
	 * Repeats fromJson key for key, so a change to one parser must be made in the other too to
	 * keep both results alike.
	 */
	public static final ConnForm fromHrJson(JSONObject jsonObject) throws JSONException {
		ConnForm connForm = new ConnForm();
		connForm.industryString = jsonObject.optString(KEY_INDUSTRY);
		connForm.jobCnt = jsonObject.optInt(KEY_CNT);
		connForm.locationString = jsonObject.optString(KEY_DQ);
		connForm.name = jsonObject.optString(KEY_NAME);
		connForm.setPhoto(jsonObject.optString(KEY_PHOTO));
    	connForm.userId = jsonObject.optInt(KEY_USER_ID);
    	
    	if(jsonObject.has(KEY_VIEWED)) {
    		connForm.viewed = jsonObject.optInt(KEY_VIEWED);
    	}
    	connForm.viewTime = jsonObject.optString(KEY_VIEWED_TIME);
    	connForm.userType = jsonObject.optInt(KEY_USER_TYPE);
    	return connForm;
	}
}
