/*
 * Serializable address record: id, receiver name and tel, street address, province, city and area
 * ids, zip code, a default flag and the area path name, all strings. Nothing here checks the
 * values or ties the ids to area_path_name.
 */
package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

public class SendReceiveAddressBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id = "";
	private String name = "";
	private String tel = "";
	private String address = "";
	private String province_id = "";
	private String city_id = "";
	private String area_id = "";
	private String zip_code = "";
	/**
	 * Kept as a string like the rest; this class gives its values no meaning.
	 */
	private String is_default = "";
	private String area_path_name = "";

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

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getProvince_id() {
		return province_id;
	}

	public void setProvince_id(String province_id) {
		this.province_id = province_id;
	}

	public String getCity_id() {
		return city_id;
	}

	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}

	public String getArea_id() {
		return area_id;
	}

	public void setArea_id(String area_id) {
		this.area_id = area_id;
	}

	public String getZip_code() {
		return zip_code;
	}

	public void setZip_code(String zip_code) {
		this.zip_code = zip_code;
	}

	public String getIs_default() {
		return is_default;
	}

	public void setIs_default(String is_default) {
		this.is_default = is_default;
	}

	public String getArea_path_name() {
		return area_path_name;
	}

	public void setArea_path_name(String area_path_name) {
		this.area_path_name = area_path_name;
	}
}
