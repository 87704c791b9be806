/*
 * Flattens a job-detail JSON response into one Serializable object: top-level status, message,
 * jf_id, isApply and isAsk; job texts from the nested ejobForm object; and name, logo, scale,
 * industry and count data from the nested usereForm object. fromJson fills the fields in a fixed
 * order inside one try block, so a missing nested object stops parsing at that point and leaves
 * every later field at its Java default. The getters and setters only read and write fields.
 */
package com.selvolia.mishu.model;

import java.io.Serializable;

import org.json.JSONObject;

public class CompanyJobDetail implements Serializable{
	
	/**
	 * Top-level keys, read straight from the response object.
	 */
	private static final String KEY_ISAPPLY = "isApply";
	private static final String KEY_ISASK = "isAsk";

	private static final String KEY_STATUS = "status";
	private static final String KEY_MESSAGE = "message";
	
	/**
	 * ejobForm and usereForm name nested objects fetched with getJSONObject; the keys listed under
	 * each are looked up inside that object, not at the top level.
	 */
	private static final String KEY_EJOBFORM = "ejobForm";
	private static final String KEY_JOB_DESC = "job_desc";
	private static final String KEY_JOB_DUTY = "job_duty";
	private static final String KEY_JOB_REQUEST = "job_request";
	private static final String KEY_WAREFARE = "warefare";
	private static final String KEY_USEREDESC = "useredesc";
	
	private static final String KEY_USEREFORM = "usereForm";
	private static final String KEY_NAME = "name";
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_LOGO = "logo";
	private static final String KEY_SCALE = "scale";
	private static final String KEY_HASLOGO = "hasE_logo";
	private static final String KEY_INDUSTRY = "industry";
	private static final String KEY_CNT = "cnt";
	
	private static final String KEY_JFID = "jf_id";
	
	/**
	 * Fixed serialization id; changing it makes instances serialized with the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private int status;
	private String message;
	
	private String job_desc;
	private String job_duty;
	private String job_request;
	private String warefare;
	private String useredesc;
	
	private int jfId;
	
	private String name;
	private int user_id;
	private String logo;
	private String scale;
	private String industry;
	/**
	 * Filled from the hasE_logo key and false when that key is absent.
	 */
	private boolean haslogo;
	private int cnt;
	
	private int isApply;
	private int isAsk;
	
	public static final CompanyJobDetail fromJson(JSONObject jsonObject) {
		CompanyJobDetail companyJobDetail = new CompanyJobDetail();
		// All steps share one try, so their order decides which fields are kept when one of them
		// throws.
		try {
			companyJobDetail.setStatus(jsonObject.optInt(KEY_STATUS));
			companyJobDetail.setMessage(jsonObject.optString(KEY_MESSAGE));
			// getJSONObject throws when ejobForm is missing or not an object; then only status and
			// message are set, with every string below null and every int 0.
			JSONObject ejobForm = jsonObject.getJSONObject(KEY_EJOBFORM);
			// Absent text keys fall back to the string "0", not to null or an empty string.
			companyJobDetail.setJob_desc(ejobForm.optString(KEY_JOB_DESC, "0"));
			companyJobDetail.setJob_duty(ejobForm.optString(KEY_JOB_DUTY, "0"));
			companyJobDetail.setJob_request(ejobForm.optString(KEY_JOB_REQUEST, "0"));
			companyJobDetail.setWarefare(ejobForm.optString(KEY_WAREFARE, "0"));
			companyJobDetail.setUseredesc(ejobForm.optString(KEY_USEREDESC, "0"));
			
			// jf_id is read from the top level between the two nested objects, so it is kept when
			// only usereForm is missing.
			companyJobDetail.setJfId(jsonObject.optInt(KEY_JFID));
			
			// If usereForm is missing, the throw here leaves name, logo, scale, industry, user_id,
			// haslogo, cnt, isApply and isAsk at their defaults, even though isApply and isAsk are
			// top-level keys.
			JSONObject usereForm = jsonObject.getJSONObject(KEY_USEREFORM);
			companyJobDetail.setName(usereForm.optString(KEY_NAME, "0"));
			companyJobDetail.setUser_id(usereForm.optInt(KEY_USER_ID));
			companyJobDetail.setLogo(usereForm.optString(KEY_LOGO, "0"));
			companyJobDetail.setScale(usereForm.optString(KEY_SCALE, "0"));
			companyJobDetail.setIndustry(usereForm.optString(KEY_INDUSTRY, "0"));
			companyJobDetail.setHaslogo(usereForm.optBoolean(KEY_HASLOGO, false));
			companyJobDetail.setCnt(usereForm.optInt(KEY_CNT, 0));
			
			companyJobDetail.setIsApply(jsonObject.optInt(KEY_ISAPPLY, 0));
			companyJobDetail.setIsAsk(jsonObject.optInt(KEY_ISASK, 0));
		} catch(Exception e) {
			// The exception is printed and swallowed; the caller gets the partly filled object
			// rather than an error.
			e.printStackTrace();
		}
		
		
		
		return companyJobDetail;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getJob_desc() {
		return job_desc;
	}

	public void setJob_desc(String job_desc) {
		this.job_desc = job_desc;
	}

	public String getJob_duty() {
		return job_duty;
	}

	public void setJob_duty(String job_duty) {
		this.job_duty = job_duty;
	}

	public String getJob_request() {
		return job_request;
	}

	public void setJob_request(String job_request) {
		this.job_request = job_request;
	}

	public String getWarefare() {
		return warefare;
	}

	public void setWarefare(String warefare) {
		this.warefare = warefare;
	}

	public String getUseredesc() {
		return useredesc;
	}

	public void setUseredesc(String useredesc) {
		this.useredesc = useredesc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getScale() {
		return scale;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}

	public int getJfId() {
		return jfId;
	}

	public void setJfId(int jfId) {
		this.jfId = jfId;
	}

	public String getIndustry() {
		return industry;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public boolean getHaslogo() {
		return haslogo;
	}

	public void setHaslogo(boolean haslogo) {
		this.haslogo = haslogo;
	}

	public int getCnt() {
		return cnt;
	}

	public void setCnt(int cnt) {
		this.cnt = cnt;
	}

	@Override
	public String toString() {
		return "CompanyJobDetail [status=" + status + ", message=" + message
				+ ", job_desc=" + job_desc + ", job_duty=" + job_duty
				+ ", job_request=" + job_request + ", warefare=" + warefare
				+ ", useredesc=" + useredesc + ", haslogo=" + haslogo
				+ ", name=" + name + ", user_id=" + user_id + ", logo=" + logo
				+ ", scale=" + scale + ", jfId=" + jfId + ", industry="
				+ industry + ", cnt=" + cnt + ", isApply=" + isApply
				+ ", isAsk=" + isAsk + "]";
	}

	public int getIsApply() {
		return isApply;
	}

	public void setIsApply(int isApply) {
		this.isApply = isApply;
	}

	public int getIsAsk() {
		return isAsk;
	}

	public void setIsAsk(int isAsk) {
		this.isAsk = isAsk;
	}
}
