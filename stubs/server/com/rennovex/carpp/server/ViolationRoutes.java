/*
 * Routes of the shop's server replacement (CarppServer) for traffic violations: the query by plate
 * (the violations of a car come from data.json, tables violationCar and violation), the shop's
 * violation orders (table peccancyOrder), their WeChat payment (table peccancyPay) and the owner
 * notices (written to the server's log). WeChat is a stand-in that never pays: a payment stays
 * unpaid until a callback reports it paid.
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ViolationRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";
	/** entity.PeccancyPointsList's fields kept on an order */
	private static final String[] ORDER_FIELDS = {"date", "address", "act", "money", "orderid", "peccancyOrderId",
			"handle", "dealflag", "handleCost", "detailid", "dealmsg", "score"};

	@Override
	public void register(CarppServer s) {
		s.on(APP + "selectCarViolations", req -> violations(req, 0));
		s.on(APP + "checkCarPeccancy", req -> violations(req, req.i("type")));
		s.on(APP + "sumbitPeccancyOrders", this::submit);
		s.on(APP + "peccancyCarList", this::workingList);
		s.on(APP + "payPeccancyCarList", req -> {
			List<JsonObject> page = page(req, orders(req, o -> o.get("paid").getAsInt() == 1), "pageSize");
			if (page.isEmpty()) {
				return fail(-1, "无更多数据");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject o : page) {
				JsonObject row = pick(o, "carnum", "orderid", "score", "money", "handleCost", "noticeType");
				row.add("handle", o.get("dealState"));
				owner(req, o.get("carnum").getAsString(), row);
				rows.add(row);
			}
			return ok(rows);
		});
		s.on(APP + "cancelPeccancyOrders", req -> {
			List<JsonObject> chosen = listed(req, "selectPeccancyOrder", true);
			chosen.removeIf(o -> o.get("paid").getAsInt() == 1);
			if (chosen.isEmpty()) {
				return fail(201, "请先选择订单");
			}
			for (JsonObject o : chosen) {
				if (o.get("handle").getAsInt() == 4) {
					return fail(201, "支付中的违章不能删除");
				}
			}
			req.server.table("peccancyOrder").removeAll(chosen);
			return ok("已删除" + chosen.size() + "条违章订单");
		});
		s.on(APP + "notifyPeccancyOwner", this::notifyOwner);
		s.on(APP + "WeiXinPayPeccancyOrders", this::pay);
		s.on(APP + "WeiXinPayPeccancyCallBack", req -> callBack(req, "peccancyPay", paid -> {
			for (JsonObject o : orders(req, o -> o.get("payNo").getAsString().equals(paid.get("recordNumber").getAsString()))) {
				if (paid.get("status").getAsInt() == 1) {
					o.addProperty("paid", 1);
					o.addProperty("dealState", 1);
					o.addProperty("payDate", ServiceRoutes.now());
				} else if (o.get("paid").getAsInt() == 0) {
					o.addProperty("handle", 2);
				}
			}
		}));
	}

	// ---- the query ----

	/** entity.ViolationInfo of the plate's violations; type 1 only those with points, 2 only those without. */
	private static JsonObject violations(Request req, int type) {
		String carnum = req.s("carnum").trim();
		if (carnum.isEmpty()) {
			return fail(201, "请输入车牌号码");
		}
		JsonObject car = req.server.find("violationCar", "carnum", carnum);
		if (car != null && (!same(req.s("vehiclenum"), car, "vehiclenum") || !same(req.s("enginenum"), car, "enginenum"))) {
			return fail(-100, "车架号或发动机号与车辆不符，请核对后重新查询");
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject v : req.server.select("violation", v -> v.get("carnum").getAsString().equals(carnum))) {
			int score = v.get("score").getAsInt();
			if (type == 1 && score == 0 || type == 2 && score > 0) {
				continue;
			}
			JsonObject out = pick(v, "date", "address", "act", "code", "money", "dealflag", "handleCost");
			out.addProperty("detailid", v.get("violationId").getAsInt());
			out.addProperty("score", String.valueOf(score));
			List<JsonObject> paid = orders(req, o -> o.get("detailid").getAsInt() == v.get("violationId").getAsInt()
					&& o.get("paid").getAsInt() == 1);
			out.addProperty("handled", paid.isEmpty() ? 0 : 1);
			out.addProperty("payNo", paid.isEmpty() ? "" : paid.get(0).get("payNo").getAsString());
			rows.add(out);
		}
		return ok(rows);
	}

	/** An empty text matches (the caller had no number to give); otherwise it must equal the stored one. */
	private static boolean same(String given, JsonObject car, String field) {
		return given.trim().isEmpty() || given.trim().equalsIgnoreCase(car.get(field).getAsString());
	}

	// ---- orders ----

	/** Turns the chosen violations into orders; answers entity.SumbitPeccancy with the new orders. */
	private JsonObject submit(Request req) {
		String carnum = req.s("carnum").trim();
		JsonArray given = req.has("selectPeccancyOrder") ? req.get("selectPeccancyOrder").getAsJsonArray() : new JsonArray();
		JsonArray created = new JsonArray();
		for (JsonElement e : given) {
			JsonObject item = e.getAsJsonObject();
			if (!flag(item, "isSelect")) {
				continue;
			}
			JsonObject v = violation(req, carnum, item);
			if (v == null) {
				return fail(201, "违章记录不存在：" + text(item, "act"));
			}
			int id = v.get("violationId").getAsInt();
			if (!orders(req, o -> o.get("detailid").getAsInt() == id).isEmpty()) {
				return fail(201, "该违章已提交代办：" + v.get("act").getAsString());
			}
			boolean can = v.get("dealflag").getAsInt() == 1;
			JsonObject o = pick(v, "date", "address", "act", "money", "dealflag", "score");
			int orderId = req.server.nextId("peccancyOrder");
			o.addProperty("id", orderId);
			o.addProperty("orderid", orderId);
			o.addProperty("peccancyOrderId", orderId);
			o.addProperty("groupId", req.groupId());
			o.addProperty("carnum", carnum);
			o.addProperty("detailid", id);
			o.addProperty("handle", can ? 2 : 3);
			o.addProperty("handleCost", can ? v.get("handleCost").getAsString() : "0");
			o.addProperty("dealmsg", can ? "可代办" : "该违章须车主本人处理");
			o.addProperty("paid", 0);
			o.addProperty("payNo", "");
			o.addProperty("noticeType", 0);
			o.addProperty("createDate", ServiceRoutes.now());
			req.server.table("peccancyOrder").add(o);
			JsonObject out = pick(o, ORDER_FIELDS);
			out.addProperty("isSelect", true);
			created.add(out);
		}
		if (created.size() == 0) {
			return fail(201, "请选择要处理的违章");
		}
		JsonObject reply = new JsonObject();
		reply.add("peccancyOrder", created);
		return ok(List.of(reply));
	}

	/** The stored violation an item names: by its detailid, else by plate, date and act. */
	private static JsonObject violation(Request req, String carnum, JsonObject item) {
		int id = item.has("detailid") ? item.get("detailid").getAsInt() : 0;
		for (JsonObject v : req.server.select("violation", v -> v.get("carnum").getAsString().equals(carnum))) {
			if (id > 0 ? v.get("violationId").getAsInt() == id
					: v.get("date").getAsString().equals(text(item, "date")) && v.get("act").getAsString().equals(text(item, "act"))) {
				return v;
			}
		}
		return null;
	}

	/** entity.ViolationsCarListInfo: the unpaid orders grouped by car, newest car first. */
	private JsonObject workingList(Request req) {
		Map<String, List<JsonObject>> cars = new LinkedHashMap<>();
		List<JsonObject> open = orders(req, o -> o.get("paid").getAsInt() == 0);
		for (int i = open.size() - 1; i >= 0; i--) {
			cars.computeIfAbsent(open.get(i).get("carnum").getAsString(), k -> new ArrayList<>()).add(0, open.get(i));
		}
		List<JsonObject> rows = new ArrayList<>();
		for (Map.Entry<String, List<JsonObject>> e : cars.entrySet()) {
			JsonObject row = new JsonObject();
			row.addProperty("carnum", e.getKey());
			JsonObject car = req.server.find("violationCar", "carnum", e.getKey());
			row.addProperty("vehiclenum", car == null ? "" : car.get("vehiclenum").getAsString());
			row.addProperty("enginenum", car == null ? "" : car.get("enginenum").getAsString());
			JsonArray list = new JsonArray();
			int notified = 0;
			for (JsonObject o : e.getValue()) {
				JsonObject item = pick(o, ORDER_FIELDS);
				item.addProperty("isSelect", false);
				list.add(item);
				notified = Math.max(notified, o.get("noticeType").getAsInt());
			}
			row.add("peccancyList", list);
			row.addProperty("noticeType", notified);
			row.addProperty("selectPointsNum", 0);
			row.addProperty("selectViolationsCosts", "0");
			owner(req, e.getKey(), row);
			rows.add(row);
		}
		List<JsonObject> page = page(req, rows, "pageSize");
		return page.isEmpty() ? fail(-1, "无更多数据") : ok(page);
	}

	/** The owner's phone and WeChat follow from the shop's car record. */
	private static void owner(Request req, String carnum, JsonObject row) {
		JsonObject car = ServiceRoutes.car(req, carnum);
		row.addProperty("phone", car != null && car.has("phone") ? car.get("phone").getAsString() : "");
		row.addProperty("focus", car != null && car.has("focus") ? car.get("focus").getAsInt() : 0);
	}

	private JsonObject notifyOwner(Request req) {
		List<JsonObject> chosen = listed(req, "selectPeccancyOrder", false);
		if (chosen.isEmpty()) {
			return fail(201, "订单不存在");
		}
		boolean sms = req.i("type") == 1, wechat = req.i("focus") == 1;
		if (!sms && !wechat) {
			return fail(201, "请选择通知方式");
		}
		if (sms && !req.s("phone").matches("1\\d{10}")) {
			return fail(201, "车主手机号码不正确");
		}
		BigDecimal money = BigDecimal.ZERO;
		int score = 0;
		for (JsonObject o : chosen) {
			money = money.add(dec(o, "money")).add(dec(o, "handleCost"));
			score += o.get("score").getAsInt();
			o.addProperty("noticeType", 1);
		}
		String carnum = chosen.get(0).get("carnum").getAsString();
		String text = "您的爱车" + carnum + "有" + chosen.size() + "条违章正在代办，扣" + score + "分，费用合计"
				+ money.stripTrailingZeros().toPlainString() + "元。";
		if (sms) {
			req.server.log("SMS to " + req.s("phone") + ": " + text);
		}
		if (wechat) {
			req.server.log("WeChat to owner of " + carnum + ": " + text);
		}
		JsonObject reply = ok(new JsonArray());
		reply.addProperty("desc", "已通知车主");
		return reply;
	}

	// ---- payment ----

	/** Books a WeChat payment for the chosen payable orders; answers entity.WeiXinPayInfo. */
	private JsonObject pay(Request req) {
		List<JsonObject> chosen = listed(req, "peccancyPointsListDate", true);
		chosen.removeIf(o -> o.get("paid").getAsInt() == 1 || o.get("handle").getAsInt() != 2 && o.get("handle").getAsInt() != 4
				|| !o.get("carnum").getAsString().equals(req.s("carnum")));
		if (chosen.isEmpty()) {
			return fail(201, "没有可支付的违章订单");
		}
		BigDecimal total = BigDecimal.ZERO;
		for (JsonObject o : chosen) {
			total = total.add(dec(o, "money")).add(dec(o, "handleCost"));
		}
		int fen = total.movePointRight(2).intValue();
		if (fen != req.i("totalPrices")) {
			return fail(201, "支付金额与订单不符，请刷新后重试");
		}
		JsonObject pay = new JsonObject();
		pay.addProperty("groupId", req.groupId());
		pay.addProperty("carnum", req.s("carnum"));
		pay.addProperty("totalPrices", fen);
		JsonObject info = prepay(req, "peccancyPay", pay);
		for (JsonObject o : chosen) {
			o.addProperty("handle", 4);
			o.addProperty("payNo", pay.get("recordNumber").getAsString());
		}
		return ok(List.of(info));
	}

	/** Stores an unpaid payment record with a new record number; answers entity.WeiXinPayInfo for it. */
	static JsonObject prepay(Request req, String table, JsonObject pay) {
		int id = req.server.nextId(table);
		String recordNumber = String.format("%s%06d", table.startsWith("peccancy") ? "WZ" : "HZ", id)
				+ System.currentTimeMillis() % 100000;
		pay.addProperty("id", id);
		pay.addProperty("recordNumber", recordNumber);
		pay.addProperty("status", 0);
		pay.addProperty("createDate", ServiceRoutes.now());
		req.server.table(table).add(pay);
		JsonObject info = new JsonObject();
		info.addProperty("partnerId", "carpp" + req.groupId());
		// The prepayId is made up locally from the record number, unlike WeChat Pay, where the
		// prepay id comes back from WeChat's unified-order call.
		info.addProperty("prepayId", "wx" + recordNumber);
		info.addProperty("nonceStr", md5(recordNumber + id).substring(0, 16));
		info.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
		info.addProperty("wxpackage", "Sign=WXPay");
		// The sign here is an uppercase MD5 of partnerId, prepayId, nonceStr and timeStamp strung
		// together with no merchant key, unlike WeChat Pay, whose app-payment sign covers all the
		// payment parameters sorted by name together with the merchant's key, so the WeChat client
		// would not accept this sign.
		info.addProperty("sign", md5(info.get("partnerId").getAsString() + info.get("prepayId").getAsString()
				+ info.get("nonceStr").getAsString() + info.get("timeStamp").getAsString()).toUpperCase());
		info.addProperty("recordNumber", recordNumber);
		req.server.log("WeChat prepay " + recordNumber + " for " + pay.get("totalPrices") + " fen (unpaid until a callback reports it)");
		return info;
	}

	interface OnPaid {
		void settle(JsonObject pay);
	}

	/** A payment's callback: resultCode 1 paid, 2 failed, 3 cancelled; a paid record stays paid. */
	static JsonObject callBack(Request req, String table, OnPaid then) {
		JsonObject pay = null;
		for (JsonObject p : req.server.select(table, p -> p.get("groupId").getAsInt() == req.groupId())) {
			if (p.get("recordNumber").getAsString().equals(req.s("recordNumber"))) {
				pay = p;
			}
		}
		int code = req.i("resultCode");
		if (pay == null) {
			return fail(201, "支付记录不存在");
		}
		if (code < 1 || code > 3) {
			return fail(201, "支付结果无效");
		}
		if (pay.get("status").getAsInt() != 1) {
			pay.addProperty("status", code);
			pay.addProperty("callBackDate", ServiceRoutes.now());
			then.settle(pay);
		}
		JsonObject reply = ok(List.of(pay.get("recordNumber").getAsString()));
		reply.addProperty("desc", pay.get("status").getAsInt() == 1 ? "支付成功" : code == 2 ? "支付失败" : "支付已取消");
		return reply;
	}

	// ---- helpers ----

	private static List<JsonObject> orders(Request req, java.util.function.Predicate<JsonObject> filter) {
		return req.server.select("peccancyOrder", o -> o.get("groupId").getAsInt() == req.groupId() && filter.test(o));
	}

	/** The shop's stored orders that a list of entity.PeccancyPointsList names (only the selected ones if asked). */
	private static List<JsonObject> listed(Request req, String key, boolean selectedOnly) {
		List<JsonObject> out = new ArrayList<>();
		JsonArray given = req.has(key) ? req.get(key).getAsJsonArray() : new JsonArray();
		for (JsonElement e : given) {
			JsonObject item = e.getAsJsonObject();
			int id = item.has("orderid") && item.get("orderid").getAsInt() > 0 ? item.get("orderid").getAsInt()
					: item.has("peccancyOrderId") ? item.get("peccancyOrderId").getAsInt() : 0;
			if (selectedOnly && !flag(item, "isSelect")) {
				continue;
			}
			for (JsonObject o : orders(req, o -> o.get("orderid").getAsInt() == id)) {
				if (!out.contains(o)) {
					out.add(o);
				}
			}
		}
		return out;
	}

	/** One page of rows: page counts from 1, the size is the request's field. */
	static List<JsonObject> page(Request req, List<JsonObject> rows, String sizeKey) {
		int size = Math.max(1, req.i(sizeKey)), from = (Math.max(1, req.i("page")) - 1) * size;
		return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
	}

	private static boolean flag(JsonObject item, String field) {
		return item.has(field) && !item.get(field).isJsonNull() && item.get(field).getAsBoolean();
	}

	private static String text(JsonObject row, String field) {
		return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
	}

	static BigDecimal dec(JsonObject row, String field) {
		String t = text(row, field).trim();
		try {
			return t.isEmpty() ? BigDecimal.ZERO : new BigDecimal(t);
		} catch (NumberFormatException e) {
			return BigDecimal.ZERO;
		}
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
