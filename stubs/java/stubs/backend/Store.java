// Replaces the dating backend's database: users and passwords, profiles, partner wishes, photos,
// greetings, messages and the chat rooms of each user pair with their unread counts, notices,
// uploaded files, follow/block records, SMS codes, logins and installs.
// In memory, seeded from stubs/data (users.json, questions.json, nicknames.txt, provinces.txt,
// fees.json). Shared by the HTTP side (Api) and the chat WebSocket side (ChatServer).
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * All public methods are synchronized on the store and hand out copies. Messages and rooms use the
 * app's JSON keys: a message has id, msg_type, uid_from, uid_to, content, send_time, schedule_time
 * ("yyyy-MM-dd HH:mm:ss"), is_read and whatever else the sender put in; a room (the app's Chat) has
 * uid, ta_uid, letter_type (0 chat, 6 greeting, 7 service), msg_num (unread for uid), update_time
 * (millis) and the other side's ta_name, ta_headimg, ta_age, ta_gender, ta_height, ta_city,
 * ta_regsource, is_vipuser.
 */
public class Store {

	/** Receives every message the store saves, from HTTP or chat, once stored. */
	public interface MessageListener {
		/** recipientRoom is the recipient's room for this pair, msg_num already counted. */
		void onMessage(JSONObject message, JSONObject recipientRoom);
	}

	/** The service account "客服小桃": sends system messages, is no user. */
	public static final long SERVICE_UID = 10000L;
	public static final int LETTER_CHAT = 0;
	public static final int LETTER_GREETING = 6;
	public static final int LETTER_SERVICE = 7;
	/** Greetings a day that need neither VIP nor coins. */
	public static final int FREE_GREETINGS_PER_DAY = 20;

	private static final String DATA = "stubs/data/";
	private static final String GREETING_TEXT = "你好，很高兴认识你！";
	private static final String[] PROFILE_FIELDS = {"nick_name", "head_image", "birthday", "province_name", "height",
			"weight", "income", "monologue", "disPositionArry", "hobbyArry", "native_place"};
	private static final String[] BASE_FIELDS = {"diploma", "work", "marital_status", "blood_type", "constellation",
			"house_status", "yidilian", "i_like_type", "premarital_sex", "parents_live_with", "child_status"};
	/** Set only by the server itself (register, upload, pay), never from a profile the app sends. */
	private static final List<String> PROTECTED = Arrays.asList("id", "password", "gender", "head_image",
			"image_checked", "bean_currency_count", "is_vipuser", "reg_source", "info_level", "level", "mobile",
			"card_no");
	/** The fields user/updateField may set. */
	private static final List<String> UPDATABLE = Arrays.asList("follow_num", "password", "mobile", "card_no", "level",
			"province_name", "latitude", "longitude", "is_replied");

	private final String baseUrl;
	private final Random random = new Random();
	private final Map<Long, JSONObject> users = new LinkedHashMap<>();
	private final Map<Long, JSONObject> bases = new HashMap<>();
	private final Map<Long, JSONObject> matchers = new HashMap<>();
	private final Map<Long, List<JSONObject>> images = new HashMap<>();
	private final Map<String, Long> greetings = new LinkedHashMap<>();
	private final List<JSONObject> messages = new ArrayList<>();
	private final Map<String, JSONObject> rooms = new LinkedHashMap<>();
	private final Map<Long, List<JSONObject>> notices = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, JSONObject> focus = new LinkedHashMap<>();
	private final Map<String, String> smsCodes = new HashMap<>();
	private final Map<Long, List<Long>> logins = new HashMap<>();
	private final Map<Long, String> phoneClaims = new HashMap<>();
	private final List<JSONObject> installs = new ArrayList<>();
	private final JSONArray questions;
	private final List<String> nicknames = new ArrayList<>();
	private final Map<String, Long> provinces = new LinkedHashMap<>();
	private final JSONObject fees;
	private long nextUid = 100001;
	private long nextId = 1;
	private MessageListener listener;

	/** baseUrl: this server's own address, "http://127.0.0.1:8777/". */
	public Store(String baseUrl) {
		this.baseUrl = baseUrl;
		for (String line : text("provinces.txt").split("\n")) {
			String[] p = line.trim().split(" ");
			for (int i = 1; i < p.length; i++) provinces.put(p[i], Long.valueOf(p[0]));
		}
		for (String line : text("nicknames.txt").split("\n")) {
			if (!line.trim().isEmpty()) nicknames.add(line.trim());
		}
		questions = JSON.parseArray(text("questions.json"));
		fees = JSON.parseObject(text("fees.json"));
		for (Object o : JSON.parseArray(text("users.json"))) {
			JSONObject u = (JSONObject) o;
			String head = u.getString("head_image");
			if (head != null && !head.startsWith("http")) u.put("head_image", photoUrl() + head);
			u.put("image_checked", 1);
			long id = u.getLongValue("id");
			users.put(id, u);
			bases.put(id, new JSONObject().fluentPut("id", id));
			fillDefaults(u);
			nextUid = Math.max(nextUid, id + 1);
		}
	}

	public void setListener(MessageListener listener) {
		this.listener = listener;
	}

	public String baseUrl() {
		return baseUrl;
	}

	public String photoUrl() {
		return baseUrl + "photo/";
	}

	public static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	// ---- users ----

	/** The full record, password included, or null. */
	public synchronized JSONObject user(long uid) {
		JSONObject u = users.get(uid);
		return u == null ? null : (JSONObject) u.clone();
	}

	/** What other users may see: no password, ID card and phone number only as "verified". */
	public synchronized JSONObject publicUser(long uid) {
		JSONObject u = user(uid);
		if (u == null) return null;
		u.remove("password");
		if (!u.getString("card_no").isEmpty()) u.put("card_no", "******");
		if (!u.getString("mobile").isEmpty()) u.put("mobile", "***********");
		return u;
	}

	/** Every user but uid whose gender is not ownGender (-1: any), unless blocked either way. */
	public synchronized List<JSONObject> others(long uid, int ownGender) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : users.values()) {
			long id = u.getLongValue("id");
			if (id == uid || (ownGender >= 0 && u.getIntValue("gender") == ownGender)) continue;
			if (blocked(uid, id) || blocked(id, uid)) continue;
			out.add(publicUser(id));
		}
		return out;
	}

	/** fields: gender, age, birthday, cityName, latitude, longitude, reg_channel. */
	public synchronized JSONObject register(Map<String, String> fields) {
		long id = nextUid++;
		JSONObject u = new JSONObject(true);
		u.put("id", id);
		u.put("password", String.format("%06d", random.nextInt(1000000)));
		u.put("gender", toInt(fields.get("gender"), 1));
		u.put("age", toInt(fields.get("age"), 24));
		u.put("birthday", fields.get("birthday"));
		u.put("province_name", fields.get("cityName"));
		u.put("latitude", toDouble(fields.get("latitude")));
		u.put("longitude", toDouble(fields.get("longitude")));
		u.put("reg_source", fields.get("reg_channel"));
		u.put("image_checked", 0);
		List<String> nicks = nicknames(1);
		if (!nicks.isEmpty()) u.put("nick_name", nicks.get(0));
		users.put(id, u);
		bases.put(id, new JSONObject().fluentPut("id", id));
		fillDefaults(u);
		addNotice(id, "欢迎来到桃花！上传清晰的本人照片更容易通过审核，查看[照片未通过原因]。");
		JSONObject welcome = new JSONObject(true);
		welcome.put("uid_from", SERVICE_UID);
		welcome.put("uid_to", id);
		welcome.put("msg_type", 7);
		welcome.put("is_sys", 7);
		welcome.put("content", "欢迎加入桃花！[完善资料]让更多人认识你，[诚信认证]让TA更放心，还可以看看[交友秘籍]。");
		save(welcome, LETTER_SERVICE);
		return user(id);
	}

	/** The user when uid and password match, else null; a match counts as a login. */
	public synchronized JSONObject login(long uid, String password) {
		JSONObject u = users.get(uid);
		if (u == null || password == null || !password.equals(u.getString("password"))) return null;
		logins.computeIfAbsent(uid, k -> new ArrayList<>()).add(System.currentTimeMillis());
		return user(uid);
	}

	public synchronized int loginsThisMonth(long uid) {
		long since = start(true);
		int n = 0;
		for (long t : logins.getOrDefault(uid, Collections.<Long>emptyList())) {
			if (t >= since) n++;
		}
		return n;
	}

	/** Sets the updatable fields given (province_id follows province_name); null if no such user. */
	public synchronized JSONObject updateFields(long uid, Map<String, String> fields) {
		JSONObject u = users.get(uid);
		if (u == null) return null;
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (!UPDATABLE.contains(e.getKey()) || e.getValue() == null) continue;
			switch (e.getKey()) {
				case "level":
				case "is_replied":
					u.put(e.getKey(), toInt(e.getValue(), 0));
					break;
				case "latitude":
				case "longitude":
					u.put(e.getKey(), toDouble(e.getValue()));
					break;
				default:
					u.put(e.getKey(), e.getValue());
			}
		}
		fillDefaults(u);
		return user(uid);
	}

	/** Merges a profile the app sends (User, UserBase, MatcherInfo JSON; each may be null). */
	public synchronized JSONObject updateProfile(long uid, JSONObject user, JSONObject base, JSONObject matcher) {
		JSONObject u = users.get(uid);
		if (u == null) return null;
		if (user != null) {
			for (Map.Entry<String, Object> e : user.entrySet()) {
				if (!PROTECTED.contains(e.getKey()) && e.getValue() != null) u.put(e.getKey(), e.getValue());
			}
		}
		if (base != null) {
			JSONObject b = bases.get(uid);
			for (Map.Entry<String, Object> e : base.entrySet()) {
				if (e.getValue() != null) b.put(e.getKey(), e.getValue());
			}
			b.put("id", uid);
		}
		if (matcher != null) {
			JSONObject m = (JSONObject) matcher.clone();
			m.put("uid", uid);
			m.put("id", uid);
			matchers.put(uid, m);
		}
		fillDefaults(u);
		return user(uid);
	}

	public synchronized JSONObject base(long uid) {
		JSONObject b = bases.get(uid);
		return b == null ? null : (JSONObject) b.clone();
	}

	public synchronized JSONObject matcher(long uid) {
		JSONObject m = matchers.get(uid);
		return m == null ? null : (JSONObject) m.clone();
	}

	/** One answer of the Q&A registration (SendRegQaAnswer); tag "nickname" sets the nickname. */
	public synchronized void saveAnswer(long uid, JSONObject answer) {
		JSONObject u = users.get(uid);
		if (u == null || answer == null) return;
		if ("nickname".equals(answer.getString("tag")) && answer.getString("nickname") != null) {
			u.put("nick_name", answer.getString("nickname"));
			fillDefaults(u);
		}
	}

	/** n nicknames from the list in random order, those no user has yet first. */
	public synchronized List<String> nicknames(int n) {
		List<String> free = new ArrayList<>(), used = new ArrayList<>();
		for (String s : nicknames) {
			boolean taken = false;
			for (JSONObject u : users.values()) taken |= s.equals(u.getString("nick_name"));
			(taken ? used : free).add(s);
		}
		Collections.shuffle(free, random);
		Collections.shuffle(used, random);
		free.addAll(used);
		return new ArrayList<>(free.subList(0, Math.min(n, free.size())));
	}

	/** The questions: [{tag, question, answers:[text]}]. */
	public synchronized JSONArray questions() {
		return (JSONArray) questions.clone();
	}

	public synchronized long provinceId(String name) {
		if (name == null || name.isEmpty()) return 0;
		for (Map.Entry<String, Long> p : provinces.entrySet()) {
			if (name.startsWith(p.getKey()) || p.getKey().startsWith(name)) return p.getValue();
		}
		return 0;
	}

	// ---- photos and uploads ----

	/**
	 * Keeps an uploaded file at path ("/2024/5/1/3/1714.jpg") and answers its URL. fileType 1 or 2
	 * make it the head image (pending check) when the user has none, else an album photo; 3 (chat
	 * image) and 4 (voice) are only kept. Null when no such user.
	 */
	public synchronized String saveUpload(long uid, int fileType, String path, byte[] bytes) {
		JSONObject u = users.get(uid);
		if (u == null || path == null || path.isEmpty()) return null;
		String key = path.startsWith("/") ? path.substring(1) : path;
		files.put(key, bytes);
		String url = photoUrl() + key;
		if (fileType == 1 || fileType == 2) {
			if (u.getString("head_image").isEmpty()) {
				u.put("head_image", url);
				u.put("image_checked", 0);
			} else {
				JSONObject img = new JSONObject(true);
				img.put("id", nextId++);
				img.put("image", url);
				img.put("is_checked", 0);
				img.put("type", fileType);
				images.computeIfAbsent(uid, k -> new ArrayList<>()).add(img);
			}
			fillDefaults(u);
		}
		return url;
	}

	/** An uploaded file by its path under photo/, or null. */
	public synchronized byte[] file(String key) {
		return files.get(key);
	}

	/** The album: [UserImageData{id, image, is_checked, type}]. */
	public synchronized List<JSONObject> images(long uid) {
		return copies(images.getOrDefault(uid, Collections.<JSONObject>emptyList()));
	}

	// ---- greetings ----

	/**
	 * 2003 already greeted, 2001 sender has no head image, 2002 free greetings used up and neither
	 * VIP nor a coin left (a coin pays for one), else records the greeting, sends its message and
	 * answers 2000. -1 when either user is unknown.
	 */
	public int sayHi(long from, long to) {
		return sayHi(from, to, GREETING_TEXT);
	}

	public int sayHi(long from, long to, String text) {
		JSONObject[] saved;
		synchronized (this) {
			JSONObject u = users.get(from);
			if (u == null || !users.containsKey(to)) return -1;
			String key = from + "-" + to;
			if (greetings.containsKey(key)) return 2003;
			if (u.getString("head_image").isEmpty()) return 2001;
			if (greetingsToday(from) >= FREE_GREETINGS_PER_DAY && u.getIntValue("is_vipuser") <= 0) {
				int coins = u.getIntValue("bean_currency_count");
				if (coins <= 0) return 2002;
				u.put("bean_currency_count", coins - 1);
			}
			greetings.put(key, System.currentTimeMillis());
			JSONObject m = new JSONObject(true);
			m.put("uid_from", from);
			m.put("uid_to", to);
			m.put("msg_type", 1);
			m.put("content", text);
			saved = save(m, LETTER_GREETING);
		}
		publish(saved);
		return 2000;
	}

	public synchronized boolean greeted(long from, long to) {
		return greetings.containsKey(from + "-" + to);
	}

	/** Who greeted uid, newest first, as the app's UserSeeMe {uid: visitor, ta_uid, ta_headimage}. */
	public synchronized List<JSONObject> seeMe(long uid) {
		List<JSONObject> out = new ArrayList<>();
		for (String key : greetings.keySet()) {
			String[] p = key.split("-");
			JSONObject v = users.get(Long.valueOf(p[0]));
			if (Long.parseLong(p[1]) != uid || v == null) continue;
			out.add(0, new JSONObject(true).fluentPut("uid", v.getLong("id")).fluentPut("ta_uid", uid)
					.fluentPut("ta_headimage", v.getString("head_image")));
		}
		return out;
	}

	private int greetingsToday(long from) {
		long since = start(false);
		int n = 0;
		for (Map.Entry<String, Long> g : greetings.entrySet()) {
			if (g.getKey().startsWith(from + "-") && g.getValue() >= since) n++;
		}
		return n;
	}

	/** The start of today, or of this month. */
	private static long start(boolean month) {
		Calendar c = Calendar.getInstance();
		if (month) c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis();
	}

	// ---- messages and rooms ----

	/**
	 * Stores a message (uid_from, uid_to required): assigns id, schedule_time (now), send_time when
	 * missing, is_read 0 and msg_type 1 when missing; upserts the sender's room and the
	 * recipient's room (msg_num + 1), then tells the listener. Answers the stored copy, or null
	 * when a user is unknown or the recipient blocked the sender (then nothing is stored).
	 */
	public JSONObject saveMessage(JSONObject message) {
		JSONObject[] saved;
		synchronized (this) {
			saved = save(message, message.getLongValue("uid_from") == SERVICE_UID ? LETTER_SERVICE : LETTER_CHAT);
		}
		publish(saved);
		return saved == null ? null : saved[0];
	}

	/** Page (1 = newest pageSize) of the pair's messages, oldest first; page 1 clears uid's unread. */
	public synchronized List<JSONObject> listMessages(long uid, long taUid, int page, int pageSize) {
		List<JSONObject> pair = new ArrayList<>();
		for (JSONObject m : messages) {
			long f = m.getLongValue("uid_from"), t = m.getLongValue("uid_to");
			if ((f == uid && t == taUid) || (f == taUid && t == uid)) pair.add(m);
		}
		int end = pair.size() - (Math.max(page, 1) - 1) * pageSize;
		List<JSONObject> out = end <= 0 ? new ArrayList<JSONObject>()
				: copies(pair.subList(Math.max(0, end - pageSize), end));
		if (page <= 1) markRoomRead(uid, taUid);
		return out;
	}

	/** A stored message, or null. */
	public synchronized JSONObject message(long id) {
		for (JSONObject m : messages) {
			if (m.getLongValue("id") == id) return (JSONObject) m.clone();
		}
		return null;
	}

	/** Sets one key of a stored message; false when there is none. */
	public synchronized boolean updateMessage(long id, String key, Object value) {
		for (JSONObject m : messages) {
			if (m.getLongValue("id") == id) {
				m.put(key, value);
				return true;
			}
		}
		return false;
	}

	/** message/update: marks a message to uid as read (isread). */
	public synchronized boolean markMessageRead(long uid, long id, int isRead) {
		for (JSONObject m : messages) {
			if (m.getLongValue("id") == id && m.getLongValue("uid_to") == uid) {
				m.put("is_read", isRead);
				return true;
			}
		}
		return false;
	}

	/** uid's rooms, latest first. */
	public synchronized List<JSONObject> rooms(long uid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rooms.values()) {
			if (r.getLongValue("uid") == uid) out.add(roomView(r));
		}
		out.sort((a, b) -> Long.compare(b.getLongValue("update_time"), a.getLongValue("update_time")));
		return out;
	}

	/** uid's rooms with unread messages, latest first. */
	public synchronized List<JSONObject> unreadRooms(long uid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rooms(uid)) {
			if (r.getIntValue("msg_num") > 0) out.add(r);
		}
		return out;
	}

	public synchronized void markRoomRead(long uid, long taUid) {
		JSONObject r = rooms.get(uid + "-" + taUid);
		if (r != null) r.put("msg_num", 0);
	}

	private JSONObject[] save(JSONObject message, int letter) {
		long from = message.getLongValue("uid_from"), to = message.getLongValue("uid_to");
		if (!users.containsKey(to) || (from != SERVICE_UID && !users.containsKey(from)) || blocked(to, from)) {
			return null;
		}
		long now = System.currentTimeMillis();
		JSONObject m = (JSONObject) message.clone();
		m.put("id", nextId++);
		m.put("uid_from", from);
		m.put("uid_to", to);
		if (m.getString("send_time") == null || m.getString("send_time").isEmpty()) m.put("send_time", time(now));
		m.put("schedule_time", time(now));
		if (!m.containsKey("is_read")) m.put("is_read", 0);
		if (!m.containsKey("msg_type")) m.put("msg_type", 1);
		messages.add(m);
		JSONObject in = roomOf(to, from, letter);
		if (letter != LETTER_GREETING && in.getIntValue("letter_type") != LETTER_SERVICE) in.put("letter_type", letter);
		in.put("msg_num", in.getIntValue("msg_num") + 1);
		in.put("update_time", now);
		if (from != SERVICE_UID) {
			JSONObject out = roomOf(from, to, LETTER_CHAT);
			if (letter == LETTER_CHAT) out.put("letter_type", LETTER_CHAT);
			out.put("update_time", now);
		}
		return new JSONObject[]{(JSONObject) m.clone(), roomView(in)};
	}

	private JSONObject roomOf(long uid, long taUid, int letter) {
		return rooms.computeIfAbsent(uid + "-" + taUid, k -> new JSONObject(true).fluentPut("uid", uid)
				.fluentPut("ta_uid", taUid).fluentPut("letter_type", letter).fluentPut("msg_num", 0));
	}

	private JSONObject roomView(JSONObject r) {
		JSONObject v = (JSONObject) r.clone();
		JSONObject ta = users.get(r.getLongValue("ta_uid"));
		if (ta == null) {
			v.put("ta_name", "客服小桃");
			v.put("ta_regsource", "0");
			v.put("is_vipuser", 0);
			return v;
		}
		v.put("ta_name", ta.getString("nick_name"));
		v.put("ta_headimg", ta.getString("head_image"));
		v.put("ta_age", ta.getIntValue("age"));
		v.put("ta_gender", ta.getIntValue("gender"));
		v.put("ta_height", ta.getString("height"));
		v.put("ta_city", ta.getString("province_name"));
		v.put("ta_regsource", ta.getString("reg_source"));
		v.put("is_vipuser", ta.getIntValue("is_vipuser"));
		return v;
	}

	private void publish(JSONObject[] saved) {
		MessageListener l = listener;
		if (saved != null && l != null) l.onMessage(saved[0], saved[1]);
	}

	// ---- notices ----

	public synchronized void addNotice(long uid, String content) {
		JSONObject n = new JSONObject(true);
		n.put("id", nextId++);
		n.put("uid_from", SERVICE_UID);
		n.put("uid_to", uid);
		n.put("msg_type", 12);
		n.put("is_sys", 1);
		n.put("content", content);
		n.put("send_time", time(System.currentTimeMillis()));
		notices.computeIfAbsent(uid, k -> new ArrayList<>()).add(0, n);
	}

	/** uid's notices, newest first. */
	public synchronized List<JSONObject> notices(long uid) {
		return copies(notices.getOrDefault(uid, Collections.<JSONObject>emptyList()));
	}

	// ---- follow, block, report ----

	/** type 1 follow, 2 block, 3 report; value 1 on, 0 off. */
	public synchronized void focus(long uid, long taUid, int type, int value, String content, String note,
			String reportName) {
		JSONObject ta = users.get(taUid);
		if (!users.containsKey(uid) || ta == null) return;
		long now = System.currentTimeMillis();
		JSONObject f = focus.computeIfAbsent(uid + "-" + taUid, k -> new JSONObject(true).fluentPut("id", nextId++)
				.fluentPut("uid", uid).fluentPut("ta_uid", taUid).fluentPut("focus_state", 0)
				.fluentPut("pullblack_state", 0).fluentPut("report_state", 0).fluentPut("create_time", now));
		if (type == 1) f.put("focus_state", value);
		if (type == 2) f.put("pullblack_state", value);
		if (type == 3) {
			f.put("report_state", value);
			f.put("report_name", reportName);
			f.put("report_content", content);
			f.put("report_note", note);
		}
		f.put("ta_head_image", ta.getString("head_image"));
		f.put("update_time", now);
	}

	/** Whom uid follows, as FocusPullReport. */
	public synchronized List<JSONObject> following(long uid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject f : focus.values()) {
			if (f.getLongValue("uid") == uid && f.getIntValue("focus_state") == 1) out.add(0, (JSONObject) f.clone());
		}
		return out;
	}

	private boolean blocked(long uid, long taUid) {
		JSONObject f = focus.get(uid + "-" + taUid);
		return f != null && f.getIntValue("pullblack_state") == 1;
	}

	// ---- SMS, phone credit, installs, fees ----

	/** Issues a 6-digit code for the phone; no SMS goes out, the code is logged. */
	public synchronized void issueSmsCode(long uid, String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(uid + "-" + phone, code);
		System.out.println("[stubs.backend] SMS code for " + phone + " (uid " + uid + "): " + code);
	}

	/** True once when the code is the one issued for uid and phone. */
	public synchronized boolean checkSmsCode(long uid, String phone, String code) {
		String key = uid + "-" + phone;
		if (code == null || !code.equals(smsCodes.get(key))) return false;
		smsCodes.remove(key);
		return true;
	}

	/** Phone credit comes with a paid VIP or coins, once. */
	public synchronized boolean mayClaimPhoneCredit(long uid) {
		JSONObject u = users.get(uid);
		return u != null && !phoneClaims.containsKey(uid)
				&& (u.getIntValue("is_vipuser") > 0 || u.getIntValue("bean_currency_count") > 0);
	}

	/** Records the number for the claim; false when no claim is due or no 11-digit number is given. */
	public synchronized boolean claimPhoneCredit(long uid, String phone) {
		if (!mayClaimPhoneCredit(uid) || phone == null || !phone.trim().matches("\\d{11}")) return false;
		phoneClaims.put(uid, phone.trim());
		return true;
	}

	public synchronized void recordInstall(Map<String, String> fields) {
		installs.add(new JSONObject(new LinkedHashMap<String, Object>(fields)).fluentPut("time", time(System.currentTimeMillis())));
	}

	public synchronized List<JSONObject> installs() {
		return copies(installs);
	}

	/** "coin" or "vip": the price list. */
	public synchronized JSONArray fees(String kind) {
		return (JSONArray) fees.getJSONArray(kind).clone();
	}

	// ---- helpers ----

	/** Keys the app unboxes get a value; province_id follows the name; info_level is recounted. */
	private void fillDefaults(JSONObject u) {
		for (String k : new String[]{"image_checked", "is_vipuser", "bean_currency_count", "level", "is_replied", "gender"}) {
			if (u.get(k) == null) u.put(k, 0);
		}
		for (String k : new String[]{"head_image", "mobile", "card_no", "reg_source"}) {
			if (u.get(k) == null) u.put(k, "");
		}
		if (u.get("latitude") == null) u.put("latitude", 0.0);
		if (u.get("longitude") == null) u.put("longitude", 0.0);
		int age = u.getIntValue("age");
		if (u.getString("birthday") == null && age > 0) {
			u.put("birthday", (Calendar.getInstance().get(Calendar.YEAR) - age) + "-01-01");
		}
		String birthday = u.getString("birthday");
		if (birthday != null && birthday.length() >= 4) u.put("year", toInt(birthday.substring(0, 4), 0));
		u.put("province_id", provinceId(u.getString("province_name")));
		JSONObject b = bases.get(u.getLongValue("id"));
		int filled = 0;
		for (String k : PROFILE_FIELDS) filled += empty(u.getString(k)) ? 0 : 1;
		for (String k : BASE_FIELDS) filled += b == null || empty(b.getString(k)) ? 0 : 1;
		u.put("info_level", filled * 100 / (PROFILE_FIELDS.length + BASE_FIELDS.length));
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static List<JSONObject> copies(List<JSONObject> list) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject o : list) out.add((JSONObject) o.clone());
		return out;
	}

	static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0.0;
		}
	}

	static byte[] resource(String name) {
		try (InputStream in = Store.class.getClassLoader().getResourceAsStream(DATA + name)) {
			return in == null ? null : BackendServer.readAll(in);
		} catch (IOException e) {
			return null;
		}
	}

	private static String text(String name) {
		byte[] b = resource(name);
		if (b == null) throw new IllegalStateException("missing " + DATA + name + " on the class path");
		return new String(b, StandardCharsets.UTF_8);
	}
}
