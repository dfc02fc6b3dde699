/*
 * Serializable record of one goods category as plain String fields with matching getters and
 * setters, such as its name, parent path, depth, sort value, picture path and lists of category
 * and item ids. Unlike the other beans, no field has an initial value, so each getter returns null
 * until its setter runs.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

public class GoodsCategoryBean implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private String id;
	private String name;
	private String parent_path;
	/**
	 * Depth is text; callers must parse it before doing arithmetic.
	 */
	private String depth;
	private String child;
	private String parent_id;
	/**
	 * Kept as text, so ordering by it directly compares strings: "10" sorts before "9".
	 */
	private String sort;
	private String pic_path;
	private String is_show;
	/**
	 * Both id lists are single strings; any splitting into separate ids is left to callers.
	 */
	private String itemcat_id_list;
	private String item_id_list;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getParent_path() {
		return parent_path;
	}
	public void setParent_path(String parent_path) {
		this.parent_path = parent_path;
	}
	public String getDepth() {
		return depth;
	}
	public void setDepth(String depth) {
		this.depth = depth;
	}
	public String getChild() {
		return child;
	}
	public void setChild(String child) {
		this.child = child;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getPic_path() {
		return pic_path;
	}
	public void setPic_path(String pic_path) {
		this.pic_path = pic_path;
	}
	public String getIs_show() {
		return is_show;
	}
	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}
	public String getItemcat_id_list() {
		return itemcat_id_list;
	}
	public void setItemcat_id_list(String itemcat_id_list) {
		this.itemcat_id_list = itemcat_id_list;
	}
	public String getItem_id_list() {
		return item_id_list;
	}
	public void setItem_id_list(String item_id_list) {
		this.item_id_list = item_id_list;
	}
}
