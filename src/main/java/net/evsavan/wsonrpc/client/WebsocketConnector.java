/*
 * Opens a WebSocket connection from a given client to a server URI.
 */
package net.evsavan.wsonrpc.client;

import java.net.URI;

/**
 * [ WebSocket连接接口 ]<br>
 * 
 */
public interface WebsocketConnector {

    void connectToServer(WsonrpcClient client, URI url) throws Exception;
}
