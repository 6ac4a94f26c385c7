/*
 * Routes of the shop's server replacement (CarppServer) for an order's details and edits: the
 * order as the register page reads it, the price, count, removal and staff of its items, the
 * staff and account lists, and the pick lists of service items and goods (goods models and
 * their stock: table goodModel in data.json). Orders are ServiceRoutes' serviceRecord rows: their
 * "service" items (entity.Project) and "goodList" goods (entity.SelectGoods); each edit raises
 * the order's "version", which the checkout sends back.
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class OrderRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";

	@Override
	public void register(CarppServer s) {
		s.on(APP + "selectOrderDetail", req -> {
			JsonObject r = ServiceRoutes.record(req, req.i("serviceRecordId"));
			return r == null ? fail(201, "订单不存在") : ok(List.of(orderDetail(req, r)));
		});
		s.on(APP + "updateServiceCar", req -> edit(req, (r, item) -> {
			item.addProperty(item.has("goodsModelPrice") ? "goodsModelPrice" : "price", req.d("price"));
			item.addProperty("count", Math.max(1, req.i("count")));
			if (!item.has("goodsModelPrice")) {
				item.addProperty("hourCost", req.d("hourCost"));
			}
		}));
		s.on(APP + "addServiceCar", req -> { // a catalogue item picked for the order, with its price and count
			JsonObject r = ServiceRoutes.record(req, req.i("serviceRecordId"));
			JsonObject p = CatalogRoutes.project(req, req.i("serviceId"));
			if (r == null || r.get("status").getAsInt() > 2 || p == null) {
				return fail(201, "该订单不能修改");
			}
			JsonObject item = pick(p, "serviceName", "serviceTypeId");
			item.addProperty("serviceId", req.i("serviceId"));
			item.addProperty("price", req.d("price"));
			item.addProperty("count", Math.max(1, req.i("count")));
			item.addProperty("hourCost", req.d("hourCost"));
			r.getAsJsonArray("service").add(item);
			changed(r);
			return ok(projects(req, r));
		});
		s.on(APP + "deleteServiceCar", req -> edit(req, (r, item) -> {
			r.getAsJsonArray("service").remove(item);
			r.getAsJsonArray("goodList").remove(item);
		}));
		s.on(APP + "addHandlerMember", req -> {
			JsonObject reply = edit(req, (r, item) -> {
				item.add("handlerMember", req.has("handlerMember") ? req.get("handlerMember") : new JsonArray());
				item.add("saleMember", req.has("saleMember") ? req.get("saleMember") : new JsonArray());
			});
			if (reply.get("code").getAsInt() == 200) {
				reply.addProperty(CarppServer.DATA_KEY, "分配成功");
			}
			return reply;
		});
		s.on(APP + "getSalesHandlersInfo", req -> {
			boolean handlers = req.i("type") == 1;
			String kind = handlers ? "handler" : "sale";
			JsonArray groups = new JsonArray();
			for (JsonObject type : req.server.table(kind + "Type")) {
				String id = type.get(kind + "TypeId").getAsString();
				JsonObject group = new JsonObject();
				group.addProperty(kind + "TypeId", id);
				group.add(kind + "Type", type.get(kind + "Type"));
				JsonArray members = new JsonArray();
				for (JsonObject m : req.server.select(kind + "Member", m -> m.get(kind + "TypeId").getAsString().equals(id))) {
					JsonObject member = m.deepCopy();
					member.addProperty(kind + "MemberId", m.get(kind + "MemberId").getAsString());
					member.add(kind + "Type", type.get(kind + "Type"));
					members.add(member);
				}
				group.add("list", members);
				groups.add(group);
			}
			JsonObject reply = CarppServer.reply(200, "成功");
			reply.add("resultSet", groups);
			return reply;
		});
		s.on(APP + "getAccountTypeList", req -> {
			JsonArray accounts = new JsonArray();
			for (JsonObject a : req.server.table("accountType")) {
				JsonObject out = a.deepCopy();
				out.addProperty("price", 0);
				accounts.add(out);
			}
			if (accounts.size() == 0) {
				return fail(201, "没有收款账户");
			}
			JsonObject list = new JsonObject();
			list.add("accountTypeList", accounts);
			return ok(List.of(list));
		});
		s.on(APP + "selectServiceProjectType", req -> {
			JsonArray types = new JsonArray();
			for (JsonObject m : req.server.select("serviceModule", r -> CatalogRoutes.mine(req, r))) {
				types.add(node(m.get("modelId"), m.get("modelName"), 0));
			}
			for (JsonObject t : req.server.select("serviceType", r -> CatalogRoutes.mine(req, r))) {
				types.add(node(t.get("serviceTypeId"), t.get("serviceTypeName"), t.get("modelId").getAsInt()));
			}
			JsonArray goods = new JsonArray();
			for (JsonObject g : req.server.table("goodType")) {
				JsonObject out = new JsonObject();
				out.add("id", g.get("goodTypeId"));
				out.add("name", g.get("goodTypeName"));
				goods.add(out);
			}
			JsonObject reply = CarppServer.reply(200, "成功");
			reply.add("resultSet", types);
			reply.add("goodslist", goods);
			return reply;
		});
		s.on(APP + "selectServiceProjectOrGoods", req -> ok(req.i("type") == 2 ? goodsGroups(req) : serviceGroups(req)));
		s.on(APP + "selectGoodType", req -> {
			List<JsonObject> out = new ArrayList<>();
			for (JsonObject g : req.server.table("goodType")) {
				JsonObject row = new JsonObject();
				row.add("goodsTypeId", g.get("goodTypeId"));
				row.add("goodsTypeName", g.get("goodTypeName"));
				row.addProperty("isSelected", 0);
				out.add(row);
			}
			return out.isEmpty() ? fail(-1, "无数据") : ok(out);
		});
		s.on(APP + "selectGoodModel", req -> {
			List<JsonObject> goods = req.server.select("goodModel", g -> g.get("goodTypeId").getAsInt() == req.i("goodTypeId"));
			return goods.isEmpty() ? fail(-1, "无数据") : ok(goods);
		});
	}

	private interface Edit {
		void apply(JsonObject record, JsonObject item);
	}

	/** Applies an edit to the order's item (a service by serviceId, else a goods model), then answers its items. */
	private static JsonObject edit(Request req, Edit edit) {
		JsonObject r = ServiceRoutes.record(req, req.i("serviceRecordId"));
		if (r == null || r.get("status").getAsInt() > 2) {
			return fail(201, "该订单不能修改");
		}
		JsonObject item = null;
		for (JsonElement e : r.getAsJsonArray("service")) {
			if (num(e.getAsJsonObject(), "serviceId") == req.i("serviceId")) {
				item = e.getAsJsonObject();
			}
		}
		for (JsonElement e : item == null ? r.getAsJsonArray("goodList") : new JsonArray()) {
			if (num(e.getAsJsonObject(), "goodsModelId") == req.i("serviceId")) {
				item = e.getAsJsonObject();
			}
		}
		if (item == null) {
			return fail(201, "项目不存在");
		}
		edit.apply(r, item);
		changed(r);
		JsonArray items = projects(req, r);
		return items.size() == 0 ? fail(-1, "无项目") : ok(items);
	}

	/** After an edit: the order's total again, and its next version. */
	static void changed(JsonObject r) {
		double total = 0;
		for (JsonElement e : r.getAsJsonArray("service")) {
			JsonObject p = e.getAsJsonObject();
			total += num(p, "price") * Math.max(1, num(p, "count")) + num(p, "hourCost");
		}
		for (JsonElement e : r.getAsJsonArray("goodList")) {
			JsonObject g = e.getAsJsonObject();
			total += num(g, "goodsModelPrice") * Math.max(1, num(g, "count"));
		}
		r.addProperty("totalPrices", Math.round(total * 100) / 100.0);
		r.addProperty("version", version(r) + 1);
		r.addProperty("resetDate", ServiceRoutes.now());
	}

	static int version(JsonObject r) {
		return r.has("version") ? r.get("version").getAsInt() : 0;
	}

	/** The order's items as entity.Project rows: its services, then its goods (projectGoodsType 1). */
	static JsonArray projects(Request req, JsonObject r) {
		int vip = priceType(req, r);
		JsonArray out = new JsonArray();
		for (JsonElement e : r.getAsJsonArray("service")) {
			out.add(e.getAsJsonObject().deepCopy());
		}
		for (JsonElement e : r.getAsJsonArray("goodList")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject p = new JsonObject();
			p.add("serviceId", g.get("goodsModelId"));
			p.add("goodsModelId", g.get("goodsModelId"));
			p.add("serviceName", g.has("goodsModelName") ? g.get("goodsModelName") : g.get("goodsWhiName"));
			p.add("goodsModelName", g.get("goodsModelName"));
			p.addProperty("price", num(g, "goodsModelPrice"));
			p.addProperty("count", Math.max(1, (int) num(g, "count")));
			p.add("whid", g.get("whid"));
			p.addProperty("projectGoodsType", 1);
			out.add(p);
		}
		for (JsonElement e : out) {
			JsonObject p = e.getAsJsonObject();
			p.addProperty("priceTypeId", vip);
			p.addProperty("vipTypeId", vip);
			p.addProperty("vipType", ClientRoutes.vipType(req, vip));
			p.addProperty("total", String.valueOf(num(p, "price") * Math.max(1, num(p, "count")) + num(p, "hourCost")));
		}
		return out;
	}

	/** The VIP price type of the order: the one it was repriced with, else the car's, else the first. */
	static int priceType(Request req, JsonObject r) {
		if (r.has("priceTypeId")) {
			return r.get("priceTypeId").getAsInt();
		}
		JsonObject car = ServiceRoutes.car(req, r.get("carnum").getAsString());
		int vip = car == null || !car.has("vipTypeId") ? 0 : car.get("vipTypeId").getAsInt();
		return vip > 0 ? vip : 1;
	}

	/** entity.OwnersInfo of an order: its car, owner, funds and items. */
	static JsonObject orderDetail(Request req, JsonObject r) {
		String carnum = r.get("carnum").getAsString();
		JsonObject car = ServiceRoutes.car(req, carnum);
		JsonObject out = car == null ? new JsonObject() : pick(car, "brand", "series", "model", "brandId", "seriesId",
				"modelId", "colour", "mileage", "remark", "keyNum", "description", "level", "phone");
		out.add("bclId", car == null ? null : car.get("id"));
		out.addProperty("bclName", car == null ? "" : ClientRoutes.ownerName(req, car));
		int vip = car == null || !car.has("vipTypeId") ? 0 : car.get("vipTypeId").getAsInt();
		out.addProperty("vipTypeId", String.valueOf(vip));
		out.addProperty("vipType", ClientRoutes.vipType(req, vip));
		double remain = 0;
		List<JsonObject> prestores = req.server.select("prestore", p -> p.get("groupId").getAsInt() == req.groupId()
				&& p.get("carnum").getAsString().equals(carnum));
		for (JsonObject p : prestores) {
			remain += num(p, "prestoreRemainPrice");
		}
		out.addProperty("isExistPrestore", prestores.isEmpty() ? 0 : 1);
		out.addProperty("prestoreRemainPrice", String.valueOf(remain));
		out.addProperty("serviceTimes", ServiceRoutes.records(req, x -> x.get("carnum").getAsString().equals(carnum)
				&& x.get("status").getAsInt() == 3).size());
		for (String f : new String[] {"serviceRecordId", "carnum", "totalPrices", "startDate", "endDate", "noticeType",
				"focus", "service", "goodList"}) {
			out.add(f, r.get(f));
		}
		out.add("type", r.get("status"));
		return out;
	}

	private static JsonObject node(JsonElement id, JsonElement name, int pId) {
		JsonObject out = new JsonObject();
		out.add("id", id);
		out.add("name", name);
		out.addProperty("pId", pId);
		return out;
	}

	/** ServiceBean groups of the shop's service items by service type, priced for the request's VIP type. */
	private static List<JsonObject> serviceGroups(Request req) {
		List<JsonObject> groups = new ArrayList<>();
		for (JsonObject t : req.server.select("serviceType", r -> CatalogRoutes.mine(req, r))) {
			JsonArray items = new JsonArray();
			for (JsonObject p : CatalogRoutes.projects(req, t.get("serviceTypeId").getAsInt())) {
				JsonObject row = CatalogRoutes.project(req, p.get("serviceId").getAsInt());
				JsonObject item = new JsonObject();
				item.add("serId", p.get("serviceId"));
				item.add("serName", p.get("serviceName"));
				item.addProperty("serPrice", vipPrice(row, req.i("vipTypeId")));
				item.addProperty("whiid", 0);
				item.addProperty("handlerType", (int) num(row, "workMoneyType"));
				item.addProperty("handlerPrice", num(row, "workMoney"));
				item.addProperty("saleType", (int) num(row, "sellMoneyType"));
				item.addProperty("salePrice", num(row, "sellMoney"));
				items.add(item);
			}
			if (items.size() > 0) {
				groups.add(group(t.get("serviceTypeId"), t.get("serviceTypeName"), t.get("modelId").getAsString(), items));
			}
		}
		return groups;
	}

	/** ServiceBean groups of the goods models by goods type (whiid: the warehouse). */
	private static List<JsonObject> goodsGroups(Request req) {
		List<JsonObject> groups = new ArrayList<>();
		for (JsonObject t : req.server.table("goodType")) {
			JsonArray items = new JsonArray();
			for (JsonObject g : req.server.select("goodModel", g -> g.get("goodTypeId").getAsInt() == t.get("goodTypeId").getAsInt())) {
				JsonObject item = new JsonObject();
				item.add("serId", g.get("goodsModelId"));
				item.add("serName", g.get("goodsModelName"));
				item.addProperty("serPrice", num(g, "goodsModelPrice"));
				item.add("whiid", g.get("whid"));
				item.add("whiName", g.get("whName"));
				items.add(item);
			}
			if (items.size() > 0) {
				groups.add(group(t.get("goodTypeId"), t.get("goodTypeName"), t.get("goodTypeId").getAsString(), items));
			}
		}
		return groups;
	}

	private static JsonObject group(JsonElement id, JsonElement name, String pid, JsonArray items) {
		JsonObject out = new JsonObject();
		out.add("svtId", id);
		out.add("svtName", name);
		out.addProperty("pid", pid);
		out.add("sviList", items);
		return out;
	}

	/** A service item's price for a VIP type: its vipPrice entry, else its plain price. */
	static double vipPrice(JsonObject project, int vipTypeId) {
		if (project != null && project.has("vipPrice")) {
			for (JsonElement e : project.getAsJsonArray("vipPrice")) {
				JsonObject p = e.getAsJsonObject();
				if (p.get("vipTypeId").getAsInt() == vipTypeId && num(p, "price") > 0) {
					return num(p, "price");
				}
			}
		}
		return num(project, "price");
	}

	static double num(JsonObject row, String field) {
		try {
			return row != null && row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsDouble() : 0;
		} catch (NumberFormatException | UnsupportedOperationException e) {
			return 0;
		}
	}
}
