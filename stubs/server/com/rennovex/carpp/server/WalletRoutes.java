/*
 * Routes of the shop's server replacement (CarppServer) for the shop's account: its income by
 * period (parts orders that owners placed for the shop's goods, table partsOrder: status 2 waiting
 * for the supplier, 3 and 4 arrived, 5 serviced, 6 done, 7 cancelled; commissions booked when a
 * parts order is serviced, table commission; ETC income, table etcIncome; turnover from the
 * settled service records), the balance, bank cards (table bankCard; the bank is told by the
 * card number's prefix in data.json's bankType, the SMS code goes to the server's log) and
 * withdrawals (table cashRecord: status 1 pending, 2 done, 3 failed).
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;
import static com.rennovex.carpp.server.StoreRoutes.money;
import static com.rennovex.carpp.server.ViolationRoutes.dec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.Function;

public class WalletRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";
	private final Random random = new Random();

	@Override
	public void register(CarppServer s) {
		s.on(APP + "accountAllOrder", req -> income(req, "data", range -> {
			List<JsonElement> rows = new ArrayList<>();
			for (JsonObject o : parts(req, range)) {
				rows.add(partsOrder(o));
			}
			return rows;
		}));
		s.on(APP + "accountAllCommision", req -> income(req, "data", range -> {
			List<JsonElement> rows = new ArrayList<>();
			for (JsonObject c : mine(req, "commission", "commissionDate", range)) {
				rows.add(pick(c, "gains", "commissionDate", "type", "orderId"));
			}
			return rows;
		}));
		s.on(APP + "accountTurnoverCommision", req -> income(req, "turnoverData", range -> {
			List<JsonElement> rows = new ArrayList<>();
			for (JsonObject r : settled(req, range)) {
				JsonObject out = new JsonObject();
				out.add("carnum", r.get("carnum"));
				out.add("createDate", r.get("setDate"));
				out.addProperty("price", paid(r).doubleValue());
				rows.add(out);
			}
			return rows;
		}));
		s.on(APP + "checkBindBank", req -> ok(List.of(summary(req, null))));
		s.on(APP + "accountNotify", req -> {
			JsonObject o = partsOrder(req);
			if (o == null || o.get("status").getAsInt() < 3 || o.get("status").getAsInt() > 5) {
				return fail(201, o == null ? "订单不存在" : "配件尚未到店");
			}
			List<String> names = new ArrayList<>();
			for (JsonElement e : o.getAsJsonArray("goodsList")) {
				names.add(e.getAsJsonObject().get("goodsName").getAsString());
			}
			req.server.log("SMS to " + o.get("phone").getAsString() + ": 您订购的" + String.join("、", names)
					+ "已到店（订单" + o.get("orderNo").getAsString() + "），请尽快到店安装。");
			o.addProperty("isNotify", 1);
			JsonObject reply = ok(List.of(o.get("orderNo").getAsString()));
			reply.addProperty("desc", "已通知车主");
			return reply;
		});
		s.on(APP + "updateAccountMstatus", req -> {
			JsonObject o = partsOrder(req);
			if (o == null || o.get("status").getAsInt() != 3 && o.get("status").getAsInt() != 4) {
				return fail(201, o == null ? "订单不存在" : "该订单不能确认完成");
			}
			o.addProperty("status", 5);
			o.addProperty("completeDate", ServiceRoutes.now());
			for (JsonElement e : o.getAsJsonArray("goodsList")) {
				JsonObject item = e.getAsJsonObject();
				JsonObject g = item.has("goodsModelId") ? req.server.find("coopGoods", "goodsModelId", item.get("goodsModelId").getAsInt()) : null;
				if (g != null) {
					JsonObject c = new JsonObject();
					c.addProperty("groupId", req.groupId());
					c.addProperty("orderId", o.get("orderId").getAsInt());
					c.addProperty("type", 0);
					c.addProperty("gains", StoreRoutes.commission(req, g, BigDecimal.valueOf(item.get("count").getAsInt())).doubleValue());
					c.addProperty("commissionDate", ServiceRoutes.now());
					req.server.insert("commission", c);
				}
			}
			JsonObject reply = ok(List.of(o.get("orderNo").getAsString()));
			reply.addProperty("desc", "已确认完成服务");
			return reply;
		});
		s.on(APP + "getBankTypeInfo", req -> {
			String code = req.s("bankCode").replace(" ", "");
			String bank = bank(code);
			JsonObject type = bank == null ? null : type(req, code);
			if (type == null) {
				return fail(201, bank == null ? "银行卡号格式不正确" : "暂不支持该银行的银行卡");
			}
			JsonObject out = cardInfo(req, type, card(req, code));
			if (card(req, code) != null) {
				JsonObject reply = fail(-1, "该银行卡已绑定");
				reply.add(CarppServer.DATA_KEY, CarppServer.array(List.of(out)));
				return reply;
			}
			return ok(List.of(out));
		});
		s.on(APP + "validateBankCard", req -> {
			String code = req.s("bankCode").replace(" ", ""), phone = req.s("phone");
			if (!phone.matches("1\\d{10}")) {
				return fail(201, "手机号码格式不正确");
			}
			if (bank(code) == null || type(req, code) == null) {
				return fail(201, "暂不支持该银行卡");
			}
			String sms = String.format("%06d", random.nextInt(1000000));
			req.server.table("bankSmsCode").removeIf(r -> r.get("phone").getAsString().equals(phone));
			JsonObject row = new JsonObject();
			row.addProperty("phone", phone);
			row.addProperty("bankCode", code);
			row.addProperty("code", sms);
			req.server.insert("bankSmsCode", row);
			req.server.log("SMS to " + phone + ": verification code " + sms);
			JsonObject reply = ok(new JsonArray());
			reply.addProperty("desc", "验证码已发送");
			return reply;
		});
		s.on(APP + "addBankCardInfo", this::addCard);
		s.on(APP + "getAllBankInfolist", req -> {
			List<JsonObject> cards = cards(req);
			if (cards.isEmpty()) {
				return fail(201, "尚未绑定银行卡");
			}
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject c : cards) {
				rows.add(cardInfo(req, req.server.find("bankType", "bankId", c.get("bankTypeId").getAsInt()), c));
			}
			return ok(rows);
		});
		s.on(APP + "commissionWithdrawCash", req -> {
			JsonObject card = null;
			for (JsonObject c : cards(req)) {
				if (c.get("id").getAsInt() == req.i("bankId")) {
					card = c;
				}
			}
			if (card == null) {
				return fail(201, "请选择提现银行卡");
			}
			BigDecimal price = dec(req.body, "price");
			if (price.signum() <= 0 || price.scale() > 2) {
				return fail(201, "请输入正确的提现金额");
			}
			if (price.compareTo(balance(req)) > 0) {
				return fail(201, "提现金额不能大于余额");
			}
			JsonObject r = new JsonObject();
			r.addProperty("groupId", req.groupId());
			r.addProperty("bankId", card.get("id").getAsInt());
			r.addProperty("eMoney", money(price));
			r.addProperty("eDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss")));
			r.addProperty("tips", "提现至" + name(req, card) + (req.s("remark").isEmpty() ? "" : "，" + req.s("remark")));
			r.addProperty("status", 1);
			req.server.insert("cashRecord", r);
			JsonObject reply = ok(List.of(r.get("eMoney").getAsString()));
			reply.addProperty("desc", "提现申请已提交");
			return reply;
		});
		s.on(APP + "accountCashRecord", req -> {
			List<JsonObject> rows = req.server.select("cashRecord", r -> r.get("groupId").getAsInt() == req.groupId());
			Collections.reverse(rows);
			List<JsonObject> page = ViolationRoutes.page(req, rows, "count");
			if (page.isEmpty()) {
				return fail(-1, "暂无提现记录");
			}
			JsonArray data = new JsonArray();
			for (JsonObject r : page) {
				JsonObject out = pick(r, "eDate", "eMoney", "tips", "status");
				out.add("recordId", r.get("id"));
				String[] ymd = r.get("eDate").getAsString().substring(0, 10).split("/");
				out.addProperty("recordYear", ymd[0]);
				out.addProperty("recordMonth", ymd[1]);
				out.addProperty("recordDay", ymd[2]);
				data.add(out);
			}
			JsonObject out = new JsonObject();
			out.add("data", data);
			return ok(List.of(out));
		});
	}

	// ---- income ----

	/** entity.PartsIncome: the summary of the request's period and one page of its rows under the given key. */
	private static JsonObject income(Request req, String key, Function<LocalDate[], List<JsonElement>> rows) {
		LocalDate[] range = range(req);
		if (range == null) {
			return fail(201, "日期格式不正确");
		}
		List<JsonElement> all = rows.apply(range);
		Collections.reverse(all);
		int size = Math.max(1, req.i("count")), from = (Math.max(1, req.i("page")) - 1) * size;
		if (from > 0 && from >= all.size()) {
			return fail(-1, "无更多数据");
		}
		JsonObject out = summary(req, range);
		out.addProperty("totalCount", all.size());
		JsonArray page = new JsonArray();
		all.subList(Math.min(from, all.size()), Math.min(all.size(), from + size)).forEach(page::add);
		out.add(key, page);
		return ok(List.of(out));
	}

	/** The period a request names: type 1 today, 2 this week, 3 this month, 4 this year, 5 all, 6 beginDate to endDate. */
	private static LocalDate[] range(Request req) {
		LocalDate today = LocalDate.now();
		switch (req.i("type")) {
		case 2:
			return new LocalDate[] {today.with(DayOfWeek.MONDAY), today};
		case 3:
			return new LocalDate[] {today.withDayOfMonth(1), today};
		case 4:
			return new LocalDate[] {today.withDayOfYear(1), today};
		case 5:
			return new LocalDate[] {LocalDate.MIN, LocalDate.MAX};
		case 6:
			try {
				return new LocalDate[] {LocalDate.parse(req.s("beginDate")), LocalDate.parse(req.s("endDate"))};
			} catch (DateTimeParseException e) {
				return null;
			}
		default:
			return new LocalDate[] {today, today};
		}
	}

	private static boolean in(LocalDate[] range, JsonObject row, String field) {
		if (range == null) {
			return true;
		}
		if (!row.has(field) || row.get(field).isJsonNull() || row.get(field).getAsString().length() < 10) {
			return false;
		}
		LocalDate d = LocalDate.parse(row.get(field).getAsString().substring(0, 10).replace('/', '-'));
		return !d.isBefore(range[0]) && !d.isAfter(range[1]);
	}

	/** The header of entity.PartsIncome: gains of the period (all time when range is null), balance and bank state. */
	private static JsonObject summary(Request req, LocalDate[] range) {
		BigDecimal goods = BigDecimal.ZERO, commission = BigDecimal.ZERO, etc = BigDecimal.ZERO, turnover = BigDecimal.ZERO;
		for (JsonObject o : parts(req, range)) {
			if (o.get("status").getAsInt() == 5 || o.get("status").getAsInt() == 6) {
				goods = goods.add(sum(o, "disparity")).add(sum(o, "cost"));
			}
		}
		for (JsonObject c : mine(req, "commission", "commissionDate", range)) {
			commission = commission.add(dec(c, "gains"));
		}
		for (JsonObject e : mine(req, "etcIncome", "gainsDate", range)) {
			etc = etc.add(dec(e, "gains"));
		}
		for (JsonObject r : settled(req, range)) {
			turnover = turnover.add(paid(r));
		}
		JsonObject out = new JsonObject();
		out.addProperty("goodsGains", money(goods));
		out.addProperty("commissionGains", money(commission));
		out.addProperty("etcCommissionGains", money(etc));
		out.addProperty("turnoverTotalGains", money(turnover));
		out.addProperty("totalGains", money(goods.add(commission).add(etc).add(turnover)));
		out.addProperty("isCashRecord", mine(req, "cashRecord", "eDate", null).isEmpty() ? 0 : 1);
		out.addProperty("isBindBank", cards(req).size());
		out.addProperty("accountBalance", money(balance(req)));
		return out;
	}

	/** What the platform holds for the shop: serviced parts orders, commissions and ETC income, less withdrawals not failed. */
	private static BigDecimal balance(Request req) {
		BigDecimal in = BigDecimal.ZERO;
		for (JsonObject o : parts(req, null)) {
			if (o.get("status").getAsInt() == 5 || o.get("status").getAsInt() == 6) {
				in = in.add(sum(o, "disparity")).add(sum(o, "cost"));
			}
		}
		for (JsonObject c : mine(req, "commission", "commissionDate", null)) {
			in = in.add(dec(c, "gains"));
		}
		for (JsonObject e : mine(req, "etcIncome", "gainsDate", null)) {
			in = in.add(dec(e, "gains"));
		}
		for (JsonObject r : mine(req, "cashRecord", "eDate", null)) {
			if (r.get("status").getAsInt() != 3) {
				in = in.subtract(dec(r, "eMoney"));
			}
		}
		return in;
	}

	private static List<JsonObject> mine(Request req, String table, String dateField, LocalDate[] range) {
		return req.server.select(table, r -> r.get("groupId").getAsInt() == req.groupId() && in(range, r, dateField));
	}

	private static List<JsonObject> parts(Request req, LocalDate[] range) {
		return mine(req, "partsOrder", "orderDate", range);
	}

	private static List<JsonObject> settled(Request req, LocalDate[] range) {
		return ServiceRoutes.records(req, r -> r.get("status").getAsInt() == 3 && in(range, r, "setDate"));
	}

	/** What the owner paid on a settled order, as the home page's income counts it. */
	private static BigDecimal paid(JsonObject r) {
		return dec(r, "currencyPrice").add(dec(r, "cardPrice")).add(dec(r, "wxChat"));
	}

	private static JsonObject partsOrder(Request req) {
		for (JsonObject o : parts(req, null)) {
			if (o.get("orderId").getAsInt() == req.i("orderId")) {
				return o;
			}
		}
		return null;
	}

	/** entity.PartsOrder of a stored parts order, with its totals. */
	private static JsonObject partsOrder(JsonObject o) {
		JsonObject out = pick(o, "goodsList", "orderNo", "name", "courierNo", "phone", "orderDate", "status", "isNotify", "orderId");
		BigDecimal disparity = sum(o, "disparity"), cost = sum(o, "cost");
		out.addProperty("totalSellPrice", sum(o, "sellPrice").doubleValue());
		out.addProperty("totalDisparity", disparity.doubleValue());
		out.addProperty("totalCost", cost.doubleValue());
		out.addProperty("gains", disparity.add(cost).doubleValue());
		return out;
	}

	/** Sum over a parts order's goods of a per-piece amount times the count. */
	private static BigDecimal sum(JsonObject o, String field) {
		BigDecimal total = BigDecimal.ZERO;
		for (JsonElement e : o.getAsJsonArray("goodsList")) {
			JsonObject item = e.getAsJsonObject();
			total = total.add(dec(item, field).multiply(BigDecimal.valueOf(item.get("count").getAsInt())));
		}
		return total;
	}

	// ---- bank cards ----

	private JsonObject addCard(Request req) {
		String code = req.s("bankCode").replace(" ", ""), phone = req.s("phone");
		JsonObject type = bank(code) == null ? null : type(req, code);
		if (type == null || type.get("bankId").getAsInt() != req.i("bankTypeId")) {
			return fail(201, "银行卡信息有误");
		}
		if (req.s("cardholder").trim().isEmpty()) {
			return fail(201, "请输入持卡人姓名");
		}
		JsonObject sms = req.server.find("bankSmsCode", "phone", phone);
		if (sms == null || !sms.get("bankCode").getAsString().equals(code) || !sms.get("code").getAsString().equals(req.s("validateCode"))) {
			return fail(202, "验证码错误");
		}
		if (card(req, code) != null) {
			return fail(201, "该银行卡已绑定");
		}
		req.server.table("bankSmsCode").remove(sms);
		JsonObject card = new JsonObject();
		card.addProperty("groupId", req.groupId());
		card.addProperty("cardholder", req.s("cardholder").trim());
		card.addProperty("bankCode", code);
		card.addProperty("bankTypeId", type.get("bankId").getAsInt());
		card.addProperty("phone", phone);
		card.addProperty("bindDate", ServiceRoutes.now());
		req.server.insert("bankCard", card);
		JsonObject reply = ok(List.of(cardInfo(req, type, card)));
		reply.addProperty("desc", "绑定成功");
		return reply;
	}

	/** A card number: 16 to 19 digits. */
	private static String bank(String code) {
		return code.matches("\\d{16,19}") ? code : null;
	}

	/** The bank whose card prefix the number starts with. */
	private static JsonObject type(Request req, String code) {
		for (JsonObject t : req.server.table("bankType")) {
			if (t.has("binPrefix") && code.startsWith(t.get("binPrefix").getAsString())) {
				return t;
			}
		}
		return null;
	}

	private static List<JsonObject> cards(Request req) {
		return req.server.select("bankCard", c -> c.get("groupId").getAsInt() == req.groupId());
	}

	private static JsonObject card(Request req, String code) {
		for (JsonObject c : cards(req)) {
			if (c.get("bankCode").getAsString().equals(code)) {
				return c;
			}
		}
		return null;
	}

	/** entity.BankCardInfo: the bound card (bankId its id, 0 before binding) and its bank. */
	private static JsonObject cardInfo(Request req, JsonObject type, JsonObject card) {
		JsonObject out = new JsonObject();
		out.addProperty("bankId", card == null ? 0 : card.get("id").getAsInt());
		out.addProperty("bankName", card == null ? type.get("bankName").getAsString() : name(req, card));
		out.add("bankTypeId", type.get("bankId"));
		out.add("cardType", type.get("cardType"));
		return out;
	}

	/** The card's bank and the last four digits, e.g. 中国工商银行(尾号1234). */
	private static String name(Request req, JsonObject card) {
		JsonObject type = req.server.find("bankType", "bankId", card.get("bankTypeId").getAsInt());
		String code = card.get("bankCode").getAsString();
		return (type == null ? "" : type.get("bankName").getAsString()) + "(尾号" + code.substring(code.length() - 4) + ")";
	}
}
