/*
 * Builds one user's profile record from a JSON object: fromJson reads each value under a KEY_
 * constant and fills a new instance through its setters. Every read uses org.json's optional
 * accessors, so a missing key yields 0 or an empty string instead of throwing, even though the
 * method declares JSONException. Field defaults of 0 for the counters and level match those
 * fallbacks, so a default-constructed instance and one parsed from an empty object agree on those
 * fields.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LTDetailEntity implements Serializable{

	/**
	 * A fixed value ties the serialized form to this class; changing it makes previously
	 * serialized instances unreadable.
	 */
	private static final long serialVersionUID = -901182297872294938L;
    /**
     * 所有的字段都要与服务器返回的字段相同，方便进行json解析
     */
	public static final String KEY_PHOTO_PRE = "http://img.example/user/photo/big/";
	//网络请求返回字段
	public static final String KEY_CONNECTIONS = "connections";
	public static final String KEY_CONNECTIONRELATIONTYPE = "connectionRelationType";
	/**
	 * The JSON key is user_id while the field is userid; the two are linked only in fromJson.
	 */
	public static final String KEY_UID_STRING = "user_id";
	public static final String KEY_NAME_STRING = "name";
	public static final String KEY_INDUSTRY = "industry";
	public static final String KEY_JOBTITLE = "jobtitle";
	public static final String KEY_PHOTO = "photo";
	public static final String KEY_BEST_STRING = "best";
	public static final String KEY_GOOD_STRING = "good";
	public static final String KEY_WORSE_STRING = "worse";
	public static final String KEY_LEVEL = "level";
	public static final String KEY_ISMYCOLLECTION = "ismycollection";
	//字段解析
	private String name;
	private int userid;
	private String industryString;
	private String jobtitleString;
	private String photo;
	/**
	 * An int flag rather than a boolean, so any value the server sends is kept as is; 0 when the
	 * key is absent.
	 */
	private int ismycollection = 0;
	/**
	 * Filled from the connections key, not from a key named after the field.
	 */
	private int connectionCnt = 0;
	private int best =0;
	private int good = 0;
	private int worse = 0;
	private int level = 0;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}


	public int getBest() {
		return best;
	}

	public void setBest(int best) {
		this.best = best;
	}

	public int getGood() {
		return good;
	}

	public void setGood(int good) {
		this.good = good;
	}

	public int getWorse() {
		return worse;
	}

	public void setWorse(int worse) {
		this.worse = worse;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getIndustryString() {
		return industryString;
	}

	public void setIndustryString(String industryString) {
		this.industryString = industryString;
	}

	public String getJobtitleString() {
		return jobtitleString;
	}

	public void setJobtitleString(String jobtitleString) {
		this.jobtitleString = jobtitleString;
	}

	public int getIsmycollection() {
		return ismycollection;
	}

	public void setIsmycollection(int ismycollection) {
		this.ismycollection = ismycollection;
	}

	public int getConnectionCnt() {
		return connectionCnt;
	}

	public void setConnectionCnt(int connectionCnt) {
		this.connectionCnt = connectionCnt;
	}

	/**
	 * json must not be null. Example: {"name":"A","best":3} gives name "A" and best 3, empty
	 * strings for industry, jobtitle and photo, and 0 for userid, connections, ismycollection,
	 * good, worse and level.
	 */
	public static final LTDetailEntity fromJson(JSONObject json) throws JSONException {
		LTDetailEntity detail = new LTDetailEntity();
		detail.setName(json.optString(KEY_NAME_STRING));
		detail.setUserid(json.optInt(KEY_UID_STRING));
		detail.setIndustryString(json.optString(KEY_INDUSTRY));
		detail.setJobtitleString(json.optString(KEY_JOBTITLE));
		detail.setPhoto(json.optString(KEY_PHOTO));
		// The explicit 0 fallbacks give the same result as optInt without one; both return 0 for a
		// missing key.
		detail.setConnectionCnt(json.optInt(KEY_CONNECTIONS, 0));
		detail.setIsmycollection(json.optInt(KEY_ISMYCOLLECTION, 0));
		detail.setBest(json.optInt(KEY_BEST_STRING));
		detail.setGood(json.optInt(KEY_GOOD_STRING));
		detail.setWorse(json.optInt(KEY_WORSE_STRING));

        detail.setLevel(json.optInt(KEY_LEVEL));
		return detail;
	}
}
