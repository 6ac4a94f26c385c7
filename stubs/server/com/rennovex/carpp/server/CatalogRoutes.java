/*
 * Routes of the shop's server replacement (CarppServer) for reference data and the shop's service
 * catalogue: car brands, series and models, provinces and cities, price levels, VIP, sale and
 * handler types, service modules and types, and the service items the shop adds, edits, pins
 * and deletes.
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CatalogRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";

	@Override
	public void register(CarppServer s) {
		s.on(APP + "selectCarBrands", req -> ok(withLogo(req, like(req, "carBrand", "name", "brandName", null, null))));
		s.on(APP + "selectCarSeries", req -> ok(like(req, "carSeries", "name", "carSeriesName", "brandId", "brandId")));
		s.on(APP + "selectCarModel", req -> ok(like(req, "carModel", "name", "carModelName", "seriesId", "seriesId")));
		s.on(APP + "selectProvincesList", req -> ok(req.server.table("province")));
		s.on(APP + "selectCitysList", req -> ok(req.server.select("city", r -> r.get("provinceId").getAsInt() == req.i("provinceId"))));
		s.on(APP + "selectCarPriceLevel", req -> ok(req.server.table("carPriceLevel")));
		s.on(APP + "selectVipType", req -> {
			List<JsonObject> types = new ArrayList<>(req.server.table("vipType"));
			types.add(0, standard(0));
			return ok(types);
		});
		s.on(APP + "selectSaleType", req -> ok(req.server.table("saleType")));
		s.on(APP + "selectHandlerType", req -> ok(req.server.table("handlerType")));
		s.on(APP + "selectSaleMember", req -> ok(req.server.select("saleMember", r -> r.get("saleTypeId").getAsInt() == req.i("saleTypeId"))));
		s.on(APP + "selectHandlerMember", req -> ok(req.server.select("handlerMember", r -> r.get("handlerTypeId").getAsInt() == req.i("handlerTypeId"))));
		s.on(APP + "selectRememberType", req -> ok(req.server.select("rememberType", r -> r.get("type").getAsInt() == req.i("type"))));
		s.on(APP + "selectPrestoreType", req -> ok(req.server.table("prestoreType")));
		s.on(APP + "selectServiceModule", req -> ok(req.server.select("serviceModule", r -> mine(req, r))));
		s.on(APP + "selectServiceType", req -> ok(req.server.select("serviceType", r -> mine(req, r)
				&& r.get("modelId").getAsInt() == req.i("modelId"))));
		s.on(APP + "addServiceModule", req -> {
			if (req.s("name").trim().isEmpty()) {
				return fail(201, "名称不能为空");
			}
			CarppServer server = req.server;
			JsonObject row = new JsonObject();
			row.addProperty("groupId", req.groupId());
			if (req.i("parentId") == 0) {
				row.addProperty("modelId", maxPlusOne(server.table("serviceModule"), "modelId"));
				row.addProperty("modelName", req.s("name"));
				row.addProperty("type", 1);
				row.addProperty("pId", 0);
				server.table("serviceModule").add(row);
			} else {
				row.addProperty("serviceTypeId", maxPlusOne(server.table("serviceType"), "serviceTypeId"));
				row.addProperty("modelId", req.i("parentId"));
				row.addProperty("serviceTypeName", req.s("name"));
				server.table("serviceType").add(row);
			}
			return ok("添加成功");
		});
		s.on(APP + "selectServiceProject", req -> ok(projects(req, req.i("serviceTypeId"))));
		s.on(APP + "selectReferServiceProject", req -> ok(projects(req, req.i("serviceTypeId"))));
		s.on(APP + "addServiceProject", req -> {
			if (req.s("serviceName").trim().isEmpty()) {
				return fail(201, "项目名称不能为空");
			}
			JsonObject row = new JsonObject();
			row.addProperty("groupId", req.groupId());
			row.addProperty("serviceTypeId", req.i("serviceTypeId"));
			row.addProperty("isDefault", 0);
			req.server.insert("project", edit(req, row));
			return ok("添加成功");
		});
		s.on(APP + "updateServiceProject", req -> {
			JsonObject row = project(req, req.i("projectId"));
			if (row == null) {
				return fail(201, "项目不存在");
			}
			edit(req, row);
			return ok("修改成功");
		});
		s.on(APP + "deleteServiceProject", req -> {
			JsonObject row = project(req, req.i("serviceId"));
			if (row == null) {
				return fail(201, "项目不存在");
			}
			req.server.table("project").remove(row);
			return ok(projects(req, 0));
		});
		s.on(APP + "stickServiceProject", req -> {
			JsonObject row = project(req, req.i("serviceId"));
			if (row == null) {
				return fail(201, "项目不存在");
			}
			row.addProperty("isDefault", req.i("type") == 1 ? 1 : 0);
			return ok(projects(req, row.get("serviceTypeId").getAsInt()));
		});
		s.on(APP + "selectProjectPrice", req -> {
			JsonObject row = project(req, req.i("projectId"));
			if (row == null) {
				return fail(201, "项目不存在");
			}
			JsonObject out = pick(row, "serviceTypeId", "workMoneyType", "workMoney", "sellMoneyType", "sellMoney");
			JsonObject type = req.server.find("serviceType", "serviceTypeId", row.get("serviceTypeId").getAsInt());
			if (type != null) {
				out.add("serviceTypeName", type.get("serviceTypeName"));
				out.add("modelId", type.get("modelId"));
				JsonObject module = req.server.find("serviceModule", "modelId", type.get("modelId").getAsInt());
				out.add("modelName", module == null ? null : module.get("modelName"));
			}
			JsonArray prices = new JsonArray();
			if (!row.getAsJsonArray("vipPrice").toString().contains("\"vipTypeId\":0,")) {
				prices.add(standard(row.get("price").getAsFloat()));
			}
			for (JsonElement p : row.getAsJsonArray("vipPrice")) {
				JsonObject price = p.getAsJsonObject().deepCopy();
				JsonObject vip = req.server.find("vipType", "vipTypeId", price.get("vipTypeId").getAsInt());
				price.add("vipType", vip == null ? standard(0).get("vipType") : vip.get("vipType"));
				prices.add(price);
			}
			out.add("priceList", prices);
			return ok(List.of(out));
		});
	}

	/** Rows of a table whose name contains the request's search text, optionally under a parent. */
	private static List<JsonObject> like(Request req, String table, String field, String key, String parent, String parentKey) {
		String text = req.s(key).trim();
		return req.server.select(table, r -> r.get(field).getAsString().contains(text)
				&& (parent == null || r.get(parent).getAsLong() == (long) req.d(parentKey)));
	}

	private static List<JsonObject> withLogo(Request req, List<JsonObject> brands) {
		brands.replaceAll(b -> {
			JsonObject out = b.deepCopy();
			out.addProperty("logo", req.image(b.get("logo").getAsString()));
			return out;
		});
		return brands;
	}

	/** Reference rows (no groupId) and the rows the request's shop added. */
	static boolean mine(Request req, JsonObject row) {
		return !row.has("groupId") || row.get("groupId").getAsInt() == req.groupId();
	}

	private static int maxPlusOne(List<JsonObject> rows, String field) {
		return rows.stream().mapToInt(r -> r.get(field).getAsInt()).max().orElse(0) + 1;
	}

	static JsonObject project(Request req, int id) {
		for (JsonObject row : req.server.select("project", r -> mine(req, r))) {
			if (row.get("id").getAsInt() == id) {
				return row;
			}
		}
		return null;
	}

	/** The shop's service items of a service type (0: all), pinned ones first, in entity.Project's shape. */
	static List<JsonObject> projects(Request req, int serviceTypeId) {
		List<JsonObject> rows = req.server.select("project", r -> mine(req, r)
				&& (serviceTypeId == 0 || r.get("serviceTypeId").getAsInt() == serviceTypeId));
		rows.sort(Comparator.comparingInt((JsonObject r) -> -r.get("isDefault").getAsInt()));
		rows.replaceAll(r -> {
			JsonObject out = pick(r, "serviceName", "price", "isDefault", "hourCost", "vipPrice", "serviceTypeId");
			out.add("serviceId", r.get("id"));
			out.addProperty("count", 1);
			out.add("type", r.get("isDefault"));
			return out;
		});
		return rows;
	}

	/** Writes the item fields of an add or update request into the row. */
	private static JsonObject edit(Request req, JsonObject row) {
		row.addProperty("serviceName", req.s("serviceName"));
		row.addProperty("hourCost", req.d("hourCost"));
		for (String f : new String[] {"workMoneyType", "workMoney", "sellMoneyType", "sellMoney"}) {
			row.add(f, req.get(f));
		}
		JsonArray vips = req.has("vipTypeId") ? req.get("vipTypeId").getAsJsonArray() : new JsonArray();
		JsonArray prices = req.has("price") ? req.get("price").getAsJsonArray() : new JsonArray();
		JsonArray scores = req.has("score") ? req.get("score").getAsJsonArray() : new JsonArray();
		JsonArray vipPrice = new JsonArray();
		for (int i = 0; i < vips.size(); i++) {
			JsonObject p = new JsonObject();
			p.add("vipTypeId", vips.get(i));
			p.addProperty("price", i < prices.size() ? prices.get(i).getAsString() : "0");
			p.add("score", i < scores.size() ? scores.get(i) : null);
			vipPrice.add(p);
		}
		row.add("vipPrice", vipPrice);
		row.addProperty("price", prices.size() > 0 ? prices.get(0).getAsFloat() : 0f);
		return row;
	}

	/**
	 * The item's standard price, sent and shown as VIP type 0 beside the shop's VIP types (the
	 * project screens edit it there); the first price of an add or update request is the item's price.
	 */
	private static JsonObject standard(float price) {
		JsonObject out = new JsonObject();
		out.addProperty("vipTypeId", 0);
		out.addProperty("vipType", "标准价");
		out.addProperty("price", price);
		return out;
	}
}
