/*
 * Routes of the shop's server replacement (CarppServer) for the statistics screens, all computed
 * over the period the request names (yyyy-MM-dd a day, year-week a week, yyyy-MM a month, yyyy a
 * year) from the stored records: the settled orders (table serviceRecord, status 3, with the
 * amounts settling booked), the money booked for accounts (table recharge of CardRoutes) and the
 * accounts opened (tables prestore, card, arrears). The new screens read fastjson beans whose
 * error text is "detail".
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CardRoutes.day;
import static com.rennovex.carpp.server.CardRoutes.money;
import static com.rennovex.carpp.server.CardRoutes.num;
import static com.rennovex.carpp.server.CardRoutes.text;
import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

public class StatisticsRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";

	@Override
	public void register(CarppServer s) {
		// the statistics of DayFragment .. YearFragment (type 0 day, 1 week, 2 month, 3 year; date)
		s.on(APP + "countTurnOver", req -> {
			LocalDate[] p = old(req);
			JsonObject turnover = new JsonObject();
			List<JsonObject> settled = settled(req, p);
			turnover.addProperty("turnover", sum(settled, StatisticsRoutes::turnover));
			turnover.addProperty("gross", sum(settled, StatisticsRoutes::turnover));
			turnover.addProperty("offPrice", sum(settled, r -> num(r, "privilege")));
			turnover.addProperty("card", sum(settled, r -> num(r, "cardPrice")));
			turnover.addProperty("cash", sum(settled, r -> num(r, "currencyPrice")));
			turnover.addProperty("arrears", sum(settled, r -> num(r, "creditPrice")));
			turnover.addProperty("wxChat", sum(settled, r -> num(r, "wxChat")));
			turnover.addProperty("serviceTimes", settled.size());
			turnover.add("business", items(byModule(req, settled), "item", "price"));
			turnover.add("goods", items(byGoodType(req, settled), "item", "price"));
			JsonObject out = new JsonObject();
			out.add("countReCharge", array(paid(ledger(req, p, CardRoutes.REPAY), List.of())));
			out.add("countTurnOver", array(turnover));
			return ok(List.of(out));
		});
		s.on(APP + "countPaid", req -> {
			LocalDate[] p = old(req);
			return ok(List.of(paid(ledger(req, p, 0), settled(req, p))));
		});
		s.on(APP + "countMember", req -> {
			LocalDate[] p = old(req);
			JsonObject out = new JsonObject();
			List<JsonObject> opened = opened(req, p, "prestore", "card"), ended = ended(req, p, "prestore", "card");
			out.addProperty("newMember", opened.size());
			out.addProperty("outdatedMember", ended.size());
			out.add("newDetail", items(count(opened, r -> vipType(req, r)), "memberType", "memberCount"));
			out.add("outdatedDetail", items(count(ended, r -> vipType(req, r)), "memberType", "memberCount"));
			return ok(List.of(out));
		});
		s.on(APP + "countDisCount", req -> {
			LocalDate[] p = old(req);
			JsonObject out = new JsonObject();
			List<JsonObject> opened = opened(req, p, "card"), ended = ended(req, p, "card");
			Map<String, Double> used = new TreeMap<>();
			for (JsonObject r : settled(req, p)) {
				for (JsonObject item : projects(r)) {
					if (num(item, "userCard") == 1) {
						used.merge(text(item, "serviceName"), Math.max(1, num(item, "count")), Double::sum);
					}
				}
			}
			out.addProperty("newDiscount", opened.size());
			out.add("newDetail", items(count(opened, r -> text(r, "cardType")), "discountItem", "discountCount"));
			out.addProperty("outdatedDiscount", ended.size());
			out.add("outdatedDetail", items(count(ended, r -> text(r, "cardType")), "discountItem", "discountCount"));
			out.addProperty("usedCount", (long) used.values().stream().mapToDouble(Double::doubleValue).sum());
			JsonArray usedDetail = new JsonArray();
			used.forEach((k, v) -> usedDetail.add(row("discountItem", k, "discountCount", v.longValue())));
			out.add("usedDetail", usedDetail);
			return ok(List.of(out));
		});
		s.on(APP + "countStoredCard", req -> {
			LocalDate[] p = old(req);
			JsonObject out = new JsonObject();
			out.addProperty("newCard", opened(req, p, "prestore").size());
			out.addProperty("outdatedCord", ended(req, p, "prestore").size());
			out.addProperty("used", sum(settled(req, p), r -> num(r, "prestorePrice")));
			out.addProperty("recharge", sum(ledger(req, p, CardRoutes.DEPOSIT), r -> num(r, "price")));
			return ok(List.of(out));
		});
		s.on(APP + "countArrears", req -> {
			LocalDate[] p = old(req);
			JsonObject out = new JsonObject();
			out.addProperty("newAccount", opened(req, p, "arrears").size());
			out.addProperty("used", sum(settled(req, p), r -> num(r, "creditPrice")));
			out.addProperty("recharge", sum(ledger(req, p, CardRoutes.REPAY), r -> num(r, "price")));
			return ok(List.of(out));
		});
		s.on(APP + "serviceInComeDetail", req -> inComeDetail(req, old(req), req.i("type"), req.i("page"), req.i("pageSize")));
		s.on(APP + "serviceCarWeekList", req -> byUser(req, () -> inComeDetail(req, period(req.s("year") + "-" + req.i("num"), true), 1, 1, Integer.MAX_VALUE)));
		s.on(APP + "serviceCarMonthList", req -> byUser(req, () -> inComeDetail(req, period(req.s("month"), false), 2, 1, Integer.MAX_VALUE)));
		s.on(APP + "serviceCarYearList", req -> byUser(req, () -> inComeDetail(req, period(req.s("year"), false), 3, 1, Integer.MAX_VALUE)));

		// the statistics of StatisticsDetailFragment and its detail screens (pageType 1 day, 2 month, 3 year; searchTime)
		s.on(APP + "overviewStatistics", req -> {
			List<JsonObject> settled = settled(req, now(req));
			JsonObject out = new JsonObject();
			out.addProperty("turnover", sum(settled, StatisticsRoutes::turnover));
			out.addProperty("discount", sum(settled, r -> num(r, "privilege")));
			out.addProperty("serviceTime", settled.size());
			return ok(List.of(out));
		});
		s.on(APP + "summaryStatistics", req -> {
			List<JsonObject> rows = new ArrayList<>();
			List<JsonObject> settled = settled(req, now(req));
			if (req.i("pageType") == 1) {
				for (JsonObject r : settled) {
					JsonObject car = ServiceRoutes.car(req, text(r, "carnum"));
					List<String> names = new ArrayList<>();
					projects(r).forEach(item -> names.add(text(item, "serviceName")));
					rows.add(dayRow("1", r.get("serviceRecordId").getAsString(), text(r, "carnum"),
							car == null ? "" : text(car, "brand") + text(car, "series"), turnover(r), String.join("、", names),
							text(r, "setDate")));
				}
				for (JsonObject l : ledger(req, now(req), 0)) {
					int type = l.get("type").getAsInt();
					if (type != CardRoutes.REPAY) {
						String what = type == CardRoutes.DEPOSIT ? text(l, "prestoreType") + (num(l, "open") == 1 ? "开户" : "充值")
								: text(l, "cardType") + (type == CardRoutes.CARD_SALE ? "开卡" : "充值");
						rows.add(dayRow(String.valueOf(type), l.get("id").getAsString(), text(l, "account") + " " + text(l, "name"),
								"", num(l, "price"), what, text(l, "createDate")));
					}
				}
				rows.sort(Comparator.comparing((JsonObject r) -> text(r, "at")).reversed());
				rows.forEach(r -> r.remove("at"));
			} else {
				Map<String, double[]> periods = new TreeMap<>(Comparator.reverseOrder());
				for (JsonObject r : settled) {
					double[] v = periods.computeIfAbsent(text(r, "setDate").substring(0, req.i("pageType") == 2 ? 10 : 7), k -> new double[2]);
					v[0] += turnover(r);
					v[1]++;
				}
				periods.forEach((k, v) -> rows.add(row("date", k, "price", money(v[0]), "serviceTime", (int) v[1])));
			}
			JsonObject out = new JsonObject();
			out.add("serviceList", array(page(rows, req.i("page"), req.i("count"))));
			return ok(List.of(out));
		});
		s.on(APP + "receiveStatistics", req -> {
			LocalDate[] p = now(req);
			JsonObject paid = paid(ledger(req, p, 0), settled(req, p));
			double cash = paid.get("cash").getAsDouble() + paid.get("chequePrice").getAsDouble(), card = paid.get("card").getAsDouble();
			JsonObject out = new JsonObject();
			out.addProperty("receiveTurnover", String.valueOf(money(cash + card)));
			out.addProperty("serviceTime", String.valueOf(settled(req, p).size()));
			out.addProperty("price", String.valueOf(money(cash)));
			out.addProperty("persent", share(cash, cash + card));
			out.addProperty("cardPrice", String.valueOf(money(card)));
			out.addProperty("cardPersent", share(card, cash + card));
			return ok(List.of(out));
		});
		s.on(APP + "memberStatistics", req -> {
			JsonArray list = new JsonArray();
			for (JsonObject vip : req.server.table("vipType")) {
				String name = vip.get("vipType").getAsString();
				list.add(row("memberTypeName", name,
						"newAdd", count(opened(req, now(req), "prestore", "card"), r -> vipType(req, r)).getOrDefault(name, 0.0).intValue(),
						"overDue", count(ended(req, now(req), "prestore", "card"), r -> vipType(req, r)).getOrDefault(name, 0.0).intValue()));
			}
			return ok(List.of(wrap("memberTypeList", list)));
		});
		s.on(APP + "cardStatistics", req -> ok(List.of(wrap("cardList", kinds(req, "cardType", "id", "cardType", "card", "cardTypeId",
				"cardTypeName")))));
		s.on(APP + "prestoreStatistics", req -> ok(List.of(wrap("prestoreList", kinds(req, "prestoreType", "prestoreTypeId",
				"prestoreType", "prestore", "prestoreTypeId", "prestoreTypeName")))));
		s.on(APP + "arrearStatistics", req -> {
			List<JsonObject> debts = debts(req), repays = ledger(req, now(req), CardRoutes.REPAY);
			JsonObject out = new JsonObject();
			out.addProperty("arrearMoney", String.valueOf(sum(debts, r -> num(r, "creditPrice"))));
			out.addProperty("repayMoney", String.valueOf(sum(repays, r -> num(r, "price"))));
			out.addProperty("arrearCount", debts.size());
			out.addProperty("repayCount", repays.size());
			return ok(List.of(out));
		});
		s.on(APP + "arrearRepayStatistics", req -> {
			List<JsonObject> rows = new ArrayList<>();
			String operator = operator(req);
			if (req.i("type") == 1) {
				for (JsonObject r : debts(req)) {
					JsonObject account = CardRoutes.rows(req, "arrears", a -> CardRoutes.hasCar(a, text(r, "carnum"))).stream().findFirst().orElse(null);
					rows.add(row("createTime", text(r, "setDate"), "arrearName", account == null ? text(r, "carnum") : text(account, "accountName"),
							"status", 1, "arrearTotalMoney", num(r, "totalPrices"), "orderNum", recordNumber(r), "arrearCar", text(r, "carnum"),
							"settleBy", operator, "arrearMoney", num(r, "creditPrice")));
				}
			} else {
				for (JsonObject l : ledger(req, now(req), CardRoutes.REPAY)) {
					rows.add(row("createTime", text(l, "createDate"), "arrearName", text(l, "accountName"), "arrearCar", text(l, "carnum"),
							"orderNum", text(l, "account"), "repayMoney", num(l, "price"), "settleBy", operator));
				}
			}
			rows.sort(Comparator.comparing((JsonObject r) -> text(r, "createTime")).reversed());
			return ok(List.of(wrap("arrearDeatlList", array(page(rows, req.i("page"), req.i("count"))))));
		});
		s.on(APP + "detailStatistics", req -> {
			if (req.s("type").equals("1")) {
				JsonObject r = ServiceRoutes.record(req, req.i("relationId"));
				return r == null || r.get("status").getAsInt() != 3 ? bad(201, "订单不存在") : ok(List.of(xiaoFei(req, r)));
			}
			JsonObject l = CardRoutes.rows(req, "recharge", x -> num(x, "id") == req.i("relationId")).stream().findFirst().orElse(null);
			return l == null ? bad(201, "记录不存在") : ok(List.of(l.get("type").getAsInt() == CardRoutes.DEPOSIT ? yuCun(req, l) : taoCard(req, l)));
		});
		s.on(APP + "settleMethodStatistics", req -> {
			List<JsonObject> settled = settled(req, period(req.s("searchTime"), false));
			Map<String, Double> methods = new LinkedHashMap<>();
			methods.put("现金", sum(settled, r -> num(r, "currencyPrice")));
			methods.put("刷卡", sum(settled, r -> num(r, "cardPrice")));
			methods.put("挂账", sum(settled, r -> num(r, "creditPrice")));
			methods.put("微信", sum(settled, r -> num(r, "wxChat")));
			methods.put("预存", sum(settled, r -> num(r, "prestorePrice")));
			return ok(List.of(wrap("settleMethodList", shares(methods, "settleMethod"))));
		});
		s.on(APP + "turnOverTypeStatistics", req -> {
			LocalDate[] p = period(req.s("searchTime"), false);
			Map<String, Double> kinds;
			if (req.i("turnOverType") == 1) {
				kinds = new TreeMap<>();
				for (JsonObject l : ledger(req, p, 0)) {
					if (l.get("type").getAsInt() != CardRoutes.REPAY) {
						kinds.merge(text(l, l.get("type").getAsInt() == CardRoutes.DEPOSIT ? "prestoreType" : "cardType"), num(l, "price"), Double::sum);
					}
				}
			} else {
				kinds = req.i("turnOverType") == 2 ? byModule(req, settled(req, p)) : byGoodType(req, settled(req, p));
			}
			return ok(List.of(wrap("turnOverTypeList", shares(kinds, "turnOverType"))));
		});
	}

	// ---- periods ----

	/** The period of the old screens: type 1 names a week as year-week, the others a day, month or year. */
	private static LocalDate[] old(Request req) {
		return period(req.s("date"), req.i("type") == 1);
	}

	/** The period of the new screens' searchTime. */
	private static LocalDate[] now(Request req) {
		return period(req.s("searchTime"), false);
	}

	/** [first day, day after the last] of yyyy-MM-dd, yyyy-MM, yyyy or (week) year-week, weeks from Monday. */
	static LocalDate[] period(String text, boolean week) {
		text = text.trim();
		if (week) {
			String[] yw = text.split("-");
			WeekFields wf = WeekFields.of(DayOfWeek.MONDAY, 1);
			LocalDate from = LocalDate.of(Integer.parseInt(yw[0]), 1, 1).with(wf.weekOfYear(), Integer.parseInt(yw[1]))
					.with(wf.dayOfWeek(), 1);
			return new LocalDate[] {from, from.plusWeeks(1)};
		}
		if (text.length() >= 10) {
			LocalDate d = LocalDate.parse(text.substring(0, 10));
			return new LocalDate[] {d, d.plusDays(1)};
		}
		if (text.length() >= 6) {
			String[] ym = text.split("-");
			LocalDate d = LocalDate.of(Integer.parseInt(ym[0]), Integer.parseInt(ym[1]), 1);
			return new LocalDate[] {d, d.plusMonths(1)};
		}
		LocalDate d = LocalDate.of(Integer.parseInt(text), 1, 1);
		return new LocalDate[] {d, d.plusYears(1)};
	}

	private static boolean in(LocalDate[] p, String dateText) {
		LocalDate d = day(dateText);
		return d != null && !d.isBefore(p[0]) && d.isBefore(p[1]);
	}

	// ---- records ----

	/** The shop's orders settled in the period. */
	private static List<JsonObject> settled(Request req, LocalDate[] p) {
		return ServiceRoutes.records(req, r -> r.get("status").getAsInt() == 3 && in(p, text(r, "setDate")));
	}

	/** Orders settled in the period with a part on credit. */
	private static List<JsonObject> debts(Request req) {
		List<JsonObject> rows = settled(req, now(req));
		rows.removeIf(r -> num(r, "creditPrice") <= 0);
		return rows;
	}

	/** Money booked for accounts in the period, of one ledger type (0: all). */
	private static List<JsonObject> ledger(Request req, LocalDate[] p, int type) {
		return CardRoutes.rows(req, "recharge", r -> (type == 0 || r.get("type").getAsInt() == type) && in(p, text(r, "createDate")));
	}

	private static List<JsonObject> opened(Request req, LocalDate[] p, String... tables) {
		List<JsonObject> rows = new ArrayList<>();
		for (String t : tables) {
			rows.addAll(CardRoutes.rows(req, t, r -> in(p, text(r, "createDate"))));
		}
		return rows;
	}

	/** Accounts whose validity ends in the period. */
	private static List<JsonObject> ended(Request req, LocalDate[] p, String... tables) {
		List<JsonObject> rows = new ArrayList<>();
		for (String t : tables) {
			rows.addAll(CardRoutes.rows(req, t, r -> in(p, text(r, "validity"))));
		}
		return rows;
	}

	/** What the order brought in: its total less the discount. */
	private static double turnover(JsonObject r) {
		return num(r, "totalPrices") - num(r, "privilege");
	}

	/** The order's service items as settled (or as registered). */
	private static List<JsonObject> projects(JsonObject r) {
		JsonArray items = r.has("settleProjects") && r.getAsJsonArray("settleProjects").size() > 0
				? r.getAsJsonArray("settleProjects") : r.has("service") ? r.getAsJsonArray("service") : new JsonArray();
		List<JsonObject> out = new ArrayList<>();
		items.forEach(e -> out.add(e.getAsJsonObject()));
		out.removeIf(item -> num(item, "goodsModelId") > 0);
		return out;
	}

	private static List<JsonObject> goods(JsonObject r) {
		List<JsonObject> out = new ArrayList<>();
		if (r.has("goodList")) {
			r.getAsJsonArray("goodList").forEach(e -> out.add(e.getAsJsonObject()));
		}
		return out;
	}

	private static double amount(JsonObject item, String priceField) {
		return num(item, priceField) * Math.max(1, num(item, "count"));
	}

	/** Income of the settled orders' service items by service module (items paid by card left out). */
	private static Map<String, Double> byModule(Request req, List<JsonObject> settled) {
		Map<String, Double> out = new TreeMap<>();
		for (JsonObject r : settled) {
			for (JsonObject item : projects(r)) {
				if (num(item, "userCard") != 1) {
					String module = "其他";
					JsonObject project = CatalogRoutes.project(req, (int) num(item, "serviceId"));
					JsonObject type = project == null ? null : req.server.find("serviceType", "serviceTypeId", project.get("serviceTypeId").getAsInt());
					JsonObject m = type == null ? null : req.server.find("serviceModule", "modelId", type.get("modelId").getAsInt());
					if (m != null) {
						module = m.get("modelName").getAsString();
					}
					out.merge(module, amount(item, "price"), Double::sum);
				}
			}
		}
		return out;
	}

	/** Income of the settled orders' goods by goods type. */
	private static Map<String, Double> byGoodType(Request req, List<JsonObject> settled) {
		Map<String, Double> out = new TreeMap<>();
		for (JsonObject r : settled) {
			for (JsonObject g : goods(r)) {
				JsonObject model = req.server.find("goodModel", "goodsModelId", (int) num(g, "goodsModelId"));
				JsonObject type = model == null ? null : req.server.find("goodType", "goodTypeId", model.get("goodTypeId").getAsInt());
				out.merge(type == null ? "其他" : type.get("goodTypeName").getAsString(), amount(g, "goodsModelPrice"), Double::sum);
			}
		}
		return out;
	}

	/** entity.CountPaid: the cash, card and cheque that came in with accounts' money and settled orders. */
	private static JsonObject paid(List<JsonObject> ledger, List<JsonObject> settled) {
		double cash = sum(ledger, r -> num(r, "currencyPrice")) + sum(settled, r -> num(r, "currencyPrice"));
		double card = sum(ledger, r -> num(r, "cardPrice")) + sum(settled, r -> num(r, "cardPrice"));
		double cheque = sum(ledger, r -> num(r, "chequePrice"));
		JsonObject out = new JsonObject();
		out.addProperty("total", money(cash + card + cheque));
		out.addProperty("cash", money(cash));
		out.addProperty("card", money(card));
		out.addProperty("chequePrice", money(cheque));
		return out;
	}

	/** statistice: the period's settled orders and account money, a list of entries (day) or per day / per month. */
	private static JsonObject inComeDetail(Request req, LocalDate[] p, int type, int page, int pageSize) {
		List<JsonObject> entries = new ArrayList<>();
		for (JsonObject r : settled(req, p)) {
			JsonObject o = CarppServer.pick(r, "serviceRecordId", "carnum", "startDate", "endDate", "phone");
			o.addProperty("totalPrices", money(turnover(r)));
			o.addProperty("feeDate", seconds(text(r, "setDate")));
			o.addProperty("status", 0);
			entries.add(o);
		}
		for (JsonObject l : ledger(req, p, 0)) {
			if (l.get("type").getAsInt() != CardRoutes.REPAY) {
				JsonObject o = CarppServer.pick(l, "carnum", "phone");
				o.addProperty("serviceRecordId", 0);
				o.addProperty("totalPrices", num(l, "price"));
				o.addProperty("feeDate", seconds(text(l, "createDate")));
				o.addProperty("status", num(l, "open") == 1 ? 2 : 1);
				entries.add(o);
			}
		}
		entries.sort(Comparator.comparing((JsonObject o) -> text(o, "feeDate")).reversed());
		List<JsonObject> rows = entries;
		if (type != 0) {
			Map<String, double[]> periods = new TreeMap<>(Comparator.reverseOrder());
			for (JsonObject o : entries) {
				double[] v = periods.computeIfAbsent(text(o, "feeDate").substring(0, type == 3 ? 7 : 10), k -> new double[2]);
				v[0] += num(o, "totalPrices");
				v[1]++;
			}
			rows = new ArrayList<>();
			for (Map.Entry<String, double[]> e : periods.entrySet()) {
				JsonObject o = row("date", e.getKey(), "totalPrices", money(e.getValue()[0]), "count", (int) e.getValue()[1]);
				if (type == 3) {
					o.addProperty("month", e.getKey().substring(5));
				}
				rows.add(o);
			}
		}
		List<JsonObject> shown = page(rows, page, pageSize);
		if (shown.isEmpty() && (type == 0 || page > 1)) {
			return fail(-1, page > 1 ? "没有更多数据" : "暂无数据");
		}
		JsonObject out = new JsonObject();
		out.addProperty("countAll", entries.size());
		out.addProperty("totalMoney", sum(entries, o -> num(o, "totalPrices")));
		out.add("carServices", array(shown));
		return ok(List.of(out));
	}

	/** The old screens' period lists send only userId: the shop is the account's. */
	private static JsonObject byUser(Request req, java.util.function.Supplier<JsonObject> then) {
		JsonObject shop = req.server.find("shop", "userId", req.s("userId"));
		if (shop == null) {
			return fail(201, "用户不存在");
		}
		req.body.addProperty("groupId", shop.get("groupId").getAsInt());
		return then.get();
	}

	/** entity counts of accounts opened or ended per kind (cardStatistics, prestoreStatistics). */
	private static JsonArray kinds(Request req, String kindTable, String kindId, String kindName, String table, String idField, String nameField) {
		JsonArray out = new JsonArray();
		for (JsonObject kind : req.server.select(kindTable, k -> CatalogRoutes.mine(req, k))) {
			int id = kind.get(kindId).getAsInt();
			out.add(row(nameField, kind.get(kindName).getAsString(), idField, id,
					"newAdd", (int) opened(req, now(req), table).stream().filter(r -> num(r, idField) == id).count(),
					"overDue", (int) ended(req, now(req), table).stream().filter(r -> num(r, idField) == id).count()));
		}
		return out;
	}

	private static String vipType(Request req, JsonObject account) {
		JsonObject vip = req.server.find("vipType", "vipTypeId", (int) num(account, "vipTypeId"));
		return vip == null ? "普通客户" : vip.get("vipType").getAsString();
	}

	// ---- the detail screens ----

	private static JsonObject xiaoFei(Request req, JsonObject r) {
		JsonObject car = ServiceRoutes.car(req, text(r, "carnum"));
		JsonObject out = row("recordNumber", recordNumber(r), "serviceDate", text(r, "startDate"), "carNum", text(r, "carnum"),
				"carBrandSeries", car == null ? "" : text(car, "brand") + text(car, "series"), "kilometers", car == null ? "" : text(car, "mileage"),
				"carOwner", car == null ? "" : text(car, "bclName"), "carPhone", text(r, "phone"), "feeDate", text(r, "setDate"));
		JsonArray projects = new JsonArray(), goods = new JsonArray();
		double projectTotal = 0, goodsTotal = 0;
		for (JsonObject item : projects(r)) {
			projectTotal += amount(item, "price");
			projects.add(row("projectName", text(item, "serviceName"), "totalPrice", money(amount(item, "price")), "price", text(item, "price"),
					"count", String.valueOf((int) Math.max(1, num(item, "count"))), "handlers", names(item, "handlerMember", "handlerMember"),
					"saleMembers", names(item, "saleMember", "saleMemberName"), "useCard", num(item, "userCard") == 1 ? "是" : "否"));
		}
		for (JsonObject g : goods(r)) {
			goodsTotal += amount(g, "goodsModelPrice");
			goods.add(row("goodsName", text(g, "goodsModelName"), "totalPrice", money(amount(g, "goodsModelPrice")),
					"price", text(g, "goodsModelPrice"), "count", String.valueOf((int) Math.max(1, num(g, "count"))), "useCard", "否"));
		}
		String[][] amounts = {{"orderTotal", null}, {"discount", "privilege"}, {"cash", "currencyPrice"}, {"card", "cardPrice"},
				{"prestore", "prestorePrice"}, {"arrears", "creditPrice"}, {"wxpay", "wxChat"}};
		for (String[] a : amounts) {
			out.addProperty(a[0], String.valueOf(money(a[1] == null ? turnover(r) : num(r, a[1]))));
		}
		out.addProperty("projectTotal", String.valueOf(money(projectTotal)));
		out.addProperty("goodsTotal", String.valueOf(money(goodsTotal)));
		out.add("projectList", projects);
		out.add("goodsList", goods);
		return out;
	}

	private static JsonObject yuCun(Request req, JsonObject l) {
		return row("prestoreTpyeName", text(l, "prestoreType"), "prestoreDate", text(l, "createDate"), "prestoreName", text(l, "name"),
				"prestorePhone", text(l, "phone"), "validityTime", text(l, "validity"), "bindCars", plates(l), "operator", operator(req),
				"prostorePrice", String.valueOf(num(l, "price")), "discount", String.valueOf(num(l, "privilege")),
				"cash", String.valueOf(num(l, "currencyPrice")), "card", String.valueOf(num(l, "cardPrice")));
	}

	private static JsonObject taoCard(Request req, JsonObject l) {
		JsonObject out = row("cardTpyeName", text(l, "cardType"), "cardDate", text(l, "createDate"), "cardPhone", text(l, "phone"),
				"validityTime", text(l, "validity"), "bindCars", plates(l), "operator", operator(req), "cardName", text(l, "name"),
				"discount", String.valueOf(num(l, "privilege")), "cash", String.valueOf(num(l, "currencyPrice")),
				"card", String.valueOf(num(l, "cardPrice")), "cardPrice", String.valueOf(num(l, "price")));
		JsonArray projects = new JsonArray(), goods = new JsonArray();
		for (JsonElement e : l.has("items") ? l.getAsJsonArray("items") : new JsonArray()) {
			JsonObject item = e.getAsJsonObject();
			String count = num(item, "count") == -1 ? "不限" : String.valueOf((int) num(item, "count"));
			if (num(item, "type") == 0) {
				projects.add(row("projectName", text(item, "projectName"), "count", count));
			} else {
				goods.add(row("goodsName", text(item, "projectName"), "count", count));
			}
		}
		out.add("serviceList", projects);
		out.add("goodsList", goods);
		return out;
	}

	private static String plates(JsonObject l) {
		List<String> plates = new ArrayList<>();
		if (l.has("cars")) {
			l.getAsJsonArray("cars").forEach(c -> plates.add(text(c.getAsJsonObject(), "carnum")));
		}
		return String.join("、", plates);
	}

	private static String names(JsonObject item, String list, String field) {
		List<String> names = new ArrayList<>();
		if (item.has(list) && item.get(list).isJsonArray()) {
			item.getAsJsonArray(list).forEach(m -> names.add(text(m.getAsJsonObject(), field)));
		}
		return String.join("、", names);
	}

	private static String operator(Request req) {
		JsonObject shop = AccountRoutes.shop(req);
		return shop == null ? "" : text(shop, "linkman");
	}

	private static String recordNumber(JsonObject r) {
		return String.format("%08d", r.get("serviceRecordId").getAsInt());
	}

	// ---- shapes ----

	private static JsonObject dayRow(String type, String relationId, String title, String subTitle, double price, String detail, String at) {
		JsonObject o = row("type", type, "relationId", relationId, "title", title, "subTitle", subTitle, "price", String.valueOf(money(price)),
				"detail", detail);
		o.addProperty("at", seconds(at));
		return o;
	}

	/** An object of name, value pairs. */
	private static JsonObject row(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < pairs.length; i += 2) {
			o.add((String) pairs[i], CarppServer.tree(pairs[i + 1]));
		}
		return o;
	}

	private static JsonObject wrap(String key, JsonArray list) {
		JsonObject o = new JsonObject();
		o.add(key, list);
		return o;
	}

	private static JsonArray array(JsonObject... rows) {
		return CarppServer.array(List.of(rows));
	}

	private static JsonArray array(List<JsonObject> rows) {
		return CarppServer.array(rows);
	}

	private static JsonArray items(Map<String, Double> values, String nameField, String valueField) {
		JsonArray out = new JsonArray();
		values.forEach((k, v) -> out.add(row(nameField, k, valueField, valueField.endsWith("Count") ? (Object) v.longValue() : money(v))));
		return out;
	}

	private static JsonArray shares(Map<String, Double> values, String nameField) {
		double total = values.values().stream().mapToDouble(Double::doubleValue).sum();
		JsonArray out = new JsonArray();
		values.forEach((k, v) -> out.add(row(nameField, k, "price", money(v), "persent", total == 0 ? 0 : money(v / total * 100))));
		return out;
	}

	private static String share(double part, double total) {
		return total == 0 ? "0.0%" : String.format("%.1f%%", part / total * 100);
	}

	private static Map<String, Double> count(List<JsonObject> rows, Function<JsonObject, String> key) {
		Map<String, Double> out = new TreeMap<>();
		rows.forEach(r -> out.merge(key.apply(r), 1.0, Double::sum));
		return out;
	}

	private static double sum(List<JsonObject> rows, java.util.function.ToDoubleFunction<JsonObject> value) {
		return money(rows.stream().mapToDouble(value).sum());
	}

	private static List<JsonObject> page(List<JsonObject> rows, int page, int size) {
		size = Math.max(1, size);
		long from = (long) (Math.max(1, page) - 1) * size;
		return from >= rows.size() ? new ArrayList<>() : rows.subList((int) from, (int) Math.min(rows.size(), from + size));
	}

	/** A date text with seconds (yyyy-MM-dd HH:mm:ss), as the lists parse it. */
	private static String seconds(String text) {
		return text.length() == 16 ? text + ":00" : text.length() == 10 ? text + " 00:00:00" : text;
	}

	/** A failure the fastjson beans read: their text is "detail". */
	private static JsonObject bad(int code, String text) {
		JsonObject reply = fail(code, text);
		reply.addProperty("detail", text);
		return reply;
	}
}
