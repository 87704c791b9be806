package com.selvolia.mishu.model;

import se.emilsjolander.sprinkles.Model;
import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Column;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

import java.io.Serializable;
import java.util.List;

public class LetterBean implements Serializable { 
	private static final long serialVersionUID = 1L;
	public int isHaveNext;
	public int total;
	public List<PriMsg> datas;
	/** A page of a conversation's messages, the message before it and the ones still held back. */
	public MessagePage message;
	public MessageGroup preMessage;
	public MessageGroup pendingMessages;
	/** Whether the other side must be followed to go on talking; choice 0 lets entrust talks go on. */
	public boolean forbidden;
	public int choice;
	@Override
	public String toString() {
		return "LetterBean [isHaveNext=" + isHaveNext + ", total=" + total
				+ ", datas=" + datas + "]";
	}
	@Table("primsg")
	public static class PriMsg extends Model implements Serializable {
		private static final long serialVersionUID = 1L;
		@Key
		@AutoIncrement
		@Column("_id")
	    public long id;
	    @Column("userId")
		public int userId;
	    @Column("name")
		public String name;
	    @Column("icon")
		public String icon;
	    @Column("compName")
		public String compName;
	    @Column("userTitle")
		public String userTitle;
	    /**
	     * This is a boxed Long, so it can be null, and unboxing it without a check throws.
	     */
	    @Column("lastMsgDate")
		public Long lastMsgDate;
	    @Column("lastMessage")
		public String lastMessage;
	    @Column("userKind")
		public String userKind;
	    @Column("unReadCnt")
		public int unReadCnt;
	    @Column("msgtype")
        public String msgtype;
		/** Message type: "01" carries its content in iMessageFLT, the others in iMessagePLT. */
		public String type;
		public FLTMessage iMessageFLT;
		public PLTMessage iMessagePLT;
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

	public static class MessagePage implements Serializable {
		public List<PriMsg> list;
	}

	public static class MessageGroup implements Serializable {
		public List<PriMsg> message;
	}

	/** Content of one message that turns into a row of the conversation. */
	public interface IFLTMessage {
		Message toMessage();
	}

	/** A plain message: sender, text, time and whose side it shows on. */
	public static class PLTMessage implements IFLTMessage, Serializable {
		public String name;
		public String icon;
		public String content;
		public long msgDate;
		public int whose;
		public String type;

		@Override
		public Message toMessage() {
			Message m = new Message();
			m.setName(name);
			m.setPhoto(icon);
			m.setContext(content);
			m.setLastMsgDate(msgDate);
			m.setWhose(whose);
			m.setType(type);
			return m;
		}
	}

	/** A message about a position: the plain message with the position attached. */
	public static class FLTMessage extends PLTMessage {
		public int jobId;
		public String jobName;
		public String jobSalary;
		public String jobDq;

		@Override
		public Message toMessage() {
			Message m = super.toMessage();
			Attach attach = new Attach();
			attach.setJobId(jobId);
			attach.setJobName(jobName);
			attach.setJobSalary(jobSalary);
			attach.setJobDq(jobDq);
			attach.icon = icon;
			m.setAttachForm(attach);
			return m;
		}
	}
}
