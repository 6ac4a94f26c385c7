/*
 * Routes of the shop's server replacement (CarppServer) for the shop's customer accounts: prestore
 * accounts (table prestore), package cards (table card, their kinds from data.json's cardType),
 * credit accounts (table arrears, the rows that settling on credit adds to), the next account
 * number, and the money that comes in for them: openings, recharges and repayments, each a row
 * of table recharge (type 2 prestore deposit, 3 card sale, 4 card recharge, 5 repayment) that the
 * statistics read. Each account row names its first bound car in carnum and all of them in cars.
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CardRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";
	/** ledger types of table recharge */
	static final int DEPOSIT = 2, CARD_SALE = 3, CARD_RECHARGE = 4, REPAY = 5;
	private static final String FOREVER = "长期有效";

	@Override
	public void register(CarppServer s) {
		s.on(APP + "selectRuleNumber", req -> {
			String[] kind = kind(req.i("type"));
			if (kind == null) {
				return fail(201, "编号类型不存在");
			}
			int n = rows(req, kind[0], r -> true).size() + 1;
			while (account(req, kind[0], kind[1], String.format("%s%04d", kind[2], n)) != null) {
				n++;
			}
			JsonObject out = new JsonObject();
			out.addProperty("ruleNumber", String.format("%s%04d", kind[2], n));
			return ok(List.of(out));
		});
		s.on(APP + "selectApplyCardType", req -> ok(req.server.select("cardType", r -> CatalogRoutes.mine(req, r))));
		s.on(APP + "addPrestoreUser", req -> {
			String check = opening(req, "prestore", "prestoreAccount", req.s("account"), req.d("price"));
			if (check != null) {
				return fail(201, check);
			}
			JsonObject type = req.server.find("prestoreType", "prestoreTypeId", req.i("prestoreTypeId"));
			JsonObject row = account(req, "prestoreId");
			row.addProperty("prestoreAccount", req.s("account"));
			row.addProperty("prestoreRemainPrice", money(req.d("price")));
			row.addProperty("prestoreTypeId", req.i("prestoreTypeId"));
			row.addProperty("prestoreType", type == null ? "" : type.get("prestoreType").getAsString());
			row.addProperty("validity", req.i("month") > 0 ? plusMonths(date(row), req.i("month")) : FOREVER);
			req.server.table("prestore").add(row);
			book(req, DEPOSIT, row, "prestoreId", "prestoreAccount", 1);
			return ok("开户成功");
		});
		s.on(APP + "addServiceCard", req -> {
			JsonObject type = req.server.find("cardType", "id", req.i("cardTypeId"));
			String check = type == null ? "请选择套卡类型" : opening(req, "card", "cardAccount", req.s("cardId"), req.d("totalPrice"));
			if (check == null && type.get("bound").getAsInt() != 1 && cars(req).size() > 1) {
				check = "该套卡只能绑定一辆车";
			}
			if (check != null) {
				return fail(201, check);
			}
			JsonObject row = account(req, "cardId");
			row.addProperty("cardAccount", req.s("cardId"));
			row.addProperty("cardTypeId", type.get("id").getAsInt());
			row.addProperty("cardType", type.get("cardType").getAsString());
			row.addProperty("price", money(req.d("totalPrice")));
			int month = type.get("month").getAsInt();
			row.addProperty("validity", month > 0 ? plusMonths(date(row), month) : FOREVER);
			JsonArray items = new JsonArray();
			for (JsonElement e : type.getAsJsonArray("applyItem")) {
				JsonObject item = e.getAsJsonObject().deepCopy();
				String name = item.get("projectName").getAsString();
				int serviceId = 0;
				for (JsonObject p : req.server.select("project", p -> CatalogRoutes.mine(req, p))) {
					JsonObject st = req.server.find("serviceType", "serviceTypeId", p.get("serviceTypeId").getAsInt());
					if (serviceId == 0 && (text(p, "serviceName").equals(name) || st != null && text(st, "serviceTypeName").equals(name))) {
						serviceId = p.get("id").getAsInt();
					}
				}
				item.addProperty("id", items.size() + 1);
				item.addProperty("cardId", row.get("cardId").getAsInt());
				item.addProperty("serviceId", serviceId);
				item.addProperty("projectId", serviceId);
				item.addProperty("serviceName", name);
				items.add(item);
			}
			row.add("applyItem", items);
			req.server.table("card").add(row);
			JsonObject sale = book(req, CARD_SALE, row, "cardId", "cardAccount", 1);
			sale.addProperty("price", money(req.d("totalPrice")));
			sale.add("items", items.deepCopy());
			return ok("开卡成功");
		});
		s.on(APP + "addCreditUser", req -> {
			String check = opening(req, "arrears", "arearsAccount", req.s("account"), 0);
			if (check == null && req.s("accountName").trim().isEmpty()) {
				check = "请输入账户名称";
			}
			if (check != null) {
				return fail(201, check);
			}
			JsonObject row = account(req, "arearsId");
			row.addProperty("arearsAccount", req.s("account"));
			row.addProperty("accountName", req.s("accountName"));
			row.addProperty("arearsTotalPrice", 0.0);
			req.server.table("arrears").add(row);
			return ok("开户成功");
		});
		s.on(APP + "selectPrestoreUser", req -> found(req, "prestore", "prestoreAccount", req.s("cardId"), CardRoutes::prestoreUser));
		s.on(APP + "selectCard", req -> found(req, "card", "cardAccount", req.s("cardId"), r -> pick(r, "cardId", "cardAccount",
				"name", "phone", "cardType", "validity", "applyItem", "carnum", "cars")));
		s.on(APP + "selectCreditUser", req -> found(req, "arrears", "arearsAccount", req.s("account"), CardRoutes::creditUser));
		s.on(APP + "recharge", req -> {
			JsonObject row = own(req, "prestore", "prestoreId", req.i("id"));
			String check = row == null ? "预存账户不存在" : paid(req, req.d("price"), false);
			if (check != null) {
				return fail(201, check);
			}
			row.addProperty("prestoreRemainPrice", money(num(row, "prestoreRemainPrice") + req.d("price")));
			String month = req.s("month").trim();
			if (month.matches("\\d+") && Integer.parseInt(month) > 0) {
				LocalDate from = validity(row);
				row.addProperty("validity", plusMonths(from == null || from.isBefore(LocalDate.now()) ? LocalDate.now() : from,
						Integer.parseInt(month)));
			} else if (!month.isEmpty()) {
				row.addProperty("validity", dateText(month));
			}
			book(req, DEPOSIT, row, "prestoreId", "prestoreAccount", 0);
			notify(req, row, "您的预存账户" + text(row, "prestoreAccount") + "已充值" + money(req.d("price")) + "元，余额"
					+ money(num(row, "prestoreRemainPrice")) + "元。");
			return ok(List.of(output(req, row, prestoreUser(row))));
		});
		s.on(APP + "rechargeCard", req -> {
			JsonObject row = own(req, "card", "cardId", req.i("id"));
			String check = row == null ? "套卡不存在" : paid(req, req.d("price"), false);
			if (check != null) {
				return fail(201, check);
			}
			JsonArray added = new JsonArray();
			JsonArray asked = req.has("applyItemList") ? req.get("applyItemList").getAsJsonArray() : new JsonArray();
			for (JsonElement e : row.getAsJsonArray("applyItem")) {
				JsonObject item = e.getAsJsonObject();
				for (JsonElement a : asked) {
					int more = (int) num(a.getAsJsonObject(), "rechargeCount");
					if (num(a.getAsJsonObject(), "id") == num(item, "id") && more > 0 && num(item, "count") != -1) {
						item.addProperty("count", (int) num(item, "count") + more);
						JsonObject done = pick(item, "id", "type", "projectName", "serviceName", "serviceId");
						done.addProperty("count", more);
						added.add(done);
					}
				}
			}
			if (added.size() == 0) {
				return fail(201, "请输入充值数量");
			}
			if (!req.s("validity").trim().isEmpty()) {
				row.addProperty("validity", dateText(req.s("validity").trim()));
			}
			book(req, CARD_RECHARGE, row, "cardId", "cardAccount", 0).add("items", added);
			notify(req, row, "您的套卡" + text(row, "cardAccount") + "已充值，有效期至" + text(row, "validity") + "。");
			return ok("充值成功");
		});
		s.on(APP + "refund", req -> {
			JsonObject row = own(req, "arrears", "arearsId", req.i("id"));
			String check = row == null ? "挂账账户不存在" : req.d("price") > num(row, "arearsTotalPrice") + 1e-6
					? "还款金额不能大于挂账金额" : paid(req, req.d("price"), true);
			if (check != null) {
				return fail(201, check);
			}
			row.addProperty("arearsTotalPrice", money(num(row, "arearsTotalPrice") - req.d("price")));
			book(req, REPAY, row, "arearsId", "arearsAccount", 0);
			return ok(List.of(output(req, row, creditUser(row))));
		});
	}

	/** selectRuleNumber's type: 1 prestore, 2 credit, 3 card -> table, number field, prefix */
	private static String[] kind(int type) {
		switch (type) {
		case 1:
			return new String[] {"prestore", "prestoreAccount", "YC"};
		case 2:
			return new String[] {"arrears", "arearsAccount", "GZ"};
		case 3:
			return new String[] {"card", "cardAccount", "TK"};
		default:
			return null;
		}
	}

	/** Why an account can't be opened, or null: number, cars, phone and the payments. */
	private static String opening(Request req, String table, String field, String number, double price) {
		if (number.trim().isEmpty()) {
			return "请输入账户编号";
		}
		if (account(req, table, field, number.trim()) != null) {
			return "该编号已存在";
		}
		if (cars(req).size() == 0) {
			return "请先绑定车辆";
		}
		if (!req.s("phone").isEmpty() && !req.s("phone").matches("1\\d{10}")) {
			return "请输入正确的手机号码";
		}
		return table.equals("arrears") ? null : paid(req, price, false);
	}

	/** Why the payments don't cover the amount, or null. */
	private static String paid(Request req, double price, boolean cheque) {
		double sum = req.d("privilege") + req.d("cardPrice") + req.d("currencyPrice") + (cheque ? req.d("chequePrice") : 0);
		if (price <= 0) {
			return "金额需要大于0";
		}
		return Math.abs(sum - price) > 0.005 ? "支付金额与应付金额不相等" : null;
	}

	/** A new account row with the owner's fields of the request. */
	private static JsonObject account(Request req, String idField) {
		String table = idField.equals("cardId") ? "card" : idField.equals("prestoreId") ? "prestore" : "arrears";
		JsonObject row = new JsonObject();
		int id = req.server.nextId(table);
		row.addProperty("id", id);
		row.addProperty(idField, id);
		row.addProperty("groupId", req.groupId());
		row.addProperty("name", req.s("name"));
		row.addProperty("phone", req.s("phone"));
		row.addProperty("remark", req.s("remark"));
		row.addProperty("vipTypeId", req.i("vipTypeId"));
		row.addProperty("status", 1);
		row.addProperty("type", 1);
		row.addProperty("createDate", req.s("createDate").isEmpty() ? now() : req.s("createDate"));
		JsonArray cars = cars(req);
		row.addProperty("carnum", cars.get(0).getAsJsonObject().get("carnum").getAsString());
		row.add("cars", cars);
		return row;
	}

	/** The bound cars of the request, upper-case plates, each once. */
	private static JsonArray cars(Request req) {
		JsonArray out = new JsonArray();
		List<String> seen = new ArrayList<>();
		if (req.has("carsList")) {
			for (JsonElement e : req.get("carsList").getAsJsonArray()) {
				String carnum = text(e.getAsJsonObject(), "carnum").trim().toUpperCase();
				if (!carnum.isEmpty() && !seen.contains(carnum)) {
					seen.add(carnum);
					JsonObject car = new JsonObject();
					car.addProperty("carnum", carnum);
					out.add(car);
				}
			}
		}
		return out;
	}

	/** Books money coming in for an account as a row of table recharge. */
	private static JsonObject book(Request req, int type, JsonObject account, String idField, String numberField, int open) {
		JsonObject row = new JsonObject();
		row.addProperty("groupId", req.groupId());
		row.addProperty("type", type);
		row.addProperty("open", open);
		row.add("accountId", account.get(idField));
		row.add("account", account.get(numberField));
		for (String f : new String[] {"carnum", "cars", "name", "phone", "validity", "prestoreType", "cardType", "accountName"}) {
			if (account.has(f)) {
				row.add(f, account.get(f));
			}
		}
		row.addProperty("price", money(req.d("price")));
		for (String f : new String[] {"privilege", "cardPrice", "currencyPrice", "chequePrice"}) {
			row.addProperty(f, money(req.d(f)));
		}
		row.addProperty("createDate", req.s("createDate").isEmpty() ? now() : req.s("createDate"));
		return req.server.insert("recharge", row);
	}

	private static void notify(Request req, JsonObject account, String text) {
		if (req.i("type") == 1 && !text(account, "phone").isEmpty()) {
			// With type 1 the notice is only written to the server's log, and no SMS reaches the
			// account's phone.
			req.server.log("SMS to " + text(account, "phone") + ": " + text);
		}
	}

	/** The accounts of the request's search (car, number or phone), answered in the caller's shape. */
	private static JsonObject found(Request req, String table, String field, String number,
			java.util.function.Function<JsonObject, JsonObject> shape) {
		String carnum = req.s("carnum").trim().toUpperCase(), phone = req.s("phone").trim(), name = req.s("accountName").trim();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : rows(req, table, r -> true)) {
			boolean hit = !carnum.isEmpty() ? hasCar(r, carnum) : !number.trim().isEmpty() ? text(r, field).equals(number.trim())
					: !phone.isEmpty() ? text(r, "phone").equals(phone) : !name.isEmpty() && text(r, "accountName").contains(name);
			if (hit) {
				out.add(output(req, r, shape.apply(r)));
			}
		}
		return out.isEmpty() ? fail(201, "没有查询到相关账户") : ok(out);
	}

	/** entity.SelectRechargePrestore from a prestore account (price is its balance). */
	private static JsonObject prestoreUser(JsonObject r) {
		JsonObject out = pick(r, "prestoreId", "prestoreAccount", "name", "phone", "validity", "prestoreType", "cars");
		out.add("price", r.get("prestoreRemainPrice"));
		return out;
	}

	/** entity.CreditUser from a credit account (price is what it owes). */
	private static JsonObject creditUser(JsonObject r) {
		JsonObject out = pick(r, "name", "phone", "cars", "accountName");
		out.add("id", r.get("arearsId"));
		out.add("account", r.get("arearsAccount"));
		out.add("price", r.get("arearsTotalPrice"));
		return out;
	}

	/** Adds the state (1 normal, 3 expired) and the shop's name to an account's answer. */
	static JsonObject output(Request req, JsonObject row, JsonObject out) {
		LocalDate until = validity(row);
		out.addProperty("status", until != null && until.isBefore(LocalDate.now()) ? 3 : row.get("status").getAsInt());
		JsonObject shop = AccountRoutes.shop(req);
		out.addProperty("storeName", shop == null ? "" : shop.get("name").getAsString());
		return out;
	}

	static boolean hasCar(JsonObject account, String carnum) {
		for (JsonElement e : account.getAsJsonArray("cars")) {
			if (text(e.getAsJsonObject(), "carnum").equals(carnum)) {
				return true;
			}
		}
		return false;
	}

	/** The shop's rows of a table. */
	static List<JsonObject> rows(Request req, String table, Predicate<JsonObject> filter) {
		return req.server.select(table, r -> r.has("groupId") && r.get("groupId").getAsInt() == req.groupId() && filter.test(r));
	}

	private static JsonObject own(Request req, String table, String field, int id) {
		List<JsonObject> found = rows(req, table, r -> num(r, field) == id);
		return found.isEmpty() ? null : found.get(0);
	}

	private static JsonObject account(Request req, String table, String field, String number) {
		List<JsonObject> found = rows(req, table, r -> text(r, field).equals(number));
		return found.isEmpty() ? null : found.get(0);
	}

	/** The day a date text starts with (yyyy-MM-dd...), or null. */
	static LocalDate day(String text) {
		try {
			return text == null || text.length() < 10 ? null : LocalDate.parse(text.substring(0, 10));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The last day an account is valid, or null when it has no end. */
	static LocalDate validity(JsonObject row) {
		return day(text(row, "validity"));
	}

	private static LocalDate date(JsonObject row) {
		LocalDate d = day(text(row, "createDate"));
		return d == null ? LocalDate.now() : d;
	}

	private static String plusMonths(LocalDate from, int months) {
		return from.plusMonths(months).toString();
	}

	/** A picked date as yyyy-MM-dd (the pickers show yyyy年MM月dd日). */
	private static String dateText(String text) {
		return text.matches("\\d{4}年\\d{1,2}月\\d{1,2}日")
				? LocalDate.parse(text, DateTimeFormatter.ofPattern("yyyy年M月d日")).toString() : text;
	}

	static String text(JsonObject row, String field) {
		return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsString() : "";
	}

	static double num(JsonObject row, String field) {
		return OrderRoutes.num(row, field);
	}

	static double money(double v) {
		return Math.round(v * 100) / 100.0;
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}
}
