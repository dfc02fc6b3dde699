package stubserver;

import java.net.URLEncoder;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * One public method per request type (the form field "type", or "action" for msgController.spr), named
 * as the type. getInfo.aspx replies carry Result ("ok" on success) and Msg.
 */
public class Handlers {

	private static final Random random = new Random();
	private final Store s;
	private final PrivateKey signKey;

	Handlers(Store s) throws Exception {
		this.s = s;
		// The key pair is generated anew at each start and only its private half is kept.
		// ZFBPay_SignInfo signs with it, but Alipay verifies an order string's sign against the
		// public key the partner registered with it, so the Alipay client refuses orders signed
		// here.
		KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
		g.initialize(1024);
		signKey = g.generateKeyPair().getPrivate();
	}

	// ---- accounts

	public JSONObject get_seller_info(Req r) {
		JSONObject u = s.find("users", "account", r.get("account"));
		if (u == null || !v(u, "password").equalsIgnoreCase(r.get("password")))
			return err("noInfo");
		s.logins.put(r.client, u);
		JSONObject info = pick(u, "id", "account", "tel", "nick", "name", "id_card_code", "life_area_path", "life_address",
				"status", "not_pass_reason", "create_time");
		JSONObject shop = s.find("shops", "user_id", v(u, "id"));
		JSONObject entry = new JSONObject(true);
		for (String k : new String[] { "id", "nick", "full_name", "logo_path", "contact", "tel", "area_path", "address",
				"status", "not_pass_reason", "create_time" })
			entry.put(k.substring(0, 1).toUpperCase() + k.substring(1), shop == null ? "" : v(shop, k));
		JSONArray shops = new JSONArray();
		shops.add(entry);
		info.put("Shop_list", shops);
		return ok("登录成功").fluentPut("User_info", info);
	}

	public JSONObject get_verify_code(Req r) {
		// A verification-code service would deliver the code to tel by SMS. Here the code only
		// goes to the console and to s.verifyCodes, even though the reply says it was sent. A
		// later request for the same tel replaces the kept code.
		String code = String.format("%06d", random.nextInt(1000000));
		s.verifyCodes.put(r.get("tel"), code);
		System.out.println("StubServer: verify code for " + r.get("tel") + " is " + code);
		return ok("验证码已发送");
	}

	public JSONObject get_reset_password_verify_code(Req r) {
		if (userByAccountOrTel(r.get("tel")) == null)
			return err("该手机号未注册");
		return get_verify_code(r);
	}

	public JSONObject check_verify_code(Req r) {
		return codeOk(r.get("tel"), r.get("code")) ? ok("验证通过") : err("验证码错误");
	}

	public JSONObject reg_seller_base_info(Req r) {
		if (!codeOk(r.get("account"), r.get("code")))
			return err("验证码错误");
		if (s.find("users", "account", r.get("account")) != null)
			return err("该账号已注册");
		JSONObject u = fields(r, "account", "password", "nick", "name", "id_card_code", "life_area_path", "life_address");
		u.put("tel", r.get("account"));
		u.putAll(rec("status", "1", "not_pass_reason", "", "create_time", Store.now(), "point", "0", "all_point", "0"));
		s.add("users", u);
		return ok("注册成功");
	}

	/** A seller application: the account and its shop wait for review (status "3"). */
	public JSONObject reg_seller_info(Req r) {
		if (s.find("users", "account", r.get("account")) != null)
			return err("该账号已注册");
		JSONObject u = s.add("users", rec("point", "0", "all_point", "0", "create_time", Store.now()));
		JSONObject shop = s.add("shops", rec("user_id", v(u, "id"), "create_time", Store.now()));
		saveSeller(r, u, shop);
		return ok("注册成功");
	}

	/** Resubmits a rejected application: back to review. */
	public JSONObject update_seller_info(Req r) {
		JSONObject u = s.byId("users", r.get("user_id"));
		JSONObject shop = s.byId("shops", r.get("shop_id"));
		if (u == null || shop == null)
			return err("用户不存在");
		saveSeller(r, u, shop);
		return ok("提交成功");
	}

	private void saveSeller(Req r, JSONObject u, JSONObject shop) {
		u.putAll(fields(r, "account", "password", "tel", "nick", "name", "id_card_code", "life_area_id", "life_area_path",
				"life_address"));
		u.putAll(rec("status", "3", "not_pass_reason", ""));
		for (String k : new String[] { "head_pic", "id_card_pic1", "id_card_pic2", "id_card_pic3" })
			u.put(k + "_path", s.savePicture(r.get(k + "_content")));
		shop.putAll(rec("nick", r.get("shop_nick"), "full_name", r.get("full_name"), "contact", r.get("shop_contact"), "tel",
				r.get("shop_tel"), "area_id", r.get("area_id"), "area_path", r.get("area_path"), "address", r.get("shop_address"),
				"status", "3", "not_pass_reason", ""));
		for (String k : new String[] { "logo", "business", "tax" })
			shop.put(k + "_path", s.savePicture(r.get(k + "_pic_content")));
	}

	public JSONObject update_use_info_password(Req r) {
		JSONObject u = s.find("users", "account", r.get("account"));
		if (u == null || !v(u, "password").equalsIgnoreCase(r.get("old_password")))
			return err("原密码错误");
		u.put("password", r.get("new_password"));
		return ok("修改成功");
	}

	public JSONObject reset_use_info_password(Req r) {
		JSONObject u = userByAccountOrTel(r.get("account"));
		if (!codeOk(r.get("account"), r.get("code")))
			return err("验证码错误");
		if (u == null)
			return err("该账号不存在");
		u.put("password", r.get("new_password"));
		return ok("修改成功");
	}

	public JSONObject get_my_buyer_info(Req r) {
		JSONObject u = s.byId("users", r.get("buyer_id"));
		if (u == null)
			return err("用户不存在");
		List<JSONObject> trades = buyerTrades(r.get("buyer_id"));
		return ok("").fluentPut("Buyer_info", rec("favorite_item_count", favorites(r.get("buyer_id"), "1").size() + "",
				"favorite_shop_count", favorites(r.get("buyer_id"), "0").size() + "", "all_point", v(u, "all_point"), "point",
				v(u, "point"), "wait_buyer_pay_count", count(trades, "1"), "wait_seller_send_goods_count", count(trades, "3"),
				"wait_buyer_confirm_goods_count", count(trades, "4"), "wait_buyer_eval_count", count(trades, "99"),
				"trade_close_count", count(trades, "8")));
	}

	public JSONObject get_my_seller_info(Req r) {
		JSONObject u = s.byId("users", r.get("seller_id"));
		if (u == null)
			return err("用户不存在");
		List<JSONObject> trades = s.where("trades", "shop_id", r.get("shop_id"));
		List<JSONObject> goods = s.where("goods", "seller_id", r.get("seller_id"));
		return ok("").fluentPut("Seller_info", rec("sale_count", withStatus(goods, "1").size() + "", "store_count",
				withStatus(goods, "4").size() + "", "point", v(u, "point"), "wait_buyer_pay_count", count(trades, "1"),
				"wait_seller_send_goods_count", count(trades, "3"), "wait_buyer_confirm_goods_count", count(trades, "4"),
				"trade_close_count", count(trades, "8")));
	}

	public JSONObject add_user_feedback(Req r) {
		s.add("feedback", fields(r, "user_id", "content")).put("create_time", Store.now());
		return ok("提交成功");
	}

	// ---- categories

	public JSONObject get_shopcat_root(Req r) {
		return ok("").fluentPut("Shopcat_root_list", categories("0"));
	}

	/** The level-2 categories under root_id, each with its level-3 categories in Shopcat_sub_list. */
	public JSONObject get_shopcat_sublist(Req r) {
		JSONArray subs = categories(r.get("root_id"));
		for (Object o : subs) {
			JSONObject sub = (JSONObject) o;
			JSONArray leaves = categories(v(sub, "id"));
			for (Object leaf : leaves)
				((JSONObject) leaf).put("itemcat_id_list", v((JSONObject) leaf, "id"));
			sub.put("Shopcat_sub_list", leaves);
		}
		return ok("").fluentPut("Shopcat_root_list", subs);
	}

	/** Leaf categories whose path contains name; their ids are the goods' itemcat_id. */
	public JSONObject get_itemcat_search(Req r) {
		JSONArray list = new JSONArray();
		for (JSONObject c : s.all("categories")) {
			String path = fullPath(c);
			if (s.where("categories", "parent_id", v(c, "id")).isEmpty() && path.contains(r.get("name")))
				list.add(rec("Id", v(c, "id"), "Full_path_name", path));
		}
		return ok("").fluentPut("Itemcat_list", list);
	}

	// ---- goods for buyers

	public JSONObject get_shopcat_item_list(Req r) {
		List<String> cats = split(r.get("itemcat_id_list"));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : withStatus(s.all("goods"), "1"))
			if (cats.contains(v(g, "itemcat_id")))
				l.add(g);
		return itemList(l, r);
	}

	public JSONObject get_seach_item_list(Req r) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : withStatus(s.all("goods"), "1"))
			if (v(g, "title").contains(r.get("content")))
				l.add(g);
		return itemList(l, r);
	}

	/** A shop's goods: those listed in itemcat_id_list (item ids), else all of shop_id; filtered by content. */
	public JSONObject get_sellercat_item_list(Req r) {
		List<String> ids = split(r.get("itemcat_id_list"));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : withStatus(s.all("goods"), "1"))
			if ((ids.isEmpty() ? v(g, "shop_id").equals(r.get("shop_id")) : ids.contains(v(g, "id")))
					&& v(g, "title").contains(r.get("content")))
				l.add(g);
		return itemList(l, r);
	}

	public JSONObject get_shop_hot_item_list(Req r) {
		r.p.put("sort", "3");
		return itemList(withStatus(s.where("goods", "shop_id", r.get("shop_id")), "1"), r);
	}

	public JSONObject get_item_detail(Req r) {
		JSONObject g = s.byId("goods", r.get("item_id"));
		if (g == null)
			return err("该宝贝不存在");
		return ok("").fluentPut("Item", goodsView(g, r.get("buyer_id")));
	}

	public JSONObject get_shop_info(Req r) {
		JSONObject shop = s.byId("shops", r.get("shop_id"));
		if (shop == null)
			return err("店铺不存在");
		Map<String, JSONObject> cats = new LinkedHashMap<String, JSONObject>();
		for (JSONObject g : withStatus(s.where("goods", "shop_id", v(shop, "id")), "1")) {
			JSONObject c = cats.get(v(g, "itemcat_id"));
			JSONObject cat = s.byId("categories", v(g, "itemcat_id"));
			if (c == null)
				cats.put(v(g, "itemcat_id"), rec("id", v(g, "itemcat_id"), "name", cat == null ? "其他" : v(cat, "name"),
						"item_id_list", v(g, "id")));
			else
				c.put("item_id_list", v(c, "item_id_list") + "," + v(g, "id"));
		}
		return ok("").fluentPut("Shop", shopView(shop, r.get("buyer_id"))).fluentPut("Sellercat_list",
				new JSONArray(new ArrayList<Object>(cats.values())));
	}

	public JSONObject get_shop_article_list(Req r) {
		List<JSONObject> l = s.where("articles", "shop_id", r.get("shop_id"));
		Collections.reverse(l);
		return ok("").fluentPut("Article_list", page(l, r));
	}

	// ---- goods for sellers

	public JSONObject get_seller_item_list(Req r) {
		List<JSONObject> l = withStatus(s.where("goods", "seller_id", r.get("seller_id")), r.get("status"));
		Collections.reverse(l);
		JSONArray list = new JSONArray();
		for (Object g : page(l, r))
			list.add(goodsView((JSONObject) g, ""));
		return ok("").fluentPut("Item_list", list);
	}

	/** New goods with its main picture; Msg is "text,item_id". */
	public JSONObject add_item_txt(Req r) {
		JSONObject g = s.add("goods", rec("sale_count", "0", "buyer_eval_count", "0", "create_time", Store.now()));
		saveGoods(r, g);
		return ok("提交成功," + v(g, "id"));
	}

	/** All pictures but the main one are sent again with add_item_img, so the picture lists start anew. */
	public JSONObject update_item_txt(Req r) {
		JSONObject g = s.byId("goods", r.get("item_id"));
		if (g == null)
			return err("该宝贝不存在");
		saveGoods(r, g);
		return ok("修改成功," + v(g, "id"));
	}

	private void saveGoods(Req r, JSONObject g) {
		g.putAll(fields(r, "seller_id", "shop_id", "itemcat_id", "title", "num", "point", "tip", "price", "desc_info", "area_id",
				"area_path", "express_fee", "status"));
		g.put("pic_path", s.savePicture(r.get("pic_content")));
		JSONArray major = new JSONArray();
		major.add(rec("path", v(g, "pic_path"), "sort", "1"));
		g.put("major_pic_list", major);
		g.put("desc_pic_list", new JSONArray());
	}

	/** Adds a picture to the goods: is_major "1" a main picture, else a description picture. Msg is its path. */
	public JSONObject add_item_img(Req r) {
		JSONObject g = s.byId("goods", r.get("item_id"));
		if (g == null)
			return err("该宝贝不存在");
		String path = s.savePicture(r.get("pic_content"));
		g.getJSONArray(r.get("is_major").equals("1") ? "major_pic_list" : "desc_pic_list").add(rec("path", path, "sort", r.get("sort")));
		return ok(path);
	}

	public JSONObject update_item_status(Req r) {
		JSONObject g = s.byId("goods", r.get("id"));
		if (g == null)
			return err("该宝贝不存在");
		g.put("status", r.get("status"));
		return ok(r.get("status").equals("1") ? "上架成功" : "下架成功");
	}

	public JSONObject del_item(Req r) {
		JSONObject g = s.byId("goods", r.get("item_id"));
		if (g == null)
			return err("该宝贝不存在");
		s.remove("goods", g);
		return ok("删除成功");
	}

	// ---- favourites (tag_type "1" goods, "0" shop)

	public JSONObject save_favorite(Req r) {
		String id = favoriteId(r.get("user_id"), r.get("tag_id"), r.get("tag_type"));
		if (id.equals(""))
			id = v(s.add("favorites", fields(r, "user_id", "tag_id", "tag_type").fluentPut("create_time", Store.now())), "id");
		return ok(id);
	}

	public JSONObject del_favorite(Req r) {
		JSONObject f = s.byId("favorites", r.get("id"));
		if (f != null)
			s.remove("favorites", f);
		return ok("已取消收藏");
	}

	public JSONObject get_favorite_item_list(Req r) {
		JSONArray list = new JSONArray();
		for (JSONObject f : favorites(r.get("user_id"), "1")) {
			JSONObject g = s.byId("goods", v(f, "tag_id"));
			if (g != null)
				list.add(goodsView(g, r.get("user_id")));
		}
		return ok("").fluentPut("Item_list", page(list, r));
	}

	public JSONObject get_favorite_shop_list(Req r) {
		JSONArray list = new JSONArray();
		for (JSONObject f : favorites(r.get("user_id"), "0")) {
			JSONObject shop = s.byId("shops", v(f, "tag_id"));
			if (shop != null)
				list.add(shopView(shop, r.get("user_id")));
		}
		return ok("").fluentPut("Shop_list", page(list, r));
	}

	// ---- cart

	public JSONObject add_shop_cart(Req r) {
		for (JSONObject c : s.where("carts", "buyer_id", r.get("buyer_id")))
			if (v(c, "item_id").equals(r.get("item_id"))) {
				c.put("count", i(v(c, "count")) + i(r.get("count")) + "");
				return ok("已加入购物车");
			}
		s.add("carts", fields(r, "buyer_id", "shop_id", "item_id", "price", "count"));
		return ok("已加入购物车");
	}

	/** The buyer's cart lines with the goods' present title, picture, price and points. */
	public JSONObject get_shop_cart(Req r) {
		JSONArray list = new JSONArray();
		for (JSONObject c : s.where("carts", "buyer_id", r.get("buyer_id"))) {
			JSONObject g = s.byId("goods", v(c, "item_id"));
			if (g == null)
				continue;
			JSONObject shop = s.byId("shops", v(g, "shop_id"));
			list.add(rec("id", v(c, "id"), "shop_id", v(g, "shop_id"), "shop_nick", shop == null ? "" : v(shop, "nick"),
					"seller_id", v(g, "seller_id"), "item_id", v(g, "id"), "item_title", v(g, "title"), "item_pic_path",
					v(g, "pic_path"), "price", v(g, "price"), "item_point", v(g, "point"), "count", v(c, "count")));
		}
		return ok("").fluentPut("Shop_cart_list", page(list, r));
	}

	public JSONObject update_shop_cart_count(Req r) {
		JSONObject c = s.byId("carts", r.get("id"));
		if (c == null)
			return err("购物车中没有该宝贝");
		c.put("count", r.get("count"));
		return ok("修改成功");
	}

	public JSONObject del_shop_cart(Req r) {
		JSONObject c = s.byId("carts", r.get("id"));
		if (c != null)
			s.remove("carts", c);
		return ok("删除成功");
	}

	// ---- addresses (is_default arrives as "1"/"0" and is kept as "true"/"false")

	public JSONObject add_user_address(Req r) {
		JSONObject a = s.add("addresses", new JSONObject(true));
		saveAddress(r, a, s.where("addresses", "user_id", r.get("user_id")).isEmpty());
		return ok("添加成功");
	}

	public JSONObject update_user_address(Req r) {
		JSONObject a = s.byId("addresses", r.get("id"));
		if (a == null)
			return err("地址不存在");
		saveAddress(r, a, false);
		return ok("修改成功");
	}

	private void saveAddress(Req r, JSONObject a, boolean first) {
		boolean isDefault = first || r.get("is_default").equals("1");
		if (isDefault)
			for (JSONObject o : s.where("addresses", "user_id", r.get("user_id")))
				o.put("is_default", "false");
		a.putAll(fields(r, "user_id", "name", "tel", "province_id", "city_id", "area_id", "address", "zip_code"));
		a.put("is_default", isDefault + "");
	}

	public JSONObject del_user_address(Req r) {
		JSONObject a = s.byId("addresses", r.get("id"));
		if (a != null)
			s.remove("addresses", a);
		return ok("删除成功");
	}

	public JSONObject get_user_address_list(Req r) {
		return ok("").fluentPut("User_address_list", new JSONArray(new ArrayList<Object>(s.where("addresses", "user_id", r.get("user_id")))));
	}

	public JSONObject get_user_address(Req r) {
		JSONObject a = s.byId("addresses", r.get("id"));
		if (a == null)
			return err("地址不存在");
		return ok("").fluentPut("User_address", a);
	}

	// ---- trades: status 1 to pay, 3 paid (to ship), 4 shipped, 6 success, 8 closed

	/**
	 * sub_order_list: lines joined by '∮', each "item_id∈count∈price*count∈point*count∈title∈price∈point".
	 * Points (pay_type "0") are taken from the buyer at once and the trade is paid; otherwise it waits for
	 * payment. Msg is "id,tid" (tid is the out-trade number of the pay pages).
	 */
	public JSONObject buyer_save_trade(Req r) {
		JSONObject buyer = s.byId("users", r.get("buyer_id"));
		JSONObject shop = s.byId("shops", r.get("shop_id"));
		if (buyer == null || shop == null)
			return err("用户或店铺不存在");
		if (s.byId("addresses", r.get("user_address_id")) == null)
			return err("请选择收货地址");
		JSONArray orders = new JSONArray();
		for (String line : r.get("sub_order_list").split("∮")) {
			String[] f = line.split("∈");
			JSONObject g = s.byId("goods", f[0]);
			if (g == null || !v(g, "status").equals("1"))
				return err("宝贝已下架");
			if (i(v(g, "num")) < i(f[1]))
				return err(v(g, "title") + " 库存不足");
			orders.add(rec("id", s.nextId("orders", allOrders()), "item_id", f[0], "title", v(g, "title"), "price", f[5], "num",
					f[1], "point", f[6], "item_pic_path", v(g, "pic_path")));
		}
		boolean points = r.get("pay_type").equals("0");
		if (points && i(v(buyer, "point")) < i(r.get("pay_point")))
			return err("积分不足");
		if (points)
			buyer.put("point", i(v(buyer, "point")) - i(r.get("pay_point")) + "");
		JSONObject t = s.add("trades", fields(r, "buyer_id", "seller_id", "shop_id", "pay_type", "payment", "total_fee",
				"total_point", "pay_point", "user_address_id", "has_post_fee", "post_fee", "buyer_message"));
		t.putAll(rec("tid", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", i(v(t, "id"))),
				"buyer_nick", v(buyer, "nick"), "shop_nick", v(shop, "nick"), "status", points ? "3" : "1", "create_time",
				Store.now(), "pay_time", points ? Store.now() : "", "consign_time", "", "end_time", "", "close_reason", "",
				"buyer_is_eval", "False", "buyer_deleted", "0"));
		t.put("order_info_list", orders);
		moveStock(t, -1);
		for (String id : split(r.get("shop_cart_id_list"))) {
			JSONObject c = s.byId("carts", id);
			if (c != null)
				s.remove("carts", c);
		}
		return ok(v(t, "id") + "," + v(t, "tid"));
	}

	public JSONObject get_buyer_trade_list(Req r) {
		return tradeList(buyerTrades(r.get("buyer_id")), r);
	}

	public JSONObject get_seller_trade_list(Req r) {
		return tradeList(s.where("trades", "shop_id", r.get("shop_id")), r);
	}

	/** Msg is the trade's status number. */
	public JSONObject get_trade_status(Req r) {
		JSONObject t = s.byId("trades", r.get("id"));
		return t == null ? err("订单不存在") : ok(v(t, "status"));
	}

	public JSONObject cancel_trade(Req r) {
		return close(r);
	}

	public JSONObject seller_close_trade(Req r) {
		return close(r);
	}

	private JSONObject close(Req r) {
		JSONObject t = trade(r.get("id"), "1");
		if (t == null)
			return err("订单状态已改变，不能关闭");
		t.putAll(rec("status", "8", "close_reason", r.get("close_reason"), "end_time", Store.now()));
		moveStock(t, 1);
		return ok("交易已关闭");
	}

	public JSONObject seller_consign(Req r) {
		JSONObject t = trade(r.get("id"), "3");
		if (t == null)
			return err("订单状态已改变，不能发货");
		t.putAll(rec("status", "4", "consign_time", Store.now()));
		return ok("发货成功");
	}

	public JSONObject Confirm_trade(Req r) {
		JSONObject t = trade(r.get("id"), "4");
		if (t == null)
			return err("订单状态已改变，不能确认收货");
		t.putAll(rec("status", "6", "end_time", Store.now()));
		return ok("确认收货成功");
	}

	/** Hides a closed trade from the buyer. */
	public JSONObject delete_trade(Req r) {
		JSONObject t = s.byId("trades", r.get("id"));
		if (t == null || !inStatus(t, "8"))
			return err("只能删除已关闭的订单");
		t.put("buyer_deleted", "1");
		return ok("删除成功");
	}

	/** content: per order line "order_id∈stars∈text", joined by '∮'. */
	public JSONObject buyer_eval_trade(Req r) {
		JSONObject t = s.byId("trades", r.get("trade_id"));
		if (t == null || !inStatus(t, "99"))
			return err("该订单不能评价");
		for (String part : r.get("content").split("∮")) {
			String[] f = part.split("∈", -1);
			for (Object o : t.getJSONArray("order_info_list")) {
				JSONObject order = (JSONObject) o;
				if (!v(order, "id").equals(f[0]))
					continue;
				s.add("evals", rec("trade_id", v(t, "id"), "order_id", f[0], "item_id", v(order, "item_id"), "eval_score", f.length > 1 ? f[1] : "",
						"eval_content", f.length > 2 ? f[2] : "", "buyer_nick", v(t, "buyer_nick"), "update_time", Store.now()));
				JSONObject g = s.byId("goods", v(order, "item_id"));
				if (g != null)
					g.put("buyer_eval_count", i(v(g, "buyer_eval_count")) + 1 + "");
			}
		}
		t.put("buyer_is_eval", "True");
		return ok("评价成功");
	}

	/** Msg is the stored picture's path. */
	public JSONObject save_order_eval_pic(Req r) {
		String path = s.savePicture(r.get("pic_content"));
		s.add("eval_pics", fields(r, "buyer_id", "order_id").fluentPut("path", path));
		return ok(path);
	}

	public JSONObject del_order_eval_pic(Req r) {
		JSONObject p = s.find("eval_pics", "path", r.get("path"));
		if (p != null)
			s.remove("eval_pics", p);
		s.deletePicture(r.get("path"));
		return ok("删除成功");
	}

	// ---- pay signing pages: {result, content, message}, for a trade (by tid) waiting for payment

	/** content: "k=v&..." with URL-encoded values, signed (SHA1withRSA) with a key made at start. */
	public JSONObject ZFBPay_SignInfo(Req r) throws Exception {
		if (trade(r.get("tradeNO")) == null)
			return payReply(false, "订单不存在或已支付", "订单不存在或已支付");
		Map<String, String> f = new LinkedHashMap<String, String>();
		f.put("partner", "2088000000000000");
		f.put("seller_id", "pay@server.example");
		f.put("out_trade_no", r.get("tradeNO"));
		f.put("subject", r.get("productName"));
		f.put("body", r.get("productDescription"));
		f.put("total_fee", r.get("price"));
		f.put("notify_url", "http://" + r.host + "/Shop_ZFBPayWebService/notify.aspx");
		f.put("service", "mobile.securitypay.pay");
		f.put("payment_type", "1");
		f.put("_input_charset", "utf-8");
		f.put("it_b_pay", "30m");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : f.entrySet())
			sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
		// Alipay's mobile.securitypay.pay expects the partner's own partner and seller_id and a
		// sign made with the partner's registered key. This order string has fixed values and the
		// start-up key, so Alipay refuses to pay it.
		Signature sign = Signature.getInstance("SHA1withRSA");
		sign.initSign(signKey);
		sign.update(sb.toString().getBytes("UTF-8"));
		sb.append("&sign=").append(URLEncoder.encode(Base64.getEncoder().encodeToString(sign.sign()), "UTF-8"));
		return payReply(true, sb.toString(), "ok");
	}

	/** content: the unified-order reply as a JSON string. */
	public JSONObject WXPay_UnifiedOrder(Req r) {
		if (trade(r.get("out_trade_no")) == null)
			return payReply(false, rec("return_code", "SUCCESS", "result_code", "FAIL", "err_code_des", "订单不存在或已支付")
					.toJSONString(), "订单不存在或已支付");
		// WeChat Pay's unified order API issues prepay_id itself. This reply reports SUCCESS and
		// makes prepay_id up from the time and a random number, without any request to WeChat, so
		// the WeChat SDK cannot start a payment with it.
		String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%010d", random.nextInt(1000000000));
		return payReply(true, rec("return_code", "SUCCESS", "return_msg", "OK", "result_code", "SUCCESS", "trade_type", "APP",
				"prepay_id", prepayId, "out_trade_no", r.get("out_trade_no"), "total_fee", r.get("total_fee")).toJSONString(), "ok");
	}

	/** message: the trade number (tn) for the UnionPay client. */
	public JSONObject YLPay_GetTN(Req r) {
		if (trade(r.get("orderID")) == null)
			return payReply(false, "", "订单不存在或已支付");
		// UnionPay's backend issues the tn for a real order. Here tn is made up from the time and
		// a random number without any request to UnionPay, so the UnionPay client cannot pay with
		// it.
		String tn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%07d", random.nextInt(10000000));
		return payReply(true, "", tn);
	}

	// ---- home page, help page, the left-over comment call

	public JSONObject getMainList(Req r) {
		JSONArray classes = new JSONArray();
		for (Object c : categories("0"))
			classes.add(pick((JSONObject) c, "id", "name"));
		return ok("").fluentPut("XY_ClassList", classes).fluentPut("ZHLY_GGList", s.list("banners"));
	}

	public String article_page(Req r) {
		JSONObject a = s.byId("help", r.get("id"));
		if (a == null)
			return null;
		return "<html><head><meta charset=\"utf-8\"><title>" + v(a, "title") + "</title></head><body><h3>" + v(a, "title")
				+ "</h3>" + v(a, "content") + "</body></html>";
	}

	public JSONObject saveDPK_Comments(Req r) {
		s.add("comments", fields(r, "FVipID", "FInterID", "FName", "goodsID", "content", "score"));
		return rec("Result", "ok", "ErrorMsg", "");
	}

	// ---- chat server (msgController.spr, by action)

	/** Stores the multipart file; url is relative to the chat server's base (…/pdmdServer/). */
	public JSONObject uploadfile(Req r) {
		if (r.file == null)
			return rec("result", false, "msg", "没有文件");
		String name = r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')) : "";
		return rec("result", true, "content", rec("url", "uploadfiles/" + s.saveFile(r.file, name)));
	}

	public JSONObject sendGroupMessage(Req r) {
		JSONObject group = null;
		for (JSONObject g : s.all("groups"))
			if (v(g, "id").equalsIgnoreCase(r.get("receiver")))
				group = g;
		if (group == null)
			return rec("result", false, "msg", "群不存在");
		JSONObject m = s.add("group_messages", rec("group_id", v(group, "id"), "group_name", r.get("groupName"), "msg",
				r.get("msg"), "messagetype", r.get("messagetype"), "send_time", Store.now()));
		StubServer.relayGroupMessage(m, group, s.logins.get(r.client));
		return rec("result", true, "msg", "发送成功");
	}

	// ---- helpers

	static JSONObject ok(String msg) {
		return rec("Result", "ok", "Msg", msg);
	}

	static JSONObject err(String msg) {
		return rec("Result", "error", "Msg", msg);
	}

	private static JSONObject payReply(boolean ok, String content, String message) {
		return rec("result", ok + "", "content", content, "message", message);
	}

	/** An ordered object of key, value, key, value... */
	static JSONObject rec(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int k = 0; k < kv.length; k += 2)
			o.put((String) kv[k], kv[k + 1]);
		return o;
	}

	private static String v(JSONObject o, String key) {
		String s = o.getString(key);
		return s == null ? "" : s;
	}

	private static JSONObject pick(JSONObject o, String... keys) {
		JSONObject c = new JSONObject(true);
		for (String k : keys)
			c.put(k, v(o, k));
		return c;
	}

	private static JSONObject fields(Req r, String... names) {
		JSONObject c = new JSONObject(true);
		for (String n : names)
			c.put(n, r.get(n));
		return c;
	}

	private static int i(String s) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static double d(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	private static List<String> split(String list) {
		List<String> l = new ArrayList<String>();
		for (String x : list.split(","))
			if (!x.trim().equals(""))
				l.add(x.trim());
		return l;
	}

	/** requestCount rows (default 15) of page requestPage (from 1). */
	private static JSONArray page(List<?> l, Req r) {
		int count = r.get("requestCount").equals("") ? 15 : i(r.get("requestCount"));
		int from = Math.max(0, (Math.max(1, i(r.get("requestPage"))) - 1) * count);
		JSONArray a = new JSONArray();
		for (int k = from; k < Math.min(l.size(), from + count); k++)
			a.add(l.get(k));
		return a;
	}

	private boolean codeOk(String tel, String code) {
		return !code.equals("") && code.equals(s.verifyCodes.get(tel));
	}

	private JSONObject userByAccountOrTel(String account) {
		JSONObject u = s.find("users", "account", account);
		return u != null ? u : s.find("users", "tel", account);
	}

	private List<JSONObject> favorites(String userId, String tagType) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject f : s.where("favorites", "user_id", userId))
			if (v(f, "tag_type").equals(tagType))
				l.add(f);
		return l;
	}

	private String favoriteId(String userId, String tagId, String tagType) {
		for (JSONObject f : favorites(userId, tagType))
			if (v(f, "tag_id").equals(tagId))
				return v(f, "id");
		return "";
	}

	private static List<JSONObject> withStatus(List<JSONObject> l, String status) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : l)
			if (v(o, "status").equals(status))
				out.add(o);
		return out;
	}

	/** Child categories of parentId in their sort order, as copies. */
	private JSONArray categories(String parentId) {
		List<JSONObject> l = s.where("categories", "parent_id", parentId);
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return i(v(a, "sort")) - i(v(b, "sort"));
			}
		});
		JSONArray a = new JSONArray();
		for (JSONObject c : l)
			a.add(new JSONObject(new LinkedHashMap<String, Object>(c)).fluentPut("itemcat_id_list", ""));
		return a;
	}

	/** Category names from the root down, joined by '@'. */
	private String fullPath(JSONObject c) {
		JSONObject parent = s.byId("categories", v(c, "parent_id"));
		return parent == null ? v(c, "name") : fullPath(parent) + "@" + v(c, "name");
	}

	/** The goods as GoodsBean reads it: plus shop_nick, itemcat_name and the user's favourite id. */
	private JSONObject goodsView(JSONObject g, String userId) {
		JSONObject view = new JSONObject(new LinkedHashMap<String, Object>(g));
		JSONObject shop = s.byId("shops", v(g, "shop_id"));
		JSONObject cat = s.byId("categories", v(g, "itemcat_id"));
		view.put("shop_nick", shop == null ? "" : v(shop, "nick"));
		view.put("itemcat_name", cat == null ? "" : fullPath(cat));
		view.put("user_favorite_id", favoriteId(userId, v(g, "id"), "1"));
		return view;
	}

	private JSONObject shopView(JSONObject shop, String userId) {
		return pick(shop, "id", "nick", "full_name", "contact", "tel", "area_path", "address", "logo_path", "create_time")
				.fluentPut("user_favorite_id", favoriteId(userId, v(shop, "id"), "0"));
	}

	/** Sorted (sort 1 price up, 2 price down, 3 sales down, else by id), paged Item_list. */
	private JSONObject itemList(List<JSONObject> l, Req r) {
		final String sort = r.get("sort");
		Collections.sort(l, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				if (sort.equals("1"))
					return Double.compare(d(v(a, "price")), d(v(b, "price")));
				if (sort.equals("2"))
					return Double.compare(d(v(b, "price")), d(v(a, "price")));
				if (sort.equals("3"))
					return i(v(b, "sale_count")) - i(v(a, "sale_count"));
				return i(v(a, "id")) - i(v(b, "id"));
			}
		});
		JSONArray list = new JSONArray();
		for (Object g : page(l, r))
			list.add(goodsView((JSONObject) g, r.get("buyer_id")));
		return ok("").fluentPut("Item_list", list);
	}

	private List<JSONObject> buyerTrades(String buyerId) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : s.where("trades", "buyer_id", buyerId))
			if (!v(t, "buyer_deleted").equals("1"))
				l.add(t);
		return l;
	}

	/**
	 * The list filters: 100 all, 99 to evaluate (5/6 not evaluated), 6 success (5/6), 8 closed (7/8), else
	 * that status.
	 */
	private static boolean inStatus(JSONObject t, String filter) {
		String st = v(t, "status");
		boolean done = st.equals("5") || st.equals("6") || st.equals("99");
		if (filter.equals("100"))
			return true;
		if (filter.equals("99"))
			return done && v(t, "buyer_is_eval").equalsIgnoreCase("False");
		if (filter.equals("6"))
			return done;
		if (filter.equals("8"))
			return st.equals("7") || st.equals("8");
		return st.equals(filter);
	}

	private static String count(List<JSONObject> trades, String filter) {
		int n = 0;
		for (JSONObject t : trades)
			if (inStatus(t, filter))
				n++;
		return n + "";
	}

	private static JSONObject tradeList(List<JSONObject> trades, Req r) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : trades)
			if (inStatus(t, r.get("status")))
				l.add(t);
		Collections.reverse(l);
		return ok("").fluentPut("Trade_list", page(l, r));
	}

	/** The trade by id in the given status, or null. */
	private JSONObject trade(String id, String status) {
		JSONObject t = s.byId("trades", id);
		return t != null && v(t, "status").equals(status) ? t : null;
	}

	/** The trade by tid while it waits for payment, or null. */
	private JSONObject trade(String tid) {
		JSONObject t = s.find("trades", "tid", tid);
		return t != null && v(t, "status").equals("1") ? t : null;
	}

	private List<JSONObject> allOrders() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : s.all("trades"))
			for (Object o : t.getJSONArray("order_info_list"))
				l.add((JSONObject) o);
		return l;
	}

	/** Moves the ordered counts out of (-1) or back into (1) the goods' stock, and the other way for sales. */
	private void moveStock(JSONObject t, int sign) {
		for (Object o : t.getJSONArray("order_info_list")) {
			JSONObject g = s.byId("goods", v((JSONObject) o, "item_id"));
			int n = i(v((JSONObject) o, "num"));
			if (g != null)
				g.putAll(rec("num", i(v(g, "num")) + sign * n + "", "sale_count", i(v(g, "sale_count")) - sign * n + ""));
		}
	}
}
