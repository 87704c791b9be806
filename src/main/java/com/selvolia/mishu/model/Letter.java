/*
 * Holds one entry of a letter list: its ids, the hunter's text, a date, two counters, the sender's
 * profile, a company name, a three-day flag and an integrity value. fromJson builds a new instance
 * from a JSON object with optional reads only, so missing keys give 0, an empty string or false,
 * and the method declares no exception. nick is never read by fromJson and stays null unless
 * setNick is called. toString prints every field.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Letter implements Serializable {


	/**
	 * Fixed at 1, so serialized instances stay readable only while the field layout remains
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;


	public static final String KEY_INITIAL_ID = "initial_id";

	public static final String KEY_HUNTERSAY = "huntersay";

	public static final String KEY_DATE = "date";

	public static final String KEY_NOTCNT = "notcnt";

	public static final String KEY_CNT = "cnt";

	public static final String KEY_USER_ID = "user_id";

	public static final String KEY_NAME = "name";

	public static final String KEY_PHOTO_PRE = "http://img.example/user/photo/big/";
	public static final String KEY_PHOTO = "photo";

	/**
	 * company and comp_name are separate keys: the first fills company, the second fills mCompName
	 * through setCompName.
	 */
	public static final String KEY_COMPANY = "company";
	public static final String KEY_COMP_NAME = "comp_name";

	public static final String KEY_TITLE = "title";

	public static final String KEY_INDUSTRY = "industry";

	public static final String KEY_DP = "dp";

	/**
	 * The JSON key is is_three_days, while the field and accessors use the name inThreeDays.
	 */
	public static final String KEY_IN_THREE_DAYS = "is_three_days";

	/**
	 * Set only through setNick; fromJson leaves it null.
	 */
	private String nick;
	private int initialId;
	private String huntersay;
	private String date;
	private int notcnt;
	private int cnt;
	private int userId;
	private String name;
	private String photo;
	private String company;
	private String title;
	private String industry;
	private String dp;
	/**
	 * Exposed as getCompName and setCompName without the m prefix; toString still prints it as
	 * mCompName.
	 */
	private String mCompName;
	private int integrity;

	/**
	 * Defaults to false, which is also what fromJson stores when the key is absent.
	 */
	private boolean inThreeDays = false;

	public int getIntegrity() {
		return integrity;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public String getDp() {
		return dp;
	}

	public void setDp(String dp) {
		this.dp = dp;
	}

	public int getInitialId() {
		return initialId;
	}

	public void setInitialId(int initialId) {
		this.initialId = initialId;
	}

	public String getHuntersay() {
		return huntersay;
	}

	public void setHuntersay(String huntersay) {
		this.huntersay = huntersay;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getNotcnt() {
		return notcnt;
	}

	public void setNotcnt(int notcnt) {
		this.notcnt = notcnt;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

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

	public String getCompName() {
		return mCompName;
	}

	public void setCompName(String mCompName) {
		this.mCompName = mCompName;
	}

	public boolean isInThreeDays() {
		return inThreeDays;
	}

	public void setInThreeDays(boolean inThreeDays) {
		this.inThreeDays = inThreeDays;
	}

	@Override
	public String toString() {
		return "Letter [nick=" + nick + ", initialId=" + initialId + ", huntersay="
				+ huntersay + ", date=" + date + ", notcnt=" + notcnt
				+ ", cnt=" + cnt + ", userId=" + userId + ", name=" + name
				+ ", photo=" + photo + ", company=" + company + ", title="
				+ title + ", industry=" + industry + ", dp=" + dp
				+ ", mCompName=" + mCompName + ", integrity=" + integrity
				+ ", inThreeDays=" + inThreeDays + "]";
	}

	/**
	 * json must not be null. Example: {"user_id":7,"is_three_days":true} yields userId 7 and
	 * inThreeDays true, empty strings for every text field and 0 for initialId, notcnt, cnt and
	 * integrity.
	 */
	public static final Letter fromJson(JSONObject json) {

		Letter letter = new Letter();

		letter.setInitialId(json.optInt(KEY_INITIAL_ID));
		letter.setHuntersay(json.optString(KEY_HUNTERSAY));
		letter.setDate(json.optString(KEY_DATE));
		letter.setNotcnt(json.optInt(KEY_NOTCNT));
		letter.setCnt(json.optInt(KEY_CNT));
		letter.setUserId(json.optInt(KEY_USER_ID));
		letter.setName(json.optString(KEY_NAME));
		letter.setPhoto(json.optString(KEY_PHOTO));
		letter.setCompany(json.optString(KEY_COMPANY));
		letter.setTitle(json.optString(KEY_TITLE));
		letter.setIndustry(json.optString(KEY_INDUSTRY));
		letter.setDp(json.optString(KEY_DP));
		// The "" fallback matches optString's own default for a missing key, so it changes
		// nothing.
		letter.setCompName(json.optString(KEY_COMP_NAME,""));
		letter.setInThreeDays(json.optBoolean(KEY_IN_THREE_DAYS));
		// Read under a literal key rather than a KEY_ constant; a missing key gives 0.
		letter.setIntegrity(json.optInt("integrity",0));
		return letter;
	}

}
