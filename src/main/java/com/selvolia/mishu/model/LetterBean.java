package com.selvolia.mishu.model;

import d.a.a.BaseModel;
import d.a.a.a.AutoIncrement;
import d.a.a.a.Column;
import d.a.a.a.PrimaryKey;
import d.a.a.a.Table;

import java.io.Serializable;
import java.util.List;

public class LetterBean implements Serializable { 
	private static final long serialVersionUID = 1L;
	public int isHaveNext;
	public int total;
	public List<PriMsg> datas;
	@Override
	public String toString() {
		return "LetterBean [isHaveNext=" + isHaveNext + ", total=" + total
				+ ", datas=" + datas + "]";
	}
	@Table(name="primsg")
	public static class PriMsg extends BaseModel implements Serializable {
		private static final long serialVersionUID = 1L;
		@PrimaryKey
		@AutoIncrement
		@Column(name="_id")
	    public long id;
	    @Column(name="userId")
		public int userId;
	    @Column(name="name")
		public String name;
	    @Column(name="icon")
		public String icon;
	    @Column(name="compName")
		public String compName;
	    @Column(name="userTitle")
		public String userTitle;
	    /**
	     * This is a boxed Long, so it can be null, and unboxing it without a check throws.
	     */
	    @Column(name="lastMsgDate")
		public Long lastMsgDate;
	    @Column(name="lastMessage")
		public String lastMessage;
	    @Column(name="userKind")
		public String userKind;
	    @Column(name="unReadCnt")
		public int unReadCnt;
	    @Column(name = "msgtype")
        public String msgtype;
		/**
		 * The label says Letter, and id and msgtype are left out.
		 */
		@Override
		public String toString() {
			return "Letter [userId=" + userId + ", name=" + name + ", icon="
					+ icon + ", compName=" + compName + ", userTitle="
					+ userTitle + ", lastMsgDate=" + lastMsgDate
					+ ", lastMessage=" + lastMessage + ", userKind=" + userKind
					+ ", unReadCnt=" + unReadCnt + "]";
		}
		
	}
}
