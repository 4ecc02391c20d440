/*
 * Stand-in for the account center server, which can't be had here. It keeps in memory what it is
 * sent and answers every request that AccountUtils makes from that. Users live under /user,
 * company spaces under /space and partnership requests under /partner:
 *   java accountcenter.AccountCenter [port]   (0 for any free port; 8090 by default)
 */
package accountcenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class AccountCenter {
	private static final int PENDING = 0, ACCEPTED = 1, REJECTED = 2;

	private final HttpServer server;
	private final List<JSONObject> users = new ArrayList<>();
	private final List<JSONObject> spaces = new ArrayList<>();
	private final List<JSONObject> requests = new ArrayList<>();
	private final Map<String, String> validCodes = new ConcurrentHashMap<>();
	private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
	private final Map<String, JSONObject> hrAccounts = new ConcurrentHashMap<>();
	/** Security questions by user uid, each question with its answer; no request reads them back. */
	public final Map<String, Map<String, String>> questions = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private long nextId = 1;

	private interface Part {
		Object answer(String path, String operate, JSONObject params);
	}

	/** An answer with a status other than 200 and a short text. */
	private static class Refusal extends RuntimeException {
		private final int status;

		Refusal(int status, String text) {
			super(text);
			this.status = status;
		}
	}

	public AccountCenter(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/user", exchange -> handle(exchange, this::user));
		server.createContext("/space", exchange -> handle(exchange, this::space));
		server.createContext("/partner", exchange -> handle(exchange, this::partner));
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		AccountCenter center = new AccountCenter(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		String base = "http://localhost:" + center.getPort();
		System.out.println("Account center stand-in: " + base + "/user, " + base + "/space, " + base + "/partner");
	}

	private void handle(HttpExchange exchange, Part part) throws IOException {
		int status = 200;
		String body;
		try {
			JSONObject params = new JSONObject(true);
			read(exchange.getRequestURI().getRawQuery(), params);
			ByteArrayOutputStream form = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) form.write(buf, 0, n);
			}
			read(new String(form.toByteArray(), StandardCharsets.UTF_8), params);
			String path = exchange.getRequestURI().getPath().substring(exchange.getHttpContext().getPath().length());
			Object answer;
			synchronized (this) {
				answer = part.answer(path, (String) params.remove("_operate"), params);
			}
			body = answer instanceof String ? (String) answer : JSON.toJSONString(answer);
		} catch (RuntimeException e) {
			status = e instanceof Refusal ? ((Refusal) e).status : 400;
			body = e instanceof Refusal ? e.getMessage() : "bad request: " + e;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static void read(String form, JSONObject params) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			try {
				params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private Object user(String path, String operate, JSONObject p) {
		switch (path.isEmpty() ? String.valueOf(operate) : path) {
		case "null":
			if (p.getString("uid") == null) return fail("a user needs a uid or a mobile");
			return ok(Collections.singletonList(save(users, p, "appId", "dialectUID")));
		case "unbind":
			int before = users.size();
			users.removeIf(u -> matches(u, p, "appId", "dialectUID", "spaceDialectUID"));
			return "unbound " + (before - users.size()) + " user(s)";
		case "check":
		case "fuzzyCheck":
			JSONObject checked = "check".equals(operate) ? lookup(p) : first(users, u -> {
				String name = p.containsKey("dialectUID") ? p.getString("dialectUID") : p.getString("uid");
				return name.equals(u.getString("dialectUID")) || name.equals(u.getString("uid")) || name.equals(u.getString("secondUID"));
			});
			if (checked == null) return fail("no such user");
			if (!Objects.equals(checked.getString("password"), p.getString("password"))) return fail("wrong password");
			return ok(checked.getString("uid"));
		case "reset":
			JSONObject reset = lookup(p);
			if (reset == null) return fail("no such user");
			reset.put("password", p.getString("password"));
			return ok(reset.getString("uid"));
		case "getVcode":
			String code = String.format("%06d", random.nextInt(1000000));
			validCodes.put(p.getString("username"), code);
			System.out.println("SMS to " + p.getString("username") + ": verification code " + code);
			return ok(null);
		case "checkVcode":
			if (!validCodes.remove(p.getString("username"), p.getString("validCode"))) return fail("wrong verification code");
			return ok(null);
		case "getToken":
		case "/getToken":
			JSONObject owner = lookup(p);
			if (owner == null && path.isEmpty()) return fail("no such user");
			if (owner == null) throw new Refusal(404, "no such user");
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, owner);
			return path.isEmpty() ? ok(token) : token;
		case "checkToken":
			JSONObject holder = tokens.get(String.valueOf(p.getString("token")));
			if (holder == null || !Objects.equals(holder.getString("appId"), p.getString("appId"))) return fail("invalid token");
			return ok(new JSONObject().fluentPut("uid", holder.getString("uid")).fluentPut("name", holder.getString("name")));
		case "/updateTel":
		case "/updateEmail":
			List<JSONObject> changed = all(users, u -> p.getString("oldTel").equals(u.getString("uid")));
			if (changed.isEmpty()) return fail("no user has the phone " + p.getString("oldTel"));
			for (JSONObject u : changed) {
				if (path.equals("/updateTel")) u.fluentPut("uid", p.getString("newTel")).put("mobile", p.getString("newTel"));
				else u.fluentPut("secondUID", p.getString("newEmail")).put("email", p.getString("newEmail"));
			}
			return ok(changed);
		case "/setHrAccount":
			hrAccounts.put(p.getString("businessCode"), p);
			return "hr account of " + p.getString("businessCode") + " set to " + p.getString("uid");
		case "/hrcount":
			return hrAccounts.containsKey(p.getString("businessCode")) ? "1" : "0";
		case "/hrInfo":
			return found(hrAccounts.get(p.getString("businessCode")), "hr account");
		case "/uuzcSpace":
			return found(first(spaces, s -> matches(s, p, "businessCode")), "space");
		case "/employees":
			return employees(p.getString("businessCode"));
		case "/findByBusinessCode":
			return page(employees(p.getString("businessCode")), p);
		case "/save/question":
			List<JSONObject> saved = "one".equals(p.getString("_count")) ? Collections.singletonList(p)
					: JSON.parseArray(p.getString("question"), JSONObject.class);
			for (JSONObject q : saved) {
				String uid = Objects.requireNonNull(q.getString("uid"), "a question needs a uid");
				questions.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(q.getString("question"), q.getString("answer"));
			}
			return "saved " + saved.size() + " question(s)";
		case "getUserByImId":
			return found(first(users, u -> p.getString("imId").equals(u.getString("uu"))), "user");
		default:
			throw new Refusal(404, "unknown request: /user" + path + " " + operate);
		}
	}

	private Object space(String path, String operate, JSONObject p) {
		switch (path.isEmpty() ? String.valueOf(operate) : path.equals("/userInfo") ? path : "/{uid}") {
		case "null":
			if (p.getString("uid") == null) return fail("a space needs a uid or a business code");
			return ok(Collections.singletonList(save(spaces, p, "appId", "uid")));
		case "unbind":
			int before = spaces.size();
			spaces.removeIf(s -> matches(s, p, "appId", "uid"));
			return "unbound " + (before - spaces.size()) + " space(s)";
		case "/userInfo":
			return new JSONObject().fluentPut("content", all(users, u -> matches(u, p, "uid")));
		case "/{uid}":
			return new JSONObject().fluentPut("content", all(spaces, s -> path.substring(1).equals(s.getString("uid"))));
		case "validName":
		case "validBusinessCode":
			String key = operate.equals("validName") ? "name" : "businessCode";
			return key + " " + p.getString(key) + (first(spaces, s -> matches(s, p, key)) == null ? " is free" : " is taken");
		case "findByBusinessCode":
			return first(spaces, s -> matches(s, p, "businessCode"));
		case "registerBranchAccount":
		case "registForMall":
			JSONObject detail = JSON.parseObject(p.getString("detail"));
			String code = detail.getString("businessCode");
			if (code == null || first(spaces, s -> code.equals(s.getString("businessCode"))) != null) {
				throw new Refusal(409, "business code missing or taken: " + code);
			}
			detail.put("uid", code);
			if (operate.equals("registForMall")) detail.put("appId", "mall");
			save(spaces, detail, "uid");
			List<JSONObject> infos = p.containsKey("userInfos") ? JSON.parseArray(p.getString("userInfos"), JSONObject.class)
					: Collections.<JSONObject>emptyList();
			for (JSONObject info : infos) {
				info.fluentPut("uid", info.get("mobile")).fluentPut("secondUID", info.get("email")).put("spaceUID", code);
				save(users, info, "uid", "spaceUID");
			}
			return "registered " + code + " with " + infos.size() + " user(s)";
		default:
			throw new Refusal(404, "unknown request: /space" + path + " " + operate);
		}
	}

	private Object partner(String path, String operate, JSONObject p) {
		switch (path.isEmpty() ? String.valueOf(operate) : path) {
		case "addPartner":
		case "synchronizePartner":
		case "invitation":
			JSONObject record = operate.equals("invitation") ? save(requests, JSON.parseObject(p.getString("jsonStr")))
					: operate.equals("addPartner") ? save(requests, p) : save(requests, p, "custUid", "vendUid");
			record.putIfAbsent("statusCode", PENDING);
			return "request " + record.get("id") + " " + operate + " saved";
		case "acceptRequest":
		case "rejectRequest":
			JSONObject request = (JSONObject) found(first(requests, r -> matches(r, p, "id")), "request");
			boolean accept = operate.equals("acceptRequest");
			request.put("statusCode", accept ? ACCEPTED : REJECTED);
			if (!accept) request.put("reason", p.getString("reason"));
			return "request " + request.get("id") + (accept ? " accepted" : " rejected") + " by " + p.getString("vendUserTel");
		case "getRequestStatus":
			JSONObject status = first(requests, r -> matches(r, p, "custUid", "vendUid"));
			return status == null ? p : status;
		case "getRequestTodo":
			String vendUid = p.getString("businessCode");
			return all(requests, r -> vendUid.equals(r.getString("vendUid")) && r.getIntValue("statusCode") == PENDING);
		case "findAll":
			List<String> ids = Arrays.asList(p.getString("ids").split(","));
			return all(spaces, s -> ids.contains(s.getString("id")));
		case "getAllRequest":
		case "getAllRequestFilterByPartnerUUs":
			String code = p.getString("businessCode"), keyword = p.getString("keyword");
			List<String> partners = p.containsKey("partnerUUs") ? JSON.parseArray(p.getString("partnerUUs"), String.class) : null;
			return page(all(requests, r -> {
				boolean cust = code.equals(r.getString("custUid"));
				if (!cust && !code.equals(r.getString("vendUid"))) return false;
				return (partners == null || partners.contains(r.getString(cust ? "vendUid" : "custUid")))
						&& matches(r, p, "statusCode")
						&& (keyword == null || r.values().toString().contains(keyword));
			}), p);
		case "getUserSpaces":
			return page(all(spaces, s -> String.valueOf(s.getString("name")).contains(p.getString("keyword"))), p);
		default:
			throw new Refusal(404, "unknown request: /partner" + path + " " + operate);
		}
	}

	private static JSONObject ok(Object content) {
		return new JSONObject().fluentPut("success", true).fluentPut("error", false).fluentPut("content", content);
	}

	private static JSONObject fail(String errMsg) {
		return new JSONObject().fluentPut("success", false).fluentPut("error", true).fluentPut("errMsg", errMsg);
	}

	private static Object found(Object value, String what) {
		if (value == null) throw new Refusal(404, "no such " + what);
		return value;
	}

	/** Whether the record holds the values that the params give for these keys; a key not given matches all. */
	private static boolean matches(JSONObject record, JSONObject params, String... keys) {
		for (String key : keys) {
			if (params.containsKey(key) && !params.getString(key).equals(record.getString(key))) return false;
		}
		return true;
	}

	private static List<JSONObject> all(List<JSONObject> store, Predicate<JSONObject> test) {
		return store.stream().filter(test).collect(Collectors.toList());
	}

	private static JSONObject first(List<JSONObject> store, Predicate<JSONObject> test) {
		return store.stream().filter(test).findFirst().orElse(null);
	}

	/** Updates the record that has the same values for the keys, or adds a new one with an id. */
	private JSONObject save(List<JSONObject> store, JSONObject values, String... keys) {
		JSONObject record = keys.length == 0 ? null : first(store, r -> {
			for (String key : keys) if (!Objects.equals(values.getString(key), r.getString(key))) return false;
			return true;
		});
		if (record == null) {
			store.add(record = new JSONObject(true));
			record.put("id", nextId++);
		}
		values.remove("id");
		record.putAll(values);
		return record;
	}

	/** A user (login) is keyed by its app's dialect uid, or else by its uid (mobile). */
	private JSONObject lookup(JSONObject p) {
		return first(users, u -> matches(u, p, "appId") && (p.containsKey("dialectUID") ? matches(u, p, "dialectUID") : matches(u, p, "uid")));
	}

	private List<JSONObject> employees(String businessCode) {
		JSONObject space = first(spaces, s -> businessCode.equals(s.getString("businessCode")));
		String spaceUid = space == null ? businessCode : space.getString("uid");
		return all(users, u -> spaceUid.equals(u.getString("spaceUID")));
	}

	/** pageNumber counts from 1. */
	private static JSONObject page(List<JSONObject> items, JSONObject p) {
		int number = p.getIntValue("pageNumber"), size = p.getIntValue("pageSize");
		int from = Math.min(items.size(), Math.max(0, (number - 1) * size));
		return new JSONObject().fluentPut("content", items.subList(from, Math.min(items.size(), from + size)))
				.fluentPut("pageNumber", number).fluentPut("pageSize", size).fluentPut("totalElements", items.size());
	}
}
