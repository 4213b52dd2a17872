// Replaces the dating backend's API: every path LieaiApi calls (login/new/, user/*, sayhi, msg/sendmsg,
// chat/info, message/*, notify/info, send/sms, check/*, buy/phone, feecoin/list, feevip/list,
// app/save, /user/focuspull), answering {"code":…,"data":…} in the shapes the app's screens read.
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class Api {

	private final Store store;

	Api(Store store) {
		this.store = store;
	}

	/** path without slashes at either end ("login/new"); p: the decoded request fields. */
	JSONObject handle(String path, Map<String, String> p) {
		long uid = toLong(p.get("uid"));
		switch (path) {
			case "login/new": {
				JSONObject user = store.login(uid, p.get("pwd"));
				if (user == null) {
					return store.user(uid) == null ? answer(404, "用户不存在") : answer(401, "密码错误");
				}
				return answer(200, new JSONObject(true).fluentPut("user", user)
						.fluentPut("appTaoHuaInfoSettings", settings()).fluentPut("openMsgUser", openMsgUser(user)));
			}
			case "user/register": {
				JSONObject user = store.register(p);
				JSONArray nicks = new JSONArray();
				nicks.add(new JSONObject().fluentPut("nick_name", user.getString("nick_name")));
				for (String n : store.nicknames(21)) {
					if (nicks.size() < 20 && !n.equals(user.getString("nick_name"))) {
						nicks.add(new JSONObject().fluentPut("nick_name", n));
					}
				}
				return answer(200, new JSONObject(true).fluentPut("user", user).fluentPut("qaList", qaList(user))
						.fluentPut("nickNameMap", nicks).fluentPut("appTaoHuaInfoSettings", settings())
						.fluentPut("openMsgUser", openMsgUser(user)));
			}
			case "user/registerqa": {
				JSONObject user = store.user(uid);
				return user == null ? answer(404, null) : answer(200, new JSONObject().fluentPut("qaList", qaList(user)));
			}
			case "user/regQa_2":
				return regQa(uid, p);
			case "user/downInfo": {
				JSONObject user = store.user(uid);
				if (user == null) return answer(404, null);
				JSONObject d = profile(uid, user);
				d.put("images", store.images(uid));
				d.put("seeMeArry", store.seeMe(uid));
				d.put("userCoinForArry", new JSONObject());
				d.put("focusArry", store.following(uid));
				d.put("appTaoHuaInfoSettings", settings());
				d.put("openMsgUser", openMsgUser(user));
				return answer(200, d);
			}
			case "user/list": {
				JSONObject me = store.user(uid);
				final List<JSONObject> found = filter(p, ownGender(p, me));
				final long myProvince = toLong(p.get("meProvinceId"));
				// Not yet greeted first, then the own province: the grid asks page 1 only.
				Collections.sort(found, Comparator.comparing((JSONObject u) -> store.greeted(uid, u.getLongValue("id")))
						.thenComparing(u -> u.getLongValue("province_id") != myProvince));
				JSONArray out = new JSONArray();
				for (JSONObject u : page(found, p, true)) out.add(userImage(u));
				return answer(200, out);
			}
			case "user/discover": {
				JSONObject me = store.user(uid);
				List<JSONObject> found = store.others(uid, ownGender(p, me));
				if (me != null && (me.getDoubleValue("latitude") != 0 || me.getDoubleValue("longitude") != 0)) {
					final double lat = me.getDoubleValue("latitude"), lon = me.getDoubleValue("longitude");
					found.sort(Comparator.comparingDouble(u -> Math.hypot(u.getDoubleValue("latitude") - lat,
							u.getDoubleValue("longitude") - lon)));
				} else {
					final long province = toLong(p.get("provinceId"));
					found.sort(Comparator.comparing(u -> u.getLongValue("province_id") != province));
				}
				return answer(200, page(found, p, false));
			}
			case "user/search": {
				List<JSONObject> found = filter(p, ownGender(p, store.user(uid)));
				found.sort(Comparator.comparingLong((JSONObject u) -> u.getLongValue("id")).reversed());
				return answer(200, page(found, p, false));
			}
			case "user/info": {
				JSONObject user = store.publicUser(uid);
				if (user == null) return answer(404, null);
				JSONArray urls = new JSONArray();
				for (JSONObject img : store.images(uid)) urls.add(img.getString("image"));
				return answer(200, profile(uid, user).fluentPut("images", urls));
			}
			case "user/tainfo": {
				JSONObject ta = store.publicUser(toLong(p.get("ta_uid")));
				return ta == null ? answer(404, null) : answer(200, ta);
			}
			case "user/updateField": {
				JSONObject user = store.updateFields(uid, p);
				return user == null ? answer(404, null) : answer(200, user);
			}
			case "user/updateInfo": {
				JSONObject user = store.updateProfile(uid, json(p.get("user")), json(p.get("userbase")), json(p.get("matcher")));
				return user == null ? answer(404, null) : answer(200, profile(uid, user));
			}
			case "user/checkchatcoin": {
				JSONObject user = store.user(uid);
				return user == null ? answer(404, null) : answer(200, user.getIntValue("bean_currency_count"));
			}
			case "sayhi": {
				int result = store.sayHi(uid, toLong(p.get("uidTo")));
				return result < 0 ? answer(404, null) : answer(200, result);
			}
			case "msg/sendmsg": {
				JSONObject m = new JSONObject(true).fluentPut("uid_from", uid).fluentPut("uid_to", toLong(p.get("uidTo")))
						.fluentPut("msg_type", 1).fluentPut("content", p.get("content"));
				JSONObject saved = store.saveMessage(m);
				return saved == null ? answer(403, null) : answer(200, saved);
			}
			case "chat/info": {
				List<JSONObject> rooms = store.rooms(uid);
				if ("2".equals(p.get("gender"))) {
					rooms.removeIf(r -> r.getIntValue("letter_type") != Store.LETTER_GREETING);
				}
				return answer(200, page(rooms, p, false));
			}
			case "message/info": {
				int size = Store.toInt(p.get("pageSize"), 24);
				return answer(200, store.listMessages(uid, toLong(p.get("ta_uid")), Store.toInt(p.get("pageIndex"), 1),
						size > 0 ? size : 24));
			}
			case "message/new":
				return answer(200, store.unreadRooms(uid));
			case "message/update":
				return store.markMessageRead(uid, toLong(p.get("id")), Store.toInt(p.get("isread"), 1))
						? answer(200, true) : answer(404, false);
			case "notify/info": {
				List<JSONObject> notices = store.notices(uid);
				final int type = Store.toInt(p.get("type"), -1);
				if (type >= 0) notices.removeIf(n -> n.getIntValue("msg_type") != type);
				return answer(200, page(notices, p, false));
			}
			case "send/sms": {
				String phone = p.get("phone");
				if (store.user(uid) == null || phone == null || !phone.trim().matches("\\d{11}")) {
					return answer(400, false);
				}
				store.issueSmsCode(uid, phone.trim());
				return answer(200, true);
			}
			case "check/sms": {
				String phone = p.get("phone") == null ? null : p.get("phone").trim();
				return store.checkSmsCode(uid, phone, p.get("smscode")) ? answer(200, true) : answer(400, false);
			}
			case "check/phone":
				return answer(200, store.mayClaimPhoneCredit(uid));
			case "check/logins":
				// true: fewer than 10 logins this month, so no phone credit yet.
				return answer(200, store.loginsThisMonth(uid) < 10);
			case "buy/phone":
				return answer(200, store.claimPhoneCredit(uid, p.get("phone")));
			case "feecoin/list":
				return answer(200, store.fees("coin"));
			case "feevip/list":
				return answer(200, store.fees("vip"));
			case "app/save":
				store.recordInstall(p);
				return answer(200, null);
			case "user/focuspull":
				store.focus(uid, toLong(p.get("ta_uid")), Store.toInt(p.get("type"), 0), Store.toInt(p.get("typevalue"), 0),
						p.get("content"), p.get("note"), p.get("reportName"));
				return answer(200, null);
			default:
				return answer(404, "no such path: " + path);
		}
	}

	/** Form B (from RegisterSayHiActivity: user, userDetail, qaInfoList of QaInfo) greets each pick;
	 * form A (RegisterQaActivity: qaInfoList of SendRegQaAnswer) keeps the answer and sends it to
	 * the user it was shown with. data: "<User JSON>&<UserBase JSON>". */
	private JSONObject regQa(long uid, Map<String, String> p) {
		if (store.user(uid) == null) return answer(404, null);
		JSONArray list = p.get("qaInfoList") == null ? new JSONArray() : JSON.parseArray(p.get("qaInfoList"));
		if (p.containsKey("user")) {
			store.updateProfile(uid, json(p.get("user")), json(p.get("userDetail")), null);
			for (Object o : list) {
				if (o instanceof JSONObject && ((JSONObject) o).get("uid") != null) {
					store.sayHi(uid, ((JSONObject) o).getLongValue("uid"));
				}
			}
		} else {
			for (Object o : list) {
				if (!(o instanceof JSONObject)) continue;
				JSONObject a = (JSONObject) o;
				store.saveAnswer(uid, a);
				if (!"nickname".equals(a.getString("tag")) && a.get("taUid") != null && a.getString("anwersName") != null) {
					String question = "";
					for (Object q : store.questions()) {
						if (((JSONObject) q).getString("tag").equals(a.getString("tag"))) {
							question = ((JSONObject) q).getString("question");
						}
					}
					store.sayHi(uid, a.getLongValue("taUid"), question + " " + a.getString("anwersName"));
				}
			}
		}
		// The app splits data on '&', so none may stand inside either JSON text.
		return answer(200, JSON.toJSONString(store.user(uid)).replace("&", "\\u0026") + "&"
				+ JSON.toJSONString(store.base(uid)).replace("&", "\\u0026"));
	}

	/** userBase (user), userDetail and matcherInfo of uid, as the profile screens read them. */
	private JSONObject profile(long uid, JSONObject user) {
		return new JSONObject(true).fluentPut("userBase", user).fluentPut("userDetail", store.base(uid))
				.fluentPut("matcherInfo", store.matcher(uid));
	}

	/** The settings the app keeps as appTaoHuaInfoSettings, all pointing at this server. */
	JSONObject settings() {
		String base = store.baseUrl();
		JSONObject s = new JSONObject(true);
		s.put("photo_url", store.photoUrl());
		s.put("UPIMG_URL", base + "upload");
		s.put("DEFAULT_PARTNER", "local-partner");
		s.put("DEFAULT_SELLER", "local-seller");
		s.put("NOTIFY_URL", base + "pay/alinotify");
		s.put("URL_PAY_ORDER", base + "pay/order");
		s.put("URL_PAY_NOTIFY", base + "pay/notify");
		s.put("URL_SOUNDPAY_ORDER", base + "pay/soundorder");
		s.put("CARD_URL_ORDER", base + "pay/cardorder");
		s.put("advert", true);
		s.put("telephone", true);
		return s;
	}

	/** Four picks of the other gender, not yet greeted first, each with a question. */
	private JSONArray qaList(JSONObject user) {
		long uid = user.getLongValue("id");
		List<JSONObject> picks = store.others(uid, user.getIntValue("gender"));
		Collections.shuffle(picks);
		picks.sort(Comparator.comparing(u -> store.greeted(uid, u.getLongValue("id"))));
		JSONArray questions = store.questions();
		Collections.shuffle(questions);
		JSONArray out = new JSONArray();
		for (int i = 0; i < Math.min(4, picks.size()) && !questions.isEmpty(); i++) {
			JSONObject q = questions.getJSONObject(i % questions.size());
			JSONArray answers = new JSONArray();
			JSONArray texts = q.getJSONArray("answers");
			for (int a = 0; a < texts.size(); a++) {
				answers.add(new JSONObject(true).fluentPut("id", a + 1).fluentPut("text", texts.getString(a)));
			}
			out.add(new JSONObject(true).fluentPut("uid", picks.get(i).getLong("id"))
					.fluentPut("headUrl", picks.get(i).getString("head_image")).fluentPut("question", q.getString("question"))
					.fluentPut("tag", q.getString("tag")).fluentPut("listAnswer", answers));
		}
		return out;
	}

	/** Users for the daily say-hello card: the other gender, not yet greeted, as UserImage. */
	private JSONArray openMsgUser(JSONObject user) {
		long uid = user.getLongValue("id");
		JSONArray out = new JSONArray();
		for (JSONObject u : store.others(uid, user.getIntValue("gender"))) {
			if (out.size() < 10 && !store.greeted(uid, u.getLongValue("id"))) out.add(userImage(u));
		}
		return out;
	}

	private List<JSONObject> filter(Map<String, String> p, int ownGender) {
		List<JSONObject> out = store.others(toLong(p.get("uid")), ownGender);
		long province = toLong(p.get("toProvinceId"));
		int minAge = Store.toInt(p.get("min_age"), 0), maxAge = Store.toInt(p.get("max_age"), 0);
		int minHeight = Store.toInt(p.get("min_height"), 0), maxHeight = Store.toInt(p.get("max_height"), 0);
		out.removeIf(u -> {
			int age = u.getIntValue("age"), height = Store.toInt(u.getString("height"), 0);
			return (province > 0 && u.getLongValue("province_id") != province) || (minAge > 0 && age < minAge)
					|| (maxAge > 0 && age > maxAge) || ((minHeight > 0 || maxHeight > 0) && height == 0)
					|| (minHeight > 0 && height < minHeight) || (maxHeight > 0 && height > maxHeight);
		});
		return out;
	}

	/** The request's gender, else the user's own; -1 when neither is known. */
	private static int ownGender(Map<String, String> p, JSONObject me) {
		int g = Store.toInt(p.get("gender"), -1);
		if (g != 0 && g != 1) g = me == null ? -1 : me.getIntValue("gender");
		return g;
	}

	/** pageIndex from 1, pageSize 24 by default; wrap: a page past the end starts over. */
	private static List<JSONObject> page(List<JSONObject> all, Map<String, String> p, boolean wrap) {
		int size = Store.toInt(p.get("pageSize"), 24), index = Math.max(1, Store.toInt(p.get("pageIndex"), 1));
		if (size <= 0) size = 24;
		int from = (index - 1) * size;
		if (wrap && !all.isEmpty()) from = from % all.size();
		if (from >= all.size()) return new ArrayList<>();
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** The app's UserImage: uid, name, age, headUrl. */
	private static JSONObject userImage(JSONObject u) {
		return new JSONObject(true).fluentPut("uid", u.getLong("id")).fluentPut("name", u.getString("nick_name"))
				.fluentPut("age", u.getInteger("age")).fluentPut("headUrl", u.getString("head_image"));
	}

	static JSONObject answer(int code, Object data) {
		JSONObject a = new JSONObject(true);
		a.put("code", code);
		a.put("data", data);
		return a;
	}

	private static JSONObject json(String s) {
		try {
			return s == null || s.trim().isEmpty() || s.equals("null") ? null : JSON.parseObject(s);
		} catch (Exception e) {
			return null;
		}
	}

	static long toLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}
}
