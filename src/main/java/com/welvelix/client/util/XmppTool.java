/*
 * Holds one lazily opened XMPP connection shared by the whole app, created and cleared under the
 * class lock.
 */
package com.welvelix.client.util;

import com.app.ztc_buyer_android.util.URLUtil;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * The one chat connection. The system properties xmpp.host and xmpp.port point it at another
 * server than URLUtil's; the service name is the JIDs' domain.
 */
public class XmppTool {

	private static XMPPConnection con = null;

	public static synchronized XMPPConnection getConnection() {
		if (con == null) {
			ConnectionConfiguration config = new ConnectionConfiguration(System.getProperty("xmpp.host", URLUtil.XMPP_SERVER),
					Integer.getInteger("xmpp.port", URLUtil.XMPP_PORT), "203.0.113.10");
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			// No TLS, no automatic presence and no reconnection: a connection that drops stays
			// down until it is closed and opened anew.
			config.setSendPresence(false);
			config.setReconnectionAllowed(false);
			XMPPConnection connection = new XMPPConnection(config);
			try {
				connection.connect();
			} catch (XMPPException e) {
				throw new IllegalStateException(e);
			}
			// con is set only after connect() succeeds, so a failure leaves it null and the next
			// call builds a new connection.
			con = connection;
		}
		return con;
	}

	/** Cleared before disconnect(), which calls the listeners' connectionClosed() and so this again. */
	public static synchronized void closeConnection() {
		// A call that finds con already null, such as the re-entrant one, does nothing.
		if (con != null) {
			XMPPConnection connection = con;
			con = null;
			connection.disconnect();
		}
	}
}
