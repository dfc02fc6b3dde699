/*
 * Mutable holder for one user's account, contact, identity, home address, image and shop details,
 * all kept as strings with plain getters and setters. Every field starts as an empty string, so a
 * getter never returns null on a newly built object. Setters store whatever they are given, with
 * no checks. Implementing Serializable lets the whole object be written and read back with Java
 * serialization.
 */
package com.app.ztc_buyer_android.model;

import java.io.Serializable;

public class UserInfo implements Serializable {

    /**
     * Fixed stream identifier, so objects written before a field is added or removed can still be
     * read back. A field missing from the stream is left null, not "", because field initializers
     * do not run during deserialization.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Getter and setter names copy these field names exactly, spelling and underscores included
     * (getPasswrod, getId_card_code), so renaming a field means renaming its accessor pair.
     */
    private String account = "";
    private String passwrod = "";
    private String tel = "";
    private String yzm = "";
    private String nick = "";
    private String name = "";
    private String id_card_code = "";
    private String life_area_path = "";
    private String life_address = "";
    /**
     * The pic_content fields here and the logo, business and tax ones below are opaque strings;
     * this class never reads or checks their format.
     */
    private String head_pic_content = "";
    private String id_card_pic1_content = "";
    private String id_card_pic2_content = "";
    private String id_card_pic3_content = "";
    /**
     * Shop fields sit in the same object as the personal fields, so one instance carries both
     * sets, and unset ones stay empty.
     */
    private String shop_nick = "";
    private String full_name = "";
    private String area_path = "";
    private String shop_address = "";
    private String shop_contact = "";
    private String shop_tel = "";
    private String logo_pic_content = "";
    private String business_pic_content = "";
    private String tax_pic_content = "";

    public String getAccount() {
        return account;
    }

    /**
     * Like every setter here, stores the argument as given; passing null replaces the empty
     * default, and the matching getter then returns null.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public String getPasswrod() {
        return passwrod;
    }

    public void setPasswrod(String passwrod) {
        this.passwrod = passwrod;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getYzm() {
        return yzm;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId_card_code() {
        return id_card_code;
    }

    public void setId_card_code(String id_card_code) {
        this.id_card_code = id_card_code;
    }

    public String getLife_area_path() {
        return life_area_path;
    }

    public void setLife_area_path(String life_area_path) {
        this.life_area_path = life_area_path;
    }

    public String getLife_address() {
        return life_address;
    }

    public void setLife_address(String life_address) {
        this.life_address = life_address;
    }

    public String getHead_pic_content() {
        return head_pic_content;
    }

    public void setHead_pic_content(String head_pic_content) {
        this.head_pic_content = head_pic_content;
    }

    public String getId_card_pic1_content() {
        return id_card_pic1_content;
    }

    public void setId_card_pic1_content(String id_card_pic1_content) {
        this.id_card_pic1_content = id_card_pic1_content;
    }

    public String getId_card_pic2_content() {
        return id_card_pic2_content;
    }

    public void setId_card_pic2_content(String id_card_pic2_content) {
        this.id_card_pic2_content = id_card_pic2_content;
    }

    public String getId_card_pic3_content() {
        return id_card_pic3_content;
    }

    public void setId_card_pic3_content(String id_card_pic3_content) {
        this.id_card_pic3_content = id_card_pic3_content;
    }

    public String getShop_nick() {
        return shop_nick;
    }

    public void setShop_nick(String shop_nick) {
        this.shop_nick = shop_nick;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getArea_path() {
        return area_path;
    }

    public void setArea_path(String area_path) {
        this.area_path = area_path;
    }

    public String getShop_address() {
        return shop_address;
    }

    public void setShop_address(String shop_address) {
        this.shop_address = shop_address;
    }

    public String getShop_contact() {
        return shop_contact;
    }

    public void setShop_contact(String shop_contact) {
        this.shop_contact = shop_contact;
    }

    public String getShop_tel() {
        return shop_tel;
    }

    public void setShop_tel(String shop_tel) {
        this.shop_tel = shop_tel;
    }

    public String getLogo_pic_content() {
        return logo_pic_content;
    }

    public void setLogo_pic_content(String logo_pic_content) {
        this.logo_pic_content = logo_pic_content;
    }

    public String getBusiness_pic_content() {
        return business_pic_content;
    }

    public void setBusiness_pic_content(String business_pic_content) {
        this.business_pic_content = business_pic_content;
    }

    public String getTax_pic_content() {
        return tax_pic_content;
    }

    public void setTax_pic_content(String tax_pic_content) {
        this.tax_pic_content = tax_pic_content;
    }
}
