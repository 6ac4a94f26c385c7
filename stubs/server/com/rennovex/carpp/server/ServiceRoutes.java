/*
 * Routes of the shop's server replacement (CarppServer) for service orders: the owner lookup by
 * plate, service registration, the order lists by status (1 working, 2 completed, 3 settled,
 * 4 cancelled), their counts, order details, completion, deletion, cancellation, owner notices
 * (written to the server's log) and a car's service history.
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

public class ServiceRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";
	private static final String[] CAR_FIELDS = {"brand", "series", "model", "brandId", "seriesId", "modelId",
			"colour", "mileage", "remark", "keyNum", "description", "level", "bclName", "bclId"};

	@Override
	public void register(CarppServer s) {
		s.on(APP + "takePicture", this::owner);
		s.on(APP + "serviceRegister", this::serviceRegister);
		s.on(APP + "serviceCarListNew", req -> {
			List<JsonObject> rows = records(req, r -> r.get("status").getAsInt() == req.i("status"));
			int size = Math.max(1, req.i("pageSize")), from = (Math.max(1, req.i("page")) - 1) * size;
			if (from >= rows.size()) {
				return fail(-1, "无更多数据");
			}
			List<JsonObject> page = new ArrayList<>();
			for (JsonObject r : rows.subList(from, Math.min(rows.size(), from + size))) {
				page.add(clientList(req, r));
			}
			return ok(page);
		});
		s.on(APP + "countServiceCar", req -> {
			List<JsonObject> working = records(req, r -> r.get("status").getAsInt() == 1);
			JsonObject count = new JsonObject();
			count.addProperty("count", working.size());
			count.addProperty("carnum", working.isEmpty() ? "" : working.get(working.size() - 1).get("carnum").getAsString());
			count.addProperty("doneCount", records(req, r -> r.get("status").getAsInt() == 2).size());
			return ok(List.of(count));
		});
		s.on(APP + "selectServiceCar", req -> {
			JsonObject r = record(req, req.i("serviceRecordId"));
			return r == null ? fail(201, "订单不存在") : ok(OrderRoutes.projects(req, r));
		});
		s.on(APP + "endService", req -> move(req, 1, 2, "endDate", "已完工"));
		s.on(APP + "cancelSettleRecord", req -> {
			JsonObject r = record(req, req.i("serviceRecordId"));
			if (r == null || r.get("status").getAsInt() != 3) {
				return fail(201, "该订单不能撤销");
			}
			r.addProperty("cancelReason", req.s("cancelReason"));
			JsonObject reply = move(req, 3, 4, "cancelDate", "已撤销");
			reply.addProperty(CarppServer.DATA_KEY, "已撤销");
			return reply;
		});
		s.on(APP + "deleteCar", req -> {
			JsonObject r = record(req, req.i("serviceRecordId"));
			if (r == null || r.get("status").getAsInt() > 2) {
				return fail(201, "该订单不能删除");
			}
			req.server.table("serviceRecord").remove(r);
			return ok("删除成功");
		});
		s.on(APP + "notifyOwner", req -> {
			JsonObject r = record(req, req.i("serviceRecordId"));
			if (r == null) {
				return fail(201, "订单不存在");
			}
			r.addProperty("noticeType", 1);
			if (req.i("type") == 1) {
				req.server.log("SMS to " + req.s("phone") + ": " + req.s("msgContent"));
			}
			if (req.i("focus") == 1) {
				req.server.log("WeChat to " + r.get("carnum").getAsString() + ": " + req.s("msgContent"));
			}
			return ok(List.of(clientList(req, r)));
		});
		s.on(APP + "selectServiceRecords", req -> {
			List<JsonObject> rows = records(req, r -> r.get("carnum").getAsString().equals(req.s("carnum"))
					&& r.get("status").getAsInt() == 3);
			int size = Math.max(1, req.i("pageSize")), from = (Math.max(1, req.i("page")) - 1) * size;
			List<JsonObject> page = new ArrayList<>();
			JsonObject shop = AccountRoutes.shop(req);
			for (JsonObject r : rows.subList(Math.min(from, rows.size()), Math.min(rows.size(), from + size))) {
				JsonObject out = pick(r, "setDate", "totalPrices", "mileage", "carnum", "phone", "vipTypeId", "service",
						"privilege", "prestorePrice", "currencyPrice", "cardPrice", "creditPrice");
				out.add("storeName", shop == null ? null : shop.get("name"));
				page.add(out);
			}
			return page.isEmpty() ? fail(-1, "无更多数据") : ok(page);
		});
	}

	/** Owner lookup by plate: code 100 with the order in progress, 200 for a known car, 0 for a new one. */
	private JsonObject owner(Request req) {
		String carnum = req.s("carnum");
		JsonObject working = null;
		for (JsonObject r : records(req, r -> r.get("carnum").getAsString().equals(carnum))) {
			if (r.get("status").getAsInt() <= 2) {
				working = r;
			}
		}
		JsonObject car = car(req, carnum);
		JsonObject reply = ok(List.of(ownersInfo(req, carnum, working)));
		reply.addProperty("code", working != null ? 100 : car != null ? 200 : 0);
		return reply;
	}

	/** entity.OwnersInfo from the stored car and, when given, one of its orders. */
	private static JsonObject ownersInfo(Request req, String carnum, JsonObject record) {
		JsonObject car = car(req, carnum);
		JsonObject out = car == null ? new JsonObject() : pick(car, CAR_FIELDS);
		out.addProperty("carnum", carnum);
		out.addProperty("phone", car == null ? "" : car.get("phone").getAsString());
		int vip = car == null ? 0 : car.get("vipTypeId").getAsInt();
		JsonObject vipRow = req.server.find("vipType", "vipTypeId", vip);
		out.addProperty("vipTypeId", String.valueOf(vip));
		out.addProperty("vipType", vipRow == null ? "普通客户" : vipRow.get("vipType").getAsString());
		out.addProperty("isExistPrestore", 0);
		out.addProperty("serviceTimes", records(req, r -> r.get("carnum").getAsString().equals(carnum)
				&& r.get("status").getAsInt() == 3).size());
		if (record != null) {
			for (String f : new String[] {"serviceRecordId", "totalPrices", "startDate", "endDate", "noticeType",
					"focus", "service", "goodList", "status"}) {
				out.add(f.equals("status") ? "type" : f, record.get(f));
			}
		}
		return out;
	}

	private JsonObject serviceRegister(Request req) {
		CarppServer server = req.server;
		String carnum = req.s("carnum").trim();
		if (carnum.isEmpty()) {
			return fail(201, "车牌号不能为空");
		}
		JsonObject record = req.i("serviceRecordId") > 0 ? record(req, req.i("serviceRecordId")) : null;
		if (record == null) {
			for (JsonObject r : records(req, r -> r.get("carnum").getAsString().equals(carnum))) {
				if (r.get("status").getAsInt() <= 2) {
					return fail(101, "该车辆有未完成的订单");
				}
			}
			record = new JsonObject();
			record.addProperty("serviceRecordId", server.nextId("serviceRecord"));
			record.addProperty("id", record.get("serviceRecordId").getAsInt());
			record.addProperty("groupId", req.groupId());
			record.addProperty("carnum", carnum);
			record.addProperty("status", 1);
			record.addProperty("startDate", now());
			record.addProperty("noticeType", 0);
			record.addProperty("focus", 0);
			server.table("serviceRecord").add(record);
		}
		JsonObject owner = req.has("ownersInfo") ? req.get("ownersInfo").getAsJsonObject() : new JsonObject();
		JsonObject car = car(req, carnum);
		if (car == null) {
			car = new JsonObject();
			car.addProperty("groupId", req.groupId());
			car.addProperty("carnum", carnum);
			server.insert("car", car);
		}
		for (String f : CAR_FIELDS) {
			if (owner.has(f)) {
				car.add(f, owner.get(f));
			}
		}
		for (String[] t : new String[][] {{"brand", "carBrand"}, {"series", "carSeries"}, {"model", "carModel"}}) { // the app sends ids only
			JsonObject named = car.has(t[0] + "Id") ? server.find(t[1], "id", car.get(t[0] + "Id").getAsInt()) : null;
			if (named != null) {
				car.add(t[0], named.get("name"));
			}
		}
		car.addProperty("phone", owner.has("phone") ? owner.get("phone").getAsString() : req.s("oldPhone"));
		car.addProperty("mileage", car.has("mileage") && !car.get("mileage").getAsString().isEmpty() ? car.get("mileage").getAsString()
				: req.i("oldMileage") > 0 ? String.valueOf(req.i("oldMileage")) : "");
		car.addProperty("vipTypeId", Math.max(0, req.i("vipTypeId")));
		JsonArray services = req.has("listData") ? req.get("listData").getAsJsonArray() : new JsonArray();
		JsonArray goods = req.has("selectGoodsList") ? req.get("selectGoodsList").getAsJsonArray() : new JsonArray();
		double total = 0;
		for (JsonElement e : services) {
			JsonObject p = e.getAsJsonObject();
			total += num(p, "price") * Math.max(1, num(p, "count")) + num(p, "hourCost");
		}
		for (JsonElement e : goods) {
			JsonObject g = e.getAsJsonObject();
			total += num(g, "goodsModelPrice") * Math.max(1, num(g, "count"));
		}
		if (services.size() == 0 && goods.size() == 0) {
			total = num(req.body, "handAmount");
		}
		record.addProperty("phone", car.get("phone").getAsString());
		record.add("mileage", car.get("mileage"));
		record.add("service", services);
		record.add("goodList", goods);
		for (String f : new String[] {"prestoreList", "cardList"}) { // accounts paying for the car (PayForRoutes)
			if (req.has(f) && req.get(f).isJsonArray()) {
				record.add(f, req.get(f));
			}
		}
		record.addProperty("totalPrices", Math.round(total * 100) / 100.0);
		record.addProperty("resetDate", now());
		JsonObject out = pick(record, "carnum", "serviceRecordId", "startDate", "endDate", "phone");
		out.addProperty("totalPrices", String.valueOf(record.get("totalPrices").getAsDouble()));
		return ok(List.of(out));
	}

	private static JsonObject move(Request req, int from, int to, String dateField, String desc) {
		JsonObject r = record(req, req.i("serviceRecordId"));
		if (r == null || r.get("status").getAsInt() != from) {
			return fail(201, "订单状态已改变");
		}
		r.addProperty("status", to);
		r.addProperty(dateField, now());
		JsonObject reply = ok(List.of(clientList(req, r)));
		reply.addProperty("desc", desc);
		return reply;
	}

	/** entity.ClientList from a stored order, with its car's brand and colour. */
	static JsonObject clientList(Request req, JsonObject r) {
		JsonObject out = pick(r, "carnum", "totalPrices", "serviceRecordId", "startDate", "endDate", "setDate", "phone",
				"noticeType", "service", "focus", "status", "cancelDate", "cancelReason", "resetDate");
		JsonObject car = car(req, r.get("carnum").getAsString());
		for (String f : new String[] {"brand", "colour"}) {
			out.addProperty(f, car != null && car.has(f) ? car.get(f).getAsString() : "");
		}
		out.addProperty("ronglianId", "-1"); // no owner has a chat account here (ECDevice is not available)
		return out;
	}

	static List<JsonObject> records(Request req, java.util.function.Predicate<JsonObject> filter) {
		return req.server.select("serviceRecord", r -> r.get("groupId").getAsInt() == req.groupId() && filter.test(r));
	}

	static JsonObject record(Request req, int id) {
		List<JsonObject> rows = records(req, r -> r.get("serviceRecordId").getAsInt() == id);
		return rows.isEmpty() ? null : rows.get(0);
	}

	static JsonObject car(Request req, String carnum) {
		List<JsonObject> rows = req.server.select("car", r -> r.get("groupId").getAsInt() == req.groupId()
				&& r.get("carnum").getAsString().equals(carnum));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static double num(JsonObject row, String field) {
		try {
			return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsDouble() : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}
}
