/*
 * Serializable holder of one buyer evaluation: score, text, buyer nick and update time as strings,
 * plus its pictures as EvalPicBean entries. Every field starts non-null, so a fresh bean can be
 * read without null checks.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class EvalBean implements Serializable {
	/**
	 * Explicit version id: serialized copies keep reading back while this stays the same, even as
	 * fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String eval_score = "";
	private String eval_content = "";
	private String buyer_nick = "";
	private String update_time = "";
	private ArrayList<EvalPicBean> order_eval_pic_list = new ArrayList<EvalPicBean>();

	public String getEval_score() {
		return eval_score;
	}

	public void setEval_score(String eval_score) {
		this.eval_score = eval_score;
	}

	public String getEval_content() {
		return eval_content;
	}

	public void setEval_content(String eval_content) {
		this.eval_content = eval_content;
	}

	public String getBuyer_nick() {
		return buyer_nick;
	}

	public void setBuyer_nick(String buyer_nick) {
		this.buyer_nick = buyer_nick;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public ArrayList<EvalPicBean> getOrder_eval_pic_list() {
		return order_eval_pic_list;
	}

	public void setOrder_eval_pic_list(ArrayList<EvalPicBean> order_eval_pic_list) {
		// Stores the given list as is, null included, and the getter then returns that same list.
		this.order_eval_pic_list = order_eval_pic_list;
	}
}
