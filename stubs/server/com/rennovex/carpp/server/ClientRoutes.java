/*
 * Routes of the shop's server replacement (CarppServer) for a car's owner and the car itself:
 * the owner's record (table customer, linked from the car rows by customerId), the car's details,
 * its funds (prestore and card rows of the car, its arrears from settled orders), the WeChat
 * switches, the binding and public-account QR contents (URLs on this server), the insurance
 * partner's sign-in (a stand-in page on this server) and the agreement text from data.json.
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class ClientRoutes implements CarppServer.Routes {

	private static final String APP = "iecarppbeta/app/";
	/** entity.CarInfo's fields kept on the car row (name is the owner's, id the car's) */
	private static final String[] CAR_INFO = {"brand", "series", "model", "brandId", "seriesId", "modelId", "phone",
			"colour", "vehiclenum", "enginenum", "registrationTime", "mileage", "dinsuranceDate", "taxDate", "remark",
			"description", "seat", "loadQuality", "carType", "level"};

	@Override
	public void register(CarppServer s) {
		s.on(APP + "selectCustomer", req -> {
			JsonObject car = ServiceRoutes.car(req, req.s("carnum"));
			return car == null ? fail(201, "该车辆尚未登记") : ok(List.of(customerInfo(req, car)));
		});
		s.on(APP + "updateCustomer", this::updateCustomer);
		s.on(APP + "selectCarInformation", req -> {
			JsonObject car = ServiceRoutes.car(req, req.s("carnum"));
			if (car == null) {
				return fail(201, "该车辆尚未登记");
			}
			JsonObject out = pick(car, CAR_INFO);
			// a car not described yet has no seats, load or type; the app reads these three always
			for (String f : new String[] {"seat", "loadQuality"}) {
				if (!out.has(f)) {
					out.addProperty(f, "0");
				}
			}
			if (!out.has("carType")) {
				out.addProperty("carType", "");
			}
			out.addProperty("name", ownerName(req, car));
			out.add("id", car.get("id"));
			return ok(List.of(out));
		});
		s.on(APP + "updateCarInformation", req -> {
			String carnum = req.s("carnum").trim();
			if (carnum.isEmpty()) {
				return fail(201, "车牌号不能为空");
			}
			JsonObject info = req.has("carInfo") ? req.get("carInfo").getAsJsonObject() : new JsonObject();
			JsonObject car = carOrNew(req, carnum);
			for (String f : CAR_INFO) {
				if (info.has(f)) {
					car.add(f, info.get(f));
				}
			}
			if (info.has("name")) {
				JsonObject customer = customer(req, car);
				customer.add("name", info.get("name"));
			}
			JsonObject out = pick(car, CAR_INFO);
			out.add("id", car.get("id"));
			JsonObject reply = ok(List.of(out));
			reply.addProperty("desc", "保存成功");
			return reply;
		});
		s.on(APP + "selectFundsInformation", req -> ok(List.of(funds(req, req.s("carnum"), null))));
		// the checkout's account list: the funds of the car and the accounts that pay for its order
		s.on(APP + "selectCarCheckMethods", req -> ok(List.of(funds(req, req.s("carnum"),
				ServiceRoutes.record(req, req.i("serviceRecordId"))))));
		s.on(APP + "selectCarFocusWechat", req -> {
			JsonObject car = ServiceRoutes.car(req, req.s("carnum"));
			JsonObject out = new JsonObject();
			out.addProperty("focus", car != null && car.has("focus") ? car.get("focus").getAsInt() : 0);
			return ok(List.of(out));
		});
		s.on(APP + "boundWeChat", req -> {
			JsonObject car = req.server.find("car", "id", req.i("bclId"));
			if (req.i("bclId") > 0 && (car == null || car.get("groupId").getAsInt() != req.groupId())) {
				return fail(201, "车辆不存在");
			}
			JsonObject out = new JsonObject();
			out.addProperty("url", req.base + "wx/bind?groupId=" + req.groupId() + "&bclId=" + req.i("bclId")
					+ "&type=" + req.i("type"));
			return ok(List.of(out));
		});
		s.on(APP + "getWeixinPublicQrCode", req -> {
			JsonObject out = new JsonObject();
			out.addProperty("url", req.base + "wx/public?groupId=" + req.groupId());
			return ok(List.of(out));
		});
		s.on(APP + "lingBaoLogin", req -> {
			if (AccountRoutes.shop(req) == null) {
				return fail(201, "账号已失效，请重新登录");
			}
			JsonObject out = new JsonObject();
			out.addProperty("url", req.image("insurance" + req.groupId()));
			return ok(List.of(out));
		});
		s.on(APP + "getRegistration", req -> {
			JsonObject out = new JsonObject();
			for (JsonObject row : req.server.table("agreement")) {
				out.addProperty(row.get("name").getAsString(), "data:text/html;charset=utf-8,"
						+ URLEncoder.encode(row.get("text").getAsString(), StandardCharsets.UTF_8).replace("+", "%20"));
			}
			return out.size() == 0 ? fail(201, "暂无协议") : ok(List.of(out));
		});
	}

	/** Saves entity.CustomerInfo: a new owner (id 0) gets the cars it names, then name, phone and address. */
	private JsonObject updateCustomer(Request req) {
		JsonObject info = req.has("customerInfo") ? req.get("customerInfo").getAsJsonObject() : new JsonObject();
		String phone = info.has("phone") ? info.get("phone").getAsString() : "";
		if (!phone.isEmpty() && !phone.matches("1\\d{10}")) {
			return fail(201, "手机号码格式不正确");
		}
		int id = info.has("id") ? info.get("id").getAsInt() : 0;
		JsonObject customer = id == 0 ? null : req.server.find("customer", "id", id);
		if (customer == null || customer.get("groupId").getAsInt() != req.groupId()) {
			JsonArray cars = info.has("cars") ? info.getAsJsonArray("cars") : new JsonArray();
			if (cars.size() == 0) {
				return fail(201, "请先登记车辆信息");
			}
			customer = customer(req, carOrNew(req, cars.get(0).getAsJsonObject().get("carnum").getAsString()));
			for (JsonElement c : cars) {
				carOrNew(req, c.getAsJsonObject().get("carnum").getAsString()).add("customerId", customer.get("id"));
			}
		}
		for (String f : new String[] {"name", "phone", "address"}) {
			if (info.has(f)) {
				customer.add(f, info.get(f));
			}
		}
		if (req.i("vipTypeId") > 0) {
			customer.addProperty("vipTypeId", req.i("vipTypeId"));
		}
		for (JsonObject car : cars(req, customer)) {
			car.addProperty("phone", phone);
		}
		JsonObject out = new JsonObject();
		out.add("id", customer.get("id"));
		JsonObject reply = ok(List.of(out));
		reply.addProperty("desc", "保存成功");
		return reply;
	}

	/** entity.CustomerInfo of a car's owner. */
	private static JsonObject customerInfo(Request req, JsonObject car) {
		JsonObject customer = req.server.find("customer", "id", car.has("customerId") ? car.get("customerId").getAsInt() : 0);
		JsonObject out = customer == null ? new JsonObject() : pick(customer, "name", "address", "vipnum", "id");
		out.addProperty("phone", customer != null && customer.has("phone") ? customer.get("phone").getAsString()
				: car.has("phone") ? car.get("phone").getAsString() : "");
		int vip = car.has("vipTypeId") ? car.get("vipTypeId").getAsInt() : 0;
		out.addProperty("vipTypeId", vip);
		out.addProperty("vipType", vipType(req, vip));
		JsonArray cars = new JsonArray();
		for (JsonObject c : customer == null ? List.of(car) : cars(req, customer)) {
			cars.add(pick(c, "carnum"));
		}
		out.add("cars", cars);
		return out;
	}

	static String vipType(Request req, int vipTypeId) {
		JsonObject row = req.server.find("vipType", "vipTypeId", vipTypeId);
		return row == null ? "普通客户" : row.get("vipType").getAsString();
	}

	/** The owner's name of a car: its owner record's, else the one entered at registration, else "". */
	static String ownerName(Request req, JsonObject car) {
		JsonObject customer = car.has("customerId") ? req.server.find("customer", "id", car.get("customerId").getAsInt()) : null;
		return customer != null && customer.has("name") ? customer.get("name").getAsString()
				: car.has("bclName") ? car.get("bclName").getAsString() : "";
	}

	/** The car's owner, made (with the car's phone) when the car has none. */
	private static JsonObject customer(Request req, JsonObject car) {
		JsonObject customer = car.has("customerId") ? req.server.find("customer", "id", car.get("customerId").getAsInt()) : null;
		if (customer == null) {
			customer = new JsonObject();
			customer.addProperty("groupId", req.groupId());
			customer.addProperty("phone", car.has("phone") ? car.get("phone").getAsString() : "");
			req.server.insert("customer", customer);
			customer.addProperty("vipnum", String.format("VIP%06d", customer.get("id").getAsInt()));
			car.add("customerId", customer.get("id"));
		}
		return customer;
	}

	private static List<JsonObject> cars(Request req, JsonObject customer) {
		return req.server.select("car", c -> c.has("customerId") && c.get("customerId").getAsInt() == customer.get("id").getAsInt());
	}

	private static JsonObject carOrNew(Request req, String carnum) {
		JsonObject car = ServiceRoutes.car(req, carnum);
		if (car == null) {
			car = new JsonObject();
			car.addProperty("groupId", req.groupId());
			car.addProperty("carnum", carnum);
			car.addProperty("phone", "");
			car.addProperty("vipTypeId", 0);
			req.server.insert("car", car);
		}
		return car;
	}

	/**
	 * entity.FundsInfo of a car: its prestore and card rows (tables prestore and card, rows with
	 * groupId and carnum in the entity's fields), with those that pay for the order if one is given,
	 * and its arrears (table arrears, from settling); a list with no rows is left out, as the callers read it.
	 */
	static JsonObject funds(Request req, String carnum, JsonObject order) {
		JsonObject out = new JsonObject();
		JsonObject car = ServiceRoutes.car(req, carnum);
		out.addProperty("phoneType", car != null && car.get("phone").getAsString().matches("1\\d{10}") ? 1 : 0);
		for (String[] t : new String[][] {{"prestore", "prestore"}, {"card", "cards"}, {"arrears", "arears"}}) {
			List<JsonObject> rows = req.server.select(t[0], r -> r.get("groupId").getAsInt() == req.groupId()
					&& (r.get("carnum").getAsString().equals(carnum) || r.has("cars") && CardRoutes.hasCar(r, carnum)
					|| PayForRoutes.paysFor(order, t[0], r)));
			if (!rows.isEmpty()) {
				out.add(t[1], CarppServer.array(rows));
			}
		}
		return out;
	}
}
