package stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import com.alibaba.fastjson.JSONObject;

/**
 * Stands in for the app's backend servers (getInfo.aspx, the pay signing pages, uploadfiles/, the help
 * article page and the chat server's msgController.spr). It is an HTTP proxy endpoint: the JVM's proxy
 * settings send every request of the app here, whatever its host, and it answers from a Store seeded
 * from seed.json. CONNECT tunnels get TLS with a self-signed certificate made at start.
 */
public class StubServer {

	public static final String STORE_PASSWORD = "changeit";

	private static ServerSocket serverSocket;
	private static SSLSocketFactory sslFactory;
	private static File trustStore;
	private static Store store;
	private static Handlers handlers;
	/** The type of each data request (getInfo.aspx, the pay pages) that came as plain HTTP, not through TLS. */
	private static final List<String> plainRequests = new ArrayList<String>();

	/** Starts the server once on a free local port and returns the port. */
	public static int start() throws Exception {
		return start(0);
	}

	public static synchronized int start(int port) throws Exception {
		if (serverSocket != null)
			return serverSocket.getLocalPort();
		store = new Store(new File(System.getProperty("stubserver.dir", "stubs/server")));
		handlers = new Handlers(store);
		makeCertificate();
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread("stubserver") {
			public void run() {
				while (true) {
					try {
						final Socket socket = serverSocket.accept();
						Thread t = new Thread("stubserver-connection") {
							public void run() {
								serve(socket);
							}
						};
						t.setDaemon(true);
						t.start();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
		return serverSocket.getLocalPort();
	}

	public static int port() {
		return serverSocket.getLocalPort();
	}

	/** Reloads the seed data, so that each test starts from the same store. */
	public static void reset() throws Exception {
		synchronized (store) {
			store.load();
			plainRequests.clear();
		}
	}

	/** The types of the data requests since the last reset that were sent as plain HTTP. */
	public static List<String> plainRequests() {
		synchronized (store) {
			return new ArrayList<String>(plainRequests);
		}
	}

	/** Points this JVM's http and https proxies at the server and makes it trust the server's certificate. */
	public static void installProxy() {
		String p = port() + "";
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", p);
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", p);
		System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
		System.setProperty("javax.net.ssl.trustStorePassword", STORE_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
	}

	/** PKCS12 trust store holding the server's certificate (password STORE_PASSWORD). */
	public static File trustStore() {
		return trustStore;
	}

	/** The last verify code sent to tel, or null. */
	public static String lastVerifyCode(String tel) {
		synchronized (store) {
			return store.verifyCodes.get(tel);
		}
	}

	/** A copy of the first record of the list whose key equals value, or null: what the server stored. */
	public static JSONObject find(String list, String key, String value) {
		synchronized (store) {
			JSONObject o = store.find(list, key, value);
			return o == null ? null : (JSONObject) o.clone();
		}
	}

	/** Copies of the records of a list, in the order the server keeps them. */
	public static List<JSONObject> all(String list) {
		synchronized (store) {
			List<JSONObject> copies = new ArrayList<JSONObject>();
			for (JSONObject o : store.all(list))
				copies.add((JSONObject) o.clone());
			return copies;
		}
	}

	/** Sets one field of the stored record of a list with this id, as if the server had stored it so. */
	public static void update(String list, String id, String key, String value) {
		synchronized (store) {
			store.byId(list, id).put(key, value);
		}
	}

	/** Relays a stored group message over XMPP to the group's members, from the sender given. */
	static void relayGroupMessage(JSONObject message, JSONObject group, JSONObject sender) {
		try {
			GroupRelay.send(message.getString("group_id"), message.getString("group_name"),
					sender == null ? "" : sender.getString("id"), sender == null ? "" : sender.getString("name"),
					message.getString("msg"), message.getString("messagetype"), group.getJSONArray("members").toJavaList(String.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("StubServer: proxy 127.0.0.1:" + port + ", trust store " + trustStore.getAbsolutePath()
				+ " (PKCS12, password " + STORE_PASSWORD + ")");
		Thread.currentThread().join();
	}

	private static void makeCertificate() throws Exception {
		File dir = Files.createTempDirectory("stubserver").toFile();
		File keyStore = new File(dir, "key.p12");
		trustStore = new File(dir, "trust.p12");
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair",
				"-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=server.example",
				"-ext", "SAN=dns:server.example,dns:api.example,dns:api.buyer.example,dns:api.shop.example,dns:server.shop.example,"
						+ "dns:shop-server.example,dns:webserver.example,ip:203.0.113.10,ip:203.0.113.11,dns:localhost,ip:127.0.0.1", "-keystore", keyStore.getPath(),
				"-storetype", "PKCS12", "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
				.redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
		if (p.waitFor() != 0)
			throw new IllegalStateException("keytool failed, see " + dir + "/keytool.log");
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(keyStore);
		ks.load(in, STORE_PASSWORD.toCharArray());
		in.close();
		KeyStore ts = KeyStore.getInstance("PKCS12");
		ts.load(null, null);
		ts.setCertificateEntry("stub", ks.getCertificate("stub"));
		FileOutputStream out = new FileOutputStream(trustStore);
		ts.store(out, STORE_PASSWORD.toCharArray());
		out.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, STORE_PASSWORD.toCharArray());
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		sslFactory = context.getSocketFactory();
		keyStore.deleteOnExit();
		trustStore.deleteOnExit();
		new File(dir, "keytool.log").deleteOnExit();
		dir.deleteOnExit();
	}

	/** Answers one request on the connection (inside a TLS tunnel after CONNECT), then closes it. */
	private static void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			String[] line = readLine(in).split(" ");
			if (line.length < 2)
				return;
			if (line[0].equals("CONNECT")) {
				readHeaders(in);
				socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
				socket.getOutputStream().flush();
				SSLSocket ssl = (SSLSocket) sslFactory.createSocket(socket, line[1].split(":")[0], socket.getPort(), true);
				ssl.setUseClientMode(false);
				socket = ssl;
				in = new BufferedInputStream(ssl.getInputStream());
				line = readLine(in).split(" ");
			}
			Map<String, String> headers = readHeaders(in);
			byte[] body = new byte[headers.containsKey("content-length") ? Integer.parseInt(headers.get("content-length")) : 0];
			int n = 0;
			while (n < body.length) {
				int r = in.read(body, n, body.length - n);
				if (r < 0)
					break;
				n += r;
			}
			Object[] reply = route(line[1], headers, body, socket.getInetAddress().getHostAddress());
			byte[] bytes = reply[2] instanceof byte[] ? (byte[]) reply[2] : reply[2].toString().getBytes("UTF-8");
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 " + reply[0] + "\r\nContent-Type: " + reply[1] + "\r\nContent-Length: " + bytes.length
					+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			out.write(bytes);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}

	/** {status line, content type, body (byte[] or text)} for a request target. */
	private static Object[] route(String target, Map<String, String> headers, byte[] body, String client) throws Exception {
		Req r = new Req();
		r.client = client;
		String path = target;
		if (path.contains("://")) {
			int slash = path.indexOf('/', path.indexOf("://") + 3);
			r.host = path.substring(path.indexOf("://") + 3, slash < 0 ? path.length() : slash);
			path = slash < 0 ? "/" : path.substring(slash);
		} else {
			r.host = headers.containsKey("host") ? headers.get("host") : "server.example";
		}
		int q = path.indexOf('?');
		if (q >= 0) {
			form(path.substring(q + 1), r.p);
			path = path.substring(0, q);
		}
		int u = path.indexOf("/uploadfiles/");
		if (u >= 0) {
			byte[] pic;
			synchronized (store) {
				pic = store.picture(URLDecoder.decode(path.substring(u + 13), "UTF-8"));
			}
			if (pic == null)
				return new Object[] { "404 Not Found", "text/plain", "not found" };
			return new Object[] { "200 OK", contentType(path), pic };
		}
		String contentType = headers.containsKey("content-type") ? headers.get("content-type") : "";
		if (contentType.startsWith("multipart/form-data"))
			multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), r);
		else
			form(new String(body, "UTF-8"), r.p);
		String page = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
		String type = r.p.get("type");
		if (page.equals("article_content_khd.aspx"))
			type = "article_page";
		else if (page.equals("msgcontroller.spr"))
			type = r.p.get("action");
		Method m = null;
		try {
			m = Handlers.class.getMethod(type, Req.class);
		} catch (Exception e) {// no type, or no handler for it: the error reply below
		}
		Object reply;
		synchronized (store) {
			if (target.startsWith("http://") && page.endsWith("info.aspx"))
				plainRequests.add(type);
			try {
				reply = m == null ? Handlers.err("没有此请求：" + type) : m.invoke(handlers, r);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
				reply = Handlers.err("请求有误：" + e.getCause());
			}
		}
		if (reply instanceof JSONObject)
			return new Object[] { "200 OK", "application/json; charset=utf-8", ((JSONObject) reply).toJSONString() };
		if (reply == null)
			return new Object[] { "404 Not Found", "text/plain", "not found" };
		return new Object[] { "200 OK", reply.toString().startsWith("<") ? "text/html; charset=utf-8" : "text/plain; charset=utf-8", reply };
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png"))
			return "image/png";
		if (p.endsWith(".jpg") || p.endsWith(".jpeg"))
			return "image/jpeg";
		return "application/octet-stream";
	}

	/** Adds name=value pairs, each decoded once ('+' and %XX), to the map. */
	private static void form(String s, Map<String, String> p) {
		for (String pair : s.split("&")) {
			if (pair.equals(""))
				continue;
			int eq = pair.indexOf('=');
			p.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Puts the file part into r.file / r.fileName and the other parts into r.p. */
	private static void multipart(byte[] body, String boundary, Req r) throws Exception {
		byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		byte[] data = new byte[body.length + 2];
		data[0] = '\r';
		data[1] = '\n';
		System.arraycopy(body, 0, data, 2, body.length);
		int pos = indexOf(data, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-')
				break;
			int headEnd = indexOf(data, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(data, delimiter, headEnd);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(data, start, headEnd - start, "UTF-8");
			byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
			String fileName = attribute(head, "filename");
			if (fileName != null) {
				r.file = content;
				r.fileName = fileName;
			} else {
				r.p.put(attribute(head, "name"), new String(content, "UTF-8"));
			}
			pos = next;
		}
	}

	private static String attribute(String head, String name) {
		int i = head.indexOf(" " + name + "=\"");
		if (i < 0)
			i = head.indexOf(";" + name + "=\"");
		if (i < 0)
			return null;
		int start = i + name.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			int j = 0;
			while (j < pattern.length && data[i + j] == pattern[j])
				j++;
			if (j == pattern.length)
				return i;
		}
		return -1;
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0 && c != '\n')
			if (c != '\r')
				b.write(c);
		return b.toString("UTF-8");
	}

	/** Header names in lower case. */
	private static Map<String, String> readHeaders(InputStream in) throws Exception {
		Map<String, String> h = new HashMap<String, String>();
		String line;
		while (!(line = readLine(in)).equals("")) {
			int colon = line.indexOf(':');
			if (colon > 0)
				h.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		return h;
	}
}
