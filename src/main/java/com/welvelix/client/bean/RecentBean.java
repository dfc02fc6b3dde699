/*
 * Serializable holder for user, lastRTime, lastContent and the other values of one recent entry,
 * all kept as Strings exactly as given, with no parsing or checking; even counts such as noReadNum
 * are text.
 */
package com.welvelix.client.bean;

import java.io.Serializable;

public class RecentBean implements Serializable {
	/**
	 * Stays 1 so instances serialized earlier still deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String pid;
	private String user;
	private String lastRTime;
	private String lastContent;
	private String belongtoU;
	private String realName;
	private String isQun;
	private String phone;
	private String type;
	private String icoName;
	private String noReadNum;
	/**
	 * New instances start at "1"; a deserialized instance takes the value from the stream instead,
	 * because field initializers do not run when a Serializable class is read back.
	 */
	private String isopen = "1";

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getLastRTime() {
		return lastRTime;
	}

	public void setLastRTime(String lastRTime) {
		this.lastRTime = lastRTime;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public String getBelongtoU() {
		return belongtoU;
	}

	public void setBelongtoU(String belongtoU) {
		this.belongtoU = belongtoU;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getIsQun() {
		return isQun;
	}

	public void setIsQun(String isQun) {
		this.isQun = isQun;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIcoName() {
		return icoName;
	}

	public void setIcoName(String icoName) {
		this.icoName = icoName;
	}

	public String getNoReadNum() {
		return noReadNum;
	}

	public void setNoReadNum(String noReadNum) {
		this.noReadNum = noReadNum;
	}

	public String getIsopen() {
		return isopen;
	}
}
