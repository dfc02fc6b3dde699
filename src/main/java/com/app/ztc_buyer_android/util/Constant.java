/*
 * Holds the app's fixed values in one interface: three sample category-list JSON replies, a set of
 * integer status codes, and the request and page address strings. Every field is implicitly public
 * static final, so callers read them as Constant.GetList or Constant.Dialog.Success. The compiler
 * inlines these string and int constants into the classes that use them, so a change here takes
 * effect only once those classes are recompiled. Most data addresses share one base and differ
 * only in the type query value. Those ending in an equals sign are prefixes that need an
 * identifier appended.
 */
package com.app.ztc_buyer_android.util;

public interface Constant {
	/**
	 * Nested interfaces are implicitly static, so Datas needs no Constant instance. The three
	 * strings form one chain down the category tree. Each is a full reply envelope with empty
	 * menu, ad, goods and comment lists, and only T_itemList is filled.
	 */
	interface Datas {
		/**
		 * Top level: 14 entries, each with FParentID 0, FLevel 0 and a two-digit FNumber. Entries
		 * run in FItemID order, not FNumber order, so 1635 carries 04 before 1636 carries 09.
		 * FWebDisShow is the text True or False, not a JSON boolean, and it is True only for 6191,
		 * 7280 and 7415.
		 */
		String s1 = "{\"Result\":\"ok\",\"ErrorMsg\":\"ok,count=System.Collections.Generic.List`1[DPK_gg]。\",\"MaxID\":null,\"CreateTime\":null,\"Dpk_menuList\":[],\"Dpk_ggList\":[],\"T_itemList\":[{\"FItemID\":\"1626\",\"FItemClassId\":\"4\",\"FNumber\":\"01\",\"FName\":\"粮油/副食品\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"粮油/副食品\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"1633\",\"FItemClassId\":\"4\",\"FNumber\":\"02\",\"FName\":\"饮料零食\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"饮料零食\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"1635\",\"FItemClassId\":\"4\",\"FNumber\":\"04\",\"FName\":\"洗护用品\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"洗护用品\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"1636\",\"FItemClassId\":\"4\",\"FNumber\":\"09\",\"FName\":\"计生用品\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"计生用品\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"1637\",\"FItemClassId\":\"4\",\"FNumber\":\"05\",\"FName\":\"家庭清洁\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"家庭清洁\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"1638\",\"FItemClassId\":\"4\",\"FNumber\":\"06\",\"FName\":\"家居用品\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"家居用品\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"1759\",\"FItemClassId\":\"4\",\"FNumber\":\"08\",\"FName\":\"手机数码\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"手机数码\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"4016\",\"FItemClassId\":\"4\",\"FNumber\":\"07\",\"FName\":\"服装鞋袜\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"服装鞋袜\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"6191\",\"FItemClassId\":\"4\",\"FNumber\":\"12\",\"FName\":\"赠品\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"赠品\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"True\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"6767\",\"FItemClassId\":\"4\",\"FNumber\":\"03\",\"FName\":\"进口商品专区\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"进口商品专区\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"7280\",\"FItemClassId\":\"4\",\"FNumber\":\"13\",\"FName\":\"其他\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"其他\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"True\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"7415\",\"FItemClassId\":\"4\",\"FNumber\":\"11\",\"FName\":\"特色服务\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"特色服务\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"True\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"7931\",\"FItemClassId\":\"4\",\"FNumber\":\"14\",\"FName\":\"航标卫浴\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"航标卫浴\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"8829\",\"FItemClassId\":\"4\",\"FNumber\":\"10\",\"FName\":\"文娱用品\",\"FParentID\":\"0\",\"FLevel\":\"0\",\"FFullName\":\"文娱用品\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"}],\"Web_GoodsList\":[],\"DPK_CommentsList\":[]}";
		/**
		 * Second level: the 7 children of s1's entry 1626. Each has FParentID 1626, FLevel 1 and
		 * an FNumber prefixed by the parent's 01, as in 01.03. FFullName joins the parent name and
		 * the entry's own name with an underscore.
		 */
		String s2 = "{\"Result\":\"ok\",\"ErrorMsg\":\"ok,count=System.Collections.Generic.List`1[DPK_gg]。\",\"MaxID\":null,\"CreateTime\":null,\"Dpk_menuList\":[],\"Dpk_ggList\":[],\"T_itemList\":[{\"FItemID\":\"1639\",\"FItemClassId\":\"4\",\"FNumber\":\"01.01\",\"FName\":\"主食类\",\"FParentID\":\"1626\",\"FLevel\":\"1\",\"FFullName\":\"粮油/副食品_主食类\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"1640\",\"FItemClassId\":\"4\",\"FNumber\":\"01.02\",\"FName\":\"食用油\",\"FParentID\":\"1626\",\"FLevel\":\"1\",\"FFullName\":\"粮油/副食品_食用油\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"1641\",\"FItemClassId\":\"4\",\"FNumber\":\"01.03\",\"FName\":\"方便速食\",\"FParentID\":\"1626\",\"FLevel\":\"1\",\"FFullName\":\"粮油/副食品_方便速食\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"1642\",\"FItemClassId\":\"4\",\"FNumber\":\"01.04\",\"FName\":\"厨房调料\",\"FParentID\":\"1626\",\"FLevel\":\"1\",\"FFullName\":\"粮油/副食品_厨房调料\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"1643\",\"FItemClassId\":\"4\",\"FNumber\":\"01.05\",\"FName\":\"下饭/下酒小菜\",\"FParentID\":\"1626\",\"FLevel\":\"1\",\"FFullName\":\"粮油/副食品_下饭/下酒小菜\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"7174\",\"FItemClassId\":\"4\",\"FNumber\":\"01.06\",\"FName\":\"禽蛋类\",\"FParentID\":\"1626\",\"FLevel\":\"1\",\"FFullName\":\"粮油/副食品_禽蛋类\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"},{\"FItemID\":\"7364\",\"FItemClassId\":\"4\",\"FNumber\":\"01.07\",\"FName\":\"生鲜蔬果\",\"FParentID\":\"1626\",\"FLevel\":\"1\",\"FFullName\":\"粮油/副食品_生鲜蔬果\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"\"}],\"Web_GoodsList\":[],\"DPK_CommentsList\":[]}";
		/**
		 * Third level: the 3 children of s2's entry 1639, with FLevel 2 and FNumber 01.01.01 to
		 * 01.01.03. FFullName chains all three names, and unlike the upper levels each entry has a
		 * non-empty FImageUrlSmall.
		 */
		String s3 = "{\"Result\":\"ok\",\"ErrorMsg\":\"ok,count=System.Collections.Generic.List`1[DPK_gg]。\",\"MaxID\":null,\"CreateTime\":null,\"Dpk_menuList\":[],\"Dpk_ggList\":[],\"T_itemList\":[{\"FItemID\":\"7300\",\"FItemClassId\":\"4\",\"FNumber\":\"01.01.01\",\"FName\":\"大米\",\"FParentID\":\"1639\",\"FLevel\":\"2\",\"FFullName\":\"粮油/副食品_主食类_大米\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"http://shop.example/GoodsImage/S/6927397121160-1.jpg\"},{\"FItemID\":\"7301\",\"FItemClassId\":\"4\",\"FNumber\":\"01.01.02\",\"FName\":\"面条/挂面/粉丝/米粉\",\"FParentID\":\"1639\",\"FLevel\":\"2\",\"FFullName\":\"粮油/副食品_主食类_面条/挂面/粉丝/米粉\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"http://shop.example/GoodsImage/S/6946780900366-1.jpg\"},{\"FItemID\":\"7302\",\"FItemClassId\":\"4\",\"FNumber\":\"01.01.03\",\"FName\":\"五谷杂粮\",\"FParentID\":\"1639\",\"FLevel\":\"2\",\"FFullName\":\"粮油/副食品_主食类_五谷杂粮\",\"FGzFormulaName\":\"\",\"FWebDisShow\":\"False\",\"FWebShowInHome\":\"\",\"FImageUrlSmall\":\"http://shop.example/GoodsImage/S/9000000047228-1.jpg\"}],\"Web_GoodsList\":[],\"DPK_CommentsList\":[]}";
	}

	/**
	 * Integer codes for status signals; the values run 1 to 11 with no repeats, so each can be a
	 * distinct case in one switch.
	 */
	interface Dialog {
		public static final int ShowDial = 1;
		public static final int CloseDial = 2;
		public static final int Success = 3;
		public static final int Faile = 4;
		public static final int Refresh = 5;
		public static final int Error = 6;
		public static final int ShowProgressBar = 7;
		/**
		 * The numbered successes are separate codes, not a sequence: Success is 3, Success2 is 8,
		 * Success3 is 9 and Success4 is 11, with NoMore at 10 in between.
		 */
		public static final int Success2 = 8;
		public static final int Success3 = 9;
		public static final int NoMore = 10;
		public static final int Success4 = 11;
	}

	/**
	 * Data request addresses: each one is the same server page with a different type query value.
	 * Any extra parameter must therefore be appended starting with an ampersand, not a question
	 * mark.
	 */
	public final static String GetAdURL = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getDPK_ggList";
	public final static String AddShopCar = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=saveDPK_goodsCart";
	/**
	 * Prefix for uploaded images; it ends in a slash, so a stored file name is appended directly.
	 */
	public final static String PicHeard = "http://203.0.113.10/WMH/uploadfiles/";
	public final static String Register = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=regT_Vip";// 注册接口
	public final static String Login = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getT_Vip";// 登陆接口
	public final static String UpdateUserInfo = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=updateT_Vip_regInfo";// 完善用户数据
	public final static String UpdateInfo = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=updateT_Vip";// 修改用户信息
	public final static String GetFeederList = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getFeedBackList";// 获取反馈列表
	public final static String SubmitFeeder = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=saveFeedBack";// 提交反馈
	public final static String GetTel = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getContactTel";// 获取联系电话
	public final static String GetDPK_Class = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getDPK_Class";// 获取商品分类
	public final static String GetList = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getWeb_GoodsList";// 获取商品列表
	/**
	 * Holds exactly the same string as GetList, so a search and a plain list request reach the
	 * same server type and can differ only by what the caller appends.
	 */
	public final static String Search = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getWeb_GoodsList";// 搜索商品
	public final static String GetProductDetail = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getWeb_Goods";// 获取商品详情
	public final static String GetNotices = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getDPK_ArticleList";// 获取通知
	/**
	 * Ends with an empty Fitemid value, so the item identifier is concatenated straight on;
	 * appending 1626 yields a request whose Fitemid parameter is 1626.
	 */
	public final static String GetCommentPics = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getWeb_GoodsPictureList&Fitemid=";// 拿商品评论图片
	public final static String NoticeWebURl = "http://203.0.113.10/WMH/DPKWAP/WZArticle_app.aspx?id=";// 公告网页
	public final static String GetType = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getT_itemTopList";// 获取顶端分类
	public final static String GetTypeMenu = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getDPK_menuList";// 获取顶端分类菜单
	/**
	 * Concatenated from GetList and still a compile-time constant, so changing GetList changes
	 * this one too. The caller appends the category value after the equals sign, and GetFAttrib is
	 * built the same way.
	 */
	public final static String GetFItemType = GetList + "&FItemType="; // 通过分类获取产品列表
	/**
	 * The parent FItemID goes after the equals sign, matching the FParentID field in the Datas
	 * samples, where all of s2's entries carry FParentID 1626.
	 */
	public final static String GetDetail = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getT_itemList&FParentID="; // 通过分类获取详细的分类列表
	public final static String GetFAttrib = GetList + "&FAttrib="; // 通过商品类型获取商品列表（热销，特价，新品）
	/**
	 * Kept as a charset name string rather than a Charset object; Java looks charset names up
	 * without regard to case, so utf-8 matches UTF-8.
	 */
	public final static String encorder = "utf-8"; // 获得返回的字符编码
	public final static String SubmitOrder = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=saveOrder";// 提交订单接口
	public final static String GetOrders = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getMyOrderBillList";// 历史订单接口
	public final static String DelOrder = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=delOrder";// 删除订单接口
	public final static String GetAddress = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getT_OrganizationList";
	public final static String GetShoppingCar = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getDPK_goodsCartList";
	public final static String GetMyDPK = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getMyDPK_menuList"; // 获取“我的”菜单
	public final static String GetNews = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getDPK_MyNewsList";// 获取消息列表
	public final static String GetNewsWeb = "http://203.0.113.10/WMH/DPKWAP/MyNewsRead_app.aspx?id=";// 获取消息网页
	public final static String GetComment = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getDPK_CommentsList";// 获取商品评论
	public final static String DelShoppingCar = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=deleteDPK_goodsCart";// 删除购物车
	public final static String SubmitComment = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=saveDPK_Comments";// 评论商品
	/**
	 * Same FParentID suffix as GetDetail but a different type value, so the same parent identifier
	 * can be appended to either.
	 */
	public final static String GetDetailPics = "https://203.0.113.10/ZZ_DPK_WebServer/getInfo.aspx?type=getT_itemPicList&FParentID="; // 获取分类图片
	public final static String GetAbout = "http://203.0.113.10/WMH/DPKWAP/GYDPK_app.aspx?CLASSID=";// 关于页面
	/**
	 * Unlike the other addresses it uses a different host and already carries an OPENID parameter;
	 * the WID value is appended after the final equals sign.
	 */
	public final static String FindPwd = "http://dpk.example/WMH/DPKWAP/FindPwd.aspx?OPENID=OPENID_PLACEHOLDER&WID=";//找回密码网页
}
