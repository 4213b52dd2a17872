/*
 * Checks the wsonrpc client's wire rules against a plain java-websocket server on a free local
 * port. connect() starts the server, connects a client at /chat/7 with a logging Gson context and
 * two registered services, and keeps the server-side socket in peer. The tests write JSON-RPC
 * frames to the client with answer() and read what it sent with frame(), which rejects text
 * frames. They cover notifications versus calls, calls from the server and their errors, and
 * timeouts and dropped connections.
 */
package com.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chat.api.CallPosService;
import com.chat.api.RegisterService;
import com.chat.client.CallClientServiceImpl;
import com.welrirex.app.bean.User;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.evsavan.jsonrpc.GsonJsonContext;
import net.evsavan.jsonrpc.JsonRpcLogger;
import net.evsavan.wsonrpc.WsonrpcConfig;
import net.evsavan.wsonrpc.WsonrpcRemote;
import net.evsavan.wsonrpc.client.WsonrpcClient;
import net.evsavan.wsonrpc.client.support.JavaWebsocketConnector;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The rules of the project's JSON-RPC-over-WebSocket client that RegChat rests on, against a bare socket peer. */
public class WsonrpcTest {
	/**
	 * Text frames are stored with a prefix so frame() can tell them apart and fail on them.
	 */
	private final BlockingQueue<String> frames = new LinkedBlockingQueue<>();
	private final BlockingQueue<String> pushed = new LinkedBlockingQueue<>();
	private final List<String> log = new CopyOnWriteArrayList<>();
	private final ExecutorService calls = Executors.newCachedThreadPool();
	/**
	 * Set on the server's thread in onOpen and read on the test thread, hence volatile.
	 */
	private volatile WebSocket peer;
	private WebSocketServer server;
	private WsonrpcClient client;
	private RegisterService remote;

	@Before
	public void connect() throws Exception {
		CountDownLatch started = new CountDownLatch(1);
		CountDownLatch opened = new CountDownLatch(1);
		// Port 0 lets the system pick a free port, which getPort gives back once the server has
		// started.
		server = new WebSocketServer(new InetSocketAddress("127.0.0.1", 0)) {
			public void onOpen(WebSocket conn, ClientHandshake handshake) {
				peer = conn;
				opened.countDown();
			}

			public void onMessage(WebSocket conn, String message) {
				frames.add("text frame " + message);
			}

			public void onMessage(WebSocket conn, ByteBuffer message) {
				frames.add(StandardCharsets.UTF_8.decode(message).toString());
			}

			public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			}

			public void onError(WebSocket conn, Exception ex) {
			}

			public void onStart() {
				started.countDown();
			}
		};
		server.start();
		assertTrue(started.await(10, TimeUnit.SECONDS));
		GsonJsonContext json = new GsonJsonContext();
		json.setLogger(new JsonRpcLogger() {
			public void onRead(String text) {
				log.add("read " + text);
			}

			public void onWrite(String text) {
				log.add("write " + text);
			}
		});
		client = WsonrpcClient.Builder.create(new URI("ws://127.0.0.1:" + server.getPort() + "/chat/7"))
				.connector(new JavaWebsocketConnector())
				.build(WsonrpcConfig.Builder.create().jsonContext(json).build(Executors.newCachedThreadPool()));
		client.getServiceRegistry().register(new CallClientServiceImpl());
		client.getServiceRegistry().register(new CallPosService() {
			public User getPosUser(String userId) {
				return null;
			}

			public void notifyMessage(String msg) {
				pushed.add(msg);
			}

			public void notifyRoom(String room) throws Exception {
				throw new IllegalStateException("no room " + room);
			}
		});
		client.connect();
		// Both sides must report the connection open before any test sends a frame.
		assertTrue(client.isOpen() && opened.await(10, TimeUnit.SECONDS));
		remote = WsonrpcRemote.Executor.create(client).getService(RegisterService.class);
	}

	@After
	public void close() throws Exception {
		client.close();
		server.stop(1000);
		calls.shutdownNow();
	}

	private JSONObject frame() throws InterruptedException {
		String text = frames.poll(10, TimeUnit.SECONDS);
		// Every frame the client sends must be binary and parse as a JSON object.
		assertTrue("a binary JSON frame: " + text, text != null && !text.startsWith("text frame"));
		return JSON.parseObject(text);
	}

	private void answer(String json) {
		peer.send(json.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void voidCallsAreNotificationsAndOthersWaitForTheirAnswer() throws Exception {
		remote.registerPos("7");
		JSONObject note = frame();
		assertEquals("2.0", note.getString("jsonrpc"));
		assertEquals("com.chat.api.RegisterService.registerPos", note.getString("method"));
		assertEquals("[\"7\"]", note.getJSONArray("params").toJSONString());
		// A void method goes out as a notification: it has no id and the proxy does not wait.
		assertFalse(note.containsKey("id"));

		// A call with a result blocks until its answer comes, so it runs on another thread while
		// the test plays the server.
		Future<String> asked = calls.submit(() -> remote.sendQuestionMessage("{\"msg_type\":13}"));
		JSONObject request = frame();
		assertEquals("com.chat.api.RegisterService.sendQuestionMessage", request.getString("method"));
		assertEquals("{\"msg_type\":13}", request.getJSONArray("params").getString(0));
		answer("{\"jsonrpc\":\"2.0\",\"id\":\"" + request.getString("id") + "\",\"result\":\"你喜欢旅行吗？\"}");
		assertEquals("你喜欢旅行吗？", asked.get(10, TimeUnit.SECONDS));
		assertTrue(log.contains("read {\"jsonrpc\":\"2.0\",\"id\":\"" + request.getString("id") + "\",\"result\":\"你喜欢旅行吗？\"}"));
		assertTrue(log.stream().anyMatch(l -> l.startsWith("write ") && l.contains("sendQuestionMessage")));

		Future<String> refused = calls.submit(() -> remote.sendQuestionMessage_3("{}"));
		String id = frame().getString("id");
		// Each call gets a new id, and an answer is matched to its call by that id.
		assertFalse(id.equals(request.getString("id")));
		answer("{\"jsonrpc\":\"2.0\",\"id\":\"" + id + "\",\"error\":{\"code\":-32000,\"message\":\"no questions\"}}");
		try {
			refused.get(10, TimeUnit.SECONDS);
			fail("an error answer must throw");
		} catch (ExecutionException e) {
			// An error answer reaches the caller as an exception whose message includes the
			// server's error message.
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("no questions"));
		}
	}

	@Test
	public void servesTheServersCallsOnTheRegisteredServices() throws Exception {
		// Thirty notifications sent back to back must be served in the order they were sent.
		for (int i = 0; i < 30; i++) {
			answer("{\"jsonrpc\":\"2.0\",\"method\":\"com.chat.api.CallPosService.notifyMessage\",\"params\":[\"m" + i + "\"]}");
		}
		for (int i = 0; i < 30; i++) {
			assertEquals("served in the order sent", "m" + i, pushed.poll(10, TimeUnit.SECONDS));
		}

		answer("{\"jsonrpc\":\"2.0\",\"id\":\"s1\",\"method\":\"com.chat.api.CallClientService.callClient\",\"params\":[{\"nick_name\":\"amy\",\"password\":\"pw\"}]}");
		JSONObject reply = frame();
		assertEquals("s1", reply.getString("id"));
		// callClient with a user object answers with its nick name and password, under the
		// request's id.
		assertEquals("[\"amy\",\"pw\"]", reply.getJSONArray("result").toJSONString());

		answer("{\"jsonrpc\":\"2.0\",\"id\":\"s2\",\"method\":\"com.chat.api.CallClientService.callClient\",\"params\":[\"ping\"]}");
		assertEquals("客户端收到的消息: ping", frame().getString("result"));

		answer("{\"jsonrpc\":\"2.0\",\"id\":\"s3\",\"method\":\"com.chat.api.CallPosService.notifyRoom\",\"params\":[\"r\"]}");
		JSONObject failed = frame();
		// An exception thrown by a service becomes error code -32000 with the exception's message.
		assertEquals(-32000, failed.getJSONObject("error").getIntValue("code"));
		assertTrue(failed.getJSONObject("error").getString("message").contains("no room r"));

		answer("{\"jsonrpc\":\"2.0\",\"id\":\"s4\",\"method\":\"com.chat.api.CallPosService.dropAll\",\"params\":[]}");
		JSONObject unknown = frame();
		assertEquals("s4", unknown.getString("id"));
		// An unknown method gets error -32601 under the same id and no result.
		assertEquals(-32601, unknown.getJSONObject("error").getIntValue("code"));
		assertFalse(unknown.containsKey("result"));
	}

	@Test
	public void aCallWithoutAnswerTimesOutAndOneCutOffFailsAtOnce() throws Exception {
		long start = System.currentTimeMillis();
		try {
			remote.sendQuestionMessage("{}");
			fail("no answer must time out");
		} catch (TimeoutException e) {
			// With no answer the call throws TimeoutException, and only after at least
			// DEFAULT_TIMEOUT.
			assertTrue(System.currentTimeMillis() - start >= WsonrpcConfig.DEFAULT_TIMEOUT);
		}
		String late = frame().getString("id");
		// The late answer to the expired id comes before the next call, which must still work.
		answer("{\"jsonrpc\":\"2.0\",\"id\":\"" + late + "\",\"result\":\"late\"}");

		Future<String> cut = calls.submit(() -> remote.sendQuestionMessage("{}"));
		frame();
		start = System.currentTimeMillis();
		// Closing the server side must fail the waiting call well before the timeout and leave the
		// client closed.
		peer.close();
		try {
			cut.get(5, TimeUnit.SECONDS);
			fail("a closed connection must fail the call");
		} catch (ExecutionException e) {
			assertTrue(System.currentTimeMillis() - start < WsonrpcConfig.DEFAULT_TIMEOUT);
		}
		assertFalse(client.isOpen());
	}
}
