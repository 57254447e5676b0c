// Replacement for weberknecht's WebSocket, on Java-WebSocket (ws and wss): connect blocks until
// the handshake is done or fails; messages, pings and the close of an opened connection reach
// the event handler.
package de.roderick.weberknecht;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocket {
	private final URI mUri;
	private WebSocketEventHandler mEventHandler;
	private WebSocketClient mClient;

	public WebSocket(URI pUri) throws WebSocketException {
		if (!"ws".equals(pUri.getScheme()) && !"wss".equals(pUri.getScheme())) {
			throw new WebSocketException("unsupported protocol: " + pUri.getScheme());
		}
		mUri = pUri;
	}

	public void setEventHandler(WebSocketEventHandler pEventHandler) {
		mEventHandler = pEventHandler;
	}

	public void connect() throws WebSocketException {
		mClient = new WebSocketClient(mUri) {
			private boolean mOpened;

			public void onOpen(ServerHandshake pHandshake) {
				mOpened = true;
				mEventHandler.onOpen();
			}

			public void onMessage(String pMessage) {
				mEventHandler.onMessage(new WebSocketMessage(pMessage));
			}

			public void onWebsocketPing(org.java_websocket.WebSocket pConnection, Framedata pFrame) {
				super.onWebsocketPing(pConnection, pFrame);
				mEventHandler.onPing();
			}

			public void onWebsocketPong(org.java_websocket.WebSocket pConnection, Framedata pFrame) {
				mEventHandler.onPong();
			}

			public void onClose(int pCode, String pReason, boolean pRemote) {
				if (mOpened) mEventHandler.onClose();
			}

			public void onError(Exception pException) {
			}
		};
		try {
			if (!mClient.connectBlocking()) {
				throw new WebSocketException("error while connecting to " + mUri);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new WebSocketException("interrupted while connecting");
		}
	}

	public void send(String pData) throws WebSocketException {
		if (mClient == null || !mClient.isOpen()) {
			throw new WebSocketException("error while sending text data: not connected");
		}
		mClient.send(pData);
	}
}
