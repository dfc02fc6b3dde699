/*
 * Address prefixes and a city name held as implicit public static final strings. A class
 * implementing both this interface and Constant inherits two PicHeard fields and must qualify
 * which one it means.
 */
package com.app.ztc_buyer_android.util;

public interface IUrlAddress {
    public final static String city = "漳州";
    /**
     * Has no trailing slash, unlike PicHeard, so the appended path must start with one.
     */
    public final static String VideoPicHeard = "http://203.0.113.11/uploadfiles";// 视频的图片地址前缀
    public final static String PicHeard = "http://203.0.113.11/uploadfiles/";

    public final static String ArticleHeard = "http://203.0.113.11/wap/Articlecontent.aspx?articleId=";
    public final static String VideoHeard = "http://203.0.113.11/wap/AndMP4Article.aspx?articleId=";

    public final static String getInfo = "https://203.0.113.11/ZZ_TourWebServer/getInfo.aspx?";

    /**
     * Identical to getInfo; both end in a question mark, so the query string is appended with no
     * separator.
     */
    public final static String getInfoString = "https://203.0.113.11/ZZ_TourWebServer/getInfo.aspx?";
    public final static String getPicInfoString = "http://203.0.113.11/uploadfiles/";
    public final static String getAudioInfoString = "http://203.0.113.12:3355/ElecSceneMonitorWebServer/audio/";
    public final static String getNetMonitorString = "http://203.0.113.13:9135/login.asp";

    public final static String getwapUrlString = "http://203.0.113.11/WAP/Articlecontent.aspx?articleId=";
    public final static String getwapGwUrlString = "http://203.0.113.11/wap/Article_gw_and.aspx?id=";
    public final static String getAdwapUrlString = "http://203.0.113.11/wap/Articlecontent.aspx?articleId=";
}
