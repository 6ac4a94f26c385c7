/*
 * Routes of the shop's server replacement (CarppServer) for the account book: the shop's own
 * income (type 1) and expense (type 0) entries, table rememberRecord, added, edited, deleted and
 * listed by month with the month's totals.
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CardRoutes.money;
import static com.rennovex.carpp.server.CardRoutes.num;
import static com.rennovex.carpp.server.CardRoutes.text;
import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NoteRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";

	@Override
	public void register(CarppServer s) {
		s.on(APP + "addRememberRecord", req -> {
			String check = check(req);
			if (check != null) {
				return fail(201, check);
			}
			JsonObject row = new JsonObject();
			row.addProperty("groupId", req.groupId());
			row.addProperty("recordTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
			req.server.insert("rememberRecord", edit(req, row));
			return done("记账成功");
		});
		s.on(APP + "updateRememberRecord", req -> {
			JsonObject row = record(req);
			String check = row == null ? "记录不存在" : check(req);
			if (check != null) {
				return fail(201, check);
			}
			edit(req, row);
			return done("修改成功");
		});
		s.on(APP + "deleteRememberRecord", req -> {
			JsonObject row = record(req);
			if (row == null) {
				return fail(201, "记录不存在");
			}
			req.server.table("rememberRecord").remove(row);
			return done("删除成功");
		});
		s.on(APP + "selectRememberRecords", req -> {
			List<JsonObject> month = CardRoutes.rows(req, "rememberRecord", r -> {
				LocalDate d = CardRoutes.day(text(r, "recordDate"));
				return d != null && d.getYear() == req.i("year") && d.getMonthValue() == req.i("month");
			});
			if (month.isEmpty()) {
				return fail(-1, "本月暂无记账记录");
			}
			month.sort(Comparator.comparing((JsonObject r) -> text(r, "recordDate") + text(r, "recordTime")).reversed());
			int size = Math.max(1, req.i("count")), from = (Math.max(1, req.i("page")) - 1) * size;
			List<JsonObject> page = new ArrayList<>();
			for (JsonObject r : month.subList(Math.min(from, month.size()), Math.min(month.size(), from + size))) {
				JsonObject row = pick(r, "id", "typeName", "price", "type", "recordDate", "payType", "remark");
				row.addProperty("recordTime", String.valueOf(CardRoutes.day(text(r, "recordDate")).getDayOfMonth())); // the list's day heading
				page.add(row);
			}
			JsonObject out = new JsonObject();
			out.addProperty("totalIncome", String.valueOf(total(month, 1)));
			out.addProperty("totalExpend", String.valueOf(total(month, 0)));
			out.add("rememberRecords", CarppServer.array(page));
			return ok(List.of(out));
		});
	}

	/** A success with an empty list (the callers read Result<List<..>>) and its text. */
	private static JsonObject done(String desc) {
		JsonObject reply = ok(List.of());
		reply.addProperty("desc", desc);
		return reply;
	}

	private static String check(Request req) {
		if (req.d("price") <= 0) {
			return "请输入金额";
		}
		if (req.s("accountType").trim().isEmpty()) {
			return "请输入类别名称";
		}
		return CardRoutes.day(req.s("recordDate")) == null ? "请选择日期" : null;
	}

	/** Writes the entry's fields of an add or update request into the row. */
	private static JsonObject edit(Request req, JsonObject row) {
		row.addProperty("recordDate", req.s("recordDate").substring(0, 10));
		row.addProperty("type", req.i("type") == 0 ? 0 : 1);
		row.addProperty("typeName", req.s("accountType").trim());
		row.addProperty("payType", req.i("payType"));
		row.addProperty("price", String.valueOf(money(req.d("price"))));
		row.addProperty("remark", req.s("remark"));
		return row;
	}

	private static JsonObject record(Request req) {
		List<JsonObject> rows = CardRoutes.rows(req, "rememberRecord", r -> num(r, "id") == req.i("id"));
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static double total(List<JsonObject> rows, int type) {
		return money(rows.stream().filter(r -> num(r, "type") == type).mapToDouble(r -> num(r, "price")).sum());
	}
}
