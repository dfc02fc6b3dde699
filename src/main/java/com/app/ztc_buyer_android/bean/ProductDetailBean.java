/*
 * Holds one product comment as seven strings, read from a JSONObject or set through setters. Score
 * is kept as text, so any use of its values needs parsing or string comparison by the caller.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailBean implements Serializable {

	/**
	 * 产品评论数据类
	 * Id 评论ID
	 * GoodsID 货品id
	 * OpendId 用户id 
	 * Fname 用户名称
	 * Content 评论内容
	 * Score  评论分数：1(好评),2(中评),3(差评)
	 * Createtime 评论时间
	 */


	private static final long serialVersionUID = 1L;
	private String Id;
	private String GoodsID;
	private String OpendId;
	private String Fname;
	private String Content;
	private String Score;
	private String Createtime;
	
	public ProductDetailBean() {
		
	}
    /**
     * Reads keys in the order Id, GoodsID, OpendId, Fname, Content, Score, Createtime. If OpendId
     * is missing, for example, OpendId and the four fields after it stay null while Id and GoodsID
     * keep their values.
     */
    public ProductDetailBean(JSONObject json) {
    	try {
			setId(json.getString("Id"));
			setGoodsID(json.getString("GoodsID"));
			setOpendId(json.getString("OpendId"));
			setFname(json.getString("Fname"));
			setContent(json.getString("Content"));
			setScore(json.getString("Score"));
			setCreatetime(json.getString("Createtime"));
		} catch (JSONException e) {
			// The exception is only printed, and the partly filled bean is returned.
			e.printStackTrace();
		}
    }
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getGoodsID() {
		return GoodsID;
	}
	public void setGoodsID(String goodsID) {
		GoodsID = goodsID;
	}
	public String getOpendId() {
		return OpendId;
	}
	public void setOpendId(String opendId) {
		OpendId = opendId;
	}
	public String getFname() {
		return Fname;
	}
	public void setFname(String fname) {
		Fname = fname;
	}
	public String getContent() {
		return Content;
	}
	public void setContent(String content) {
		Content = content;
	}
	public String getScore() {
		return Score;
	}
	public void setScore(String score) {
		Score = score;
	}
	public String getCreatetime() {
		return Createtime;
	}
	public void setCreatetime(String createtime) {
		Createtime = createtime;
	}
}
