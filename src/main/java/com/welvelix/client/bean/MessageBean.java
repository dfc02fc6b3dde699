/*
 * Serializable holder for the fields of one chat message, with getters and setters and no logic of
 * its own. Every field, whether or not it is ever set, is part of the serialized form, and each
 * String field stays null until it is set.
 */
package com.welvelix.client.bean;

import java.io.Serializable;

public class MessageBean implements Serializable {
	/**
	 * Kept at 1 so serialized messages stay readable; changing it makes earlier serialized
	 * instances fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String pid;
	private String sender;
	private String receiver;
	private String content;
	private String time;
	/**
	 * Held as a String, so whatever text the caller stores is kept as it is, with no checking.
	 */
	private String isRead;
	private String belongtoU;
	/**
	 * A primitive, so it reads 0 until set, where the String fields read null.
	 */
	private int mtype;
	private String messagetype;
	private String phone;
	private String url;
	private String msgid;
	private String issend;

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsRead() {
		return isRead;
	}

	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	public String getBelongtoU() {
		return belongtoU;
	}

	public void setBelongtoU(String belongtoU) {
		this.belongtoU = belongtoU;
	}

	public void setMtype(int mtype) {
		this.mtype = mtype;
	}

	public String getMessagetype() {
		return messagetype;
	}

	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public void setIssend(String issend) {
		this.issend = issend;
	}
}
