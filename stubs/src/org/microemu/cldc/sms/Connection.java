/*
 * Stand-in for the operator's SMS billing, which cannot be had here. MicroEmulator's Connector
 * finds it by name for "sms://" addresses. It answers unpaid: every send fails with an
 * IOException. Host side: on MicroEmulator's class path, not in the game's jar.
 */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
	/** False: the operator bills nothing. Only a test sets it, to play a paid send. */
	public static boolean paid = false;

	/** The last message handed to send, as "address text". */
	public static String lastSent = null;

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection connection = new Connection();
		connection.address = name;
		return connection;
	}

	public Message newMessage(String type) {
		if (!TEXT_MESSAGE.equals(type)) {
			throw new IllegalArgumentException(type);
		}
		return new Text();
	}

	public void send(Message msg) throws IOException {
		if (address == null) {
			throw new IOException("connection closed");
		}
		lastSent = address + " " + ((Text) msg).text;
		if (!paid) {
			throw new IOException("not billed: no operator");
		}
	}

	public void close() {
		address = null;
	}

	private static final class Text implements TextMessage {
		private String text;

		public void setPayloadText(String data) {
			text = data;
		}
	}
}
