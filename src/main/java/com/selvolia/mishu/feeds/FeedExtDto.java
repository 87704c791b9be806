/*
 * Holds an int type together with two lists, one of PositionPoint and one of RecommendJobCardDto,
 * each stored by reference. Nothing in the class links type to which list is filled, and both
 * lists stay null until set.
 */
package com.selvolia.mishu.feeds;

import com.selvolia.mishu.model.PositionPoint;

import java.util.List;

public class FeedExtDto {
	private int type;

	public List<PositionPoint> getPositionPoiontList() {
		return positionPoiontList;
	}

	public void setPositionPoiontList(List<PositionPoint> positionPoiontList) {
		this.positionPoiontList = positionPoiontList;
	}

	private List<PositionPoint> positionPoiontList;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public List<RecommendJobCardDto> getFeedExtList() {
		return feedExtList;
	}

	public void setFeedExtList(List<RecommendJobCardDto> feedExtList) {
		this.feedExtList = feedExtList;
	}

	private List<RecommendJobCardDto> feedExtList;

}
