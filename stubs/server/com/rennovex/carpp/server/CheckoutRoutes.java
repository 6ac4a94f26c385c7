/*
 * Routes of the shop's server replacement (CarppServer) for settling an order: its version, the
 * repricing by VIP type, the WeChat checkout (the share page is a URL on this server; as no
 * WeChat payment can arrive, its state stays "paying"), settling (status 3, settle date and
 * amounts; prestore use, card items, arrears and goods stock follow; notices to the owner go to
 * the server's log), the settled order's details and receipt, and the home page's income of the
 * day from the settled orders.
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;
import static com.rennovex.carpp.server.OrderRoutes.num;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class CheckoutRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";
	/** the settled amounts of entity.ServiceRecords and entity.PrintInfo */
	private static final String[] AMOUNTS = {"privilege", "cardPrice", "prestorePrice", "creditPrice", "currencyPrice", "wxChat"};

	@Override
	public void register(CarppServer s) {
		s.on(APP + "selectSettleVersion", req -> withRecord(req, r -> {
			JsonObject out = new JsonObject();
			out.addProperty("version", OrderRoutes.version(r));
			return ok(List.of(out));
		}));
		s.on(APP + "selectServiceRecordOrderStatus", req -> withRecord(req, r -> {
			JsonObject out = new JsonObject();
			out.addProperty("status", r.has("wxStatus") ? r.get("wxStatus").getAsInt() : 0);
			out.addProperty("version", OrderRoutes.version(r));
			return ok(List.of(out));
		}));
		s.on(APP + "selectServiceRecordShare", req -> withRecord(req, r -> {
			if (r.get("status").getAsInt() > 2) {
				return fail(201, "该订单已结账");
			}
			r.addProperty("wxStatus", 1);
			JsonObject shop = AccountRoutes.shop(req);
			JsonObject out = new JsonObject();
			out.addProperty("title", (shop == null ? "" : shop.get("name").getAsString()) + " " + r.get("carnum").getAsString());
			out.addProperty("message", r.get("totalPrices").getAsDouble());
			out.addProperty("url", req.base + "wx/pay?groupId=" + req.groupId() + "&serviceRecordId="
					+ r.get("serviceRecordId").getAsInt() + "&version=" + OrderRoutes.version(r));
			return ok(List.of(out));
		}));
		s.on(APP + "updatePriceByVipType", req -> withRecord(req, r -> {
			if (r.get("status").getAsInt() > 2 || req.server.find("vipType", "vipTypeId", req.i("vipTypeId")) == null) {
				return fail(201, "不能按该会员价修改");
			}
			for (JsonElement e : r.getAsJsonArray("service")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject project = CatalogRoutes.project(req, (int) num(item, "serviceId"));
				if (project != null) {
					item.addProperty("price", OrderRoutes.vipPrice(project, req.i("vipTypeId")));
				}
			}
			r.addProperty("priceTypeId", req.i("vipTypeId"));
			OrderRoutes.changed(r);
			return ok(OrderRoutes.projects(req, r));
		}));
		s.on(APP + "settleAccount", this::settle);
		s.on(APP + "selectSettleCarsRecords", req -> withRecord(req, r -> {
			if (r.get("status").getAsInt() < 3) {
				return fail(201, "该订单尚未结账");
			}
			JsonObject detail = OrderRoutes.orderDetail(req, r);
			JsonObject out = pick(detail, "bclId", "bclName", "phone", "carnum", "mileage", "vipType", "serviceTimes",
					"isExistPrestore", "prestoreRemainPrice", "totalPrices");
			out.addProperty("vipTypeId", Integer.parseInt(detail.get("vipTypeId").getAsString()));
			out.add("setDate", r.get("setDate"));
			for (String f : AMOUNTS) {
				out.add(f, r.get(f));
			}
			JsonObject shop = AccountRoutes.shop(req);
			out.add("storeName", shop == null ? null : shop.get("name"));
			out.add("service", settled(req, r));
			return ok(List.of(out));
		}));
		s.on(APP + "serviceListing", req -> {
			JsonObject r = ServiceRoutes.record(req, req.i("serviceId"));
			if (r == null) {
				return fail(201, "订单不存在");
			}
			JsonObject shop = AccountRoutes.shop(req);
			JsonObject car = ServiceRoutes.car(req, r.get("carnum").getAsString());
			JsonObject out = new JsonObject();
			out.addProperty("storeName", shop == null ? "" : shop.get("name").getAsString());
			out.addProperty("storePhone", shop == null ? "" : shop.get("businessphone").getAsString());
			out.addProperty("registerName", shop == null ? "" : shop.get("linkman").getAsString());
			out.addProperty("carNum", r.get("carnum").getAsString());
			out.addProperty("carPhone", car == null ? "" : car.get("phone").getAsString());
			out.addProperty("carType", car == null ? "" : text(car, "brand") + text(car, "series") + text(car, "model"));
			out.addProperty("remark", car == null ? "" : text(car, "remark"));
			out.addProperty("vipType", ClientRoutes.vipType(req, OrderRoutes.priceType(req, r)));
			out.addProperty("recordNumber", String.format("%08d", r.get("serviceRecordId").getAsInt()));
			out.addProperty("total", String.valueOf(r.get("totalPrices").getAsDouble()));
			out.addProperty("startDate", text(r, "startDate"));
			out.addProperty("endDate", text(r, "endDate"));
			out.addProperty("payDate", text(r, "setDate"));
			out.addProperty("cancelDate", text(r, "cancelDate"));
			out.addProperty("prestoreAccount", text(r, "prestoreAccount"));
			for (String f : AMOUNTS) {
				out.addProperty(f, r.has(f) ? String.valueOf(r.get(f).getAsDouble()) : "0");
			}
			out.add("services", settled(req, r));
			out.add("payPrestores", new JsonArray());
			out.add("payCards", new JsonArray());
			return ok(out);
		});
		s.on(APP + "accountNewOrder", req -> {
			String today = LocalDate.now().toString();
			double gains = 0;
			List<String> news = new ArrayList<>();
			for (JsonObject r : ServiceRoutes.records(req, r -> r.get("status").getAsInt() == 3)) {
				double paid = num(r, "currencyPrice") + num(r, "cardPrice") + num(r, "wxChat");
				if (text(r, "setDate").startsWith(today)) {
					gains += paid;
				}
				if (num(r, "accountShow") == 0) {
					news.add(r.get("carnum").getAsString() + " 入账¥" + money(paid));
				}
			}
			JsonObject out = new JsonObject();
			out.addProperty("newOrderCount", news.size());
			out.addProperty("newOrderInfo", String.join("    ", news));
			out.addProperty("goodsGains", money(gains));
			out.addProperty("commissionGains", money(0));
			out.addProperty("etcCommissionGains", money(0));
			out.addProperty("totalGains", money(gains));
			out.addProperty("turnoverTotalGains", money(gains));
			return ok(List.of(out));
		});
		s.on(APP + "updateAccountOrderShow", req -> {
			List<String> marked = new ArrayList<>();
			for (JsonObject r : ServiceRoutes.records(req, r -> r.get("status").getAsInt() == 3 && num(r, "accountShow") == 0)) {
				r.addProperty("accountShow", 1);
				marked.add(r.get("carnum").getAsString());
			}
			return ok(marked);
		});
	}

	private interface OnRecord {
		JsonObject answer(JsonObject record);
	}

	private static JsonObject withRecord(Request req, OnRecord then) {
		JsonObject r = ServiceRoutes.record(req, req.i("serviceRecordId"));
		return r == null ? fail(201, "订单不存在") : then.answer(r);
	}

	/** Settles an order: checks its state, version and funds, then books the amounts and marks it 3. */
	private JsonObject settle(Request req) {
		JsonObject r = ServiceRoutes.record(req, req.i("serviceRecordId"));
		if (r == null || r.get("status").getAsInt() > 2) {
			return fail(201, r == null ? "订单不存在" : "该订单已结账或已撤销");
		}
		if (req.i("version") != OrderRoutes.version(r)) {
			return fail(202, "订单已修改，请刷新后再结账");
		}
		if (req.d("realityReceivable") < 0 || req.d("debtFloat") < 0 || req.d("creditCardFloat") < 0) {
			return fail(201, "金额不能为负数");
		}
		String carnum = r.get("carnum").getAsString();
		JsonObject prestoreInfo = req.has("prestoreInfo") ? req.get("prestoreInfo").getAsJsonObject() : new JsonObject();
		double usePrestore = num(prestoreInfo, "usePrestorePrice");
		JsonObject prestore = null;
		if (usePrestore > 0) {
			prestore = own(req, "prestore", "prestoreId", (int) num(prestoreInfo, "prestoreId"), r);
			if (prestore == null || num(prestore, "prestoreRemainPrice") + 1e-6 < usePrestore) {
				return fail(201, "预存余额不足");
			}
		}
		JsonArray projects = req.has("projectData") ? req.get("projectData").getAsJsonArray() : new JsonArray();
		List<JsonObject[]> cardUses = new ArrayList<>();
		for (JsonElement e : projects) {
			JsonObject p = e.getAsJsonObject();
			if (num(p, "userCard") == 1) {
				JsonObject item = cardItem(own(req, "card", "cardId", (int) num(p, "cardId"), r), (int) num(p, "serviceId"));
				if (item == null || num(item, "count") != -1 && num(item, "count") < Math.max(1, num(p, "count"))) {
					return fail(201, "套卡次数不足: " + text(p, "serviceName"));
				}
				cardUses.add(new JsonObject[] {item, p});
			}
		}
		if (prestore != null) {
			prestore.addProperty("prestoreRemainPrice", Math.round((num(prestore, "prestoreRemainPrice") - usePrestore) * 100) / 100.0);
			r.add("prestoreAccount", prestore.get("prestoreAccount"));
		}
		for (JsonObject[] use : cardUses) {
			if (num(use[0], "count") != -1) { // -1: unlimited uses
				use[0].addProperty("count", (int) (num(use[0], "count") - Math.max(1, num(use[1], "count"))));
			}
		}
		if (req.d("debtFloat") > 0) {
			JsonObject arearsInfo = req.has("arearsInfo") ? req.get("arearsInfo").getAsJsonObject() : new JsonObject();
			JsonObject debt = own(req, "arrears", "arearsId", (int) num(arearsInfo, "arearsId"), r);
			if (debt == null) {
				debt = new JsonObject();
				debt.addProperty("arearsId", req.server.nextId("arrears"));
				debt.addProperty("id", debt.get("arearsId").getAsInt());
				debt.addProperty("groupId", req.groupId());
				debt.addProperty("carnum", carnum);
				debt.addProperty("arearsAccount", carnum);
				debt.addProperty("accountName", ClientRoutes.ownerName(req, ServiceRoutes.car(req, carnum)));
				JsonObject car = new JsonObject();
				car.addProperty("carnum", carnum);
				debt.add("cars", new JsonArray());
				debt.getAsJsonArray("cars").add(car);
				debt.addProperty("arearsTotalPrice", 0.0);
				debt.addProperty("status", 1);
				debt.addProperty("type", 1);
				req.server.table("arrears").add(debt);
			}
			debt.addProperty("arearsTotalPrice", Math.round((num(debt, "arearsTotalPrice") + req.d("debtFloat")) * 100) / 100.0);
		}
		for (JsonElement e : r.getAsJsonArray("goodList")) {
			JsonObject g = e.getAsJsonObject();
			for (JsonObject stock : req.server.select("goodModel", m -> num(m, "goodsModelId") == num(g, "goodsModelId")
					&& num(m, "whid") == num(g, "whid"))) {
				stock.addProperty("whCount", (int) (num(stock, "whCount") - Math.max(1, num(g, "count"))));
			}
		}
		r.addProperty("privilege", req.d("discountFloat"));
		r.addProperty("cardPrice", req.d("creditCardFloat"));
		r.addProperty("prestorePrice", usePrestore);
		r.addProperty("creditPrice", req.d("debtFloat"));
		r.addProperty("currencyPrice", req.d("realityReceivable"));
		r.addProperty("wxChat", 0.0);
		r.add("settleProjects", projects);
		r.add("accountTypeSet", req.get("accountTypeSet"));
		r.addProperty("accountShow", 0);
		r.addProperty("status", 3);
		r.addProperty("setDate", ServiceRoutes.now());
		if (r.get("endDate") == null || r.get("endDate").isJsonNull()) {
			r.addProperty("endDate", r.get("setDate").getAsString());
		}
		String notice = "您的爱车" + carnum + "已结账，消费金额" + money(r.get("totalPrices").getAsDouble() - req.d("discountFloat")) + "元。";
		if (req.i("type") == 1) {
			req.server.log("SMS to " + text(r, "phone") + ": " + notice);
		}
		if (req.i("focus") == 1) {
			req.server.log("WeChat to " + carnum + ": " + notice);
		}
		return ok("结账成功");
	}

	/** The settled order's items: as paid at checkout, else its items, with the order's staff. */
	private static JsonArray settled(Request req, JsonObject r) {
		return r.has("settleProjects") && r.getAsJsonArray("settleProjects").size() > 0
				? r.getAsJsonArray("settleProjects") : OrderRoutes.projects(req, r);
	}

	/** A row of the shop's table for the order's car or paying for the order, whose field has the value, or null. */
	private static JsonObject own(Request req, String table, String field, Object value, JsonObject order) {
		String carnum = order.get("carnum").getAsString();
		for (JsonObject row : req.server.select(table, x -> x.get("groupId").getAsInt() == req.groupId()
				&& (x.get("carnum").getAsString().equals(carnum) || x.has("cars") && CardRoutes.hasCar(x, carnum)
				|| PayForRoutes.paysFor(order, table, x)))) {
			if (row.has(field) && row.get(field).getAsString().equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** The card's item (entity.ApplyItem) for a service, or null. */
	private static JsonObject cardItem(JsonObject card, int serviceId) {
		if (card == null || !card.has("applyItem")) {
			return null;
		}
		for (JsonElement e : card.getAsJsonArray("applyItem")) {
			if (num(e.getAsJsonObject(), "serviceId") == serviceId) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String text(JsonObject row, String field) {
		return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
	}

	private static String money(double v) {
		return String.format("%.2f", v);
	}
}
