/*
 * Stand-in for the app's backend (app.php/GuideApi/...): the endpoints GuideServer answers, doing
 * their work on the in-memory state. Callers hold the lock of state.
 */
package ks.cos.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 导游端接口的实现（路径为app.php/GuideApi/之后的部分，小写；参数名不区分大小写）
 */
class GuideApi {

	/** 拒绝的请求：statusCode不是E0000001，message是中文原因 */
	static class Refused extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refused(String msg) {
			super(msg);
		}
	}

	private static final String[] STATUS_MSG = { "审核通过", "请完善资料", "请选择推荐人", "注册等待审核", "修改信息等待审核", "注册信息未通过审核", "修改信息未通过审核" };

	/** AccountDetail的字段，后五个只用于境外账户 */
	private static final String[] ACCOUNT = { "guideId", "name", "number", "bank", "foreign", "EName", "address", "bankName", "bankAddress", "SWIFT" };

	private static final String[] TRAVEL = { "startDate", "sTimeslot", "scountryId", "scityId", "endDate", "eTimeslot", "ecountryId", "ecityId" };

	private static final String[] QUOTE = { "Wages", "Days", "Empty", "Tip", "Bustip", "Traffictip", "currencyId", "Count", "Total" };

	final JsonObject state;

	final Map<Integer, byte[]> uploads = new HashMap<>();

	private int nextImg = 100;

	GuideApi(JsonObject state) {
		this.state = state;
	}

	/** 处理一个接口请求，返回data（null为没有data），拒绝时抛出Refused */
	JsonElement call(String name, Map<String, String> p) {
		switch (name) {
		case "initialization":
			return state.get("init");
		case "login":
			return login(p);
		case "uploadimg":
			return upload(p);
		case "info":
			return guide(p).get("info");
		case "information":
			information(p);
			return null;
		case "vetted":
			return vetted(guide(p));
		case "registration":
			guide(p).addProperty("_reg", p.getOrDefault("RegistrationID", ""));
			return null;
		case "outlogin":
			guide(p).remove("_reg");
			return null;
		case "ispush":
			guide(p).addProperty("state", num(p, "State"));
			return null;
		case "referees":
			return list("referees");
		case "savereferee":
			saveReferee(p);
			return null;
		case "inquirylist":
			return page(inquiries(guide(p)), p);
		case "generalinquiryinfo":
		case "hotinquiryinfo":
			return inquiry(guide(p), p);
		case "deleteinquiry":
			inquiry(guide(p), p).addProperty("_hidden", true);
			return null;
		case "savequote":
			accept(p, false);
			return null;
		case "order_receiving":
			accept(p, true);
			return null;
		case "orders":
			return orders(p);
		case "generalorderinfo":
		case "hotorderinfo":
			return order(need(p, "orderId"));
		case "confirmorder":
			confirm(order(need(p, "orderId")));
			return null;
		case "deleteorder":
			for (String id : csv(need(p, "orderId"))) {
				order(id).addProperty("_deleted", true);
			}
			return null;
		case "money":
			return money(guide(p), null, p);
		case "cusmoney":
			return money(guide(p), need(p, "cusId"), p);
		case "account":
			return guide(p).get("account");
		case "saveaccount":
			saveAccount(p);
			return null;
		case "travels":
			return rows("travels", "_guide", str(guide(p), "id"));
		case "savetravel":
			saveTravel(p);
			return null;
		case "deltravels":
			list("travels").remove(travel(need(p, "id")));
			return null;
		case "calendar":
			return calendar(guide(p));
		case "restaurants":
		case "shops":
		case "attractions":
			return page(rows(name, "_city", need(p, "cityId")), p);
		case "practicals":
			return page(list("practicals"), p);
		case "restaurantinfo":
			return item("restaurants", p);
		case "shopinfo":
			return item("shops", p);
		case "attractinfo":
			return item("attractions", p);
		case "practicalinfo":
			return item("practicals", p);
		default:
			throw new Refused("接口不存在");
		}
	}

	/** 按Identification和Platform查找导游，没有则新建（activate为1） */
	private JsonObject login(Map<String, String> p) {
		String ident = need(p, "identification"), platform = need(p, "platform");
		JsonObject g = null;
		int max = 0;
		for (JsonElement e : list("guides")) {
			JsonObject o = e.getAsJsonObject();
			max = Math.max(max, o.get("id").getAsInt());
			if (ident.equals(str(o, "_ident")) && platform.equalsIgnoreCase(str(o, "_platform"))) {
				g = o;
			}
		}
		if (g == null) {
			g = new JsonObject();
			g.addProperty("id", max + 1);
			g.addProperty("activate", 1);
			g.addProperty("state", 0);
			g.addProperty("_ident", ident);
			g.addProperty("_platform", platform);
			JsonObject info = new JsonObject();
			info.addProperty("id", max + 1);
			info.addProperty("level", "普通导游");
			g.add("info", info);
			list("guides").add(g);
		}
		if (p.containsKey("RegistrationID")) {
			g.addProperty("_reg", p.get("RegistrationID"));
		}
		JsonObject user = new JsonObject();
		for (String k : new String[] { "id", "activate", "state" }) {
			user.add(k, g.get(k));
		}
		return user;
	}

	/** 解码base64的data URI并保存，返回id */
	private JsonObject upload(Map<String, String> p) {
		String data = need(p, "base64");
		int id = nextImg++;
		uploads.put(id, java.util.Base64.getMimeDecoder().decode(data.substring(data.indexOf(',') + 1)));
		JsonObject o = new JsonObject();
		o.addProperty("id", id);
		return o;
	}

	/** 保存资料；状态1→2，5→3，其他→4 */
	private void information(Map<String, String> p) {
		JsonObject g = guide(p.get("id"));
		int status = g.get("activate").getAsInt();
		JsonObject info = g.getAsJsonObject("info");
		for (String k : new String[] { "name", "phone", "wechat", "language", "otherAdvantages" }) {
			if (p.containsKey(k)) {
				info.addProperty(k, p.get(k));
			}
		}
		for (String k : new String[] { "imgId", "sex", "ageId", "countryId", "cityId", "workingId", "educationId" }) {
			if (p.containsKey(k)) {
				info.addProperty(k, num(p, k));
			}
		}
		if (p.containsKey("imgId")) {
			info.addProperty("imgURL", "/uploads/" + p.get("imgId") + ".jpg");
		}
		info.addProperty("cityName", cityName(str(info, "cityId")));
		if (p.containsKey("typelist")) {
			JsonArray types = new JsonArray();
			for (String id : csv(p.get("typelist"))) {
				for (JsonElement e : state.getAsJsonObject("init").getAsJsonArray("guidetypes")) {
					if (id.equals(str(e.getAsJsonObject(), "id"))) {
						JsonObject t = new JsonObject();
						t.addProperty("id", id);
						t.addProperty("name", str(e.getAsJsonObject(), "name"));
						types.add(t);
					}
				}
			}
			info.add("type", types);
		}
		info.add("guide_imgs", images(p.get("imgs")));
		if (p.containsKey("brand") || p.containsKey("buslist")) {
			JsonObject bus = new JsonObject();
			bus.addProperty("brand", p.getOrDefault("brand", ""));
			String[][] keys = { { "drivingId", "drivingId" }, { "ageId", "busageId" }, { "seatingId", "seatingId" } };
			for (String[] k : keys) {
				if (p.containsKey(k[1])) {
					bus.addProperty(k[0], num(p, k[1]));
				}
			}
			bus.add("imgs", images(p.get("buslist")));
			info.add("bus", bus);
		} else {
			info.remove("bus");
		}
		g.addProperty("activate", status == 1 || status == 2 ? 2 : status == 5 ? 3 : 4);
	}

	private JsonObject vetted(JsonObject g) {
		int s = g.get("activate").getAsInt();
		JsonObject v = new JsonObject();
		v.addProperty("status", s);
		v.addProperty("msg", s >= 0 && s < STATUS_MSG.length ? STATUS_MSG[s] : "");
		v.addProperty("reason", str(g, "reason"));
		return v;
	}

	/** 保存推荐人；状态2→3（注册等待审核） */
	private void saveReferee(Map<String, String> p) {
		JsonObject g = guide(p);
		String r = p.get("refereeId");
		if (find("referees", "id", r) == null) {
			throw new Refused("推荐人不存在");
		}
		g.addProperty("_referee", r);
		if (g.get("activate").getAsInt() == 2) {
			g.addProperty("activate", 3);
		}
	}

	/** 导游未删除的询价单；过了GuideLast的未接单询价单变为已过期 */
	private JsonArray inquiries(JsonObject g) {
		JsonArray a = rows("inquiries", "_guide", str(g, "id"));
		for (JsonElement e : a) {
			JsonObject o = e.getAsJsonObject();
			if ("1".equals(str(o, "state")) && o.has("GuideLast") && o.get("GuideLast").getAsLong() < System.currentTimeMillis() / 1000) {
				o.addProperty("state", "0");
			}
		}
		return a;
	}

	private JsonObject inquiry(JsonObject g, Map<String, String> p) {
		String id = need(p, "orderId");
		for (JsonElement e : inquiries(g)) {
			if (id.equals(str(e.getAsJsonObject(), "orderId"))) {
				return e.getAsJsonObject();
			}
		}
		throw new Refused("询价单不存在");
	}

	/** 报价（savequote）或热门线路接单（order_receiving）：询价单变为已接单"2" */
	private void accept(Map<String, String> p, boolean hot) {
		JsonObject o = inquiry(guide(p), p);
		if (!hot) {
			JsonObject q = new JsonObject();
			for (String k : QUOTE) {
				if (p.containsKey(k)) {
					q.addProperty(k, p.get(k));
				}
			}
			o.add("_quote", q);
		}
		o.addProperty("state", "2");
	}

	/** 订单所在的标签：1已付定金，2进行中，3已完成 */
	private static int tab(JsonObject o) {
		int s = o.get("stateId").getAsInt();
		return s == 7 || s == 9 || s == 11 ? 1 : s == 13 || s == 15 ? 2 : 3;
	}

	private JsonArray orders(Map<String, String> p) {
		JsonObject g = guide(p);
		int type = num(p, "type");
		JsonArray a = new JsonArray();
		for (JsonElement e : rows("orders", "_guide", str(g, "id"))) {
			if (tab(e.getAsJsonObject()) == type) {
				a.add(e);
			}
		}
		return page(a, p);
	}

	private JsonObject order(String id) {
		JsonObject o = find("orders", "orderId", id);
		if (o == null || o.has("_deleted")) {
			throw new Refused("订单不存在");
		}
		return o;
	}

	/** 导游确认完成：客户已确认则已完成，否则完成确认中（等待客户确认） */
	private void confirm(JsonObject o) {
		boolean done = o.get("guideConfirm").getAsInt() == 1 || o.has("_cusConfirm");
		o.addProperty("stateId", done ? 17 : 13);
		o.addProperty("state", done ? "已完成" : "完成确认中");
		o.addProperty("guideConfirm", 0);
	}

	/** 收支：finance为全部记录的合计（不受State筛选），moneylist按State筛选并分页 */
	private JsonObject money(JsonObject g, String cusId, Map<String, String> p) {
		String filter = p.get("State");
		double paid = 0, pay = 0;
		JsonArray rows = new JsonArray();
		for (JsonElement e : rows("payments", "_guide", str(g, "id"))) {
			JsonObject o = e.getAsJsonObject();
			if (cusId != null && !cusId.equals(str(o, "cusId"))) {
				continue;
			}
			boolean isPaid = "1".equals(str(o, "state"));
			double m = Double.parseDouble(str(o, "money"));
			if (isPaid) {
				paid += m;
			} else {
				pay += m;
			}
			if (filter == null || filter.isEmpty() || "1".equals(filter) == isPaid) {
				rows.add(o);
			}
		}
		JsonObject finance = new JsonObject();
		finance.addProperty("Pay", String.format(Locale.ROOT, "%.2f", pay));
		finance.addProperty("Paid", String.format(Locale.ROOT, "%.2f", paid));
		finance.addProperty("Total", String.format(Locale.ROOT, "%.2f", pay + paid));
		JsonObject m = new JsonObject();
		m.add("finance", finance);
		m.add("moneylist", page(rows, p));
		return m;
	}

	/** 账户换成请求中的字段（境外账户才有英文字段） */
	private void saveAccount(Map<String, String> p) {
		JsonObject g = guide(p);
		JsonObject a = new JsonObject();
		for (String k : ACCOUNT) {
			if (p.containsKey(k)) {
				a.addProperty(k, p.get(k));
			}
		}
		g.add("account", a);
	}

	/** 有id则修改该档期，没有则新建 */
	private void saveTravel(Map<String, String> p) {
		JsonObject g = guide(p);
		String id = p.get("id");
		JsonObject t;
		if (id == null || id.isEmpty()) {
			int max = 0;
			for (JsonElement e : list("travels")) {
				max = Math.max(max, intOr(str(e.getAsJsonObject(), "id"), 0));
			}
			t = new JsonObject();
			t.addProperty("_guide", g.get("id").getAsInt());
			t.addProperty("id", String.valueOf(max + 1));
			list("travels").add(t);
		} else {
			t = travel(id);
		}
		for (String k : TRAVEL) {
			if (p.containsKey(k)) {
				t.addProperty(k, p.get(k));
			}
		}
	}

	private JsonObject travel(String id) {
		JsonObject t = find("travels", "id", id);
		if (t == null) {
			throw new Refused("档期不存在");
		}
		return t;
	}

	/** 占用的日期范围：导游的档期和进行中的订单（已付定金、进行中、完成确认中），开始早于结束 */
	private JsonArray calendar(JsonObject g) {
		JsonArray a = new JsonArray();
		List<JsonElement> busy = new ArrayList<>();
		rows("travels", "_guide", str(g, "id")).forEach(busy::add);
		for (JsonElement e : rows("orders", "_guide", str(g, "id"))) {
			int s = e.getAsJsonObject().get("stateId").getAsInt();
			if (s == 11 || s == 13 || s == 15) {
				busy.add(e);
			}
		}
		for (JsonElement e : busy) {
			String start = str(e.getAsJsonObject(), "startDate").split(" ")[0];
			String end = str(e.getAsJsonObject(), "endDate").split(" ")[0];
			if (start.matches("\\d{4}-\\d{2}-\\d{2}") && end.matches("\\d{4}-\\d{2}-\\d{2}") && start.compareTo(end) < 0) {
				JsonObject r = new JsonObject();
				r.addProperty("startDate", start);
				r.addProperty("endDate", end);
				a.add(r);
			}
		}
		return a;
	}

	/** 反向地理编码：离latlng最近的城市 */
	JsonObject geocode(String latlng) {
		String[] ll = latlng.split(",");
		double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
		JsonObject best = null;
		double bestD = Double.MAX_VALUE;
		for (JsonElement e : list("_geo")) {
			JsonObject c = e.getAsJsonObject();
			double d = Math.pow(lat - c.get("lat").getAsDouble(), 2) + Math.pow(lng - c.get("lng").getAsDouble(), 2);
			if (d < bestD) {
				bestD = d;
				best = c;
			}
		}
		// The answer holds one result with only formatted_address, taken from whichever seeded
		// _geo city is nearest by squared difference in degrees. Google's reverse geocoding works
		// differently: it returns the address found at the point itself, usually as several
		// results, each with address components, and it adds a status field that this answer never
		// has.
		JsonObject one = new JsonObject();
		one.addProperty("formatted_address", str(best, "address"));
		JsonArray results = new JsonArray();
		results.add(one);
		JsonObject r = new JsonObject();
		r.add("results", results);
		return r;
	}

	private JsonObject item(String list, Map<String, String> p) {
		JsonObject o = find(list, "id", need(p, "id"));
		if (o == null) {
			throw new Refused("内容不存在");
		}
		return o;
	}

	private String cityName(String cityId) {
		for (JsonElement c : state.getAsJsonObject("init").getAsJsonArray("countrys")) {
			for (JsonElement e : c.getAsJsonObject().getAsJsonArray("city")) {
				if (cityId.equals(str(e.getAsJsonObject(), "cityId"))) {
					return str(e.getAsJsonObject(), "cityName");
				}
			}
		}
		return "";
	}

	/** 图片id的csv转为[{imgId, imgURL}] */
	private static JsonArray images(String ids) {
		JsonArray a = new JsonArray();
		for (String id : csv(ids)) {
			JsonObject img = new JsonObject();
			img.addProperty("imgId", intOr(id, -1));
			img.addProperty("imgURL", "/uploads/" + id + ".jpg");
			a.add(img);
		}
		return a;
	}

	JsonArray list(String name) {
		return state.getAsJsonArray(name);
	}

	JsonObject find(String list, String key, String value) {
		for (JsonElement e : list(list)) {
			if (e.getAsJsonObject().has(key) && str(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** 列表中key等于value且未删除的行 */
	private JsonArray rows(String list, String key, String value) {
		JsonArray a = new JsonArray();
		for (JsonElement e : list(list)) {
			JsonObject o = e.getAsJsonObject();
			if (value.equals(str(o, key)) && !o.has("_hidden") && !o.has("_deleted")) {
				a.add(o);
			}
		}
		return a;
	}

	/** pageIndex从1开始，pageSize默认10 */
	private static JsonArray page(JsonArray all, Map<String, String> p) {
		int index = Math.max(1, intOr(p.get("pageIndex"), 1));
		int size = intOr(p.get("pageSize"), 10);
		size = size < 1 ? 10 : size;
		JsonArray a = new JsonArray();
		for (int i = (index - 1) * size; i < all.size() && i < index * size; i++) {
			a.add(all.get(i));
		}
		return a;
	}

	private JsonObject guide(Map<String, String> p) {
		return guide(p.get("guideId"));
	}

	private JsonObject guide(String id) {
		if (id == null || id.isEmpty()) {
			throw new Refused("缺少导游编号");
		}
		JsonObject g = find("guides", "id", id);
		if (g == null) {
			throw new Refused("导游不存在");
		}
		return g;
	}

	private static String need(Map<String, String> p, String key) {
		String v = p.get(key);
		if (v == null || v.isEmpty()) {
			throw new Refused("缺少参数" + key);
		}
		return v;
	}

	private static int num(Map<String, String> p, String key) {
		try {
			return Integer.parseInt(need(p, key).trim());
		} catch (NumberFormatException e) {
			throw new Refused("参数" + key + "不正确");
		}
	}

	private static int intOr(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static List<String> csv(String s) {
		List<String> out = new ArrayList<>();
		for (String x : s == null ? new String[0] : s.split(",")) {
			if (!x.trim().isEmpty()) {
				out.add(x.trim());
			}
		}
		return out;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}
}
