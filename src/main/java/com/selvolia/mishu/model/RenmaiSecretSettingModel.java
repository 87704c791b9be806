/*
 * Holds six privacy settings for one user, all passed in together through the constructor and each
 * readable and replaceable through its own getter and setter; no value is checked or converted.
 */
package com.selvolia.mishu.model;

public class RenmaiSecretSettingModel {
	/*
	 * askPrivacy 向我提问权限 aboutMePrivacy 关于我 onnectionPrivacy 人脉圈隐私
	 * makeFriendPrivacy 添加好友限制 backgroundSecret 背景对认识可见 connectionSecret
	 * 人脉对认识可见
	 */
	private String askPrivacy;
	private String aboutMePrivacy;
	private String onnectionPrivacy;
	private String makeFriendPrivacy;
	private String backgroundSecret;
	/**
	 * The only numeric setting; the other five are strings, so code reading them as a group must
	 * treat this one apart.
	 */
	private int connectionSecret;

	/**
	 * Arguments come in the same order as the fields, and each is stored as given, null included.
	 */
	public RenmaiSecretSettingModel(String askPrivacy, String aboutMePrivacy,
			String onnectionPrivacy, String makeFriendPrivacy,
			String backgroundSecret, int connectionSecret) {
		super();
		this.askPrivacy = askPrivacy;
		this.aboutMePrivacy = aboutMePrivacy;
		this.onnectionPrivacy = onnectionPrivacy;
		this.makeFriendPrivacy = makeFriendPrivacy;
		this.backgroundSecret = backgroundSecret;
		this.connectionSecret = connectionSecret;
	}

	public String getAskPrivacy() {
		return askPrivacy;
	}

	public void setAskPrivacy(String askPrivacy) {
		this.askPrivacy = askPrivacy;
	}

	public String getAboutMePrivacy() {
		return aboutMePrivacy;
	}

	public void setAboutMePrivacy(String aboutMePrivacy) {
		this.aboutMePrivacy = aboutMePrivacy;
	}

	public String getOnnectionPrivacy() {
		return onnectionPrivacy;
	}

	public void setOnnectionPrivacy(String onnectionPrivacy) {
		this.onnectionPrivacy = onnectionPrivacy;
	}

	public String getMakeFriendPrivacy() {
		return makeFriendPrivacy;
	}

	public void setMakeFriendPrivacy(String makeFriendPrivacy) {
		this.makeFriendPrivacy = makeFriendPrivacy;
	}

	public String getBackgroundSecret() {
		return backgroundSecret;
	}

	public void setBackgroundSecret(String backgroundSecret) {
		this.backgroundSecret = backgroundSecret;
	}

	public int getConnectionSecret() {
		return connectionSecret;
	}

	public void setConnectionSecret(int connectionSecret) {
		this.connectionSecret = connectionSecret;
	}

}
