/*
 * Constants for the server base addresses, the payment and info endpoints, and the messaging host
 * and port, plus relative action paths for the message controller. The action strings carry only a
 * controller name and an action query parameter, so they must be joined to a base address before
 * use.
 */
package com.app.ztc_buyer_android.util;

public class URLUtil {
	
	

	public static final String URL = "http://server.example/365ZTC_WebServer/";// 服务器地址
	
	public static final String PIC_PATH = "http://server.example/365ZTC_WebServer/uploadfiles/";// 图片地址
	public static final String XMPPHead = "http://203.0.113.20:9210/pdmdServer/";
	
	public static final String XMPP_SERVER = "203.0.113.20";
	
	
	
	/**
	 * Port for the messaging connection; it differs from the port inside XMPPHead, so HTTP calls
	 * and the messaging socket use separate ports on the same host.
	 */
	public static final int XMPP_PORT=9212;
	
	public static final String ALIPAY="https://203.0.113.10/PayWebService_ZFB/ZFBPayInfo.aspx";
	
	public static final String UPPAY="https://203.0.113.10/PayWebService_YL/YLPayInfo.aspx";
	
	public static final String WXPAY="https://203.0.113.10/PayWebService_WX/WXPayInfo.aspx";
	
	public static final String GETINFO="https://server.example/365ZTC_WebServer/getInfo.aspx";
	//获取所有的群
	public static final String MyQun="msgController.spr?action=getMyGroups";
	//创建群
	public static final String CreateQun="msgController.spr?action=createGroup";
	//更新群信息
	public static final String UpdateQun="msgController.spr?action=updateGroup";
	
	//加入群
	public static final String JoinQun="msgController.spr?action=joinGroup";
	
	//退群
	public static final String QuitQun="msgController.spr?action=quitGroup";
	//群聊
	public static final String SendQunMessage="msgController.spr?action=sendGroupMessage";
		
	//获取群成员
	public static final String GetGroupMember="msgController.spr?action=getGroupMember";
	
	//上传图片
	public static final String UploadPic="msgController.spr?action=uploadfile";
	

	//发送web端的消息
	public static final String SendMsgToWeb="msgController.spr?action=sendMsgToWeb";
	
	//获取web端离线消息
	public static final String GetPushMsgByAndroid="msgController.spr?action=getPushMsgByAndroid";
	
	
	//获取最新头像
	public static final String GetLastestIcon="msgController.spr?action=getLastestIcon";
	
	//读取消息标识
	public static final String ReadMsg="msgController.spr?action=readMsg";
	
	
	/**
	 * Character-set name for use wherever a charset string is taken, such as when encoding URL
	 * parameters.
	 */
	public static final String ENCORDER="utf-8";
	
	/**
	 * Stored already percent-encoded, with the space written as %20, so it can go into a query
	 * string without encoding it again.
	 */
	public static final String CITY_TIME="2015-07-08%2010:02:03";//最新城市修改时间
}
