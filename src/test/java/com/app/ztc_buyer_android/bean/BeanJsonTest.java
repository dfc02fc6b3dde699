/*
 * Checks that fastjson fills the trade and goods beans from JSON shaped like the server's, with
 * nested objects and lists built as their bean types rather than plain JSON objects.
 */
package com.app.ztc_buyer_android.bean;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.alibaba.fastjson.JSON;

/** The beans as the screens fill them: JSON.parseObject with the server's keys, nested lists typed. */
public class BeanJsonTest {

	@Test
	public void tradeWithOrderLinesIsTyped() {
		TradeParentBean trade = JSON.parseObject("{\"id\":\"7\",\"status\":\"2\",\"pay_type\":\"1\",\"total_fee\":\"30.00\","
				+ "\"order_info_list\":[{\"id\":\"9\",\"item_id\":\"3\",\"title\":\"茶\",\"price\":\"15.00\",\"num\":\"2\"}]}",
				TradeParentBean.class);
		// Because of the cast that erasure inserts, assigning get(0) to TradeChildBean would throw
		// ClassCastException if the list held JSONObjects. The assignment itself therefore checks
		// the element type.
		TradeChildBean line = trade.getOrder_info_list().get(0);
		assertEquals("3", line.getItem_id());
		assertEquals("2", line.getNum());
		assertEquals("2", trade.getStatus());
	}

	@Test
	public void goodsPicturesAndEvaluationAreTyped() {
		GoodsBean goods = JSON.parseObject("{\"id\":\"3\",\"major_pic_list\":[{\"path\":\"a.png\",\"sort\":\"1\"}],"
				+ "\"order_info\":{\"eval_score\":\"4\",\"order_eval_pic_list\":[{\"path\":\"e.png\"}]}}", GoodsBean.class);
		GoodsPicBean pic = goods.getMajor_pic_list().get(0);
		assertEquals("a.png", pic.getPath());
		// The nested order_info object and its picture list must both be typed for this chain to
		// compile and run.
		EvalPicBean evalPic = goods.getOrder_info().getOrder_eval_pic_list().get(0);
		assertEquals("e.png", evalPic.getPath());
	}
}
