/*
 * Serializable holder for one message of a qun, carrying the same kind of fields as MessageBean
 * plus realname, qunname and iconame. It only stores values through setters and getters, so any
 * checking or conversion is left to the code that fills or reads it.
 */
package com.welvelix.client.bean;

import java.io.Serializable;

public class QunMessageBean implements Serializable {
	/**
	 * Fixed at 1: the serialized form is matched by this number, so instances written earlier
	 * still read back as long as it is unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String pid;
	private String sender;
	private String realname;
	private String receiver;
	private String qunname;
	private String content;
	private String time;
	private String isRead;
	private String belongtoU;
	/**
	 * The one int field; unset, it reads 0, while every String field reads null, including isRead
	 * and issend, which hold text rather than booleans.
	 */
	private int mtype;
	private String messagetype;
	private String iconame;
	private String issend;
	private String url;

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getRealname() {
		return realname;
	}

	public void setRealname(String realname) {
		this.realname = realname;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getQunname() {
		return qunname;
	}

	public void setQunname(String qunname) {
		this.qunname = qunname;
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

	public String getIconame() {
		return iconame;
	}

	public void setIconame(String iconame) {
		this.iconame = iconame;
	}

	public String getIssend() {
		return issend;
	}

	public void setIssend(String issend) {
		this.issend = issend;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
