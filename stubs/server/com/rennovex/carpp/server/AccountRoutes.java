/*
 * Routes of the shop's server replacement (CarppServer) for the shop's account: login, start-up
 * pictures, permissions, SMS codes (written to the server's log), registration, passwords,
 * feedback, version check and message templates.
 */
package com.rennovex.carpp.server;

import static com.rennovex.carpp.server.CarppServer.fail;
import static com.rennovex.carpp.server.CarppServer.ok;
import static com.rennovex.carpp.server.CarppServer.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AccountRoutes implements CarppServer.Routes {

	private final Random random = new Random();

	@Override
	public void register(CarppServer s) {
		s.on("iecarppbeta/app/login", this::login);
		s.on("iecarppbeta/app/getAcytivityPicture", req -> {
			JsonObject pic = req.server.find("picture", "type", req.i("type"));
			if (pic == null) {
				return fail(201, "没有该类型的图片");
			}
			JsonObject out = pick(pic, "updatePicture");
			out.addProperty("pictureUrl", req.image(pic.get("name").getAsString()));
			return ok(out);
		});
		s.on("iecarppbeta/app/selectPermissionList", req -> {
			if (shop(req) == null) {
				return fail(-1, "账号已失效，请重新登录");
			}
			return ok(req.server.table("permission"));
		});
		s.on("iecarppbeta/app/userGetActivationCode", req -> {
			String phone = req.s("phone");
			if (!phone.matches("1\\d{10}")) {
				return fail(201, "手机号码格式不正确");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			req.server.table("smsCode").removeIf(r -> r.get("phone").getAsString().equals(phone));
			JsonObject row = new JsonObject();
			row.addProperty("phone", phone);
			row.addProperty("code", code);
			req.server.insert("smsCode", row);
			req.server.log("SMS to " + phone + ": verification code " + code);
			return ok(new JsonArray());
		});
		s.on("iecarppbeta/app/checkActivationCode", req -> codeOk(req, req.s("phone"))
				? ok(new JsonArray()) : fail(202, "验证码错误"));
		s.on("iecarppbeta/app/checkStoreNo", req -> {
			if (req.s("storeNo").isEmpty() || req.server.find("shop", "storeNo", req.s("storeNo")) != null) {
				return fail(201, "该门店号已被注册");
			}
			return codeOk(req, req.s("phone")) ? ok(new JsonArray()) : fail(202, "验证码错误");
		});
		s.on("iecarppbeta/app/userRegister", this::userRegister);
		s.on("iecarppbeta/app/userFindBackPassword", req -> {
			JsonObject shop = req.server.find("shop", "storeNo", req.s("storeNo"));
			if (shop == null || !is(shop, "phone", req.s("phone")) && !is(shop, "userName", req.s("phone"))
					|| !is(shop, "userName", req.s("userName")) && !is(shop, "phone", req.s("userName"))) {
				return fail(201, "门店号、账号与手机号不匹配");
			}
			if (!codeOk(req, req.s("phone"))) {
				return fail(202, "验证码错误");
			}
			shop.addProperty("pwd", req.s("pwd"));
			return ok(new JsonArray());
		});
		s.on("iecarppbeta/app/modifyPassword", req -> {
			JsonObject shop = shop(req);
			if (shop == null || !is(shop, "pwd", req.s("oldpw"))) {
				return fail(201, "原密码错误");
			}
			shop.addProperty("pwd", req.s("newpw"));
			return ok("修改成功");
		});
		s.on("iecarppbeta/app/userFeedBack", req -> {
			if (req.s("content").trim().isEmpty()) {
				return fail(201, "反馈内容不能为空");
			}
			JsonObject row = pick(req.body, "userId", "groupId", "content");
			row.addProperty("date", LocalDate.now().toString());
			req.server.insert("feedback", row);
			return ok("反馈已提交");
		});
		s.on("iecarppbeta/app/softAppUp", req -> {
			List<JsonObject> newest = new ArrayList<>();
			for (JsonObject v : req.server.table("version")) {
				if (newest.isEmpty() || compare(v.get("appVersion").getAsString(),
						newest.get(0).get("appVersion").getAsString()) > 0) {
					newest.clear();
					newest.add(v);
				}
			}
			if (!newest.isEmpty() && compare(newest.get(0).get("appVersion").getAsString(), req.s("version")) > 0) {
				return ok(newest);
			}
			// 100: no newer version; the callers show the newest one as the current.
			JsonObject same = CarppServer.reply(100, "当前已是最新版本");
			same.add(CarppServer.DATA_KEY, CarppServer.tree(newest));
			return same;
		});
		s.on("iecarppbeta/app/getMessageModel", req -> ok(req.server.select("message",
				r -> r.get("msgType").getAsInt() == req.i("msgType"))));
	}

	private JsonObject login(Request req) {
		for (JsonObject shop : req.server.table("shop")) {
			boolean user = is(shop, "userName", req.s("userName")) || is(shop, "phone", req.s("userName"));
			if (is(shop, "storeNo", req.s("storeNo")) && user
					&& (req.s("companyNo").isEmpty() || is(shop, "companyNo", req.s("companyNo")))) {
				if (!is(shop, "pwd", req.s("pwd"))) {
					return fail(201, "用户名或密码错误");
				}
				if (shop.get("state").getAsInt() != 1) {
					return fail(shop.get("state").getAsInt(), "账号状态异常");
				}
				shop.add("registrId", req.get("registrId"));
				return ok(List.of(register(shop)));
			}
		}
		return fail(201, "用户名或密码错误");
	}

	private JsonObject userRegister(Request req) {
		CarppServer server = req.server;
		if (req.s("storeNo").isEmpty() || server.find("shop", "storeNo", req.s("storeNo")) != null) {
			return fail(201, "该门店号已被注册");
		}
		if (!codeOk(req, req.s("phone"))) {
			return fail(202, "验证码错误");
		}
		JsonObject shop = pick(req.body, "storeNo", "userName", "phone", "name", "address", "linkman", "businessphone");
		int groupId = server.nextId("shopGroup");
		for (JsonObject other : server.table("shop")) {
			groupId = Math.max(groupId, other.get("groupId").getAsInt() + 1);
		}
		shop.addProperty("userId", String.valueOf(groupId));
		shop.addProperty("loginId", groupId);
		shop.addProperty("groupId", groupId);
		shop.addProperty("type", 1);
		shop.addProperty("needAccountType", 0);
		shop.addProperty("companyNo", "");
		shop.addProperty("pwd", req.s("password"));
		shop.addProperty("registerDate", LocalDate.now().toString());
		shop.addProperty("state", 1);
		server.insert("shop", shop);
		return ok(List.of(register(shop)));
	}

	/** The shop's fields that entity.Register holds; its userName is the name the app shows for the shop. */
	private static JsonObject register(JsonObject shop) {
		JsonObject out = pick(shop, "userId", "registerDate", "loginId", "groupId", "type", "needAccountType");
		out.add("userName", shop.get("name"));
		return out;
	}

	/** The shop that the request's groupId names, or null. */
	static JsonObject shop(Request req) {
		return req.server.find("shop", "groupId", req.groupId());
	}

	private static boolean codeOk(Request req, String phone) {
		JsonObject row = req.server.find("smsCode", "phone", phone);
		return row != null && !req.s("activationCode").isEmpty() && is(row, "code", req.s("activationCode"));
	}

	private static boolean is(JsonObject row, String field, String value) {
		return row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value);
	}

	/** Compares dotted version texts part by part. */
	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
			if (p != q) {
				return Integer.compare(p, q);
			}
		}
		return 0;
	}

	private static int num(String s) {
		String d = s.replaceAll("\\D", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}
}
