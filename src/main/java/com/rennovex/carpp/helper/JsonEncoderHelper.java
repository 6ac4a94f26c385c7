/*
 * Builds request bodies as compact JSON text. One eager instance holds one Gson, and every public
 * method only lists its arguments as alternating key and value for json(). json() adds them to a
 * JsonObject in that order and returns its text. No state survives a call, so calls need no order;
 * key names, key order and value types come solely from each method's literal pairs. For example,
 * groupId comes first in the pay and car-catalog bodies.
 */
package com.rennovex.carpp.helper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONArray;

import java.util.List;

/**
 * 生成请求体：每个方法把参数按参数名放进一个 JSON 对象，返回其文本。
 */
public class JsonEncoderHelper {
	/**
	 * Created when the class loads; the private constructor leaves getInstance as the only way to
	 * reach it.
	 */
	private static final JsonEncoderHelper instance = new JsonEncoderHelper();
	/**
	 * A default Gson: null fields inside objects and list items are omitted, and numbers keep
	 * their Java type, so an int 3 prints as 3 and a double 3 as 3.0.
	 */
	private final Gson gson = new Gson();

	private JsonEncoderHelper() {
	}

	public static JsonEncoderHelper getInstance() {
		return instance;
	}

	/** 依次放入 名, 值, 名, 值 ...；对象和列表按字段展开 */
	private String json(Object... pairs) {
		// JsonObject keeps insertion order, so the text lists keys in argument order; a key passed
		// twice leaves one entry holding the later value.
		JsonObject obj = new JsonObject();
		// Steps by two, so pairs must have even length. An odd count throws
		// ArrayIndexOutOfBoundsException at pairs[i + 1], and a non-String at an even index throws
		// ClassCastException at the cast.
		for (int i = 0; i < pairs.length; i += 2) {
			// A null top-level value becomes JsonNull through toJsonTree and is written as
			// "key":null, not dropped.
			Object value = pairs[i + 1];
			// An org.json JSONArray is reparsed from its own JSON text so it lands as a real
			// array, instead of Gson reflecting over the JSONArray object. A null JSONArray fails
			// instanceof and goes to toJsonTree as null. Everything else (boxed numbers, Strings,
			// Java arrays, Lists and beans) is serialized by its runtime class, so int[]{1,2}
			// becomes [1,2].
			obj.add((String) pairs[i], value instanceof JSONArray
					? JsonParser.parseString(value.toString()) : gson.toJsonTree(value));
		}
		// JsonElement.toString writes compact text with no spaces, e.g. {"type":1}.
		return obj.toString();
	}

	/**
	 * Eight keys: the dates go as given strings, and the ids, page, count and type as numbers.
	 * (1,2,3,"a","b",1,20,0) gives
	 * {"userId":1,"loginId":2,"groupId":3,"beginDate":"a","endDate":"b","page":1,"count":20,"type":0}.
	 */
	public String accountAllCommision(int userId, int loginId, int groupId, String beginDate, String endDate,
			int page, int count, int type) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "beginDate", beginDate,
				"endDate", endDate, "page", page, "count", count, "type", type);
	}

	/**
	 * Builds exactly the same text as accountAllCommision for the same arguments; the body alone
	 * cannot tell the two apart.
	 */
	public String accountAllOrder(int userId, int loginId, int groupId, String beginDate, String endDate,
			int page, int count, int type) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "beginDate", beginDate,
				"endDate", endDate, "page", page, "count", count, "type", type);
	}

	/**
	 * Paging keys page and count follow the three ids, and no date range is sent.
	 */
	public String accountCashRecord(int userId, int loginId, int groupId, int page, int count) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "page", page, "count", count);
	}

	/**
	 * Same eight keys in the same order as accountAllCommision, so identical arguments give
	 * identical text.
	 */
	public String accountETCOrder(int userId, int loginId, int groupId, String beginDate, String endDate,
			int page, int count, int type) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "beginDate", beginDate,
				"endDate", endDate, "page", page, "count", count, "type", type);
	}

	/**
	 * The minimal body of three ids: (5,7,9) gives {"userId":5,"loginId":7,"groupId":9}. Many
	 * later methods send exactly this.
	 */
	public String accountNewOrder(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * Adds orderId as a number after the three ids.
	 */
	public String accountNotify(int userId, int loginId, int groupId, int orderId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "orderId", orderId);
	}

	/**
	 * inviterId is appended as a number after the three ids.
	 */
	public String aceptTheInvitation(int userId, int loginId, int groupId, int inviterId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "inviterId", inviterId);
	}

	/**
	 * Sends only phone, with no ids; a null phone is written as "phone":null rather than left out.
	 */
	public String activationCodeDatas(String phone) {
		return json("phone", phone);
	}

	/**
	 * bankCode, phone and validateCode stay strings and are written quoted, while bankTypeId is
	 * written as a bare number.
	 */
	public String addBankCardInfo(int userId, int loginId, int groupId, String cardholder, String bankCode,
			int bankTypeId, String phone, String validateCode) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "cardholder", cardholder,
				"bankCode", bankCode, "bankTypeId", bankTypeId, "phone", phone, "validateCode", validateCode);
	}

	/**
	 * carsList becomes a JSON array whose items are serialized by their runtime classes. Null
	 * fields inside items are omitted, while a null list is written as "carsList":null.
	 */
	public String addCreditUser(int userId, int loginId, int groupId, String account, String accountName,
			String name, String phone, String remark, List<?> carsList, String createDate) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "account", account,
				"accountName", accountName, "name", name, "phone", phone, "remark", remark, "carsList", carsList,
				"createDate", createDate);
	}

	/**
	 * handlerMember and saleMember each become a JSON array; an empty list gives [].
	 */
	public String AddHandlerMember(int userId, int loginId, int groupId, int serviceRecordId, int serviceId,
			List<?> handlerMember, List<?> saleMember) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId,
				"serviceId", serviceId, "handlerMember", handlerMember, "saleMember", saleMember);
	}

	/**
	 * groupId leads here. prestore and card are org.json arrays, so json() reparses their text: a
	 * JSONArray holding 1 and 2 is embedded as [1,2].
	 */
	public String addPayPrestoreAndCard(int groupId, int userId, int loginId, int serviceRecordId,
			JSONArray prestore, JSONArray card) {
		return json("groupId", groupId, "userId", userId, "loginId", loginId, "serviceRecordId", serviceRecordId,
				"prestore", prestore, "card", card);
	}

	/**
	 * Sixteen keys. price, privilege, cardPrice and currencyPrice are strings and go quoted, e.g.
	 * "price":"100", while month, vipTypeId and prestoreTypeId go as numbers.
	 */
	public String addPrestoreUser(int userId, int loginId, int groupId, String account, String name,
			String phone, int month, String remark, List<?> carsList, String price, String privilege,
			String cardPrice, String currencyPrice, int vipTypeId, int prestoreTypeId, String createDate) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "account", account, "name", name,
				"phone", phone, "month", month, "remark", remark, "carsList", carsList, "price", price,
				"privilege", privilege, "cardPrice", cardPrice, "currencyPrice", currencyPrice, "vipTypeId", vipTypeId,
				"prestoreTypeId", prestoreTypeId, "createDate", createDate);
	}

	/**
	 * price is a double, so 12 is written as 12.0; accountType is a string even though payType is
	 * a number.
	 */
	public String addRememberRecord(int userId, int loginId, int groupId, String recordDate, int type,
			String accountType, int payType, double price, String remark) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "recordDate", recordDate,
				"type", type, "accountType", accountType, "payType", payType, "price", price, "remark", remark);
	}

	/**
	 * Fifteen keys, ending with totalPrice as a float, so 9.5f is written as 9.5; cardId is a
	 * string and cardTypeId and vipTypeId numbers.
	 */
	public String addServiceCard(int userId, int loginId, int groupId, String cardId, String name, String phone,
			int cardTypeId, String remark, List<?> carsList, String privilege, String cardPrice, String currencyPrice,
			int vipTypeId, String createDate, float totalPrice) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "cardId", cardId, "name", name,
				"phone", phone, "cardTypeId", cardTypeId, "remark", remark, "carsList", carsList, "privilege", privilege,
				"cardPrice", cardPrice, "currencyPrice", currencyPrice, "vipTypeId", vipTypeId, "createDate", createDate,
				"totalPrice", totalPrice);
	}

	/**
	 * parentId is a number, and name is written as given, or as null.
	 */
	public String addServiceModule(int userId, int loginId, int groupId, String name, int parentId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "name", name, "parentId", parentId);
	}

	/**
	 * vipTypeId, price and score are Java arrays written as JSON arrays, e.g. float[]{1.5f} as
	 * [1.5]. workMoney and sellMoney are boxed Float, so a null shows as null, while hourCost is a
	 * primitive and always carries a number.
	 */
	public String addServiceProject(int userId, int loginId, int groupId, int serviceTypeId, String serviceName,
			int[] vipTypeId, float[] price, int[] score, double hourCost, int workMoneyType, Float workMoney,
			int sellMoneyType, Float sellMoney) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceTypeId", serviceTypeId,
				"serviceName", serviceName, "vipTypeId", vipTypeId, "price", price, "score", score, "hourCost", hourCost,
				"workMoneyType", workMoneyType, "workMoney", workMoney, "sellMoneyType", sellMoneyType,
				"sellMoney", sellMoney);
	}

	/**
	 * bclId and type follow the ids as numbers.
	 */
	public String boundWeChat(int userId, int loginId, int groupId, int bclId, int type) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "bclId", bclId, "type", type);
	}

	/**
	 * Three more numeric ids follow: mspId, cppId and inviterId, in that order.
	 */
	public String buyAndAddCooPerationPlan(int userId, int loginId, int groupId, int mspId, int cppId, int inviterId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "mspId", mspId, "cppId", cppId,
				"inviterId", inviterId);
	}

	/**
	 * selectPeccancyOrder becomes a JSON array, each item serialized by its runtime class.
	 */
	public String cancelPeccancyOrders(int userId, int loginId, int groupId, List<?> selectPeccancyOrder) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId,
				"selectPeccancyOrder", selectPeccancyOrder);
	}

	/**
	 * cancelReason is the only text key; the others are numeric ids.
	 */
	public String CancelSettleRecord(int userId, int loginId, int groupId, int serviceRecordId, String cancelReason) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId,
				"cancelReason", cancelReason);
	}

	/**
	 * Sends phone and activationCode only, both as strings, with no ids.
	 */
	public String checkActivationCode(String phone, String activationCode) {
		return json("phone", phone, "activationCode", activationCode);
	}

	/**
	 * Three ids only, the same text as accountNewOrder.
	 */
	public String checkBindBank(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * Nine keys: carnum, vehiclenum and enginenum as strings, then provinceId, cityId and type as
	 * numbers. The eight-argument SelectCarViolations builds the same first eight keys without
	 * type.
	 */
	public String CheckCarPeccancy(int userId, int loginId, int groupId, String carnum, String vehiclenum,
			String enginenum, int provinceId, int cityId, int type) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum,
				"vehiclenum", vehiclenum, "enginenum", enginenum, "provinceId", provinceId, "cityId", cityId,
				"type", type);
	}

	/**
	 * storeNo, phone and activationCode, all strings; no ids are sent.
	 */
	public String checkStoreNo(String storeNo, String phone, String activationCode) {
		return json("storeNo", storeNo, "phone", phone, "activationCode", activationCode);
	}

	/**
	 * price and hourCost are doubles (20 prints as 20.0) and count is an int;
	 * ClientUpdateProjectPrice sends identical keys.
	 */
	public String ClientAddProject(int userId, int loginId, int groupId, int serviceRecordId, int serviceId,
			double price, int count, double hourCost) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId,
				"serviceId", serviceId, "price", price, "count", count, "hourCost", hourCost);
	}

	/**
	 * Sends only serviceRecordId and serviceId after the ids.
	 */
	public String ClientDeleteProject(int userId, int loginId, int groupId, int serviceRecordId, int serviceId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId,
				"serviceId", serviceId);
	}

	/**
	 * Paging uses the key pageSize here, whereas accountCashRecord sends count.
	 */
	public String clientListDatas(int userId, int loginId, int groupId, int status, int page, int pageSize) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "status", status, "page", page,
				"pageSize", pageSize);
	}

	/**
	 * One numeric serviceRecordId after the ids.
	 */
	public String clientOrderDetails(int userId, int loginId, int groupId, int serviceRecordId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId);
	}

	/**
	 * Identical keys and order to ClientAddProject, so equal arguments give equal text.
	 */
	public String ClientUpdateProjectPrice(int userId, int loginId, int groupId, int serviceRecordId,
			int serviceId, double price, int count, double hourCost) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId,
				"serviceId", serviceId, "price", price, "count", count, "hourCost", hourCost);
	}

	/**
	 * price is a string, so "50" goes quoted, while bankId goes as a number.
	 */
	public String commissionWithdrawCash(int userId, int loginId, int groupId, int bankId, String price, String remark) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "bankId", bankId, "price", price,
				"remark", remark);
	}

	/**
	 * The key is spelled reserVationRecordId exactly as written, case included; focus follows as a
	 * number.
	 */
	public String confirmReserVation(int userId, int loginId, int groupId, int reserVationRecordId, int focus) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId,
				"reserVationRecordId", reserVationRecordId, "focus", focus);
	}

	/**
	 * countCountArrears and the four count methods after it build identical type and date bodies;
	 * countTurnOver does too. The text gives no way to tell them apart.
	 */
	public String countCountArrears(int userId, int loginId, int groupId, int type, String date) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type, "date", date);
	}

	public String countCountDisCount(int userId, int loginId, int groupId, int type, String date) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type, "date", date);
	}

	public String countCountMember(int userId, int loginId, int groupId, int type, String date) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type, "date", date);
	}

	public String countCountPaid(int userId, int loginId, int groupId, int type, String date) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type, "date", date);
	}

	public String countCountStoredCard(int userId, int loginId, int groupId, int type, String date) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type, "date", date);
	}

	/**
	 * Three ids only.
	 */
	public String countReserVationCustomer(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	public String CountServiceCar(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * Same type and date body as the countCount methods.
	 */
	public String countTurnOver(int userId, int loginId, int groupId, int type, String date) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type, "date", date);
	}

	/**
	 * etcOrderId follows the ids as a number.
	 */
	public String delEctOrder(int userId, int loginId, int groupId, int etcOrderId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "etcOrderId", etcOrderId);
	}

	/**
	 * groupId leads, as in addPayPrestoreAndCard; payId and type follow serviceRecordId as
	 * numbers.
	 */
	public String deletePayPrestoreAndCard(int groupId, int userId, int loginId, int serviceRecordId, int payId,
			int type) {
		return json("groupId", groupId, "userId", userId, "loginId", loginId, "serviceRecordId", serviceRecordId,
				"payId", payId, "type", type);
	}

	/**
	 * Sends serviceId, whereas DeleteServiceProject sends serviceRecordId.
	 */
	public String DeleteProject(int userId, int loginId, int groupId, int serviceId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceId", serviceId);
	}

	/**
	 * The record key here is the plain name id.
	 */
	public String deleteRememberRecord(int userId, int loginId, int groupId, int id) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "id", id);
	}

	public String DeleteServiceProject(int userId, int loginId, int groupId, int serviceRecordId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId);
	}

	/**
	 * etcTypeId is numeric; carnum, name and phone are strings.
	 */
	public String ectOrder(int userId, int loginId, int groupId, String carnum, String name, String phone, int etcTypeId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum, "name", name,
				"phone", phone, "etcTypeId", etcTypeId);
	}

	/**
	 * code is sent as a string after the ids.
	 */
	public String etcCashAPrize(int userId, int loginId, int groupId, String code) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "code", code);
	}

	public String etcGetAllBank(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * Only type is sent, with no ids.
	 */
	public String getAcytivityPicture(int type) {
		return json("type", type);
	}

	/**
	 * provinceId follows the ids; selectCitysList builds the same text.
	 */
	public String getAddressMessage(int userId, int loginId, int groupId, int provinceId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "provinceId", provinceId);
	}

	public String getAllBankInfolist(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * Eight keys: searchTime is a string, and pageType, type, page and count are numbers.
	 */
	public String getArrearRepayStatistics(int userId, int loginId, int groupId, int pageType,
			String searchTime, int type, int page, int count) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "pageType", pageType,
				"searchTime", searchTime, "type", type, "page", page, "count", count);
	}

	/**
	 * bankCode is sent as a string.
	 */
	public String getBankTypeInfo(int userId, int loginId, int groupId, String bankCode) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "bankCode", bankCode);
	}

	public String getCarShopMessage(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * goodsModelId, then ruleId, both numeric.
	 */
	public String getCommisionRule(int userId, int loginId, int groupId, int goodsModelId, int ruleId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "goodsModelId", goodsModelId,
				"ruleId", ruleId);
	}

	/**
	 * type and relationId are strings here, unlike the numeric type elsewhere, so a 1 must be
	 * passed as "1" and is written quoted.
	 */
	public String getDetailStatistics(int userId, int loginId, int groupId, String type, String relationId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type,
				"relationId", relationId);
	}

	/**
	 * bankId follows as a number.
	 */
	public String getEtcType(int userId, int loginId, int groupId, int bankId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "bankId", bankId);
	}

	/**
	 * msgType follows as a number.
	 */
	public String GetMessageModel(int userId, int loginId, int groupId, int msgType) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "msgType", msgType);
	}

	/**
	 * getReceiveStatistics builds the identical body; getSummaryStatistics adds page and count to
	 * it.
	 */
	public String getOverviewStatistics(int userId, int loginId, int groupId, int pageType, String searchTime) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "pageType", pageType,
				"searchTime", searchTime);
	}

	public String getReceiveStatistics(int userId, int loginId, int groupId, int pageType, String searchTime) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "pageType", pageType,
				"searchTime", searchTime);
	}

	public String getSalesHandlersInfo(int userId, int loginId, int groupId, int type) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type);
	}

	/**
	 * Paging with page and pageSize after the ids.
	 */
	public String getShoppingInvite(int userId, int loginId, int groupId, int page, int pageSize) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "page", page, "pageSize", pageSize);
	}

	/**
	 * Eleven keys, all numbers: the ids, page and pageSize, then inviterId, type, cppId, cmpId,
	 * mspId and cspId in that order.
	 */
	public String getShoppingOrder(int userId, int loginId, int groupId, int page, int pageSize, int inviterId,
			int type, int cppId, int cmpId, int mspId, int cspId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "page", page, "pageSize", pageSize,
				"inviterId", inviterId, "type", type, "cppId", cppId, "cmpId", cmpId, "mspId", mspId, "cspId", cspId);
	}

	public String getShopTypebySet(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	public String getSummaryStatistics(int userId, int loginId, int groupId, int pageType, String searchTime,
			int page, int count) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "pageType", pageType,
				"searchTime", searchTime, "page", page, "count", count);
	}

	public String getSupplier(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * turnOverType closes the body after searchTime.
	 */
	public String getTurnOverTypeStatistics(int userId, int loginId, int groupId, int type, String searchTime,
			int turnOverType) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type,
				"searchTime", searchTime, "turnOverType", turnOverType);
	}

	public String getWeixinPublicQrCode(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * inPrice is a string while inCount is a number, and mgmList becomes an array; the key here is
	 * ivrId, not inviterId.
	 */
	public String IEWeiXinCooPerationPlan(int userId, int loginId, int groupId, int mspId, String buyer,
			String phone, String address, String rmk, int ivrId, int inCount, String inPrice, List<?> mgmList) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "mspId", mspId, "buyer", buyer,
				"phone", phone, "address", address, "rmk", rmk, "ivrId", ivrId, "inCount", inCount, "inPrice", inPrice,
				"mgmList", mgmList);
	}

	public String lingBaoLogin(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * No ids: ten strings starting with storeNo, companyNo, userName and pwd, each written exactly
	 * as given, nulls as null.
	 */
	public String loginDatas(String storeNo, String companyNo, String userName, String pwd, String sysType,
			String sysVer, String softVer, String registrId, String alias, String accessIp) {
		return json("storeNo", storeNo, "companyNo", companyNo, "userName", userName, "pwd", pwd,
				"sysType", sysType, "sysVer", sysVer, "softVer", softVer, "registrId", registrId, "alias", alias,
				"accessIp", accessIp);
	}

	/**
	 * oldpw and newpw are written as given strings.
	 */
	public String modifyPasswordDatas(int userId, int loginId, int groupId, String oldpw, String newpw) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "oldpw", oldpw, "newpw", newpw);
	}

	/**
	 * Only userId and month are sent; month is a string, and loginId and groupId are absent.
	 */
	public String MouStatistics(int userId, String month) {
		return json("userId", userId, "month", month);
	}

	/**
	 * Same keys and order as stopServiceProject.
	 */
	public String notifyOwner(int userId, int loginId, int groupId, int serviceRecordId, String phone,
			String msgContent, int type, int focus) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId,
				"phone", phone, "msgContent", msgContent, "type", type, "focus", focus);
	}

	/**
	 * phone, type and focus, then selectPeccancyOrder as an array.
	 */
	public String notifyPeccancyOwner(int userId, int loginId, int groupId, String phone, int type, int focus,
			List<?> selectPeccancyOrder) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "phone", phone, "type", type,
				"focus", focus, "selectPeccancyOrder", selectPeccancyOrder);
	}

	public String ownerDatas(int userId, int loginId, int groupId, String carnum) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum);
	}

	/**
	 * Sixteen keys. ownersInfo is any object serialized by its runtime class with null fields
	 * omitted; listData, prestoreList, cardList and selectGoodsList become arrays; handAmount is a
	 * string while settle is a number.
	 */
	public String ownerRegisterDatas(int userId, int loginId, int groupId, String carnum, int oldMileage,
			int serviceRecordId, int vipTypeId, String oldPhone, Object ownersInfo, List<?> listData,
			List<?> prestoreList, List<?> cardList, int settle, int reserVationRecordId, String handAmount,
			List<?> selectGoodsList) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum,
				"oldMileage", oldMileage, "serviceRecordId", serviceRecordId, "vipTypeId", vipTypeId,
				"oldPhone", oldPhone, "ownersInfo", ownersInfo, "listData", listData, "prestoreList", prestoreList,
				"cardList", cardList, "settle", settle, "reserVationRecordId", reserVationRecordId,
				"handAmount", handAmount, "selectGoodsList", selectGoodsList);
	}

	/**
	 * payPeccancyCarList and peccancyCarList build identical text.
	 */
	public String payPeccancyCarList(int userId, int loginId, int groupId, int page, int pageSize) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "page", page, "pageSize", pageSize);
	}

	public String peccancyCarList(int userId, int loginId, int groupId, int page, int pageSize) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "page", page, "pageSize", pageSize);
	}

	/**
	 * serviceTypeId is a primitive int here, so a number is always sent; referProjectquery takes
	 * an Integer and can send null.
	 */
	public String projectquery(int userId, int loginId, int groupId, int serviceTypeId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceTypeId", serviceTypeId);
	}

	/**
	 * orderParam becomes a JSON array.
	 */
	public String pushGoods(int userId, int loginId, int groupId, List<?> orderParam) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "orderParam", orderParam);
	}

	/**
	 * Twelve keys: validity and the four money fields are strings, applyItemList becomes an array,
	 * and createDate comes last.
	 */
	public String rechargeCard(int userId, int loginId, int groupId, int id, String validity, String price,
			String privilege, String cardPrice, String currencyPrice, List<?> applyItemList, int type,
			String createDate) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "id", id, "validity", validity,
				"price", price, "privilege", privilege, "cardPrice", cardPrice, "currencyPrice", currencyPrice,
				"applyItemList", applyItemList, "type", type, "createDate", createDate);
	}

	/**
	 * month is a string here, while addPrestoreUser sends month as a number.
	 */
	public String rechargePrestore(int userId, int loginId, int groupId, int id, String month, String price,
			String privilege, String cardPrice, String currencyPrice, int type, String createDate) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "id", id, "month", month,
				"price", price, "privilege", privilege, "cardPrice", cardPrice, "currencyPrice", currencyPrice,
				"type", type, "createDate", createDate);
	}

	/**
	 * A null serviceTypeId is written as "serviceTypeId":null, since json() turns null into
	 * JsonNull.
	 */
	public String referProjectquery(int userId, int loginId, int groupId, Integer serviceTypeId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceTypeId", serviceTypeId);
	}

	/**
	 * Five money values are sent as strings: price, privilege, cardPrice, currencyPrice and
	 * chequePrice.
	 */
	public String refund(int userId, int loginId, int groupId, int id, String price, String privilege,
			String cardPrice, String currencyPrice, String chequePrice) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "id", id, "price", price,
				"privilege", privilege, "cardPrice", cardPrice, "currencyPrice", currencyPrice,
				"chequePrice", chequePrice);
	}

	/**
	 * No ids: nine strings in argument order.
	 */
	public String registerDatas(String storeNo, String userName, String password, String phone,
			String activationCode, String name, String address, String linkman, String businessphone) {
		return json("storeNo", storeNo, "userName", userName, "password", password, "phone", phone,
				"activationCode", activationCode, "name", name, "address", address, "linkman", linkman,
				"businessphone", businessphone);
	}

	/**
	 * cwdConf, serviceType and cwiId are numbers; tradePrice, customer, employees and
	 * parkingSpaces are strings.
	 */
	public String saveBusinessMessage(int userId, int loginId, int groupId, int cwdConf, int serviceType,
			String tradePrice, String customer, String employees, String parkingSpaces, int cwiId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "cwdConf", cwdConf,
				"serviceType", serviceType, "tradePrice", tradePrice, "customer", customer, "employees", employees,
				"parkingSpaces", parkingSpaces, "cwiId", cwiId);
	}

	public String selectApplyCardType(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * groupId first; brandName is a string.
	 */
	public String selectCarBrands(int groupId, int userId, int loginId, String brandName) {
		return json("groupId", groupId, "userId", userId, "loginId", loginId, "brandName", brandName);
	}

	/**
	 * carnum, then serviceRecordId.
	 */
	public String SelectCarCheckMethods(int userId, int loginId, int groupId, String carnum, int serviceRecordId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum,
				"serviceRecordId", serviceRecordId);
	}

	/**
	 * cardId is a string here, unlike the numeric ids; selectPrestoreUser builds the same shape.
	 */
	public String selectCard(int userId, int loginId, int groupId, String carnum, String cardId, String phone) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum, "cardId", cardId,
				"phone", phone);
	}

	public String SelectCarFocusWechat(int userId, int loginId, int groupId, String carnum) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum);
	}

	public String SelectCarInfo(int userId, int loginId, int groupId, String carnum) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum);
	}

	/**
	 * seriesId is a long, so values beyond the int range are written in full, e.g. 3000000000.
	 */
	public String selectCarModel(int groupId, int userId, int loginId, String carModelName, long seriesId) {
		return json("groupId", groupId, "userId", userId, "loginId", loginId, "carModelName", carModelName,
				"seriesId", seriesId);
	}

	/**
	 * groupId first, then serviceRecordId.
	 */
	public String selectCarPayInforMation(int groupId, int userId, int loginId, int serviceRecordId) {
		return json("groupId", groupId, "userId", userId, "loginId", loginId, "serviceRecordId", serviceRecordId);
	}

	public String SelectCarPriceLevel(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * brandId is a long, like seriesId in selectCarModel.
	 */
	public String selectCarSeries(int groupId, int userId, int loginId, String carSeriesName, long brandId) {
		return json("groupId", groupId, "userId", userId, "loginId", loginId, "carSeriesName", carSeriesName,
				"brandId", brandId);
	}

	/**
	 * Two overloads: this one sends carnum only; the next adds vehiclenum, enginenum, provinceId
	 * and cityId.
	 */
	public String SelectCarViolations(int userId, int loginId, int groupId, String carnum) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum);
	}

	public String SelectCarViolations(int userId, int loginId, int groupId, String carnum, String vehiclenum,
			String enginenum, int provinceId, int cityId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum,
				"vehiclenum", vehiclenum, "enginenum", enginenum, "provinceId", provinceId, "cityId", cityId);
	}

	public String selectCitysList(int userId, int loginId, int groupId, int provinceId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "provinceId", provinceId);
	}

	/**
	 * Four numbers follow the ids: type, supplierId, page and pageSize.
	 */
	public String selectCooperationGoods(int userId, int loginId, int groupId, int type, int supplierId,
			int page, int pageSize) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type,
				"supplierId", supplierId, "page", page, "pageSize", pageSize);
	}

	/**
	 * Four strings follow the ids: carnum, account, phone and accountName.
	 */
	public String selectCreditUser(int userId, int loginId, int groupId, String carnum, String account,
			String phone, String accountName) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum, "account", account,
				"phone", phone, "accountName", accountName);
	}

	public String SelectCustomerInfo(int userId, int loginId, int groupId, String carnum) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum);
	}

	/**
	 * Paging with count, as in accountCashRecord.
	 */
	public String selectEtcOrder(int userId, int loginId, int groupId, int page, int count) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "page", page, "count", count);
	}

	public String SelectFundsInfo(int userId, int loginId, int groupId, String carnum) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum);
	}

	/**
	 * goodTypeId follows as a number.
	 */
	public String selectGoodModel(int userId, int loginId, int groupId, int goodTypeId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "goodTypeId", goodTypeId);
	}

	public String selectGoodType(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * handlerTypeId follows as a number.
	 */
	public String SelectHandlerMember(int userId, int loginId, int groupId, int handlerTypeId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "handlerTypeId", handlerTypeId);
	}

	public String SelectHandlerType(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	public String selectOrderDetail(int userId, int loginId, int groupId, int serviceRecordId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId);
	}

	/**
	 * groupId first; carnum and carPlate are sent as two separate strings.
	 */
	public String selectPayCard(int groupId, int userId, int loginId, String carnum, String cardAccount,
			String phone, String carPlate) {
		return json("groupId", groupId, "userId", userId, "loginId", loginId, "carnum", carnum,
				"cardAccount", cardAccount, "phone", phone, "carPlate", carPlate);
	}

	/**
	 * Same shape as selectPayCard, with prestoreAccount in place of cardAccount.
	 */
	public String selectPayPrestoreUser(int groupId, int userId, int loginId, String carnum,
			String prestoreAccount, String phone, String carPlate) {
		return json("groupId", groupId, "userId", userId, "loginId", loginId, "carnum", carnum,
				"prestoreAccount", prestoreAccount, "phone", phone, "carPlate", carPlate);
	}

	public String selectPermissionList(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	public String selectPrestoreType(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	public String selectPrestoreUser(int userId, int loginId, int groupId, String carnum, String cardId, String phone) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum, "cardId", cardId,
				"phone", phone);
	}

	public String selectProjectPrice(int userId, int loginId, int groupId, int projectId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "projectId", projectId);
	}

	public String selectProvincesList(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * year and month are ints here, unlike the string month of MouStatistics.
	 */
	public String selectRememberRecords(int userId, int loginId, int groupId, int year, int month, int page, int count) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "year", year, "month", month,
				"page", page, "count", count);
	}

	public String selectRememberType(int userId, int loginId, int groupId, int type) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type);
	}

	/**
	 * reserVationDate is a string, followed by page and count.
	 */
	public String selectReserVationCustomer(int userId, int loginId, int groupId, String reserVationDate,
			int page, int count) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "reserVationDate", reserVationDate,
				"page", page, "count", count);
	}

	public String selectReserVationDate(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	public String selectReserVationDetail(int userId, int loginId, int groupId, int reserVationRecordId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId,
				"reserVationRecordId", reserVationRecordId);
	}

	public String selectReserVationMessage(int userId, int loginId, int groupId, String carnum) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum);
	}

	public String selectRuleNumber(int userId, int loginId, int groupId, int type) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type);
	}

	public String SelectSaleMember(int userId, int loginId, int groupId, int saleTypeId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "saleTypeId", saleTypeId);
	}

	public String SelectSaleType(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * Four numeric filters follow the ids: serviceTypeId, type, goodTypeId and vipTypeId.
	 */
	public String selectServiceGoods(int userId, int loginId, int groupId, int serviceTypeId, int type,
			int goodTypeId, int vipTypeId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceTypeId", serviceTypeId,
				"type", type, "goodTypeId", goodTypeId, "vipTypeId", vipTypeId);
	}

	public String selectServiceModule(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	public String selectServiceRecordOrderStatus(int userId, int loginId, int groupId, int serviceRecordId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId);
	}

	/**
	 * carnum, then page and pageSize.
	 */
	public String SelectServiceRecords(int userId, int loginId, int groupId, String carnum, int page, int pageSize) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum, "page", page,
				"pageSize", pageSize);
	}

	/**
	 * serviceRecordId comes before carnum here.
	 */
	public String selectServiceRecordShare(int userId, int loginId, int groupId, int serviceRecordId, String carnum) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId,
				"carnum", carnum);
	}

	public String selectServiceType(int userId, int loginId, int groupId, int modelId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "modelId", modelId);
	}

	public String selectServiceTypes(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	public String selectSettleCarsRecords(int userId, int loginId, int groupId, int serviceRecordId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId);
	}

	public String selectSettleVersion(int userId, int loginId, int groupId, int serviceRecordId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId);
	}

	public String selectVipType(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	/**
	 * type is a number and date a string, with paging by pageSize.
	 */
	public String serviceInComeDetail(int userId, int loginId, int groupId, int type, String date, int page,
			int pageSize) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "type", type, "date", date,
				"page", page, "pageSize", pageSize);
	}

	/**
	 * serviceId and status follow as numbers.
	 */
	public String serviceListing(int userId, int loginId, int groupId, int serviceId, int status) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceId", serviceId,
				"status", status);
	}

	/**
	 * Fifteen keys. The float amounts are written as floats (99.5f as 99.5), prestoreInfo and
	 * arearsInfo as objects by runtime class, and projectData and accountTypeSet as arrays. A NaN
	 * or infinite float makes Gson throw IllegalArgumentException under its default settings.
	 */
	public String SettleAccount(int userId, int loginId, int groupId, int serviceRecordId, List<?> projectData,
			float creditCardFloat, float realityReceivable, float discountFloat, Object prestoreInfo,
			Object arearsInfo, float debtFloat, int type, int focus, int version, List<?> accountTypeSet) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId,
				"projectData", projectData, "creditCardFloat", creditCardFloat, "realityReceivable", realityReceivable,
				"discountFloat", discountFloat, "prestoreInfo", prestoreInfo, "arearsInfo", arearsInfo,
				"debtFloat", debtFloat, "type", type, "focus", focus, "version", version,
				"accountTypeSet", accountTypeSet);
	}

	/**
	 * serviceId, then type.
	 */
	public String stickServiceProject(int userId, int loginId, int groupId, int serviceId, int type) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceId", serviceId, "type", type);
	}

	/**
	 * Same keys and order as notifyOwner.
	 */
	public String stopServiceProject(int userId, int loginId, int groupId, int serviceRecordId, String phone,
			String msgContent, int type, int focus) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId,
				"phone", phone, "msgContent", msgContent, "type", type, "focus", focus);
	}

	/**
	 * carnum, then selectPeccancyOrder as an array.
	 */
	public String sumbitPeccancyOrders(int userId, int loginId, int groupId, String carnum, List<?> selectPeccancyOrder) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum,
				"selectPeccancyOrder", selectPeccancyOrder);
	}

	public String updateAccountOrderShow(int userId, int loginId, int groupId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId);
	}

	public String updateAccountStatus(int userId, int loginId, int groupId, int orderId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "orderId", orderId);
	}

	/**
	 * carInfo is serialized by its runtime class, and its null fields are omitted.
	 */
	public String UpdateCarInfo(int userId, int loginId, int groupId, String carnum, Object carInfo) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum, "carInfo", carInfo);
	}

	/**
	 * customerInfo is serialized by its runtime class after the numeric vipTypeId.
	 */
	public String UpdateCustomerInfo(int userId, int loginId, int groupId, int vipTypeId, Object customerInfo) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "vipTypeId", vipTypeId,
				"customerInfo", customerInfo);
	}

	/**
	 * Same keys as ectOrder, except that etcOrderId replaces etcTypeId.
	 */
	public String updateEctOrder(int userId, int loginId, int groupId, String carnum, String name, String phone,
			int etcOrderId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum, "name", name,
				"phone", phone, "etcOrderId", etcOrderId);
	}

	/**
	 * serviceRecordId, then vipTypeId, both numbers.
	 */
	public String updatePriceByVipType(int userId, int loginId, int groupId, int serviceRecordId, int vipTypeId) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "serviceRecordId", serviceRecordId,
				"vipTypeId", vipTypeId);
	}

	/**
	 * addRememberRecord's keys with id inserted after groupId; price is again a double.
	 */
	public String updateRememberRecord(int userId, int loginId, int groupId, int id, String recordDate,
			int type, String accountType, int payType, double price, String remark) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "id", id, "recordDate", recordDate,
				"type", type, "accountType", accountType, "payType", payType, "price", price, "remark", remark);
	}

	/**
	 * Same keys as addServiceProject, but projectId replaces serviceTypeId and serviceName moves
	 * after the three arrays.
	 */
	public String updateServiceProject(int userId, int loginId, int groupId, int projectId, int[] vipTypeId,
			float[] price, int[] score, String serviceName, double hourCost, int workMoneyType, Float workMoney,
			int sellMoneyType, Float sellMoney) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "projectId", projectId,
				"vipTypeId", vipTypeId, "price", price, "score", score, "serviceName", serviceName, "hourCost", hourCost,
				"workMoneyType", workMoneyType, "workMoney", workMoney, "sellMoneyType", sellMoneyType,
				"sellMoney", sellMoney);
	}

	/**
	 * systype, with a lower-case t, is a number and version a string.
	 */
	public String UpdateVersion(int userId, int loginId, int groupId, int systype, String version) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "systype", systype,
				"version", version);
	}

	/**
	 * content is sent as a string.
	 */
	public String UserFeedBack(int userId, int loginId, int groupId, String content) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "content", content);
	}

	/**
	 * No ids; pwd is written as given.
	 */
	public String userResetPasswordDatas(String storeNo, String userName, String phone, String pwd,
			String activationCode) {
		return json("storeNo", storeNo, "userName", userName, "phone", phone, "pwd", pwd,
				"activationCode", activationCode);
	}

	/**
	 * bankCode and phone are sent as strings.
	 */
	public String validateBankCard(int userId, int loginId, int groupId, String bankCode, String phone) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "bankCode", bankCode, "phone", phone);
	}

	/**
	 * Only userId, year as a string and num as a number.
	 */
	public String WeekStatistics(int userId, String year, int num) {
		return json("userId", userId, "year", year, "num", num);
	}

	/**
	 * recordNumber is a string and resultCode a number.
	 */
	public String WeiXinPayPeccancyCallBack(int userId, int loginId, int groupId, String recordNumber, int resultCode) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "recordNumber", recordNumber,
				"resultCode", resultCode);
	}

	/**
	 * totalPrices is an int and prints without a decimal point; peccancyPointsListDate becomes an
	 * array.
	 */
	public String WeiXinPayPeccancyOrders(int userId, int loginId, int groupId, String carnum, int totalPrices,
			List<?> peccancyPointsListDate) {
		return json("userId", userId, "loginId", loginId, "groupId", groupId, "carnum", carnum,
				"totalPrices", totalPrices, "peccancyPointsListDate", peccancyPointsListDate);
	}

	/**
	 * Only userId and year, with year as a string.
	 */
	public String YearStatistics(int userId, String year) {
		return json("userId", userId, "year", year);
	}
}
