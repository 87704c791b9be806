/*
 * Carries a user's notification settings received as JSON. fromJson maps each wire key onto one
 * field through its setter; the switches are ints and the begin and end hours are strings. The opt
 * getters turn an absent key into 0 or an empty string, so a setting the server leaves out reads
 * as 0 rather than failing. Getters drop the m prefix of the fields, so mYpStatusPush is read with
 * getYpStatusPush.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

import org.json.JSONObject;

public class NotificationSettingsForm implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private int mConnection;
	private int mMessage;
	private int mViewResume;
	private int mQuestionPush;
	/**
	 * Kept exactly as the server sent them under hourbegin and hourend; nothing here parses or
	 * checks them.
	 */
	private String mBegin;
	private String mEnd;
	private int mYpStatusPush;//应聘状态推送
	private int mFeedsPush;//动态推送
	private int mSecretaryPush;//秘书推送
	private int mSystemPush;//系统推送
	private int mSoundPush;
	
	

	public int getYpStatusPush() {
		return mYpStatusPush;
	}

	public void setYpStatusPush(int mYpStatusPush) {
		this.mYpStatusPush = mYpStatusPush;
	}

	public int getMessage() {
		return mMessage;
	}

	public void setMessage(int message) {
		this.mMessage = message;
	}

	public int getConnection() {
		return mConnection;
	}

	public void setConnection(int connection) {
		this.mConnection = connection;
	}

	public int getViewResume() {
		return mViewResume;
	}

	public void setViewResume(int viewResume) {
		this.mViewResume = viewResume;
	}

	public int getQuestionPush() {
		return mQuestionPush;
	}

	public void setQuestionPush(int questionPush) {
		this.mQuestionPush = questionPush;
	}

	public String getBegin() {
		return mBegin;
	}

	public void setBegin(String begin) {
		this.mBegin = begin;
	}

	public String getEnd() {
		return mEnd;
	}

	public void setEnd(String end) {
		this.mEnd = end;
	}
	
	

	public int getFeedsPush() {
		return mFeedsPush;
	}

	public void setFeedsPush(int feedsPush) {
		this.mFeedsPush = feedsPush;
	}

	public int getSecretaryPush() {
		return mSecretaryPush;
	}

	public void setSecretaryPush(int secretaryPush) {
		this.mSecretaryPush = secretaryPush;
	}

	public int getSystemPush() {
		return mSystemPush;
	}

	public void setSystemPush(int systemPush) {
		this.mSystemPush = systemPush;
	}
	
	public int getSoundPush() {
		return mSoundPush;
	}

	public void setSoundPush(int soundPush) {
		this.mSoundPush = soundPush;
	}

	/**
	 * These constants are the JSON field names; changing one changes which server value a field
	 * receives.
	 */
	private static final String KEY_CONNECTION = "connectionflag";
	private static final String KEY_MESSAGE = "messageflag";
	private static final String KEY_VIEW_RESUME = "viewresumemessageflag";
	private static final String KEY_QUESTION_PUSH = "askmessageflag";
	private static final String KEY_HOURBEGIN = "hourbegin";
	private static final String KEY_HOUREND = "hourend";

	/**
	 * These names differ from the accessors: applyProcessFlag fills YpStatusPush, feedFlag
	 * FeedsPush, secretaryNoticeFlag SecretaryPush, sysNoticeFlag SystemPush and soundFlag
	 * SoundPush.
	 */
	private static final String KEY_YP_STATUS_PUSH = "applyProcessFlag";
	private static final String kEY_FEEDS_PUSH = "feedFlag";
	private static final String KEY_SECRETARY_PUSH = "secretaryNoticeFlag";
	private static final String KEY_SYSTEM_PUSH = "sysNoticeFlag";
	private static final String KEY_SOUND_PUSH = "soundFlag";
	
	
	/**
	 * Each key is read independently and any int value is accepted as is; a null obj makes the
	 * first opt call throw NullPointerException.
	 */
	public static final NotificationSettingsForm fromJson(JSONObject obj){
		NotificationSettingsForm nsf = new NotificationSettingsForm();
		nsf.setConnection(obj.optInt(KEY_CONNECTION));
		nsf.setMessage(obj.optInt(KEY_MESSAGE));
		nsf.setViewResume(obj.optInt(KEY_VIEW_RESUME));
		nsf.setQuestionPush(obj.optInt(KEY_QUESTION_PUSH));
		nsf.setBegin(obj.optString(KEY_HOURBEGIN));
		// optString yields an empty string when hourend is absent, so mEnd is never a Java null
		// after fromJson.
		nsf.setEnd(obj.optString(KEY_HOUREND));
		nsf.setYpStatusPush(obj.optInt(KEY_YP_STATUS_PUSH));
		nsf.setFeedsPush(obj.optInt(kEY_FEEDS_PUSH));
		nsf.setSecretaryPush(obj.optInt(KEY_SECRETARY_PUSH));
		nsf.setSystemPush(obj.optInt(KEY_SYSTEM_PUSH));
		nsf.setSoundPush(obj.optInt(KEY_SOUND_PUSH));
		
		return nsf;
	}

}
