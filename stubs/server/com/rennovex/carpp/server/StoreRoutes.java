/*
 * Routes of the shop's server replacement (CarppServer) for the shop's store: its business
 * settings (table business; shop types, provinces and cities from data.json), the suppliers'
 * invitations and cooperation plans (data.json: supplier, salesman, coopGoods, coopPlan,
 * commissionScheme, commissionRule, invite), joining a plan (table cooperation), buying a plan's
 * goods through WeChat (table coopOrder; unpaid until a callback reports it paid), the shop's
 * cooperation, task and bought goods, and goods pushed to owners (table goodsPush; the page is a
 * URL on this server). Goods sold to owners are the shop's parts orders (table partsOrder).
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class StoreRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";

	@Override
	public void register(CarppServer s) {
		s.on(APP + "getCarShopMessage", req -> {
			JsonObject b = business(req);
			if (b == null) {
				return fail(201, "尚未设置车店信息");
			}
			JsonObject out = pick(b, "shopId", "cwiParent", "cwiSeed", "tradePrice", "customer", "employees", "parkingSpaces");
			int service = b.get("serviceType").getAsInt();
			out.addProperty("isInstall", service & 1);
			out.addProperty("isCosmetology", (service & 2) >> 1);
			return ok(List.of(out));
		});
		s.on(APP + "getShopTypebySet", req -> {
			JsonObject b = business(req);
			JsonArray shops = new JsonArray();
			for (JsonObject t : req.server.table("shopType")) {
				JsonObject out = pick(t, "shopId", "shopName");
				out.addProperty("select", b != null && b.get("shopId").getAsInt() == t.get("shopId").getAsInt());
				shops.add(out);
			}
			JsonArray provinces = new JsonArray();
			for (JsonObject p : req.server.table("province")) {
				provinces.add(place(p.get("provinceId"), p.get("provinceName")));
			}
			JsonObject out = new JsonObject();
			out.add("shopList", shops);
			out.add("cwiList", provinces);
			return ok(List.of(out));
		});
		s.on(APP + "getAddressMessage", req -> {
			List<JsonObject> cities = new ArrayList<>();
			for (JsonObject c : req.server.select("city", c -> c.get("provinceId").getAsInt() == req.i("provinceId"))) {
				cities.add(place(c.get("cityId"), c.get("cityName")));
			}
			return cities.isEmpty() ? fail(201, "该省份暂无城市") : ok(cities);
		});
		s.on(APP + "saveBusinessMessage", this::saveBusiness);
		s.on(APP + "getShoppingInvite", req -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject ivr : req.server.table("invite")) {
				JsonObject plan = req.server.find("coopPlan", "cppId", ivr.get("cppId").getAsInt());
				if (plan != null && joined(req, plan.get("cppId").getAsInt()) == null) {
					rows.add(invite(req, ivr, plan));
				}
			}
			List<JsonObject> page = ViolationRoutes.page(req, rows, "pageSize");
			return page.isEmpty() ? fail(-1, "暂无门店邀请") : ok(page);
		});
		s.on(APP + "aceptTheInvitation", req -> {
			JsonObject ivr = req.server.find("invite", "ivrId", req.i("inviterId"));
			JsonObject plan = ivr == null ? null : req.server.find("coopPlan", "cppId", ivr.get("cppId").getAsInt());
			if (plan == null) {
				return fail(201, "邀请不存在");
			}
			if (joined(req, plan.get("cppId").getAsInt()) != null) {
				return fail(201, "已加入该合作");
			}
			if (plan.get("shopType").getAsInt() != 1) {
				return fail(201, "该合作须购买商品后加入");
			}
			join(req, ivr, plan);
			JsonObject reply = ok(List.of(salesman(req, ivr).get("mspName").getAsString()));
			reply.addProperty("desc", "已加入合作");
			return reply;
		});
		s.on(APP + "getShoppingOrder", this::relatedGoods);
		s.on(APP + "getCommisionRule", req -> {
			JsonObject goods = req.server.find("coopGoods", "goodsModelId", req.i("goodsModelId"));
			JsonObject rule = req.server.find("commissionRule", "ruleId", req.i("ruleId"));
			if (goods == null || rule == null) {
				return fail(201, "暂无提成规则");
			}
			JsonObject out = pick(rule, "subRuleId", "subRuleName");
			BigDecimal each = commission(req, goods, BigDecimal.ONE);
			out.addProperty("info", rule.get("subRuleName").getAsString() + "：" + goodsName(goods) + "按售价"
					+ rule.get("rate").getAsInt() + "%提成，每件售价" + money(price(goods)) + "元，每件提成" + money(each) + "元");
			return ok(List.of(out));
		});
		s.on(APP + "getSupplier", req -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject sp : req.server.table("supplier")) {
				if (!req.server.select("cooperation", c -> c.get("groupId").getAsInt() == req.groupId()
						&& c.get("supplierId").getAsInt() == sp.get("supplierId").getAsInt()).isEmpty()) {
					rows.add(pick(sp, "supplierId", "supplierName"));
				}
			}
			return ok(rows);
		});
		s.on(APP + "selectCooperationGoods", this::myGoods);
		s.on(APP + "buyAndAddCooPerationPlan", req -> {
			JsonObject ivr = req.server.find("invite", "ivrId", req.i("inviterId"));
			JsonObject plan = ivr == null ? null : req.server.find("coopPlan", "cppId", ivr.get("cppId").getAsInt());
			if (plan == null || plan.get("cppId").getAsInt() != req.i("cppId")) {
				return fail(201, "合作方案不存在");
			}
			if (joined(req, plan.get("cppId").getAsInt()) != null) {
				return fail(201, "已加入该合作");
			}
			JsonObject shop = AccountRoutes.shop(req);
			JsonObject out = new JsonObject();
			out.addProperty("agreement", "data:text/html;charset=utf-8," + URLEncoder.encode(
					plan.get("agreement").getAsString(), StandardCharsets.UTF_8).replace("+", "%20"));
			out.addProperty("addressee", field(shop, "linkman"));
			out.addProperty("phone", field(shop, field(shop, "phone").isEmpty() ? "userName" : "phone"));
			out.addProperty("address", field(shop, "address"));
			out.addProperty("inviteId", ivr.get("ivrId").getAsInt());
			out.addProperty("mspId", ivr.get("mspId").getAsInt());
			out.addProperty("goodsCount", ViolationRoutes.dec(plan, "goodsCount").intValue());
			JsonArray list = new JsonArray();
			for (JsonObject g : goods(req, plan.getAsJsonArray("goods"))) {
				JsonObject m = new JsonObject();
				m.add("mgmId", g.get("goodsModelId"));
				m.addProperty("mgmName", goodsName(g));
				m.addProperty("mgmPrice", money(price(g)));
				m.addProperty("mgmPhoto", req.image(g.get("goodsImg").getAsString()));
				m.addProperty("buyNum", 0);
				list.add(m);
			}
			out.add("mgmList", list);
			return ok(List.of(out));
		});
		s.on(APP + "IEWeiXinCooPerationPlan", this::buy);
		s.on(APP + "WeiXinPayAndAddCallBack", req -> ViolationRoutes.callBack(req, "coopOrder", order -> {
			if (order.get("status").getAsInt() == 1) {
				JsonObject ivr = req.server.find("invite", "ivrId", order.get("ivrId").getAsInt());
				JsonObject plan = req.server.find("coopPlan", "cppId", order.get("cppId").getAsInt());
				if (joined(req, plan.get("cppId").getAsInt()) == null) {
					join(req, ivr, plan);
				}
			}
		}));
		s.on(APP + "pushGoods", req -> {
			JsonArray given = req.has("orderParam") ? req.get("orderParam").getAsJsonArray() : new JsonArray();
			JsonArray items = new JsonArray();
			List<String> names = new ArrayList<>();
			BigDecimal total = BigDecimal.ZERO;
			for (JsonElement e : given) {
				JsonObject item = e.getAsJsonObject();
				JsonObject g = req.server.find("coopGoods", "goodsModelId", item.get("goodsModelId").getAsInt());
				int count = item.has("buyCount") ? item.get("buyCount").getAsInt() : 0;
				if (g == null || count <= 0 || !cooperating(req, g)) {
					continue;
				}
				JsonObject row = new JsonObject();
				row.add("goodsModelId", g.get("goodsModelId"));
				row.addProperty("count", count);
				items.add(row);
				names.add(goodsName(g) + "×" + count);
				total = total.add(price(g).multiply(BigDecimal.valueOf(count)));
			}
			if (items.size() == 0) {
				return fail(201, "请选择商品");
			}
			JsonObject push = new JsonObject();
			push.addProperty("groupId", req.groupId());
			push.add("goods", items);
			push.addProperty("pushDate", ServiceRoutes.now());
			req.server.insert("goodsPush", push);
			JsonObject shop = AccountRoutes.shop(req);
			JsonObject out = new JsonObject();
			out.addProperty("pushUrl", req.base + "wx/push?groupId=" + req.groupId() + "&pushId=" + push.get("id").getAsInt());
			out.addProperty("title", field(shop, "name") + "为您推荐" + items.size() + "款商品");
			out.addProperty("detail", String.join("，", names) + "，合计" + money(total) + "元");
			return ok(List.of(out));
		});
	}

	// ---- business settings ----

	private static JsonObject business(Request req) {
		return req.server.find("business", "groupId", req.groupId());
	}

	/** entity.Province: a province or city as {cwiId, cwiName}. */
	private static JsonObject place(JsonElement id, JsonElement name) {
		JsonObject out = new JsonObject();
		out.add("cwiId", id);
		out.add("cwiName", name);
		return out;
	}

	private JsonObject saveBusiness(Request req) {
		if (req.server.find("shopType", "shopId", req.i("cwdConf")) == null) {
			return fail(201, "请选择店铺类型");
		}
		JsonObject city = req.server.find("city", "cityId", req.i("cwiId"));
		if (city == null) {
			return fail(201, "请选择城市");
		}
		int service = req.i("serviceType");
		if (service < 1 || service > 3) {
			return fail(201, "请选择可提供的服务");
		}
		for (String f : new String[] {"tradePrice", "customer", "employees", "parkingSpaces"}) {
			if (!req.s(f).trim().matches("\\d+(\\.\\d+)?")) {
				return fail(201, "请输入正确的数字");
			}
		}
		JsonObject b = business(req);
		if (b == null) {
			b = new JsonObject();
			b.addProperty("groupId", req.groupId());
			req.server.insert("business", b);
		}
		b.addProperty("shopId", req.i("cwdConf"));
		b.addProperty("serviceType", service);
		b.addProperty("cwiSeed", city.get("cityId").getAsInt());
		b.addProperty("cwiParent", city.get("provinceId").getAsInt());
		b.addProperty("tradePrice", req.s("tradePrice").trim());
		for (String f : new String[] {"customer", "employees", "parkingSpaces"}) {
			b.addProperty(f, req.i(f));
		}
		JsonObject reply = ok(List.of(city.get("cityName").getAsString()));
		reply.addProperty("desc", "保存成功");
		return reply;
	}

	// ---- cooperation ----

	private static JsonObject joined(Request req, int cppId) {
		for (JsonObject c : req.server.select("cooperation", c -> c.get("groupId").getAsInt() == req.groupId())) {
			if (c.get("cppId").getAsInt() == cppId) {
				return c;
			}
		}
		return null;
	}

	private static void join(Request req, JsonObject ivr, JsonObject plan) {
		JsonObject c = new JsonObject();
		c.addProperty("groupId", req.groupId());
		c.add("ivrId", ivr.get("ivrId"));
		c.add("mspId", ivr.get("mspId"));
		c.add("cppId", plan.get("cppId"));
		c.add("supplierId", plan.get("supplierId"));
		c.addProperty("joinDate", ServiceRoutes.now());
		req.server.insert("cooperation", c);
	}

	private static JsonObject salesman(Request req, JsonObject ivr) {
		return req.server.find("salesman", "mspId", ivr.get("mspId").getAsInt());
	}

	/** entity.ShoppingInvite of an invitation and its plan. */
	private static JsonObject invite(Request req, JsonObject ivr, JsonObject plan) {
		JsonObject out = pick(plan, "shopType", "cpcMsg", "goodsCount", "goodsUnit", "cppId", "cmpId");
		out.add("ivrId", ivr.get("ivrId"));
		out.add("mspId", ivr.get("mspId"));
		JsonObject msp = salesman(req, ivr);
		JsonObject supplier = req.server.find("supplier", "supplierId", plan.get("supplierId").getAsInt());
		out.addProperty("mspName", (supplier == null ? "" : supplier.get("supplierName").getAsString() + " ")
				+ (msp == null ? "" : msp.get("mspName").getAsString()));
		JsonArray schemes = new JsonArray();
		for (JsonObject cs : req.server.select("commissionScheme", cs -> cs.get("cmpId").getAsInt() == plan.get("cmpId").getAsInt())) {
			schemes.add(pick(cs, "cspId", "ruleName", "ruleMsg"));
		}
		out.add("cmpList", schemes);
		return out;
	}

	/** entity.RelatedGoods: type 1 a plan's threshold goods, type 2 a commission scheme's goods. */
	private JsonObject relatedGoods(Request req) {
		JsonObject plan = req.server.find("coopPlan", "cppId", req.i("cppId"));
		if (plan == null) {
			return fail(201, "合作方案不存在");
		}
		JsonObject out = new JsonObject();
		JsonArray ids;
		if (req.i("type") == 2) {
			int cspId = req.i("cspId");
			List<JsonObject> schemes = req.server.select("commissionScheme", cs -> cs.get("cmpId").getAsInt() == plan.get("cmpId").getAsInt()
					&& (cspId == 0 || cs.get("cspId").getAsInt() == cspId));
			if (schemes.isEmpty()) {
				return fail(201, "佣金方案不存在");
			}
			ids = schemes.get(0).getAsJsonArray("goods");
			out.addProperty("goodsMsg", schemes.get(0).get("ruleName").getAsString() + "：");
			out.addProperty("goodsUtil", schemes.get(0).get("ruleMsg").getAsString());
		} else {
			ids = plan.getAsJsonArray("goods");
			int unit = plan.get("goodsUnit").getAsInt();
			out.addProperty("goodsMsg", plan.get("shopType").getAsInt() == 2 ? "加入合作须购买以下商品满" : "合作相关商品，进货门槛");
			out.addProperty("goodsUtil", plan.get("goodsCount").getAsString() + (unit == 2 ? "元" : "件"));
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject g : goods(req, ids)) {
			rows.add(goodsRow(req, g, 0));
		}
		List<JsonObject> page = ViolationRoutes.page(req, rows, "pageSize");
		if (page.isEmpty()) {
			return fail(-1, "无更多数据");
		}
		out.add("goodsList", CarppServer.array(page));
		return ok(List.of(out));
	}

	/** Orders the plan's goods through WeChat: checks the threshold and the total; answers entity.WeiXinPayInfo. */
	private JsonObject buy(Request req) {
		JsonObject ivr = req.server.find("invite", "ivrId", req.i("ivrId"));
		JsonObject plan = ivr == null ? null : req.server.find("coopPlan", "cppId", ivr.get("cppId").getAsInt());
		if (plan == null) {
			return fail(201, "合作方案不存在");
		}
		if (req.s("buyer").trim().isEmpty() || req.s("address").trim().isEmpty() || !req.s("phone").matches("1\\d{10}")) {
			return fail(201, "请填写正确的收货信息");
		}
		JsonArray items = new JsonArray();
		int count = 0;
		BigDecimal total = BigDecimal.ZERO;
		JsonArray given = req.has("mgmList") ? req.get("mgmList").getAsJsonArray() : new JsonArray();
		for (JsonElement e : given) {
			JsonObject m = e.getAsJsonObject();
			int num = m.has("buyNum") ? m.get("buyNum").getAsInt() : 0;
			JsonObject g = req.server.find("coopGoods", "goodsModelId", m.get("mgmId").getAsInt());
			if (num <= 0) {
				continue;
			}
			if (g == null || !contains(plan.getAsJsonArray("goods"), g.get("goodsModelId").getAsInt())) {
				return fail(201, "商品不在该合作方案中");
			}
			JsonObject item = new JsonObject();
			item.add("goodsModelId", g.get("goodsModelId"));
			item.addProperty("count", num);
			item.addProperty("price", price(g));
			items.add(item);
			count += num;
			total = total.add(price(g).multiply(BigDecimal.valueOf(num)));
		}
		if (items.size() == 0) {
			return fail(201, "请选择商品");
		}
		BigDecimal need = ViolationRoutes.dec(plan, "goodsCount");
		if (plan.get("goodsUnit").getAsInt() == 2 ? total.compareTo(need) < 0 : count < need.intValue()) {
			return fail(201, "未达到合作门槛");
		}
		if (count != req.i("inCount") || total.compareTo(ViolationRoutes.dec(req.body, "inPrice")) != 0) {
			return fail(201, "订单金额与商品不符，请刷新后重试");
		}
		JsonObject order = pick(req.body, "buyer", "phone", "address", "rmk");
		order.addProperty("groupId", req.groupId());
		order.add("ivrId", ivr.get("ivrId"));
		order.add("mspId", ivr.get("mspId"));
		order.add("cppId", plan.get("cppId"));
		order.add("goods", items);
		order.addProperty("inCount", count);
		order.addProperty("inPrice", money(total));
		order.addProperty("totalPrices", total.movePointRight(2).intValue());
		return ok(List.of(ViolationRoutes.prepay(req, "coopOrder", order)));
	}

	/** entity.CooperationGoods (type 1 cooperation, 3 bought) or entity.TaskGoods (type 2) of the shop. */
	private JsonObject myGoods(Request req) {
		int supplierId = req.i("supplierId");
		List<JsonObject> coop = new ArrayList<>(), task = new ArrayList<>(), bought = new ArrayList<>();
		for (JsonObject c : req.server.select("cooperation", c -> c.get("groupId").getAsInt() == req.groupId()
				&& (supplierId == 0 || c.get("supplierId").getAsInt() == supplierId))) {
			JsonObject plan = req.server.find("coopPlan", "cppId", c.get("cppId").getAsInt());
			for (JsonObject g : goods(req, plan.getAsJsonArray("goods"))) {
				coop.add(goodsRow(req, g, 0));
				if (plan.has("total")) {
					task.add(taskRow(req, g, plan, c));
				}
			}
		}
		for (JsonObject g : req.server.table("coopGoods")) {
			int n = bought(req, g.get("goodsModelId").getAsInt());
			if (n > 0 && (supplierId == 0 || g.get("supplierId").getAsInt() == supplierId)) {
				bought.add(goodsRow(req, g, n));
			}
		}
		int type = req.i("type");
		List<JsonObject> page = ViolationRoutes.page(req, type == 2 ? task : type == 3 ? bought : coop, "pageSize");
		if (page.isEmpty()) {
			return fail(-1, "暂无商品");
		}
		JsonObject out = new JsonObject();
		out.addProperty("coopGoodsCount", coop.size());
		out.addProperty("saleGoodsCount", task.size());
		out.addProperty("buyGoodsCount", bought.size());
		out.addProperty("totalCount", (type == 2 ? task : type == 3 ? bought : coop).size());
		out.add("data", CarppServer.array(page));
		return ok(List.of(out));
	}

	/** entity.CooperationGoodsList of a goods model. */
	private static JsonObject goodsRow(Request req, JsonObject g, int buyCount) {
		JsonObject out = pick(g, "goodsName", "model", "spec", "price", "goodsModelId", "ruleId");
		JsonObject supplier = req.server.find("supplier", "supplierId", g.get("supplierId").getAsInt());
		out.add("supplierName", supplier == null ? null : supplier.get("supplierName"));
		out.addProperty("goodsImg", req.image(g.get("goodsImg").getAsString()));
		out.addProperty("buyCount", buyCount);
		out.addProperty("saleCount", sold(req, g.get("goodsModelId").getAsInt(), null));
		return out;
	}

	/** entity.TaskGoodsList: the plan's sales task for a goods model, counted since the shop joined. */
	private static JsonObject taskRow(Request req, JsonObject g, JsonObject plan, JsonObject c) {
		JsonObject out = goodsRow(req, g, 0);
		out.add("supplierId", g.get("supplierId"));
		out.add("deadLine", plan.get("deadLine"));
		out.add("numType", plan.get("numType"));
		int total = plan.get("total").getAsInt();
		int done = sold(req, g.get("goodsModelId").getAsInt(), c.get("joinDate").getAsString());
		if (plan.get("numType").getAsInt() == 1) {
			done = price(g).multiply(BigDecimal.valueOf(done)).intValue();
		}
		out.addProperty("total", total);
		out.addProperty("alreadySale", done);
		out.addProperty("surplus", Math.max(0, total - done));
		return out;
	}

	/** Pieces of a goods model the shop sold to owners (its parts orders not cancelled), optionally since a date. */
	static int sold(Request req, int goodsModelId, String since) {
		int n = 0;
		for (JsonObject o : req.server.select("partsOrder", o -> o.get("groupId").getAsInt() == req.groupId()
				&& o.get("status").getAsInt() <= 6 && (since == null || o.get("orderDate").getAsString().compareTo(since) >= 0))) {
			for (JsonElement e : o.getAsJsonArray("goodsList")) {
				JsonObject item = e.getAsJsonObject();
				if (item.has("goodsModelId") && item.get("goodsModelId").getAsInt() == goodsModelId) {
					n += item.get("count").getAsInt();
				}
			}
		}
		return n;
	}

	/** Pieces of a goods model in the shop's paid purchases. */
	private static int bought(Request req, int goodsModelId) {
		int n = 0;
		for (JsonObject o : req.server.select("coopOrder", o -> o.get("groupId").getAsInt() == req.groupId()
				&& o.get("status").getAsInt() == 1)) {
			for (JsonElement e : o.getAsJsonArray("goods")) {
				if (e.getAsJsonObject().get("goodsModelId").getAsInt() == goodsModelId) {
					n += e.getAsJsonObject().get("count").getAsInt();
				}
			}
		}
		return n;
	}

	private static boolean cooperating(Request req, JsonObject g) {
		for (JsonObject c : req.server.select("cooperation", c -> c.get("groupId").getAsInt() == req.groupId())) {
			JsonObject plan = req.server.find("coopPlan", "cppId", c.get("cppId").getAsInt());
			if (contains(plan.getAsJsonArray("goods"), g.get("goodsModelId").getAsInt())) {
				return true;
			}
		}
		return false;
	}

	/** The commission on a count of a goods model under its rule. */
	static BigDecimal commission(Request req, JsonObject g, BigDecimal count) {
		JsonObject rule = req.server.find("commissionRule", "ruleId", g.get("ruleId").getAsInt());
		BigDecimal rate = rule == null ? BigDecimal.ZERO : BigDecimal.valueOf(rule.get("rate").getAsInt()).movePointLeft(2);
		return price(g).multiply(count).multiply(rate).setScale(2, RoundingMode.HALF_UP);
	}

	private static List<JsonObject> goods(Request req, JsonArray ids) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement id : ids) {
			JsonObject g = req.server.find("coopGoods", "goodsModelId", id.getAsInt());
			if (g != null) {
				out.add(g);
			}
		}
		return out;
	}

	private static boolean contains(JsonArray ids, int id) {
		for (JsonElement e : ids) {
			if (e.getAsInt() == id) {
				return true;
			}
		}
		return false;
	}

	private static String goodsName(JsonObject g) {
		return g.get("goodsName").getAsString() + " " + g.get("model").getAsString() + " " + g.get("spec").getAsString();
	}

	private static BigDecimal price(JsonObject g) {
		return ViolationRoutes.dec(g, "price");
	}

	static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static String field(JsonObject row, String f) {
		return row != null && row.has(f) && !row.get(f).isJsonNull() ? row.get(f).getAsString() : "";
	}
}
