// Replacement for weberknecht's WebSocketEventHandler, on Java-WebSocket.
package de.roderick.weberknecht;

public interface WebSocketEventHandler {
	void onOpen();

	void onMessage(WebSocketMessage message);

	void onClose();

	void onPing();

	void onPong();
}
