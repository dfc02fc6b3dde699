/*
 * Holds an icon name and a user ID. It can be built empty, built from both values, or filled from
 * a JSON object with the keys ICON and USER_ID, and it is serializable as a plain data holder.
 */
package com.welvelix.client.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IcoBean implements Serializable {
	private IcoBean mthis;
	private String iconame;
	/**
	 * Defaults to the string "0" for every constructor, and only setFrom changes it.
	 */
	private String from = "0";
	private String userId;
	private String old_iconame;
	public IcoBean () {
	}
	public IcoBean (String iconame,String userId) {
		this.iconame = iconame;
		this.userId = userId;
	}

	/**
	 * Reads ICON before USER_ID. If ICON is absent, getString throws and USER_ID stays null. The
	 * exception is only printed, so the object is still returned.
	 */
	public IcoBean (JSONObject jsonObject) {
		try {
			setIconame(jsonObject.getString("ICON"));
			setUserId(jsonObject.getString("USER_ID"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getIconame() {
		return iconame;
	}

	public void setIconame(String iconame) {
		this.iconame = iconame;
	}
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getOld_iconame() {
		return old_iconame;
	}
	public void setOld_iconame(String old_iconame) {
		this.old_iconame = old_iconame;
	}
}
