/*
 * Connects a WsonrpcClient to a server through the java-websocket library. connectToServer builds
 * a WebSocketClient whose open, message, close and error events all go to the given client, then
 * blocks until the handshake ends or ten seconds pass. On open the client gets a Session that
 * wraps that same socket, so the client sends its frames back through the connection it was
 * handed.
 */
package net.evsavan.wsonrpc.client.support;

import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import net.evsavan.wsonrpc.WsonrpcSession;
import net.evsavan.wsonrpc.client.WebsocketConnector;
import net.evsavan.wsonrpc.client.WsonrpcClient;

/**
 *
 * [ 基于 org.java-websocket 的连接器 ]<br>
 * 
 */
public class JavaWebsocketConnector implements WebsocketConnector {

    /** 连接超时（秒） */
    private static final int CONNECT_TIMEOUT = 10;

    @Override
    public void connectToServer(final WsonrpcClient client, URI url) throws Exception {
        // One socket is both the event source and, through Session, the sending side, so every
        // callback reaches the single client passed in.
        WebSocketClient socket = new WebSocketClient(url) {

            @Override
            public void onOpen(ServerHandshake handshake) {
                // Each open event makes a new Session and so a new id.
                client.onOpen(new Session(this));
            }

            @Override
            public void onMessage(String message) {
                // Text frames are encoded as UTF-8 so the client sees one byte[] form for both
                // kinds of frame.
                client.onMessage(message.getBytes(Charset.forName("UTF-8")));
            }

            @Override
            public void onMessage(ByteBuffer bytes) {
                // remaining() counts the bytes from the buffer's position to its limit, and
                // get(data) copies exactly those bytes.
                byte[] data = new byte[bytes.remaining()];
                bytes.get(data);
                client.onMessage(data);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                client.onClose();
            }

            @Override
            public void onError(Exception ex) {
                client.onError(ex);
            }
        };
        // connectBlocking returns false when the handshake fails or the timeout passes; the socket
        // is closed so it is not left half open, and the caller gets an IOException.
        if (!socket.connectBlocking(CONNECT_TIMEOUT, TimeUnit.SECONDS)) {
            socket.close();
            throw new IOException("Cannot connect to " + url);
        }
    }

    /**
     * 一个WebSocket连接
     */
    private static class Session implements WsonrpcSession {

        /**
         * Set once per Session, so getId returns the same value for the life of one connection.
         */
        private final String id = UUID.randomUUID().toString();
        private final WebSocketClient socket;

        Session(WebSocketClient socket) {
            this.socket = socket;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public boolean isOpen() {
            return socket.isOpen();
        }

        @Override
        public void close() throws IOException {
            socket.close();
        }

        @Override
        public void sendBinary(byte[] data) throws IOException {
            // Any runtime exception from the library's send is rethrown as IOException, the only
            // checked failure this method declares.
            try {
                socket.send(data);
            } catch (RuntimeException e) {
                throw new IOException(e);
            }
        }

        @Override
        public void ping() throws IOException {
            try {
                socket.sendPing();
            } catch (RuntimeException e) {
                throw new IOException(e);
            }
        }
    }
}
