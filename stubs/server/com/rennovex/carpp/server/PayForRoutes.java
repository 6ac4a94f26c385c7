/*
 * Routes of the shop's server replacement (CarppServer) for paying for another car: finding the
 * shop's prestore accounts and package cards (CardRoutes' tables) that may pay for a car, and the
 * accounts an order is paid with. serviceRegister keeps them on the order as prestoreList and
 * cardList ({prestoreId or cardId, type: 1 verified, 0 not}); the funds screen adds and removes them.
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
import java.util.function.Function;

public class PayForRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";

	@Override
	public void register(CarppServer s) {
		s.on(APP + "selectPayPrestoreUser", req -> search(req, "prestore", "prestoreAccount", req.s("prestoreAccount"), r -> {
			JsonObject out = pick(r, "prestoreId", "prestoreAccount", "name", "phone", "prestoreType");
			out.add("price", r.get("prestoreRemainPrice"));
			return out;
		}));
		s.on(APP + "selectPayCard", req -> search(req, "card", "cardAccount", req.s("cardAccount"), r -> {
			JsonObject out = pick(r, "cardId", "cardAccount", "name", "phone", "cardType", "validity");
			out.add("applyItem", items(r));
			return out;
		}));
		s.on(APP + "selectCarPayInforMation", req -> {
			JsonObject record = ServiceRoutes.record(req, req.i("serviceRecordId"));
			if (record == null) {
				return fail(201, "订单不存在");
			}
			JsonObject out = new JsonObject();
			out.add("payPrestore", paid(req, record, "prestoreList", "prestore", "prestoreId", r -> pick(r, "prestoreId",
					"prestoreAccount", "name", "phone", "prestoreRemainPrice", "validity", "prestoreType")));
			out.add("payCards", paid(req, record, "cardList", "card", "cardId", r -> {
				JsonObject card = pick(r, "cardId", "cardAccount", "name", "phone", "cardType", "validity");
				card.add("applyItem", items(r));
				return card;
			}));
			return ok(List.of(out));
		});
		s.on(APP + "addPayPrestoreAndCard", req -> {
			JsonObject record = ServiceRoutes.record(req, req.i("serviceRecordId"));
			if (record == null) {
				return fail(201, "订单不存在");
			}
			for (String[] kind : new String[][] {{"prestore", "prestoreList", "prestoreId"}, {"card", "cardList", "cardId"}}) {
				if (req.has(kind[0]) && req.get(kind[0]).isJsonArray()) {
					for (JsonElement e : req.get(kind[0]).getAsJsonArray()) {
						int id = (int) CardRoutes.num(e.getAsJsonObject(), kind[2]);
						if (CardRoutes.rows(req, kind[0], r -> CardRoutes.num(r, kind[2]) == id).isEmpty()) {
							return fail(201, "账户不存在");
						}
						if (entry(list(record, kind[1]), kind[2], id) != null) {
							return fail(201, "已存在该账户，不能重复添加");
						}
						list(record, kind[1]).add(pick(e.getAsJsonObject(), kind[2], "type"));
					}
				}
			}
			return ok("添加成功");
		});
		s.on(APP + "deletePayPrestoreAndCard", req -> {
			JsonObject record = ServiceRoutes.record(req, req.i("serviceRecordId"));
			String[] kind = req.i("type") == 1 ? new String[] {"cardList", "cardId"} : new String[] {"prestoreList", "prestoreId"};
			JsonObject entry = record == null ? null : entry(list(record, kind[0]), kind[1], req.i("payId"));
			if (entry == null) {
				return fail(201, "代付账户不存在");
			}
			list(record, kind[0]).remove(entry);
			return ok("删除成功");
		});
	}

	/** The shop's accounts of the search: the plate of a bound car, the number or the phone. */
	private static JsonObject search(Request req, String table, String field, String number, Function<JsonObject, JsonObject> shape) {
		String plate = req.s("carPlate").trim().toUpperCase(), phone = req.s("phone").trim();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject r : CardRoutes.rows(req, table, r -> true)) {
			if (!plate.isEmpty() ? CardRoutes.hasCar(r, plate) : !number.trim().isEmpty() ? CardRoutes.text(r, field).equals(number.trim())
					: !phone.isEmpty() && CardRoutes.text(r, "phone").equals(phone)) {
				out.add(CardRoutes.output(req, r, shape.apply(r)));
			}
		}
		return out.isEmpty() ? fail(201, "没有查询到相关账户") : ok(out);
	}

	/** A card's items as the app's ApplyItem (its id is the app's own, so it is left out). */
	private static JsonArray items(JsonObject card) {
		JsonArray out = new JsonArray();
		for (JsonElement e : card.getAsJsonArray("applyItem")) {
			out.add(pick(e.getAsJsonObject(), "type", "projectId", "cardId", "projectName", "serviceName", "count"));
		}
		return out;
	}

	/** The accounts an order is paid with, with their verification state. */
	private static JsonArray paid(Request req, JsonObject record, String listField, String table, String idField,
			Function<JsonObject, JsonObject> shape) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(record, listField)) {
			int id = (int) CardRoutes.num(e.getAsJsonObject(), idField);
			for (JsonObject r : CardRoutes.rows(req, table, r -> CardRoutes.num(r, idField) == id)) {
				JsonObject row = CardRoutes.output(req, r, shape.apply(r));
				row.addProperty("verstatus", (int) CardRoutes.num(e.getAsJsonObject(), "type"));
				out.add(row);
			}
		}
		return out;
	}

	/** Whether the account (a row of table prestore or card) is one the order is paid with. */
	static boolean paysFor(JsonObject record, String table, JsonObject account) {
		String idField = table + "Id";
		return record != null && record.has(table + "List")
				&& entry(record.getAsJsonArray(table + "List"), idField, (int) CardRoutes.num(account, idField)) != null;
	}

	private static JsonArray list(JsonObject record, String field) {
		if (!record.has(field) || !record.get(field).isJsonArray()) {
			record.add(field, new JsonArray());
		}
		return record.getAsJsonArray(field);
	}

	private static JsonObject entry(JsonArray list, String idField, int id) {
		for (JsonElement e : list) {
			if (CardRoutes.num(e.getAsJsonObject(), idField) == id) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}
}
