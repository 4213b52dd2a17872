// Replaces the chat server that the app's RegChat connects to (ws://<chat_host>/chat/<uid>): a WebSocket
// JSON-RPC 2.0 server on 127.0.0.1 that serves com.chat.api.RegisterService and calls the connected
// recipient's com.chat.api.CallPosService (notifyMessage, notifyRoom) for every message the Store saves.
// Wire format, the same as net.evsavan.wsonrpc.client.WsonrpcClient's: each frame is one UTF-8 JSON
// message (binary frames; text frames are read too); a call is
// {"jsonrpc":"2.0","id":"1","method":"<interface FQN>.<method>","params":[...]}, a notification has no id;
// a reply is {"jsonrpc":"2.0","id":"1","result":...} or {..,"error":{"code":-32601|-32602|-32000,"message":..}}.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class ChatServer {

	static final String REGISTER_SERVICE = "com.chat.api.RegisterService";
	static final String CALL_POS_SERVICE = "com.chat.api.CallPosService";
	private static final String PATH = "/chat/";
	private static final int METHOD_NOT_FOUND = -32601;
	private static final int INVALID_PARAMS = -32602;
	private static final int SERVER_ERROR = -32000;

	private final Store store;
	private final Server server;
	/** uid -> its connection; the latest connection of a uid wins. */
	private final Map<Long, WebSocket> online = new ConcurrentHashMap<>();
	private final Random random = new Random();
	private final CountDownLatch started = new CountDownLatch(1);
	private volatile Exception startError;

	public ChatServer(Store store, int port) {
		this.store = store;
		this.server = new Server(new InetSocketAddress("127.0.0.1", port));
		this.server.setReuseAddr(true);
		store.setListener(this::push);
	}

	/** Binds and starts serving; returns once the port is bound. */
	public void start() {
		server.start();
		try {
			if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("chat server did not start");
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IllegalStateException(e);
		}
		if (startError != null) throw new IllegalStateException("chat server did not start", startError);
	}

	public void stop() {
		try {
			server.stop(1000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		online.clear();
	}

	// ---- RegisterService ----

	private Object call(WebSocket conn, String method, JSONArray params) throws RpcError {
		switch (method) {
			case "registerPos":
				bind(conn, Api.toLong(param(params, 0)));
				return null;
			case "cancelRegUser": {
				long uid = Api.toLong(param(params, 0));
				online.remove(uid, conn);
				return null;
			}
			case "sendMessage":
				sendMessage(message(params));
				return null;
			case "sendQuestionMessage":
				return sendQuestion(message(params), 13);
			case "sendQuestionMessage_3":
				return sendQuestion(message(params), 14);
			default:
				throw new RpcError(METHOD_NOT_FOUND, "Method not found: " + REGISTER_SERVICE + "." + method);
		}
	}

	/** A chat message; a type-14 answer (template_id) also counts on its question: +1 from gender 0, +2 from gender 1. */
	private void sendMessage(JSONObject m) throws RpcError {
		JSONObject saved = store.saveMessage(m);
		if (saved == null) throw new RpcError(SERVER_ERROR, "message not delivered");
		Long questionId = m.getLong("template_id");
		if (m.getIntValue("msg_type") == 14 && questionId != null) {
			JSONObject question = store.message(questionId);
			JSONObject sender = store.user(m.getLongValue("uid_from"));
			if (question != null && sender != null) {
				int add = sender.getIntValue("gender") == 0 ? 1 : 2;
				store.updateMessage(questionId, "audio_duration", question.getIntValue("audio_duration") + add);
			}
		}
	}

	/**
	 * Asks the partner one of the store's questions for the asker: type 13 with the answers as
	 * "A&B&C", type 14 with {"id":n,"qa_answer":"A"} objects joined by '&'; image_url is the reply
	 * template whose '#' the chosen answer replaces. Answers the question's text.
	 */
	private String sendQuestion(JSONObject asked, int type) throws RpcError {
		JSONArray questions = store.questions();
		if (questions.isEmpty()) throw new RpcError(SERVER_ERROR, "no questions");
		JSONObject q = questions.getJSONObject(random.nextInt(questions.size()));
		JSONArray answers = q.getJSONArray("answers");
		List<String> options = new ArrayList<>();
		for (int i = 0; i < answers.size(); i++) {
			options.add(type == 13 ? answers.getString(i)
					: new JSONObject(true).fluentPut("id", i + 1).fluentPut("qa_answer", answers.getString(i)).toJSONString());
		}
		JSONObject m = new JSONObject(true);
		m.put("uid_from", asked.getLongValue("uid_from"));
		m.put("uid_to", asked.getLongValue("uid_to"));
		m.put("uid_owner", asked.getLongValue("uid_from"));
		m.put("msg_type", type);
		m.put("is_sys", type);
		m.put("priority", type);
		m.put("audio_duration", 0);
		m.put("content", q.getString("question"));
		m.put("audio_url", String.join("&", options));
		m.put("image_url", q.getString("question") + " 我的回答是：#");
		if (asked.getString("send_time") != null) m.put("send_time", asked.getString("send_time"));
		if (store.saveMessage(m) == null) throw new RpcError(SERVER_ERROR, "message not delivered");
		return q.getString("question");
	}

	/** Store listener: hands a saved message and the recipient's room to the recipient, when connected. */
	private void push(JSONObject message, JSONObject recipientRoom) {
		WebSocket conn = online.get(message.getLongValue("uid_to"));
		if (conn == null || !conn.isOpen()) return;
		notify(conn, "notifyMessage", message.toJSONString());
		notify(conn, "notifyRoom", recipientRoom.toJSONString());
	}

	// ---- JSON-RPC ----

	private void handle(WebSocket conn, String text) {
		JSONObject request;
		try {
			request = JSON.parseObject(text);
		} catch (Exception e) {
			return;
		}
		String method = request.getString("method");
		if (method == null) return; // a reply to a notification: the server sends none that wait
		Object id = request.get("id");
		JSONObject reply = new JSONObject(true);
		reply.put("jsonrpc", "2.0");
		reply.put("id", id);
		try {
			int dot = method.lastIndexOf('.');
			if (dot < 0 || !REGISTER_SERVICE.equals(method.substring(0, dot))) {
				throw new RpcError(METHOD_NOT_FOUND, "Method not found: " + method);
			}
			JSONArray params = request.getJSONArray("params");
			reply.put("result", call(conn, method.substring(dot + 1), params == null ? new JSONArray() : params));
		} catch (RpcError e) {
			reply.put("error", new JSONObject(true).fluentPut("code", e.code).fluentPut("message", e.getMessage()));
		} catch (Exception e) {
			reply.put("error", new JSONObject(true).fluentPut("code", SERVER_ERROR).fluentPut("message", String.valueOf(e)));
		}
		if (id != null) send(conn, reply);
	}

	private void notify(WebSocket conn, String method, Object... params) {
		JSONObject call = new JSONObject(true);
		call.put("jsonrpc", "2.0");
		call.put("method", CALL_POS_SERVICE + "." + method);
		call.put("params", params);
		send(conn, call);
	}

	private static void send(WebSocket conn, JSONObject message) {
		try {
			conn.send(JSON.toJSONString(message, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException closed) {
			// the recipient went away meanwhile: the message stays in the store
		}
	}

	private void bind(WebSocket conn, long uid) {
		if (uid <= 0) return;
		conn.setAttachment(uid);
		online.put(uid, conn);
	}

	private static String param(JSONArray params, int i) throws RpcError {
		if (params.size() <= i) throw new RpcError(INVALID_PARAMS, "Invalid params");
		return params.getString(i);
	}

	/** The ChatMessage JSON text a call carries as its one parameter. */
	private static JSONObject message(JSONArray params) throws RpcError {
		try {
			JSONObject m = JSON.parseObject(param(params, 0));
			if (m == null || m.getLong("uid_from") == null || m.getLong("uid_to") == null) {
				throw new RpcError(INVALID_PARAMS, "Invalid params: uid_from and uid_to are required");
			}
			return m;
		} catch (RpcError e) {
			throw e;
		} catch (Exception e) {
			throw new RpcError(INVALID_PARAMS, "Invalid params: " + e.getMessage());
		}
	}

	private static class RpcError extends Exception {
		final int code;

		RpcError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private class Server extends WebSocketServer {

		Server(InetSocketAddress address) {
			super(address);
		}

		/** The path names the user: /chat/<uid>. */
		@Override
		public void onOpen(WebSocket conn, ClientHandshake handshake) {
			String path = handshake.getResourceDescriptor();
			if (path == null || !path.startsWith(PATH)) {
				conn.close(1008, "unknown path");
				return;
			}
			String uid = path.substring(PATH.length()).split("[?/]")[0];
			bind(conn, Api.toLong(uid));
		}

		@Override
		public void onClose(WebSocket conn, int code, String reason, boolean remote) {
			Long uid = conn.getAttachment();
			if (uid != null) online.remove(uid, conn);
		}

		@Override
		public void onMessage(WebSocket conn, String message) {
			handle(conn, message);
		}

		@Override
		public void onMessage(WebSocket conn, ByteBuffer message) {
			handle(conn, StandardCharsets.UTF_8.decode(message).toString());
		}

		@Override
		public void onError(WebSocket conn, Exception ex) {
			if (conn == null) {
				startError = ex;
				started.countDown();
			}
		}

		@Override
		public void onStart() {
			started.countDown();
		}
	}
}
