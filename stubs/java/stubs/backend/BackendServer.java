// Replaces the dating app's backend server: HTTP on 127.0.0.1 for the API paths (DES requests in
// "data", AES answers under Constants.KEY), the photo upload (UPIMG_URL), the photos and static
// files under photo_url, and the pay order URLs (every order refused, nothing credited); it also
// runs the chat WebSocket replacement (ChatServer) on the same Store.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.welrirex.app.config.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {

	/** The key LieaiApi encrypts request parameters with (its private DES_KEY). */
	static final String DES_KEY = "YOUR_DES_KEY";
	private static final List<String> STATIC_FILES = Arrays.asList("welcome.jpg", "adver.png", "photo_compare.html",
			"head_man.png", "head_woman.png");

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Api api;
	private final ChatServer chat;

	private BackendServer(int httpPort, int chatPort) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/");
		api = new Api(store);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubs-backend-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		chat = new ChatServer(store, chatPort);
	}

	/** Starts HTTP on 127.0.0.1:httpPort (0: any free port) and the chat WebSocket on chatPort. */
	public static BackendServer start(int httpPort, int chatPort) {
		try {
			BackendServer server = new BackendServer(httpPort, chatPort);
			server.http.start();
			server.chat.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void stop() {
		chat.stop();
		http.stop(0);
		pool.shutdownNow();
	}

	public Store store() {
		return store;
	}

	public static void main(String[] args) throws InterruptedException {
		BackendServer server = start(8777, 8778);
		System.out.println("stubs.backend: HTTP " + server.store.baseUrl() + ", chat ws://127.0.0.1:8778/chat/");
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").replaceAll("/+", "/")
					.replaceAll("^/|/$", "");
			if (path.startsWith("photo/")) {
				photo(ex, path.substring("photo/".length()));
			} else if (path.equals("upload")) {
				upload(ex);
			} else if (path.startsWith("pay/")) {
				pay(ex);
			} else {
				Map<String, String> params = query(ex);
				JSONObject answer;
				Map<String, String> data = decode(params.get("data"), DES_KEY);
				if (data == null) {
					answer = Api.answer(400, "bad data");
				} else {
					params.putAll(data);
					answer = api.handle(path, params);
				}
				send(ex, 200, "text/plain; charset=utf-8", Crypto.aesEncrypt(JSON.toJSONString(answer), Constants.KEY)
						.getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** Uploaded photos and voices first, then the placeholder files. */
	private void photo(HttpExchange ex, String key) throws IOException {
		byte[] body = store.file(key);
		if (body == null && STATIC_FILES.contains(key)) body = Store.resource(key);
		if (body == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String type = key.endsWith(".png") ? "image/png" : key.endsWith(".html") ? "text/html; charset=utf-8"
				: key.endsWith(".amr") ? "audio/amr" : "image/jpeg";
		send(ex, 200, type, body);
	}

	/** multipart "file" plus udata = DES("uid=..&fileType=..&filePath=..", Constants.KEY); plain JSON answer. */
	private void upload(HttpExchange ex) throws IOException {
		String url = null;
		try {
			Map<String, String> u = decode(query(ex).get("udata"), Constants.KEY);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String boundary = type == null || !type.contains("boundary=") ? null
					: type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			byte[] file = boundary == null ? null : filePart(readAll(ex.getRequestBody()), boundary);
			if (file != null) {
				url = store.saveUpload(Api.toLong(u.get("uid")), Store.toInt(u.get("fileType"), 0), u.get("filePath"), file);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject answer = new JSONObject().fluentPut("imageData", url == null ? "" : url);
		send(ex, url == null ? 400 : 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	/** Billing: every order and notify is refused with a RetCode other than "0000"; nothing is credited. */
	private void pay(HttpExchange ex) throws IOException {
		String body = new JSONObject(true).fluentPut("RetCode", "9999")
				.fluentPut("RetMsg", "该支付方式暂不可用，订单未支付，未扣款").toJSONString();
		send(ex, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> query(HttpExchange ex) throws UnsupportedEncodingException {
		Map<String, String> f = new LinkedHashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		for (String kv : q == null ? new String[0] : q.split("&")) {
			int eq = kv.indexOf('=');
			if (eq > 0) f.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
		}
		return f;
	}

	/**
	 * A request's "data" (or the upload's "udata"): DES under key over "k=v&k=v" (values raw,
	 * possibly JSON). An absent data is no fields; null when it does not decode.
	 */
	private static Map<String, String> decode(String data, String key) {
		if (data == null || data.isEmpty()) return new LinkedHashMap<>();
		try {
			return pairs(Crypto.desDecrypt(data.replace(' ', '+'), key));
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Splits "k=v&k=v" where a value may be JSON holding '&': a piece joins the value before it
	 * while that value is an unclosed JSON text or the piece has no "name=" start.
	 */
	private static Map<String, String> pairs(String plain) {
		Map<String, String> f = new LinkedHashMap<>();
		String key = null;
		StringBuilder value = new StringBuilder();
		for (String piece : plain.split("&", -1)) {
			boolean open = key != null && value.length() > 0 && (value.charAt(0) == '{' || value.charAt(0) == '[')
					&& !closed(value);
			if (!open && piece.matches("[A-Za-z_][A-Za-z0-9_]*=[\\s\\S]*")) {
				if (key != null) f.put(key, value.toString());
				key = piece.substring(0, piece.indexOf('='));
				value = new StringBuilder(piece.substring(piece.indexOf('=') + 1));
			} else if (key != null) {
				value.append('&').append(piece);
			}
		}
		if (key != null) f.put(key, value.toString());
		return f;
	}

	/** Whether the JSON text's brackets, outside strings, are balanced. */
	private static boolean closed(CharSequence json) {
		int depth = 0;
		boolean inString = false;
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (inString) {
				if (c == '\\') i++;
				else if (c == '"') inString = false;
			} else if (c == '"') {
				inString = true;
			} else if (c == '{' || c == '[') {
				depth++;
			} else if (c == '}' || c == ']') {
				depth--;
			}
		}
		return depth <= 0 && !inString;
	}

	/** The bytes of the multipart part named "file", or null. */
	private static byte[] filePart(byte[] body, String boundary) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			int headerEnd = indexOf(body, blank, start);
			int next = headerEnd < 0 ? -1 : indexOf(body, delim, headerEnd + blank.length);
			if (next < 0) return null;
			String headers = new String(body, start, headerEnd - start, StandardCharsets.ISO_8859_1);
			if (headers.contains("name=\"file\"")) return Arrays.copyOfRange(body, headerEnd + blank.length, next - 2);
			pos = next;
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] find, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - find.length; i++) {
			for (int j = 0; j < find.length; j++) {
				if (data[i + j] != find[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
