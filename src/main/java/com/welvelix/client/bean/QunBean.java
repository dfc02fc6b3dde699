/*
 * Holds a chat group's ID, name, creation time, owner and member list, built either empty or from
 * a JSON object.
 */
package com.welvelix.client.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QunBean implements Serializable {

	private String qunid,qunname,qunintroduction,createtime,belong;
	/**
	 * Stays null until setUsers is called, because the JSON constructor never fills it. setUsers
	 * stores the caller's list reference directly, so later changes to that list show through
	 * getUsers.
	 */
	private ArrayList<LinkBean> users;


	public QunBean () {
	}

	/**
	 * Prints the raw JSON to standard output, then reads four keys in order. A missing key stops
	 * the reading there, leaving that field and the later ones null. qunintroduction is never read
	 * here.
	 */
	public QunBean (JSONObject jsonObject) {

		try {
			System.out.println("=====QunBean:"+jsonObject);
			qunid= jsonObject.getString("GROUP_ID");
			qunname=jsonObject.getString("GROUP_NAME");
			createtime=jsonObject.getString("CREATE_TIME");
			belong = jsonObject.getString("GROUP_OWNER");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getQunid() {
		return qunid;
	}
	public void setQunid(String qunid) {
		this.qunid = qunid;
	}
	public String getQunname() {
		return qunname;
	}
	public void setQunname(String qunname) {
		this.qunname = qunname;
	}
	public String getQunintroduction() {
		return qunintroduction;
	}
	public void setQunintroduction(String qunintroduction) {
		this.qunintroduction = qunintroduction;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getBelong() {
		return belong;
	}
	public void setBelong(String belong) {
		this.belong = belong;
	}
	private static final long serialVersionUID = 1L;
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public ArrayList<LinkBean> getUsers() {
		return users;
	}
	public void setUsers(ArrayList<LinkBean> users) {
		this.users = users;
	}

}
