/*
 * 代替商店的 HTTP 后台（HttpURL 的 store.example/app/...、上传图片，HttpContants 的 203.0.113.10 升级信息
 * 和安装包），那个后台在这里无法访问。
 * Stands in for the store's HTTP backend, which cannot be reached here. In-memory, seeded from
 * store-data.json next to this class; every reply is computed from that state. The app reaches it
 * through the JVM proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=start(...)), so requests
 * arrive with absolute URIs and are routed by host and path.
 */
package com.rs.store.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StoreServer {

	private static final int PAGE_SIZE = 10;

	private final JSONObject state;
	/** 上传和种子图片：路径（不带开头的 /）-> 内容 */
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final byte[] apk;
	private final Random random = new Random();
	private HttpServer server;
	private ServerSocket front;

	public StoreServer() {
		try (InputStream in = StoreServer.class.getResourceAsStream("store-data.json")) {
			state = new JSONObject(new String(in.readAllBytes(), UTF_8));
			JSONObject seedFiles = (JSONObject) state.remove("files");
			Iterator<String> it = seedFiles.keys();
			while (it.hasNext()) {
				String path = it.next();
				files.put(path, Base64.getDecoder().decode(seedFiles.getString(path)));
			}
			// 不是真的安装包，只是一段字节
			apk = new byte[state.getJSONObject("update").getInt("apkSize")];
			for (int i = 0; i < apk.length; i++) {
				apk[i] = (byte) (i * 31 + 7);
			}
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 在 127.0.0.1 上监听（port 0 = 任一空闲端口），返回端口。 */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		front = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::accept, "StoreServer");
		t.setDaemon(true);
		t.start();
		return front.getLocalPort();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// 已关闭
		}
		server.stop(0);
	}

	/** 测试用：把该回收点最近一笔未支付的充值记为已支付，金额加到余额上（代替支付平台的回调）。 */
	public synchronized void confirmPayment(int storeId) {
		try {
			JSONObject pending = null;
			for (JSONObject r : rows(state.getJSONArray("recharges"))) {
				if (r.getInt("storeId") == storeId && r.getString("status").equals("未支付")) {
					pending = r;
				}
			}
			if (pending == null) {
				throw new IllegalStateException("no unpaid recharge of store " + storeId);
			}
			pending.put("status", "已支付");
			JSONObject s = byId("stores", storeId);
			s.put("balance", round2(s.getDouble("balance") + pending.getDouble("amount")));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 测试用：内存中的实时状态（验证码、余额、订单状态……）。 */
	public synchronized JSONObject state() {
		return state;
	}

	/**
	 * 代理方式下请求行是绝对地址；"GET http://203.0.113.10 HTTP/1.1" 没有路径，HttpServer 找不到 context 就回 404。
	 * 所以前面有一层转发：给这样的地址补上 "/"（空路径等于 "/"），其余字节原样转给 HttpServer。
	 * 每个回复都带 Connection: close，一个连接只有一个请求。
	 */
	private void accept() {
		while (true) {
			final Socket client;
			try {
				client = front.accept();
			} catch (IOException e) {
				return;
			}
			Thread t = new Thread(() -> relay(client), "StoreServer-relay");
			t.setDaemon(true);
			t.start();
		}
	}

	private void relay(Socket client) {
		try (Socket c = client; Socket back = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				line.write(b);
				if (b == '\n') {
					break;
				}
			}
			String first = line.toString("ISO-8859-1").replaceFirst("^(\\S+ [a-zA-Z]+://[^/\\s]+) ", "$1/ ");
			back.getOutputStream().write(first.getBytes(ISO_8859_1));
			Thread up = new Thread(() -> {
				try {
					in.transferTo(back.getOutputStream());
					back.shutdownOutput();
				} catch (IOException e) {
					// 连接已关闭
				}
			}, "StoreServer-up");
			up.setDaemon(true);
			up.start();
			back.getInputStream().transferTo(c.getOutputStream());
		} catch (IOException e) {
			// 连接已关闭
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			String host = uri.getHost() != null ? uri.getHost() : String.valueOf(ex.getRequestHeaders().getFirst("Host"));
			synchronized (this) {
				JSONObject update = state.getJSONObject("update");
				URI apkUri = new URI(update.getString("url"));
				byte[] file = files.get(path.substring(1));
				if (host.equals(apkUri.getHost()) && path.equals("/")) {
					// 升级信息：HttpContants.URL_VERSIONUPDATE
					body = new JSONObject().put("version", update.getString("version"))
							.put("description", update.getString("description"))
							.put("url", update.getString("url")).toString().getBytes(UTF_8);
				} else if (host.equals(apkUri.getHost()) && path.equals(apkUri.getPath())) {
					type = "application/vnd.android.package-archive";
					body = apk;
				} else if (path.startsWith("/app/")) {
					Map<String, String> p = new HashMap<String, String>();
					Map<String, byte[]> f = new HashMap<String, byte[]>();
					parse(ex, p, f);
					body = call(path.substring(path.lastIndexOf('/') + 1), p, f).toString().getBytes(UTF_8);
				} else if (file != null) {
					type = path.endsWith(".png") ? "image/png" : "image/jpeg";
					body = file;
				} else {
					status = 404;
					body = reply(0, "not found: " + uri).toString().getBytes(UTF_8);
				}
			}
		} catch (Exception e) {
			status = 500;
			body = ("{\"code\":0,\"message\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** 每个接口：参数名和回复字段照着各个页面读写的来。 */
	private JSONObject call(String name, Map<String, String> p, Map<String, byte[]> f) throws Exception {
		long now = System.currentTimeMillis();
		switch (name) {
		case "Appcheckmobile": { // judge=1 注册（已注册的号拒绝），judge=0 找回/修改密码（未注册的号拒绝）
			String phone = p.get("loginname");
			boolean known = storeByLogin(phone) != null;
			if ("1".equals(p.get("judge")) && known) {
				return reply(0, "该手机号已注册");
			}
			if ("0".equals(p.get("judge")) && !known) {
				return reply(0, "该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			state.getJSONObject("codes").put(phone, code);
			return reply(1, "验证码已发送").put("random", code);
		}
		case "AppStoreregister": {
			if (storeByLogin(p.get("loginname")) != null) {
				return reply(0, "该手机号已注册");
			}
			if (!f.containsKey("file1") || !f.containsKey("file2") || !f.containsKey("file3")) {
				return reply(0, "证件图片不全");
			}
			JSONObject s = new JSONObject().put("id", newId());
			for (String k : new String[] { "loginname", "password", "storename", "realname", "idNo", "province", "city",
					"county", "address" }) {
				s.put(k, p.containsKey(k) ? p.get(k) : "");
			}
			JSONArray photos = new JSONArray().put(keep(f.get("file1"))).put(keep(f.get("file2"))).put(keep(f.get("file3")));
			s.put("headimg", "").put("state", "待审核").put("balance", 0.0).put("photos", photos);
			state.getJSONArray("stores").put(s);
			return reply(1, "注册成功，请等待审核").put("resource", s.getInt("id"));
		}
		case "AppStorelogin": {
			JSONObject s = storeByLogin(p.get("loginname"));
			if (s == null) {
				return reply(0, "该账号不存在");
			}
			if (!s.getString("password").equalsIgnoreCase(p.get("password"))) {
				return reply(0, "密码错误");
			}
			if (!"已审核".equals(s.getString("state"))) {
				return reply(0, "该账号正在审核中，审核通过后即可登录");
			}
			return reply(1, "登录成功").put("storeLoginId", s.getInt("id")).put("resource", storeView(s));
		}
		case "AppchangeStorePassword": {
			JSONObject s = storeByLogin(p.get("loginname"));
			if (s == null || isEmpty(p.get("password"))) {
				return reply(0, "修改失败，该手机号未注册");
			}
			s.put("password", p.get("password"));
			return reply(1, "修改成功");
		}
		case "AppcountrobRecyclingorder":
			return reply(1, "查询成功").put("orderCount", openOrders().size());
		case "ApprobRecyclingorder": { // 把最早的一个待抢订单给这个回收点
			JSONObject s = byId("stores", num(p, "storeId"));
			List<JSONObject> open = openOrders();
			if (s == null || open.isEmpty()) {
				return reply(0, "暂无可抢订单");
			}
			JSONObject o = open.get(0);
			o.put("storeId", s.getInt("id")).put("status", 1).put("robtime", now);
			return reply(1, "抢单成功").put("resource", o.getInt("id")).put("accountCount", open.size() - 1);
		}
		case "AppstatusRecyclingorder": {
			int storeId = num(p, "storeId");
			int status = num(p, "status");
			int page = Math.max(1, num(p, "currentPage"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject o : rows(state.getJSONArray("orders"))) {
				if (o.getInt("storeId") == storeId && o.getInt("status") == status && !o.getBoolean("deleted")) {
					list.add(o);
				}
			}
			list.sort(NEWEST_FIRST);
			JSONArray res = new JSONArray();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
				res.put(orderRow(list.get(i)));
			}
			return reply(1, "查询成功").put("resource", res).put("total", list.size());
		}
		case "AppdeleteRecyclingorder": {
			JSONObject o = byId("orders", num(p, "Recyclingorderid"));
			if (o == null || o.getInt("storeId") != num(p, "storeId") || o.getBoolean("deleted")) {
				return reply(0, "订单不存在");
			}
			if (o.getInt("status") != 2 && o.getInt("status") != 3) {
				return reply(0, "只能删除已完成或已关闭的订单");
			}
			o.put("deleted", true);
			return reply(1, "删除成功");
		}
		case "AppbrowseRecyclingorder": {
			JSONObject o = byId("orders", num(p, "id"));
			if (o == null) {
				return reply(0, "订单不存在");
			}
			return reply(1, "查询成功").put("wasteorderdetail", new JSONArray().put(orderFull(o)));
		}
		case "Apppayrecyclingorder": { // 密码由页面对照登录密码检查，这里只收到订单 id
			JSONObject o = byId("orders", num(p, "recyclingorderid"));
			if (o == null || o.getInt("status") != 1) {
				return reply(0, "订单不存在或不能支付");
			}
			if (o.getBoolean("paid")) {
				return reply(0, "该订单已支付");
			}
			JSONObject s = byId("stores", o.getInt("storeId"));
			double total = orderTotal(o);
			if (s.getDouble("balance") < total) {
				return reply(0, "账户余额不足，请先充值");
			}
			s.put("balance", round2(s.getDouble("balance") - total));
			o.put("paid", true).put("paytime", now);
			return reply(1, "支付成功");
		}
		case "AppfindWastebasket": { // id 是废品分类（catalog）的 id
			JSONObject c = byId("catalogs", num(p, "id"));
			if (c == null) {
				return reply(0, "没有该废品分类");
			}
			JSONObject catalog = new JSONObject().put("id", c.getInt("id")).put("name", c.getString("name"))
					.put("appimages", c.getString("appimages"));
			return reply(1, "查询成功").put("recyclingtype", c.getJSONArray("types"))
					.put("catalog", new JSONArray().put(catalog)).put("specification", c.getJSONArray("specifications"))
					.put("brand", c.getJSONArray("brands")).put("lackattr", c.getJSONArray("lackattrs"));
		}
		case "Appupdaterecyclingorderdetail": {
			JSONObject order = null;
			JSONObject d = null;
			for (JSONObject o : rows(state.getJSONArray("orders"))) {
				for (JSONObject x : rows(o.getJSONArray("detailList"))) {
					if (x.getInt("id") == num(p, "oderdetailid")) {
						order = o;
						d = x;
					}
				}
			}
			if (d == null) {
				return reply(0, "订单明细不存在");
			}
			if (order.getInt("status") != 1 || order.getBoolean("paid")) {
				return reply(0, "该订单不能再变更");
			}
			int count = num(p, "count");
			JSONObject c = byId("catalogs", d.getInt("catalogid"));
			if (find(c.getJSONArray("types"), num(p, "recyclingtypeid")) == null || count <= 0) {
				return reply(0, "变更信息有误");
			}
			String lack = p.containsKey("lackattrid") && !p.get("lackattrid").equals("0") ? p.get("lackattrid") : "";
			d.put("typeid", num(p, "recyclingtypeid")).put("specificationid", num(p, "specificationid"))
					.put("brandid", num(p, "brandid")).put("lackattrid", lack).put("count", count);
			return reply(1, "订单已变更").put("totalprice", total(d)).put("allpay", orderTotal(order));
		}
		case "AppstoreStatistics": {
			JSONObject s = byId("stores", num(p, "storeId"));
			if (s == null) {
				return reply(0, "回收点不存在").put("resource", new JSONObject());
			}
			int id = s.getInt("id");
			int total = 0, finished = 0, closed = 0, comments = 0, praise = 0, bad = 0;
			double consumption = 0, freeze = 0;
			for (JSONObject o : rows(state.getJSONArray("orders"))) {
				if (o.getInt("storeId") == id) {
					total++;
					finished += o.getInt("status") == 3 ? 1 : 0;
					closed += o.getInt("status") == 2 ? 1 : 0;
					consumption += o.getBoolean("paid") ? orderTotal(o) : 0;
				}
			}
			for (JSONObject c : rows(state.getJSONArray("comments"))) {
				if (c.getInt("storeId") == id && c.getString("status").equals("y")) {
					comments++;
					praise += c.getInt("star") >= 4 ? 1 : 0;
					bad += c.getInt("star") <= 2 ? 1 : 0;
				}
			}
			for (JSONObject w : rows(state.getJSONArray("withdraws"))) {
				if (w.getInt("storeId") == id && w.getString("status").equals("处理中")) {
					freeze += w.getDouble("amount");
				}
			}
			double usable = s.getDouble("balance");
			// withdrawals 是可提现金额：页面把它当余额带到账户余额和提现页
			JSONObject r = new JSONObject().put("storename", s.getString("storename"))
					.put("storershopimages", isEmpty(s.getString("headimg")) ? JSONObject.NULL : s.getString("headimg"))
					.put("usableSum", usable).put("freezeSum", round2(freeze)).put("totalSum", round2(usable + freeze))
					.put("consumptionAmount", round2(consumption)).put("withdrawals", usable)
					.put("totalorder", total).put("finishorder", finished).put("cancleorder", closed)
					.put("totalComment", comments).put("praiseComment", praise).put("badComment", bad);
			return reply(1, "查询成功").put("resource", r);
		}
		case "AppchangeStoreBalance": { // 充值：代替支付平台，总是未支付；只有 confirmPayment 记为已支付
			JSONObject s = byId("stores", num(p, "storeId"));
			double amount = money(p.get("amount"));
			if (s == null || !(amount > 0)) {
				return reply(0, "充值金额有误");
			}
			JSONObject r = new JSONObject().put("id", newId()).put("storeId", s.getInt("id")).put("amount", amount)
					.put("payType", p.containsKey("payType") ? p.get("payType") : "").put("status", "未支付")
					.put("createtime", now);
			state.getJSONArray("recharges").put(r);
			return reply(0, "支付未完成").put("resource", r.getInt("id"));
		}
		case "AppaddWithdraw": {
			JSONObject s = byId("stores", num(p, "userid"));
			JSONObject card = byId("bankcards", num(p, "bankId"));
			double amount = money(p.get("amount"));
			if (s == null || card == null || card.getInt("storeid") != s.getInt("id")) {
				return reply(0, "请选择提现银行卡");
			}
			if (!(amount > 0) || amount > s.getDouble("balance")) {
				return reply(0, "账户余额不足");
			}
			s.put("balance", round2(s.getDouble("balance") - amount));
			state.getJSONArray("withdraws").put(new JSONObject().put("id", newId()).put("storeId", s.getInt("id"))
					.put("amount", amount).put("bankId", card.getInt("id")).put("addtype", p.get("addtype"))
					.put("remark", p.get("remark")).put("status", "处理中").put("createtime", now));
			return reply(1, "提现申请已提交");
		}
		case "Appbindbankcard": {
			JSONObject s = byId("stores", num(p, "storeid"));
			if (s == null || isEmpty(p.get("cardNo"))) {
				return reply(0, "绑定失败");
			}
			for (JSONObject c : rows(state.getJSONArray("bankcards"))) {
				if (c.getInt("storeid") == s.getInt("id") && c.getString("cardNo").equals(p.get("cardNo"))) {
					return reply(0, "该银行卡已绑定");
				}
			}
			JSONObject card = new JSONObject().put("id", newId()).put("storeid", s.getInt("id"));
			for (String k : new String[] { "cardUseName", "idNo", "branchBankName", "cardNo", "bankName" }) {
				card.put(k, p.containsKey(k) ? p.get(k) : "");
			}
			state.getJSONArray("bankcards").put(card);
			return reply(1, "绑定成功");
		}
		case "Appfindbankcard": { // 没有卡时回 code 0 和提示
			JSONArray res = new JSONArray();
			for (JSONObject c : rows(state.getJSONArray("bankcards"))) {
				if (c.getInt("storeid") == num(p, "storeid")) {
					res.put(c);
				}
			}
			return res.length() == 0 ? reply(0, "您还没有绑定银行卡") : reply(1, "查询成功").put("resource", res);
		}
		case "Appdeletebankcard": {
			JSONArray cards = state.getJSONArray("bankcards");
			for (int i = 0; i < cards.length(); i++) {
				if (cards.getJSONObject(i).getInt("id") == num(p, "bankcardId")) {
					cards.remove(i);
					return reply(1, "删除成功");
				}
			}
			return reply(0, "银行卡不存在");
		}
		case "Apprecyclingcomment": { // status n 未评价，y 已评价（星级和内容）
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject c : rows(state.getJSONArray("comments"))) {
				if (c.getInt("storeId") == num(p, "storeid") && c.getString("status").equals(p.get("status"))) {
					list.add(c);
				}
			}
			list.sort(NEWEST_FIRST);
			JSONArray res = new JSONArray();
			for (JSONObject c : list) {
				JSONObject o = byId("orders", c.getInt("orderId"));
				res.put(new JSONObject().put("id", c.getInt("id")).put("account", o.getString("account"))
						.put("accountImage", o.getString("accountImage")).put("orderNum", o.getString("orderNum"))
						.put("createtime", c.getLong("createtime")).put("star", c.getInt("star"))
						.put("content", c.getString("content")));
			}
			return reply(1, "查询成功").put("resource", res);
		}
		case "AppfindAllMessage": { // 发给该回收点的和发给全部（storeId 0）的消息
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject m : rows(state.getJSONArray("messages"))) {
				if (m.getInt("storeId") == num(p, "storeid") || m.getInt("storeId") == 0) {
					list.add(m);
				}
			}
			list.sort(NEWEST_FIRST);
			return reply(1, "查询成功").put("resource", new JSONArray(list));
		}
		case "AppfindAllNotice": {
			List<JSONObject> list = rows(state.getJSONArray("notices"));
			list.sort(NEWEST_FIRST);
			return reply(1, "查询成功").put("resource", new JSONArray(list));
		}
		case "AppfindNotice": {
			JSONObject n = byId("notices", num(p, "id"));
			return n == null ? reply(0, "公告不存在") : reply(1, "查询成功").put("resource", n);
		}
		case "AppstoreInformation": { // 页面先读 resource 再看 code，所以 code 0 也带一个空对象
			JSONObject s = byId("stores", num(p, "storeId"));
			return s == null ? reply(0, "回收点不存在").put("resource", new JSONObject())
					: reply(1, "查询成功").put("resource", storeView(s));
		}
		case "AppStoreHeadImgupload": {
			JSONObject s = byId("stores", num(p, "storeId"));
			if (s == null || !f.containsKey("file")) {
				return reply(0, "头像上传失败");
			}
			String path = keep(f.get("file"));
			s.put("headimg", path);
			return reply(1, "上传成功").put("resource", path);
		}
		case "Appsavefeedback": {
			if (byId("stores", num(p, "storeid")) == null || isEmpty(p.get("feedback"))) {
				return reply(0, "提交失败");
			}
			state.getJSONArray("feedbacks").put(new JSONObject().put("id", newId()).put("storeid", num(p, "storeid"))
					.put("feedback", p.get("feedback")).put("createtime", now));
			return reply(1, "提交成功");
		}
		default:
			return reply(0, "没有这个接口: " + name);
		}
	}

	private static final Comparator<JSONObject> NEWEST_FIRST = new Comparator<JSONObject>() {
		@Override
		public int compare(JSONObject a, JSONObject b) {
			return Long.compare(b.optLong("createtime"), a.optLong("createtime"));
		}
	};

	private static JSONObject reply(int code, String message) throws JSONException {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static List<JSONObject> rows(JSONArray a) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++) {
			list.add(a.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject find(JSONArray a, int id) throws JSONException {
		for (JSONObject o : rows(a)) {
			if (o.getInt("id") == id) {
				return o;
			}
		}
		return null;
	}

	private JSONObject byId(String table, int id) throws JSONException {
		return find(state.getJSONArray(table), id);
	}

	private JSONObject storeByLogin(String loginname) throws JSONException {
		for (JSONObject s : rows(state.getJSONArray("stores"))) {
			if (s.getString("loginname").equals(loginname)) {
				return s;
			}
		}
		return null;
	}

	/** 回收点资料，不含密码 */
	private static JSONObject storeView(JSONObject s) throws JSONException {
		JSONObject v = new JSONObject(s.toString());
		v.remove("password");
		return v;
	}

	/** 待抢订单（status 0，还没有回收点），最早的在前 */
	private List<JSONObject> openOrders() throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : rows(state.getJSONArray("orders"))) {
			if (o.getInt("status") == 0 && o.getInt("storeId") == 0) {
				list.add(o);
			}
		}
		list.sort(NEWEST_FIRST.reversed());
		return list;
	}

	private static String statusText(JSONObject o) throws JSONException {
		switch (o.getInt("status")) {
		case 0:
			return "待抢单";
		case 1:
			return o.getBoolean("paid") ? "已支付" : "待支付";
		case 2:
			return "已关闭";
		default:
			return "已完成";
		}
	}

	/** 一项的金额：回收类型单价 × 数量 */
	private double total(JSONObject d) throws JSONException {
		JSONObject type = find(byId("catalogs", d.getInt("catalogid")).getJSONArray("types"), d.getInt("typeid"));
		return round2(type.getDouble("price") * d.getInt("count"));
	}

	private double orderTotal(JSONObject o) throws JSONException {
		double sum = 0;
		for (JSONObject d : rows(o.getJSONArray("detailList"))) {
			sum += total(d);
		}
		return round2(sum);
	}

	/** 订单列表的一行 */
	private JSONObject orderRow(JSONObject o) throws JSONException {
		return new JSONObject().put("id", o.getInt("id")).put("orderNum", o.getString("orderNum"))
				.put("account", o.getString("account")).put("accountImage", o.getString("accountImage"))
				.put("createtime", o.getLong("createtime")).put("orderstatus", statusText(o))
				.put("allpay", orderTotal(o)).put("count", o.getJSONArray("detailList").length());
	}

	/** 订单详情：表头加上各项（detailList） */
	private JSONObject orderFull(JSONObject o) throws JSONException {
		JSONArray details = new JSONArray();
		for (JSONObject d : rows(o.getJSONArray("detailList"))) {
			JSONObject c = byId("catalogs", d.getInt("catalogid"));
			details.put(new JSONObject(d.toString()).put("appimages", c.getString("appimages"))
					.put("unit", find(c.getJSONArray("types"), d.getInt("typeid")).getString("unit"))
					.put("totalprice", total(d)));
		}
		return orderRow(o).put("ordercount", o.getString("orderNum")).put("dealtime", o.getString("dealtime"))
				.put("dealname", o.getString("dealname")).put("ordertel", o.getString("ordertel"))
				.put("dealaddress", o.getString("dealaddress")).put("detailList", details);
	}

	private int newId() throws JSONException {
		int id = state.getInt("nextId");
		state.put("nextId", id + 1);
		return id;
	}

	/** 保存上传的文件，返回路径（HttpURL.SHOWIMG + 路径 可取回） */
	private String keep(byte[] data) throws JSONException {
		String path = "upload/" + newId() + ".jpg";
		files.put(path, data);
		return path;
	}

	private static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int num(Map<String, String> p, String key) {
		return isEmpty(p.get(key)) ? 0 : Integer.parseInt(p.get(key).trim());
	}

	/** 金额，不是数字时为 NaN */
	private static double money(String s) {
		try {
			return round2(Double.parseDouble(s.trim()));
		} catch (RuntimeException e) {
			return Double.NaN;
		}
	}

	private static double round2(double v) {
		return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/** 读表单参数：application/x-www-form-urlencoded（UTF-8）或 multipart/form-data（文件保留为字节） */
	private static void parse(HttpExchange ex, Map<String, String> p, Map<String, byte[]> f) throws IOException {
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!type.startsWith("multipart/form-data") || !boundary.find()) {
			for (String pair : new String(body, UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			return;
		}
		// 在正文前补 CRLF，每个分隔符就都是 "\r\n--boundary"，一段内容在两个分隔符之间
		byte[] delim = ("\r\n--" + boundary.group(1)).getBytes(ISO_8859_1);
		byte[] all = new byte[body.length + 2];
		all[0] = '\r';
		all[1] = '\n';
		System.arraycopy(body, 0, all, 2, body.length);
		Pattern name = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
		int pos = indexOf(all, delim, 0);
		while (pos >= 0 && pos + delim.length + 2 <= all.length && all[pos + delim.length] != '-') {
			int head = pos + delim.length + 2;
			int headEnd = indexOf(all, "\r\n\r\n".getBytes(ISO_8859_1), head);
			int next = headEnd < 0 ? -1 : indexOf(all, delim, headEnd + 4);
			if (next < 0) {
				break;
			}
			String headers = new String(all, head, headEnd - head, UTF_8);
			byte[] data = Arrays.copyOfRange(all, headEnd + 4, next);
			Matcher m = name.matcher(headers);
			if (m.find()) {
				if (headers.contains("filename=")) {
					f.put(m.group(1), data);
				} else {
					p.put(m.group(1), new String(data, UTF_8));
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		for (int i = from; i <= a.length - b.length; i++) {
			int j = 0;
			while (j < b.length && a[i + j] == b[j]) {
				j++;
			}
			if (j == b.length) {
				return i;
			}
		}
		return -1;
	}
}
