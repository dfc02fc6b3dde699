// Relays a group message (msgController.spr?action=sendGroupMessage) over XMPP: logged in to the
// Prosody instance as its relay account, it sends each member a chat message whose properties are
// those AcceptMessageService reads for a group message.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class GroupRelay {

	private static XMPPConnection connection;

	/**
	 * Sends text (a text message, or the url of an uploaded picture or voice) to each member but the
	 * sender, whose app stored and showed the message when sending it; an echo would be stored and
	 * shown again. Members who are not logged in get it when they next log in.
	 */
	public static synchronized void send(String groupId, String groupName, String senderId, String senderName,
			String text, String messagetype, List<String> memberIds) throws Exception {
		if (connection == null || !connection.isConnected()) {
			ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", Prosody.start(), Prosody.DOMAIN);
			config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			connection = new XMPPConnection(config);
			connection.connect();
			connection.login(Prosody.RELAY, Prosody.RELAY_PASSWORD, "relay");
		}
		String sendtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		for (String member : memberIds) {
			if (member.equalsIgnoreCase(senderId)) {
				continue;
			}
			Message message = new Message(member + "@" + Prosody.DOMAIN, Message.Type.chat);
			message.setBody(text);
			message.setProperty("type", "2");
			message.setProperty("qunid", groupId);
			message.setProperty("qunname", groupName);
			message.setProperty("actfrom", senderId);
			message.setProperty("realname", senderName);
			message.setProperty("messagetype", messagetype);
			message.setProperty("sendtime", sendtime);
			connection.sendPacket(message);
		}
	}
}
