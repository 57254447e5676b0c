// Replacement for weberknecht's WebSocketException, on Java-WebSocket.
package de.roderick.weberknecht;

public class WebSocketException extends Exception {
	public WebSocketException(String pMessage) {
		super(pMessage);
	}
}
