package com.selvolia.mishu.feeds;

import com.selvolia.mishu.model.FeedCompDto;
import com.selvolia.mishu.model.LinkCardDto;
import com.selvolia.mishu.model.LinkMatchDto;
import com.selvolia.mishu.model.ReleaseImageItem;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a feed: the mood or question text with its pictures, links and keywords, or the
 * position, company or answer it shows. urlPaths holds the local pictures of a feed not yet
 * uploaded.
 */
public class FeedCard implements Serializable {
	/** Title of the event a feed was published for. */
	public String activityTitle;
	private String mood;
	private long date;
	private List<String> tags;
	private String content;
	private String icon;
	private String answer;
	private String subFeedTitle;
	private String[] userTags;
	private String company;
	private String companyName;
	private String dq;
	private String jobTitle;
	private String name;
	private String salary;
	private String title;
	private int vipLevel;
	private List<FeedCompDto> compKeyList;
	private String fromIcon;
	private List<ImageInfoDto> imgInfos;
	private String jobKind;
	private LinkCardDto linkCard;
	private LinkMatchDto matchLink;
	private String question;
	private List<ReleaseImageItem> urlPaths;
	private int userId;
	private int jobId;
	private int qaId;
	private int qqId;

	/** The user the card is about (a profile, tags or friend card). */
	public int getUserId() {
		return userId;
	}

	/** The job of a job card, the answer and question of a question card. */
	public int getJobId() {
		return jobId;
	}

	public int getQaId() {
		return qaId;
	}

	public int getQqId() {
		return qqId;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public long getDate() {
		return date;
	}

	public List<String> getTags() {
		return tags;
	}

	public String getContent() {
		return content;
	}

	public String getIcon() {
		return icon;
	}

	public String getAnswer() {
		return answer;
	}

	public String getSubFeedTitle() {
		return subFeedTitle;
	}

	public String[] getUserTags() {
		return userTags;
	}

	public String getCompany() {
		return company;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getDq() {
		return dq;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public String getName() {
		return name;
	}

	public String getSalary() {
		return salary;
	}

	public String getTitle() {
		return title;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	public List<FeedCompDto> getCompKeyList() {
		return compKeyList;
	}

	public String getFromIcon() {
		return fromIcon;
	}

	public List<ImageInfoDto> getImgInfos() {
		return imgInfos;
	}

	public void setImgInfos(List<ImageInfoDto> imgInfos) {
		this.imgInfos = imgInfos;
	}

	public String getJobKind() {
		return jobKind;
	}

	public LinkCardDto getLinkCard() {
		return linkCard;
	}

	public LinkMatchDto getMatchLink() {
		return matchLink;
	}

	public String getQuestion() {
		return question;
	}

	public void setUrlPaths(List<ReleaseImageItem> urlPaths) {
		this.urlPaths = urlPaths;
	}
}
