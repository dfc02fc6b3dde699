/*
 * Serializable shop record: id, nick, full name, contact person and tel, area path and its name,
 * logo path, creation time and the user's favorite id, all strings. ShopdetailedLxmjFragment reads
 * one from its arguments under "bean" and shows its contact, tel and area_path.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

/**
 * Serializable so it can go into a fragment's argument Bundle, which is how
 * ShopdetailedLxmjFragment receives it.
 */
public class ShopBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String nick = "";
	private String full_name = "";
	private String contact = "";
	private String tel = "";
	/**
	 * This is the field ShopdetailedLxmjFragment turns into the shown address, after stripping
	 * spaces; area_path_name is not read there.
	 */
	private String area_path = "";
	private String area_path_name = "";
	private String logo_path = "";
	private String create_time = "";
	private String user_favorite_id = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getFull_name() {
		return full_name;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getArea_path() {
		return area_path;
	}

	public void setArea_path(String area_path) {
		this.area_path = area_path;
	}

	public String getArea_path_name() {
		return area_path_name;
	}

	public void setArea_path_name(String area_path_name) {
		this.area_path_name = area_path_name;
	}

	public String getLogo_path() {
		return logo_path;
	}

	public void setLogo_path(String logo_path) {
		this.logo_path = logo_path;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getUser_favorite_id() {
		return user_favorite_id;
	}

	public void setUser_favorite_id(String user_favorite_id) {
		this.user_favorite_id = user_favorite_id;
	}
}
