/*
 * Routes of the shop's server replacement (CarppServer) for the bookings that car owners make
 * through the shop's WeChat account (an outside service: the bookings stand in data.json, table
 * reserVation, their days as offsets from today). Status: 1 waiting, 2/3 cancelled, 4 confirmed,
 * 5 done (the car was registered after the confirmation), 6 expired (its day has passed).
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class BookingRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";
	/** days the booking page shows, from today */
	private static final int DAYS = 8;

	@Override
	public void register(CarppServer s) {
		for (JsonObject row : s.table("reserVation")) {
			if (row.has("day")) {
				row.addProperty("reserVationDate", LocalDate.now().plusDays(row.remove("day").getAsInt()).toString());
				row.addProperty("submitDate", LocalDate.now().minusDays(1).toString() + " 09:00");
			}
		}
		s.on(APP + "countReserVationCustomer", req -> {
			JsonObject out = new JsonObject();
			out.addProperty("totalCount", bookings(req, b -> status(req, b) == 1).size());
			out.addProperty("peccancyCount", req.server.select("peccancyOrder", p -> p.get("groupId").getAsInt() == req.groupId()
					&& p.get("paid").getAsInt() == 0).size());
			return ok(List.of(out));
		});
		s.on(APP + "selectReserVationDate", req -> {
			List<JsonObject> days = new ArrayList<>();
			for (int i = 0; i < DAYS; i++) {
				String day = LocalDate.now().plusDays(i).toString();
				JsonObject out = new JsonObject();
				out.addProperty("reserVationDate", day);
				out.addProperty("count", bookings(req, b -> day.equals(date(b)) && status(req, b) != 2 && status(req, b) != 3).size());
				out.addProperty("type", 1);
				days.add(out);
			}
			return ok(days);
		});
		s.on(APP + "selectReserVationCustomer", req -> {
			String day = day(req.s("reserVationDate"));
			List<JsonObject> rows = bookings(req, b -> day.equals(date(b)));
			int size = Math.max(1, req.i("count")), from = (Math.max(1, req.i("page")) - 1) * size;
			if (from >= rows.size()) {
				return fail(-1, "无更多数据");
			}
			List<JsonObject> page = new ArrayList<>();
			for (JsonObject b : rows.subList(from, Math.min(rows.size(), from + size))) {
				JsonObject out = pick(b, "carnum", "service", "reserVationRecordId");
				out.addProperty("status", status(req, b));
				page.add(out);
			}
			return ok(page);
		});
		s.on(APP + "selectReserVationDetail", req -> {
			JsonObject b = booking(req, req.i("reserVationRecordId"));
			if (b == null) {
				return fail(201, "预约不存在");
			}
			JsonObject out = pick(b, "reserVationRecordId", "submitDate", "carnum", "brand", "series", "model", "phone",
					"service", "reserVationDate", "bclName");
			out.addProperty("status", status(req, b));
			return ok(List.of(out));
		});
		s.on(APP + "confirmReserVation", req -> {
			JsonObject b = booking(req, req.i("reserVationRecordId"));
			if (b == null || status(req, b) != 1) {
				return fail(201, "该预约不能确认");
			}
			b.addProperty("status", 4);
			b.addProperty("confirmDate", ServiceRoutes.now());
			b.addProperty("lastRecordId", req.server.table("serviceRecord").stream()
					.mapToInt(r -> r.get("serviceRecordId").getAsInt()).max().orElse(0));
			if (req.i("focus") == 1) {
				// With focus 1 the confirmation is only written to the server's log as text, and
				// no WeChat message reaches the car owner.
				req.server.log("WeChat to " + b.get("carnum").getAsString() + ": 您" + date(b) + "的预约已确认");
			}
			JsonArray out = new JsonArray();
			out.add(b.get("carnum"));
			JsonObject reply = ok(out);
			reply.addProperty("desc", "预约已确认");
			return reply;
		});
		s.on(APP + "selectReserVationMessage", req -> {
			List<JsonObject> rows = bookings(req, b -> b.get("carnum").getAsString().equals(req.s("carnum"))
					&& (status(req, b) == 1 || status(req, b) == 4));
			if (rows.isEmpty()) {
				return fail(201, "该车辆没有预约");
			}
			return ok(List.of(pick(rows.get(0), "brand", "series", "model", "bclName", "phone", "service", "reserVationRecordId")));
		});
	}

	/** The shop's bookings that pass the filter, by day. */
	private static List<JsonObject> bookings(Request req, java.util.function.Predicate<JsonObject> filter) {
		List<JsonObject> rows = req.server.select("reserVation", b -> b.get("groupId").getAsInt() == req.groupId() && filter.test(b));
		rows.sort(Comparator.comparing(BookingRoutes::date));
		return rows;
	}

	private static JsonObject booking(Request req, int id) {
		List<JsonObject> rows = bookings(req, b -> b.get("reserVationRecordId").getAsInt() == id);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static String date(JsonObject b) {
		return b.get("reserVationDate").getAsString();
	}

	/** A booking's status now: a confirmed car registered since is done, an open one past its day expired. */
	private static int status(Request req, JsonObject b) {
		int status = b.get("status").getAsInt();
		if (status == 4 && !ServiceRoutes.records(req, r -> r.get("carnum").getAsString().equals(b.get("carnum").getAsString())
				&& r.get("serviceRecordId").getAsInt() > b.get("lastRecordId").getAsInt()).isEmpty()) {
			return 5;
		}
		if ((status == 1 || status == 4) && date(b).compareTo(LocalDate.now().toString()) < 0) {
			return 6;
		}
		return status;
	}

	/** yyyy-MM-dd of a day the app writes as y, m, d numbers with any separators. */
	private static String day(String text) {
		String[] parts = text.trim().split("\\D+");
		if (parts.length < 3) {
			return text;
		}
		return String.format("%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
	}
}
