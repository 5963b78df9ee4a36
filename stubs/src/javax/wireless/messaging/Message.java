/*
 * Stand-in for the phone's Wireless Messaging API (JSR-120), which no registry serves: only the
 * members the game calls. Host side: on MicroEmulator's class path, not in the game's jar.
 */
package javax.wireless.messaging;

/** A message that a MessageConnection sends. */
public interface Message {
}
