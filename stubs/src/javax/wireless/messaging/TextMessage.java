/*
 * Stand-in for the phone's Wireless Messaging API (JSR-120), which no registry serves: only the
 * members the game calls. Host side: on MicroEmulator's class path, not in the game's jar.
 */
package javax.wireless.messaging;

/** A message whose payload is text. */
public interface TextMessage extends Message {
	void setPayloadText(String data);
}
