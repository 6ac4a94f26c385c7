/*
 * Routes of the shop's server replacement (CarppServer) for ETC cards: the banks and card types
 * (data.json, tables bankType and etcType), the shop's ETC orders (table etcOrder: status 1 booked,
 * 2 in review, 3 refused, 4 approved, 5 installed; only booked ones may change) and the prize codes
 * (data.json, table etcPrizeCode), whose prize is booked as the shop's ETC income (table etcIncome).
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class EtcRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";

	@Override
	public void register(CarppServer s) {
		s.on(APP + "etcGetAllBank", req -> {
			List<JsonObject> banks = new ArrayList<>();
			for (JsonObject bank : req.server.table("bankType")) {
				if (!types(req, bank.get("bankId").getAsInt()).isEmpty()) {
					banks.add(pick(bank, "bankId", "bankName"));
				}
			}
			return banks.isEmpty() ? fail(201, "暂无可办理ETC的银行") : ok(banks);
		});
		s.on(APP + "getEtcType", req -> {
			List<JsonObject> types = types(req, req.i("bankId"));
			types.replaceAll(t -> pick(t, "etcTypeId", "etcTypeName"));
			return ok(types);
		});
		s.on(APP + "etcOrder", req -> {
			JsonObject type = req.server.find("etcType", "etcTypeId", req.i("etcTypeId"));
			if (type == null) {
				return fail(201, "请选择粤通卡类型");
			}
			JsonObject invalid = check(req, 0);
			if (invalid != null) {
				return invalid;
			}
			JsonObject o = new JsonObject();
			o.addProperty("groupId", req.groupId());
			o.addProperty("etcTypeId", type.get("etcTypeId").getAsInt());
			o.addProperty("bankId", type.get("bankId").getAsInt());
			o.addProperty("status", 1);
			o.addProperty("orderDate", LocalDate.now().toString());
			o.addProperty("wechatId", 0);
			edit(req, o);
			req.server.insert("etcOrder", o);
			o.addProperty("etcOrderId", o.get("id").getAsInt());
			return done("预约成功");
		});
		s.on(APP + "updateEtcOrder", req -> {
			JsonObject o = order(req);
			if (o == null || o.get("status").getAsInt() != 1) {
				return fail(201, o == null ? "订单不存在" : "订单已在办理中，不能修改");
			}
			JsonObject invalid = check(req, o.get("etcOrderId").getAsInt());
			if (invalid != null) {
				return invalid;
			}
			edit(req, o);
			return done("修改成功");
		});
		s.on(APP + "delEtcOrder", req -> {
			JsonObject o = order(req);
			if (o == null || o.get("status").getAsInt() != 1) {
				return fail(201, o == null ? "订单不存在" : "订单已在办理中，不能删除");
			}
			req.server.table("etcOrder").remove(o);
			return done("删除成功");
		});
		s.on(APP + "selectEtcOrder", req -> {
			List<JsonObject> rows = req.server.select("etcOrder", o -> o.get("groupId").getAsInt() == req.groupId());
			Collections.reverse(rows);
			List<JsonObject> page = ViolationRoutes.page(req, rows, "count");
			if (page.isEmpty()) {
				return fail(-1, "无更多数据");
			}
			JsonArray data = new JsonArray();
			for (JsonObject o : page) {
				data.add(info(req, o));
			}
			JsonObject out = new JsonObject();
			out.add("data", data);
			return ok(List.of(out));
		});
		s.on(APP + "etcCashAPrize", req -> {
			JsonObject prize = req.server.find("etcPrizeCode", "code", req.s("code").trim());
			if (prize == null) {
				return fail(201, "兑换码无效");
			}
			if (prize.has("groupId")) {
				return fail(202, "该兑换码已兑换");
			}
			prize.addProperty("groupId", req.groupId());
			prize.addProperty("cashDate", ServiceRoutes.now());
			JsonObject income = new JsonObject();
			income.addProperty("groupId", req.groupId());
			income.addProperty("type", 2);
			income.addProperty("gains", ViolationRoutes.dec(prize, "prizePrice").doubleValue());
			income.addProperty("gainsDate", ServiceRoutes.now());
			req.server.insert("etcIncome", income);
			JsonObject out = new JsonObject();
			out.addProperty("info", "获得奖金" + prize.get("prizePrice").getAsString() + "元，已存入账户余额");
			return ok(List.of(out));
		});
	}

	/** A reply whose desc, shown to the user, tells what was done. */
	private static JsonObject done(String desc) {
		JsonObject reply = ok(List.of(desc));
		reply.addProperty("desc", desc);
		return reply;
	}

	private static List<JsonObject> types(Request req, int bankId) {
		return req.server.select("etcType", t -> t.get("bankId").getAsInt() == bankId);
	}

	private static JsonObject order(Request req) {
		JsonObject o = req.server.find("etcOrder", "etcOrderId", req.i("etcOrderId"));
		return o != null && o.get("groupId").getAsInt() == req.groupId() ? o : null;
	}

	/** Plate, name and phone are required; a plate may have one open order (status 1 to 4) at a time. */
	private static JsonObject check(Request req, int self) {
		String carnum = req.s("carnum").trim();
		if (carnum.isEmpty() || req.s("name").trim().isEmpty()) {
			return fail(201, carnum.isEmpty() ? "请输入车牌号" : "请输入姓名");
		}
		if (!req.s("phone").matches("1\\d{10}")) {
			return fail(201, "请输入正确的手机号码");
		}
		for (JsonObject o : req.server.select("etcOrder", o -> o.get("groupId").getAsInt() == req.groupId())) {
			if (o.get("carNum").getAsString().equals(carnum) && o.get("status").getAsInt() != 3
					&& o.get("status").getAsInt() != 5 && o.get("etcOrderId").getAsInt() != self) {
				return fail(201, "该车辆已有办理中的ETC订单");
			}
		}
		return null;
	}

	private static void edit(Request req, JsonObject o) {
		o.addProperty("carNum", req.s("carnum").trim());
		o.addProperty("name", req.s("name").trim());
		o.addProperty("phone", req.s("phone"));
		JsonObject car = ServiceRoutes.car(req, req.s("carnum").trim());
		o.addProperty("bclId", car == null ? 0 : car.get("id").getAsInt());
	}

	/** entity.ETCOrderInfo of a stored order. */
	private static JsonObject info(Request req, JsonObject o) {
		JsonObject out = pick(o, "status", "carNum", "name", "phone", "orderDate", "salesman", "salesmanPhone",
				"dealDate", "prizePrice", "wechatId", "bclId", "etcOrderId");
		JsonObject bank = req.server.find("bankType", "bankId", o.get("bankId").getAsInt());
		JsonObject type = req.server.find("etcType", "etcTypeId", o.get("etcTypeId").getAsInt());
		out.add("bankName", bank == null ? null : bank.get("bankName"));
		out.add("etcTypeName", type == null ? null : type.get("etcTypeName"));
		if (o.has("dealDate")) {
			out.addProperty("weekName", LocalDate.parse(o.get("dealDate").getAsString())
					.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.CHINA));
		}
		return out;
	}
}
