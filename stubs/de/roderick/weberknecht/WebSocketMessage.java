// Replacement for weberknecht's WebSocketMessage, on Java-WebSocket: one text frame.
package de.roderick.weberknecht;

public class WebSocketMessage {
	private final String mText;

	public WebSocketMessage(String pText) {
		mText = pText;
	}

	public String getText() {
		return mText;
	}
}
