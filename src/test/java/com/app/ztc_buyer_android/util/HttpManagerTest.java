/*
 * Tests HttpManager.posturl against a local HttpServer. The server records each request body and
 * answers a fixed JSON reply, with status 500 when the path ends in "fail". A fresh server starts
 * on a free port before each test and is stopped after it.
 */
package com.app.ztc_buyer_android.util;

import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class HttpManagerTest {

	private HttpServer server;
	private String received;
	private String url;

	@Before
	public void start() throws Exception {
		// Port 0 lets the system pick a free port, and the real port is read back into url.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Only the last request's body is kept.
			received = new String(exchange.getRequestBody().readAllBytes(), "utf-8");
			int code = exchange.getRequestURI().getPath().endsWith("fail") ? 500 : 200;
			byte[] reply = "{\"Result\":\"ok\",\"Msg\":\"好\"}".getBytes("utf-8");
			exchange.sendResponseHeaders(code, reply.length);
			OutputStream out = exchange.getResponseBody();
			out.write(reply);
			out.close();
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/getInfo.aspx";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void postsPairsAsGivenAndReturnsReply() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", "get_seller_info"));
		// The value is URL-encoded here, and the recorded body shows it unchanged, so posturl must
		// send pairs as given: a second encoding would turn each "%" into "%25".
		params.add(new BasicNameValuePair("nick", java.net.URLEncoder.encode("张 三", "utf-8")));
		assertEquals("{\"Result\":\"ok\",\"Msg\":\"好\"}", HttpManager.posturl(params, url, "utf-8"));
		assertEquals("type=get_seller_info&nick=%E5%BC%A0+%E4%B8%89", received);
	}

	@Test
	public void failureGivesError() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A 500 status and a refused connection, after the server has stopped, both give "error".
		assertEquals("error", HttpManager.posturl(params, url + "fail", "utf-8"));
		server.stop(0);
		assertEquals("error", HttpManager.posturl(params, url, "utf-8"));
	}
}
