/*
 * Carries one contact's user, department and contact details, built either empty or from a JSON
 * object and then adjusted through setters. The JSON constructor fills only seven fields. The
 * rest, such as PASSWORD, EMAIL, GIS_USER_NAME and the spelling fields, are set only through their
 * setters. The class is Serializable, so all its fields travel together when an instance is
 * serialized.
 */
package com.welvelix.client.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LinkBean implements Serializable {

	private String USER_ID;
	private String USER_NAME;
	private String PASSWORD;
	private String REAL_NAME;
	private String PHONE;
	private String GIS_USER_NAME;
	private String DEPT_ID;
	private String TOP_DEPT;
	private String DEPT_NAME;
	private String type;
	private String isopen;

	private String EMAIL;
	private String RN_SPELL_FIRST_LETTER;
	private String RN_FULL_SPELL;
	private String SSJ;

	/**
	 * Starts true for every new instance, including those built from JSON, so a contact counts as
	 * selected until setSelect(false) is called.
	 */
	private boolean isSelect = true;

	public LinkBean () {
	}

	/**
	 * The setters run in a fixed order, and getString throws JSONException on the first missing
	 * key. Fields read before that key keep their values and all later ones stay null. The
	 * exception is printed, not rethrown, so the caller always gets an object back, possibly half
	 * filled.
	 */
	public LinkBean (JSONObject jsonObject) {

		try {
			setUSER_ID(jsonObject.getString("USER_ID"));
			setUSER_NAME(jsonObject.getString("USER_NAME"));
			setREAL_NAME(jsonObject.getString("REAL_NAME"));
			setType(jsonObject.getString("TYPE"));
			setPHONE(jsonObject.getString("PHONE"));
			setDEPT_NAME(jsonObject.getString("DEPT_NAME"));
			// The SHOW_CONTACT_INFO value is stored as a string in isopen without conversion.
			setIsopen(jsonObject.getString("SHOW_CONTACT_INFO"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getEMAIL() {
		return EMAIL;
	}

	public void setEMAIL(String eMAIL) {
		EMAIL = eMAIL;
	}

	public String getRN_SPELL_FIRST_LETTER() {
		return RN_SPELL_FIRST_LETTER;
	}

	public void setRN_SPELL_FIRST_LETTER(String rN_SPELL_FIRST_LETTER) {
		RN_SPELL_FIRST_LETTER = rN_SPELL_FIRST_LETTER;
	}

	public String getRN_FULL_SPELL() {
		return RN_FULL_SPELL;
	}

	public void setRN_FULL_SPELL(String rN_FULL_SPELL) {
		RN_FULL_SPELL = rN_FULL_SPELL;
	}

	public String getSSJ() {
		return SSJ;
	}

	public void setSSJ(String sSJ) {
		SSJ = sSJ;
	}

	/**
	 * Fixed at 1, so serialized instances stay readable only while the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String getUSER_ID() {
		return USER_ID;
	}

	public void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public String getUSER_NAME() {
		return USER_NAME;
	}

	public void setUSER_NAME(String uSER_NAME) {
		USER_NAME = uSER_NAME;
	}

	public String getPASSWORD() {
		return PASSWORD;
	}

	public void setPASSWORD(String pASSWORD) {
		PASSWORD = pASSWORD;
	}

	public String getREAL_NAME() {
		return REAL_NAME;
	}

	public void setREAL_NAME(String rEAL_NAME) {
		REAL_NAME = rEAL_NAME;
	}

	public String getPHONE() {
		return PHONE;
	}

	public void setPHONE(String pHONE) {
		PHONE = pHONE;
	}

	public String getGIS_USER_NAME() {
		return GIS_USER_NAME;
	}

	public void setGIS_USER_NAME(String gIS_USER_NAME) {
		GIS_USER_NAME = gIS_USER_NAME;
	}

	public String getDEPT_ID() {
		return DEPT_ID;
	}

	public void setDEPT_ID(String dEPT_ID) {
		DEPT_ID = dEPT_ID;
	}

	public String getTOP_DEPT() {
		return TOP_DEPT;
	}

	public void setTOP_DEPT(String tOP_DEPT) {
		TOP_DEPT = tOP_DEPT;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getDEPT_NAME() {
		return DEPT_NAME;
	}

	public void setDEPT_NAME(String dEPT_NAME) {
		DEPT_NAME = dEPT_NAME;
	}

	public String getIsopen() {
		return isopen;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

}
