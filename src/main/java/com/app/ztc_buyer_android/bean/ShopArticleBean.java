/*
 * Holds one shop article with a title, subtitle, three picture paths, a video URL and an update
 * time, all as strings set only through setters. There is no JSON constructor, and every field
 * starts as an empty string. A getter therefore returns "" rather than null until its setter runs.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

public class ShopArticleBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Setters store whatever they are given, including null. The empty-string default holds only
	 * until a setter is called with null.
	 */
	private String id = "";
	private String title = "";
	private String sub_title = "";
	private String item_pic_path = "";
	private String item_pic2_path = "";
	private String item_pic3_path = "";
	private String video_url = "";
	private String update_time = "";
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSub_title() {
		return sub_title;
	}
	public void setSub_title(String sub_title) {
		this.sub_title = sub_title;
	}
	public String getItem_pic_path() {
		return item_pic_path;
	}
	public void setItem_pic_path(String item_pic_path) {
		this.item_pic_path = item_pic_path;
	}
	public String getItem_pic2_path() {
		return item_pic2_path;
	}
	public void setItem_pic2_path(String item_pic2_path) {
		this.item_pic2_path = item_pic2_path;
	}
	public String getItem_pic3_path() {
		return item_pic3_path;
	}
	public void setItem_pic3_path(String item_pic3_path) {
		this.item_pic3_path = item_pic3_path;
	}
	public String getVideo_url() {
		return video_url;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
}
