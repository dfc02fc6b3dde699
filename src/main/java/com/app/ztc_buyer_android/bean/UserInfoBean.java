package com.app.ztc_buyer_android.bean;

import java.io.Serializable;

/**
 * Account and shop profile values, all held as plain strings. There is no JSON constructor, so
 * callers fill this through the setters.
 */
public class UserInfoBean implements Serializable {
	/**
	 * Fixed at 1, so serialized copies still read back after compatible field changes; new fields
	 * come back with their declared defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts as "", so a fresh instance never returns null from a getter. Setters
	 * store whatever they receive, so passing null removes that guarantee for that field.
	 */
	private String account = "";
	/**
	 * The field and accessor names use the spelling "passwrod". Renaming the field changes its
	 * serialized name, so copies written earlier would lose this value when read back. The value
	 * is plain text and is written out with the rest of the bean.
	 */
	private String passwrod = "";
	private String tel = "";
	private String yzm = "";
	private String nick = "";
	private String name = "";
	private String id_card_code = "";
	private String life_area_path = "";
	private String life_address = "";
	/**
	 * Picture fields are Strings like the rest, and nothing in this class decodes or checks them.
	 */
	private String head_pic_content = "";
	private String id_card_pic1_content = "";
	private String id_card_pic2_content = "";
	private String id_card_pic3_content = "";
	private String shop_nick = "";
	private String full_name = "";
	private String area_path = "";
	private String shop_address = "";
	private String shop_contact = "";
	private String shop_tel = "";
	private String logo_pic_content = "";
	private String business_pic_content = "";
	private String tax_pic_content = "";
	/**
	 * Status and reason values are stored unchecked; any text a setter receives is kept.
	 */
	private String status = "";
	private String id = "";
	private String shop_id = "";
	private String shop_status = "";
	private String not_pass_reason = "";
	private String shop_not_pass_reason = "";
	/**
	 * Times are held as text with no parsing or format check.
	 */
	private String create_time = "";
	private String shop_create_time = "";

	/**
	 * @return the account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * @param account
	 *            the account to set
	 */
	public void setAccount(String account) {
		// Stores the argument as is, null included; every setter below does the same.
		this.account = account;
	}

	/**
	 * @return the passwrod
	 */
	public String getPasswrod() {
		return passwrod;
	}

	/**
	 * @param passwrod
	 *            the passwrod to set
	 */
	public void setPasswrod(String passwrod) {
		this.passwrod = passwrod;
	}

	/**
	 * @return the tel
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * @param tel
	 *            the tel to set
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * @return the yzm
	 */
	public String getYzm() {
		return yzm;
	}

	/**
	 * @param yzm
	 *            the yzm to set
	 */
	public void setYzm(String yzm) {
		this.yzm = yzm;
	}

	/**
	 * @return the nick
	 */
	public String getNick() {
		return nick;
	}

	/**
	 * @param nick
	 *            the nick to set
	 */
	public void setNick(String nick) {
		this.nick = nick;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the id_card_code
	 */
	public String getId_card_code() {
		return id_card_code;
	}

	/**
	 * @param id_card_code
	 *            the id_card_code to set
	 */
	public void setId_card_code(String id_card_code) {
		this.id_card_code = id_card_code;
	}

	/**
	 * @return the life_area_path
	 */
	public String getLife_area_path() {
		return life_area_path;
	}

	/**
	 * @param life_area_path
	 *            the life_area_path to set
	 */
	public void setLife_area_path(String life_area_path) {
		this.life_area_path = life_area_path;
	}

	/**
	 * @return the life_address
	 */
	public String getLife_address() {
		return life_address;
	}

	/**
	 * @param life_address
	 *            the life_address to set
	 */
	public void setLife_address(String life_address) {
		this.life_address = life_address;
	}

	/**
	 * @return the head_pic_content
	 */
	public String getHead_pic_content() {
		return head_pic_content;
	}

	/**
	 * @param head_pic_content
	 *            the head_pic_content to set
	 */
	public void setHead_pic_content(String head_pic_content) {
		this.head_pic_content = head_pic_content;
	}

	/**
	 * @return the id_card_pic1_content
	 */
	public String getId_card_pic1_content() {
		return id_card_pic1_content;
	}

	/**
	 * @param id_card_pic1_content
	 *            the id_card_pic1_content to set
	 */
	public void setId_card_pic1_content(String id_card_pic1_content) {
		this.id_card_pic1_content = id_card_pic1_content;
	}

	/**
	 * @return the id_card_pic2_content
	 */
	public String getId_card_pic2_content() {
		return id_card_pic2_content;
	}

	/**
	 * @param id_card_pic2_content
	 *            the id_card_pic2_content to set
	 */
	public void setId_card_pic2_content(String id_card_pic2_content) {
		this.id_card_pic2_content = id_card_pic2_content;
	}

	/**
	 * @return the id_card_pic3_content
	 */
	public String getId_card_pic3_content() {
		return id_card_pic3_content;
	}

	/**
	 * @param id_card_pic3_content
	 *            the id_card_pic3_content to set
	 */
	public void setId_card_pic3_content(String id_card_pic3_content) {
		this.id_card_pic3_content = id_card_pic3_content;
	}

	/**
	 * @return the shop_nick
	 */
	public String getShop_nick() {
		return shop_nick;
	}

	/**
	 * @param shop_nick
	 *            the shop_nick to set
	 */
	public void setShop_nick(String shop_nick) {
		this.shop_nick = shop_nick;
	}

	/**
	 * @return the full_name
	 */
	public String getFull_name() {
		return full_name;
	}

	/**
	 * @param full_name
	 *            the full_name to set
	 */
	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	/**
	 * @return the area_path
	 */
	public String getArea_path() {
		return area_path;
	}

	/**
	 * @param area_path
	 *            the area_path to set
	 */
	public void setArea_path(String area_path) {
		this.area_path = area_path;
	}

	/**
	 * @return the shop_address
	 */
	public String getShop_address() {
		return shop_address;
	}

	/**
	 * @param shop_address
	 *            the shop_address to set
	 */
	public void setShop_address(String shop_address) {
		this.shop_address = shop_address;
	}

	/**
	 * @return the shop_contact
	 */
	public String getShop_contact() {
		return shop_contact;
	}

	/**
	 * @param shop_contact
	 *            the shop_contact to set
	 */
	public void setShop_contact(String shop_contact) {
		this.shop_contact = shop_contact;
	}

	/**
	 * @return the shop_tel
	 */
	public String getShop_tel() {
		return shop_tel;
	}

	/**
	 * @param shop_tel
	 *            the shop_tel to set
	 */
	public void setShop_tel(String shop_tel) {
		this.shop_tel = shop_tel;
	}

	/**
	 * @return the logo_pic_content
	 */
	public String getLogo_pic_content() {
		return logo_pic_content;
	}

	/**
	 * @param logo_pic_content
	 *            the logo_pic_content to set
	 */
	public void setLogo_pic_content(String logo_pic_content) {
		this.logo_pic_content = logo_pic_content;
	}

	/**
	 * @return the business_pic_content
	 */
	public String getBusiness_pic_content() {
		return business_pic_content;
	}

	/**
	 * @param business_pic_content
	 *            the business_pic_content to set
	 */
	public void setBusiness_pic_content(String business_pic_content) {
		this.business_pic_content = business_pic_content;
	}

	/**
	 * @return the tax_pic_content
	 */
	public String getTax_pic_content() {
		return tax_pic_content;
	}

	/**
	 * @param tax_pic_content
	 *            the tax_pic_content to set
	 */
	public void setTax_pic_content(String tax_pic_content) {
		this.tax_pic_content = tax_pic_content;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the shop_id
	 */
	public String getShop_id() {
		return shop_id;
	}

	/**
	 * @param shop_id
	 *            the shop_id to set
	 */
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	/**
	 * @return the shop_status
	 */
	public String getShop_status() {
		return shop_status;
	}

	/**
	 * @param shop_status
	 *            the shop_status to set
	 */
	public void setShop_status(String shop_status) {
		this.shop_status = shop_status;
	}

	/**
	 * @return the not_pass_reason
	 */
	public String getNot_pass_reason() {
		return not_pass_reason;
	}

	/**
	 * @param not_pass_reason
	 *            the not_pass_reason to set
	 */
	public void setNot_pass_reason(String not_pass_reason) {
		this.not_pass_reason = not_pass_reason;
	}

	/**
	 * @return the shop_not_pass_reason
	 */
	public String getShop_not_pass_reason() {
		return shop_not_pass_reason;
	}

	/**
	 * @param shop_not_pass_reason
	 *            the shop_not_pass_reason to set
	 */
	public void setShop_not_pass_reason(String shop_not_pass_reason) {
		this.shop_not_pass_reason = shop_not_pass_reason;
	}

	/**
	 * @return the create_time
	 */
	public String getCreate_time() {
		return create_time;
	}

	/**
	 * @param create_time
	 *            the create_time to set
	 */
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	/**
	 * @return the shop_create_time
	 */
	public String getShop_create_time() {
		return shop_create_time;
	}

	/**
	 * @param shop_create_time
	 *            the shop_create_time to set
	 */
	public void setShop_create_time(String shop_create_time) {
		this.shop_create_time = shop_create_time;
	}
}
