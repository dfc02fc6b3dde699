// The chat (XMPP) server on this machine: a private instance of Debian's prosody, with its config,
// data, pid file and logs under target/prosody/, on a free port of 127.0.0.1. Each seed user gets an
// account (its id, and the lower-case hex MD5 of its password as seed.json stores it, as XMPPService logs in), and
// GroupRelay one more.
package stubserver;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * Starts the server once: a repeat call, or one from a later sandbox that finds prosody.port set,
 * reuses the running instance instead of wiping the directory. A fresh start takes a port by
 * binding an ephemeral socket and closing it, writes the plugin and config, and registers accounts
 * through prosodyctl as the prosody user. It then polls the port every 100 ms, giving up after 101
 * failed tries or once the process exits. Helper commands throw with their combined output on a
 * nonzero exit.
 */
public class Prosody {

	/** The JIDs' domain in the app's code. */
	public static final String DOMAIN = "203.0.113.10";
	public static final String RELAY = "relay";
	public static final String RELAY_PASSWORD = "relay";

	private static File config;
	private static Process process;
	private static int port;

	/**
	 * Starts prosody once per JVM (stopped at its exit) with fresh data, and sets xmpp.host and
	 * xmpp.port, which XmppTool connects to, and prosody.port. Returns the port.
	 */
	public static synchronized int start() throws Exception {
		if (process != null) {
			return port;
		}
		File dir = new File("target/prosody").getAbsoluteFile();
		// Each Robolectric sandbox has its own class loader and so its own statics: one that came
		// later in this JVM uses the prosody that an earlier one started.
		if (System.getProperty("prosody.port") != null) {
			config = new File(dir, "prosody.cfg.lua");
			port = Integer.getInteger("prosody.port");
			System.setProperty("xmpp.host", "127.0.0.1");
			System.setProperty("xmpp.port", String.valueOf(port));
			return port;
		}
		run("rm", "-rf", dir.getPath());
		new File(dir, "data").mkdirs();
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		new File(dir, "plugins").mkdirs();
		FileWriter out = new FileWriter(new File(dir, "plugins/mod_condition_only.lua"));
		// Smack 3.2.1 names a stream error after its last child, so prosody's <text> would hide the
		// condition, e.g. the "conflict" that TaxiConnectionListener looks for.
		out.write("module:hook(\"pre-session-close\", function (event)\n"
				+ "\tif type(event.reason) == \"table\" and event.reason.condition then event.reason = event.reason.condition; end\n"
				+ "end);\n");
		out.close();
		config = new File(dir, "prosody.cfg.lua");
		out = new FileWriter(config);
		out.write("pidfile = \"" + dir + "/prosody.pid\"\n"
				+ "data_path = \"" + dir + "/data\"\n"
				+ "log = { info = \"" + dir + "/prosody.log\" }\n"
				+ "plugin_paths = { \"" + dir + "/plugins\" }\n"
				+ "daemonize = false\n"
				+ "c2s_ports = { " + port + " }\n"
				+ "c2s_interfaces = { \"127.0.0.1\" }\n"
				+ "modules_disabled = { \"s2s\" }\n"
				+ "c2s_require_encryption = false\n"
				+ "allow_unencrypted_plain_auth = true\n"
				+ "authentication = \"internal_plain\"\n"
				+ "modules_enabled = { \"roster\", \"saslauth\", \"disco\", \"ping\", \"presence\", \"message\", \"iq\", \"condition_only\" }\n"
				+ "VirtualHost \"" + DOMAIN + "\"\n");
		out.close();
		run("chown", "-R", "prosody:prosody", dir.getPath());
		register(RELAY, RELAY_PASSWORD);
		File seed = new File("stubs/server/seed.json");
		if (seed.exists()) {
			JSONArray users = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getJSONArray("users");
			for (int i = 0; i < users.size(); i++) {
				JSONObject user = users.getJSONObject(i);
				register(user.getString("id"), user.getString("password"));
			}
		}
		process = new ProcessBuilder(su("prosody --config " + config)).redirectErrorStream(true)
				.redirectOutput(new File(dir, "stdout.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				Prosody.stop();
			}
		});
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", port).close();
				break;
			} catch (IOException e) {
				if (i == 100 || !process.isAlive()) {
					throw new IllegalStateException("prosody did not start, see " + dir + "/stdout.log", e);
				}
				Thread.sleep(100);
			}
		}
		System.setProperty("prosody.port", String.valueOf(port));
		System.setProperty("xmpp.host", "127.0.0.1");
		System.setProperty("xmpp.port", String.valueOf(port));
		return port;
	}

	/** Adds an account (or sets its password); prosody lower-cases the user name. */
	public static synchronized void register(String user, String password) throws Exception {
		run(su("prosodyctl --config " + config + " register " + user + " " + DOMAIN + " " + password));
	}

	public static synchronized void stop() {
		if (process != null) {
			for (Object child : process.descendants().toArray()) {
				((ProcessHandle) child).destroy();
			}
			process.destroy();
			process = null;
		}
	}

	private static String[] su(String command) {
		return new String[] { "su", "-s", "/bin/sh", "prosody", "-c", command };
	}

	private static void run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		if (p.waitFor() != 0) {
			throw new IllegalStateException(String.join(" ", command) + ": " + output);
		}
	}
}
