/*
 * Collects the server endpoints the merchant app calls. A base address is built once from scheme,
 * host, port and separator characters, and a shared prefix is derived from it. Each endpoint is
 * that prefix plus one path segment. Many endpoints also have an int code declared directly above
 * the URL, which callers can use alongside that request. The fields are interface constants, so
 * they are implicitly public, static and final and need no instance, and only URL_UPLOADICON hangs
 * off the bare base address instead of the shared prefix.
 */
package com.rennovex.carpp.data;

import java.io.File;

/**
 * Callers read these as HttpUrl.URL_LOGIN or by implementing the interface. The URL strings depend
 * on File.separatorChar, which is not a compile-time constant, so they are computed when the
 * interface is initialized, on first access to one of them. The int codes are compile-time
 * constants that the compiler copies into each caller, so changing a code's value only takes
 * effect in classes that are recompiled.
 */
public interface HttpUrl {
	/**
	 * Host and port are kept apart so SERVER_IP can join them with a colon. Every URL below
	 * derives from SERVER_IP, so editing either value moves all endpoints at once.
	 */
	String IP = "api.merchant-service.example";
 	/**
 	 * Kept as a String so it is concatenated verbatim. Anything placed here, including stray
 	 * spaces, ends up inside every URL.
 	 */
 	String PORT = "8889";

	/**
	 * Holds only the scheme and its colon. The two slashes after it come from the separator
	 * characters added in SERVER_IP.
	 */
	String httpStr = "https:";
	String SERVER_IP = httpStr+File.separatorChar+File.separatorChar+IP+":" + PORT + File.separatorChar;
	String CARPP_SERVER = SERVER_IP + "iecarppbeta"+ File.separatorChar + "app" + File.separatorChar;
	/**
	 * A display string only. No URL in this interface is built from it.
	 */
	String ABOUT_APP_NAME = "车拍拍商家版";

	/**
	 * 查询车辆接口
	 */
	String URL_INQUIRE_CARLIST = CARPP_SERVER + "serviceCarListNew";
	/**
	 * 提交车辆入库接口
	 */
	String URL_SERVICEREGISTER = CARPP_SERVER + "serviceRegister";
	/**
	 * 结束开单接口
	 */
	String URL_STOP_SERVICE = CARPP_SERVER + "endService";
	/**
	 * 查看开单
	 */
	String URL_SERVICE_LISTING = CARPP_SERVER + "serviceListing";
	/**
	 * 查看订单详情
	 */
	String URL_ORDER_DETAIL = CARPP_SERVER + "selectServiceCar";
	/**
	 * 离店车辆
	 */
	String URL_SETTLE_CARS_RECORDS = CARPP_SERVER + "selectSettleCarsRecords";
	/**
	 * 更改症状描述
	 */
	String URL_SYMPTOM_CHANGE = CARPP_SERVER + "changeSymptom";

	/**
	 * 获取汽车品牌
	 */
	String URL_SELECT_CAR_BRANDS = CARPP_SERVER + "selectCarBrands";
	/**
	 * 获取汽车车系
	 */
	String URL_SELECT_CAR_SERIES = CARPP_SERVER + "selectCarSeries";
	/**
	 * 获取汽车型号
	 */
	String URL_SELECT_CAR_MODEL = CARPP_SERVER + "selectCarModel";

	/**
	 * 获取关键字
	 */
	String URL_SYMPTOM_KEYWORD = CARPP_SERVER + "searchKeyWords";
	/**
	 * 用户反馈
	 */
	String URL_FEEDBACK = CARPP_SERVER + "userFeedBack";
	/**
	 * 用户服务协议
	 */
	String URL_SERVICE_AGREEMENT = CARPP_SERVER + "getRegistration";


	/**
	 * 校验门店编号
	 */
	String URL_CHECKSTORENO = CARPP_SERVER + "checkStoreNo";
	/**
	 * 用户注册登录流程请求
	 * **************************************************************************************************/

	/**
	 * 用户注册
	 * */
	String URL_REGISTER = CARPP_SERVER + "userRegister";

	/**
	 * 验证手机号是否已注册
	 * */
	String URL_VERIFYPHONEBEFORECODE = CARPP_SERVER + "verifyPhoneBeforeCode";


	/**
	 * 用户登陆
	 * */
	String URL_LOGIN = CARPP_SERVER + "login";

	/**
	 * 获取用户资料
	 * */
	String URL_USERDATA = CARPP_SERVER + "userGetUserInfo";

	/**
	 * 修改密码
	 * */
	String URL_MODIFYPASSWORD = CARPP_SERVER +"modifyPassword";

	/**
	 * 获取业主头像（车辆详情）
	 * */
	String URL_OWNERDATA = CARPP_SERVER +"takePicture";

	/**
	 * 用户修改资料
	 * */
	String URL_USERMODIFYUSERINFO = CARPP_SERVER + "userModifyUserInfo";

	/**
	 * 用户获取验证码
	 * */
	String URL_USERVERIFYCODE = CARPP_SERVER + "userVerifyCode";


	/**
	 * 用户重设密码
	 * */
	String URL_USERRESETPASSWORD = CARPP_SERVER + "userFindBackPassword";

	/**
	 * 用户注销
	 * */
	String URL_USERLOGOFF = CARPP_SERVER + "userLogoff";



	/**
	 * 上传头像
	 * */
	String URL_UPLOADICON = SERVER_IP + "uploadIcon";


	/**
	 * 服务与商品管理管理服务模块
	 * **************************************************************************************************/
	/**
	 * 服务与商品管理管理服务模块
	 * */
	String URL_SERVICE_MODULE = CARPP_SERVER + "selectServiceModule";

	/**
	 * 根据商家服务模块查询服务或商品
	 * */
	String URL_SELECT_SERVICE_PROJECTOR_GOODS = CARPP_SERVER + "selectServiceProjectOrGoods";


	/**
	 * 根据商家服务模块查询服务类型
	 * */
	String URL_SELECT_SERVICE_PROJECTOR_TYPE = CARPP_SERVER + "selectServiceProjectType";


	/**
	 *  查询商品分类
	 * */
	int INDEX_SELECTGOODTYPE = 490;
	/**
	 * First pairing of an int code with a URL. The code is a plain literal, not derived from the
	 * URL, so the two are tied only by being declared together. Renaming or renumbering one leaves
	 * the other unchanged.
	 */
	String URL_SELECTGOODTYPE =CARPP_SERVER+ "selectGoodType";

	/**
	 *  查询商品型号
	 * */
	int INDEX_SELECTGOODMODEL = 4100;
	/**
	 * Its code, 4100, sits beside the 490 above for the related goods-type lookup. The segment
	 * "selectGoodModel" is appended exactly as spelled.
	 */
	String URL_SELECTGOODMODEL =CARPP_SERVER+ "selectGoodModel";


	/**
	 * 获取项目价格
	 * */
	String URL_SELECT_PROJECT_PRICE = CARPP_SERVER + "selectProjectPrice";

	/**
	 * 获取服务分类
	 * */
	String URL_SELECT_SERVICE_TYPE = CARPP_SERVER + "selectServiceType";

	/**
	 * 获取不同等级用户
	 * */
	String URL_SELECT_VIP_TYPE = CARPP_SERVER + "selectVipType";

	/**
	 * 添加服务项目
	 * */
	String URL_ADD_SERVICE_PROJECT = CARPP_SERVER + "addServiceProject";

	/**
	 * 更新项目表
	 * */
	String URL_UPDATE_SERVICE_PROJECT = CARPP_SERVER + "updateServiceProject";

	/**
	 * 服务项目置顶
	 * */
	String STICKSERVICEPROJECT = CARPP_SERVER + "stickServiceProject";

	/**
	 * 查询服务项目
	 * */
	String PROJECTQUERY = CARPP_SERVER + "selectServiceProject";

	/**
	 * 查询权限列表
	 * */
	String URL_SELECT_PERMISSION = CARPP_SERVER + "selectPermissionList";


	/**
	 * 添加服务
	 * */
	String ADDPROJECT = CARPP_SERVER + "setServiceCarByAdd";

	/**
	 * 删除服务项目
	 * */
	String DELETEPROJECT = CARPP_SERVER + "deleteServiceProject";

	/**
	 * 修改服务价格
	 * */
	String UPDATEPROJECTPRICE = CARPP_SERVER + "setServiceCarByUpdate";

	/**
	 * 修改为默认价格服务
	 * */
	String UPDATEPROJECTDEFAULT = CARPP_SERVER + "setServiceCarDefault";


	/**
	 * 客户端添加服务
	 * */
	String CLIENTADDPROJECT = CARPP_SERVER + "addServiceCar";

	/**
	 * 客户端删除服务
	 * */
	String URL_CLIENT_DELETEP_ROJECT = CARPP_SERVER + "deleteServiceCar";

	/**
	 * 在车辆管理中修改服务
	 * */
	String URL_UPDATESERVICECAR = CARPP_SERVER + "updateServiceCar";


	/**
	 * 获取商家短信模版
	 * */
	String URL_GETMESSAGEMODE = CARPP_SERVER + "getMessageModel";


	/************************************************************************************************************************************
	 *各App 通用版本接口
	 */

	/**
	 * 各App通用版本更新接口
	 */
	String URL_UPDATEVERSION = CARPP_SERVER+"softAppUp";

	/************************************************************************************************************************************
	 * 提供通讯接口
	 */

	/**
	 * 收入明细接口
	 */
	String URL_SERVICE_INCOME_DETAIL = CARPP_SERVER + "serviceInComeDetail";


	/************************************************************************************************************************************
	 * 统计接口
	 */
	/**
	 * 营业额统计接口
	 */
	String URL_COUNT_TURN_OVER =  CARPP_SERVER+"countTurnOver";

	/**
	 * 收款统计接口
	 */
	String URL_COUNT_PAID =  CARPP_SERVER+"countPaid";

	/**
	 * 会员统计接口
	 */
	String URL_COUNT_MEMBER =  CARPP_SERVER+"countMember";


	/**
	 * 优惠金额接口
	 */
	String URL_COUNT_DIS_COUNT =  CARPP_SERVER+"countDisCount";

	/**
	 * 预收卡金额接口
	 */
	String URL_COUNT_STORED_CARD =  CARPP_SERVER+"countStoredCard";

	/**
	 * 欠款金额接口
	 */
	String URL_COUNT_ARREARS = CARPP_SERVER + "countArrears";

	/**
	 * 订单按月统计接口
	 */
	String URL_DOUSTATISTICS =   CARPP_SERVER + "serviceCarMonthList";

	/**
	 * 订单按年统计接口
	 */
	String URL_YEARSTATISTICS =   CARPP_SERVER + "serviceCarYearList";
	/**
	 * 删除车辆
	 */
	String URL_DELETESERVICE = CARPP_SERVER + "deleteCar";


	/**
	 * 取消结算记录
	 */
	String URL_CANCELSETTLERECORD =CARPP_SERVER + "cancelSettleRecord";

	/***************************
	 * 在线车辆
	 */
	/**
	 * 在线车辆
	 */
	String URL_CLIENTLIVECOUNT =CARPP_SERVER + "countServiceCar";

	/**
	 * 按周统计
	 */
	String URL_WEEKSTATISTICS =CARPP_SERVER + "serviceCarWeekList";


	/************************************************************************************************************************************
	 * 客户管理
	 */
	/**
	 * 根据业主手机号查询业主资料
	 */
	String URL_SELECTCUSTOMER_INFO = CARPP_SERVER + "selectCustomer";

	/**
	 * 修改客户备注
	 */
	String URL_UPDATECUSTOMER_INFO = CARPP_SERVER + "updateCustomer";



	/************************************************************************************************************************************
	 *车辆查询
	 */
	/**
	 * 车牌或者代码查询违章信息
	 */
	String URL_SELECT_CAR_VIOLATIONS = CARPP_SERVER + "selectCarViolations";

	/**
	 * 检查车辆违章
	 */
	String URL_CHECKCARPECCANCY= CARPP_SERVER + "checkCarPeccancy";

	/************************************************************************************************************************************
	 * 车辆信息和资料
	 */
	/**
	 * 车辆卡内资金信息
	 */
	String URL_SELECTFUNDS_INFO = CARPP_SERVER + "selectFundsInformation";


	/**
	 * 查询车辆消费详情
	 */
	String URL_SELECTCARPAYINFORMATION = CARPP_SERVER + "selectCarPayInforMation";

	/**
	 * 删除预收款和卡
	 */
	String URL_DELETEPAYPRESTOREANDCARD = CARPP_SERVER + "deletePayPrestoreAndCard";

	/**
	 * 查询车辆资料
	 */
	String URL_SELECTCAR_INFO = CARPP_SERVER + "selectCarInformation";
	/**
	 * 查询等级列表
	 */
	String URL_SELECT_CAR_PRICE_LEVEL = CARPP_SERVER + "selectCarPriceLevel";

	/**
	 * 查询规则号
	 */
	String URL_SELECTRULENUMBER = CARPP_SERVER + "selectRuleNumber";

	/**
	 * 修改车辆信息
	 */
	String URL_UPDATECAR_INFO = CARPP_SERVER + "updateCarInformation";


	/************************************************************************************************************************************
	 * 车辆详情--消费记录
	 */
	/**
	 * 消费记录
	 */
	String URL_SELECT_SERVICE_RECORDS = CARPP_SERVER + "selectServiceRecords";

	/**
	 * 结算
	 */
	String URL_SETTLE_ACCOUNT = CARPP_SERVER + "settleAccount";

	/************************************************************************************************************************************
	 *入场登记
	 */
	/**
	 * 查询购买的服务
	 */
	String URL_SELECTSERVICEREGISTER = CARPP_SERVER + "selectServiceRegister";
	/**
	 * 查询业主预收款
	 */
	int SELECTPAYPRESTOREUSER_ACTION = 514;
	/**
	 * From here, some codes use an _ACTION suffix rather than the INDEX_ prefix. Both kinds are
	 * ordinary int constants placed next to their URL, and the suffix changes nothing about how
	 * they are built.
	 */
	String SELECTPAYPRESTOREUSER = CARPP_SERVER + "selectPayPrestoreUser";
	/**
	 * 查询车辆绑定的会员卡
	 */
	int SELECTPAYCARD_ACTION = 515;
	String SELECTPAYCARD = CARPP_SERVER + "selectPayCard";

	/**
	 * 获取激活码
	 */
	int USERGETACTIVATIONCODE_ACTION = 12;
	/**
	 * Code 12 is far below the 500-range values around it. Any caller comparing codes must use the
	 * exact literal, not assume a range.
	 */
	String USERGETACTIVATIONCODE= CARPP_SERVER + "userGetActivationCode";
	/**
	 * 效验激活码
	 */
	int CHECKACTIVATIONCODE_ACTION = 518;
	String CHECKACTIVATIONCODE = CARPP_SERVER + "checkActivationCode";

	/**********************************************************************************************************************************
	 * 车辆管理
	 */
	/**
	 * 编辑车辆登记
	 */
	String URL_UPDATESERVICEREGISTER = CARPP_SERVER + "updateServiceRegister";
	/**
	 * 业务员类型
	 */
	int SELECTSALETYPE_ACTION = 640;
	/**
	 * The sale-type lookup (code 640) and the member lookup by that type (code 650) are separate
	 * endpoints. A caller needs the first result to form the second request.
	 */
	String URL_SELECTSALETYPE = CARPP_SERVER + "selectSaleType";
	/**
	 * 根据业务员类型选择业务员
	 */
	int SELECTSALEMEMBER_ACTION = 650;
	String URL_SELECTSALEMEMBER = CARPP_SERVER + "selectSaleMember";
	/**
	 * 处理人类型
	 */
	String URL_SELECTHANDLERTYPE = CARPP_SERVER + "selectHandlerType";

	/**
	 * 根据处理人类型选择处理人
	 */
	String URL_SELECTHANDLERMEMBER = CARPP_SERVER + "selectHandlerMember";


	/**
	 * 添加处理人
	 */
	int INDEX_ADDHANDLERMEMBER = 523;
	String URL_ADDHANDLERMEMBER = CARPP_SERVER + "addHandlerMember";

	/**
	 * 施工绑定卡种
	 */
	int ADDPAYPRESTOREANDCARD_ACTION = 516;
	String ADDPAYPRESTOREANDCARD = CARPP_SERVER + "addPayPrestoreAndCard";
	/**
	 * 查询车辆检视方式
	 */
	int SELECTCARCHECKMETHODS_ACTION = 522;
	String SELECTCARCHECKMETHODS = CARPP_SERVER + "selectCarCheckMethods";
	/**
	 * 查询车辆详情（车辆信息、车辆卡内资金信息、车主银行卡）
	 */
	int SELECTCARPAYINFORMATION_ACTION = 521;
	/**
	 * Builds the same string as URL_SELECTCARPAYINFORMATION, declared earlier, with segment
	 * "selectCarPayInforMation". Both names reach one endpoint, and this one adds action code 521.
	 */
	String SELECTCARPAYINFORMATION = CARPP_SERVER + "selectCarPayInforMation";


	/**
	 * 删除业主预收款
	 */
	int DELETEPAYPRESTOREANDCARD_ACTION = 517;
	/**
	 * Equal in value to URL_DELETEPAYPRESTOREANDCARD, both ending in "deletePayPrestoreAndCard".
	 * Only this name has a paired action code, 517.
	 */
	String DELETEPAYPRESTOREANDCARD = CARPP_SERVER + "deletePayPrestoreAndCard";

	/**
	 * 查询车辆关注微信信息
	 */
	String URL_SELECTCARFOCUSWECHAT = CARPP_SERVER + "selectCarFocusWechat";


	/**
	 * 修改会员的工时费用和配件费用
	 */
	int UPDATEPRICEBYVIPTYPE_ACTION = 611;
	/**
	 * Code 611 pairs with the segment "updatePriceByVipType". A renamed server path must be
	 * changed here, because nothing checks it at compile time.
	 */
	String URL_UPDATEPRICEBYVIPTYPE = CARPP_SERVER + "updatePriceByVipType";

	/**
	 * 查询是否有结算版本
	 */
	int SELECTSETTLEVERSION_ACTION = 621;
	String URL_SELECTSETTLEVERSION = CARPP_SERVER + "selectSettleVersion";



	/**
	 * 添加服务模块
	 */
	int INDEX_ADDSERVICEMODULE = 631;
	String URL_ADDSERVICEMODULE = CARPP_SERVER + "addServiceModule";



	/**
	 * 查询车辆备忘录信息
	 */
	int INDEX_SELECTREMEMBERRECORDS = 660;
	/**
	 * Remember-record codes run 660, 670, 680 and 690 for select, type, add and update, while
	 * delete uses 6100. They are literals, not a computed sequence.
	 */
	String URL_SELECTREMEMBERRECORDS = CARPP_SERVER + "selectRememberRecords";
	/**
	 * 删除备注信息
	 */
	int INDEX_DELETEREMEMBERRECORD = 6100;
	String URL_DELETEREMEMBERRECORD = CARPP_SERVER + "deleteRememberRecord";
	/**
	 * 查询备忘类型
	 */
	int INDEX_SELECTREMEMBERTYPE = 670;
	String URL_SELECTREMEMBERTYPE = CARPP_SERVER + "selectRememberType";
	/**
	 * 新增备注
	 */
	int INDEX_ADDREMEMBERRECORD = 680;
	String URL_ADDREMEMBERRECORD = CARPP_SERVER + "addRememberRecord";
	/**
	 * 更新备注
	 */
	int INDEX_UPDATEREMEMBERRECORD = 690;
	String URL_UPDATEREMEMBERRECORD = CARPP_SERVER + "updateRememberRecord";



	/**********************************************************************************************************************************
	 * 会员管理
	 */
	/**
	 * 查询申请会员卡种类
	 */
	String URL_SELECTAPPLYCARDTYPE = CARPP_SERVER + "selectApplyCardType";
	/**
	 * 查询预储卡种类
	 */
	String URL_SELECTPRESTORETYPE = CARPP_SERVER + "selectPrestoreType";
	/**
	 * 新增服务卡
	 */
	String URL_ADDSERVICECARD = CARPP_SERVER + "addServiceCard";

	/**
	 * 新增预储卡
	 */
	String URL_ADDPRESTOREUSER = CARPP_SERVER + "addPrestoreUser";

	/**
	 * 增加赊欠记录
	 */
	String URL_ADDCREDITUSER = CARPP_SERVER + "addCreditUser";


	/**
	 * 查询会员卡
	 */
	String URL_SELECTCARD = CARPP_SERVER + "selectCard";


	/**
	 * 查询预储卡
	 */
	String URL_SELECTPRESTOREUSER = CARPP_SERVER + "selectPrestoreUser";


	/**
	 * 预存卡充值
	 */
	String URL_RECHARGECARD = CARPP_SERVER + "rechargeCard";


	/**
	 * 预收款充值
	 */
	String URL_RECHARGE = CARPP_SERVER + "recharge";


	/**
	 * 查询赊欠信息
	 */
	String URL_SELECTCREDITUSER = CARPP_SERVER + "selectCreditUser";

	/**
	 * 退款
	 */
	String URL_REFUND = CARPP_SERVER + "refund";
	/**
	 * 查询省份列表
	 */
	String URL_SELECTPROVINCESLIST = CARPP_SERVER + "selectProvincesList";
	/**
	 * 查询城市列表
	 */
	String URL_SELECTCITYSLIST = CARPP_SERVER + "selectCitysList";

	/**********************************************************************************************************************************
	 * 预约服务
	 */
	/**
	 * 查询预约客户
	 */
	String URL_SELECTRESERVATIONCUSTOMER = CARPP_SERVER + "selectReserVationCustomer";
	/**
	 * 查询预约日期
	 */
	String URL_SELECTRESERVATIONDATE = CARPP_SERVER + "selectReserVationDate";

	/**
	 * 确认预约服务
	 */
	int INDEX_CONFIRMRESERVATION = 850;
	/**
	 * The reservation block mixes endpoints that have codes (850, 841, 810, 860) with ones that
	 * have none. Only the four below with codes can be matched to a code by callers.
	 */
	String URL_CONFIRMRESERVATION = CARPP_SERVER + "confirmReserVation";

	/**
	 * 查询预约详情
	 */
	int INDEX_SELECTRESERVATIONDETAIL = 841;
	String URL_SELECTRESERVATIONDETAIL = CARPP_SERVER + "selectReserVationDetail";

	/**
	 * 统计预约客户
	 */
	int INDEX_COUNTRESERVATIONCUSTOMER = 810;
	String URL_COUNTRESERVATIONCUSTOMER = CARPP_SERVER + "countReserVationCustomer";

	/**
	 * 按确认日期查询预约消息
	 */
	int INDEX_SELECTRESERVATIONMESSAGE = 860;
	String URL_SELECTRESERVATIONMESSAGE = CARPP_SERVER + "selectReserVationMessage";


	/**
	 * 施工查询服务项目
	 */
	int INDEX_REFERPROJECTQUERY = 911;
	/**
	 * The URL name drops the URL_ prefix, but it is built like the rest: prefix +
	 * "selectReferServiceProject", paired with 911.
	 */
	String REFERPROJECTQUERY = CARPP_SERVER + "selectReferServiceProject";

	/**
	 * 通知取车
	 */
	int INDEX_NOTIFYOWNER = 922;
	String URL_NOTIFYOWNER = CARPP_SERVER + "notifyOwner";


	/**
	 * 根据开单ID查询开单详情
	 */
	int INDEX_SELECTORDERDETAIL = 931;
	String URL_SELECTORDERDETAIL = CARPP_SERVER + "selectOrderDetail";
	/********************************************************************
	 *违章查询
	 */
	/**
	 * 绑定微信
	 */
	int INDEX_BOUNDWECHAT = 940;
	String URL_BOUNDWECHAT = CARPP_SERVER + "boundWeChat";
	/**
	 * 查询违章车辆
	 */
	String URL_PECCANCYCARLIST = CARPP_SERVER + "peccancyCarList";
	/**
	 * 提交违章订单
	 */
	int INDEX_SUMBITPECCANCYORDERS = 9100;
	/**
	 * The segment "sumbitPeccancyOrders" is appended exactly as spelled. The constant's name
	 * matches that spelling, so a search for the path finds it.
	 */
	String URL_SUMBITPECCANCYORDERS = CARPP_SERVER + "sumbitPeccancyOrders";

	/**
	 * 取消提交违章订单
	 */
	String URL_CANCELPECCANCYORDERS = CARPP_SERVER + "cancelPeccancyOrders";

	/**
	 * 通知车主违章
	 */
	int INDEX_NOTIFYPECCANCYOWNER = 9130;
	String URL_NOTIFYPECCANCYOWNER = CARPP_SERVER + "notifyPeccancyOwner";
	/**********************************************************************************************
	 * 用于违章查询
	 */
	/**
	 * 查询已付违章订单
	 */
	String URL_PAYPECCANCYCARLIST = CARPP_SERVER + "payPeccancyCarList";
	/**
	 * 微信支付(车主付违章费)
	 */
	int INDEX_WEIXINPAYPECCANCYORDERS = 9110;
	/**
	 * The payment request and its callback are two distinct paths, "WeiXinPayPeccancyOrders"
	 * (9110) and "WeiXinPayPeccancyCallBack" (9120). Both are appended verbatim, leading capital
	 * included.
	 */
	String URL_WEIXINPAYPECCANCYORDERS = CARPP_SERVER + "WeiXinPayPeccancyOrders";


	/**
	 * 微信支付回调(车主付违章费)
	 */
	int INDEX_WEIXINPAYPECCANCYCALLBACK = 9120;
	String URL_WEIXINPAYPECCANCYCALLBACK = CARPP_SERVER + "WeiXinPayPeccancyCallBack";


	/**
	 * 账户管理新订单
	 */
	int INDEX_ACCOUNTNEWORDER = 1211;
	/**
	 * Account codes start at 1211 and mostly step by ten (1221, 1231, 1241 …). They are still
	 * independent literals, so inserting an endpoint means choosing a new value by hand.
	 */
	String URL_ACCOUNTNEWORDER = CARPP_SERVER + "accountNewOrder";


	/**
	 * 修改提现记录的展示
	 */
	int INDEX_UPDATEACCOUNTORDERSHOW = 1221;
	String URL_UPDATEACCOUNTORDERSHOW = CARPP_SERVER + "updateAccountOrderShow";


	/**
	 * 账户管理所有订单
	 */
	int INDEX_ACCOUNTALLORDER = 1231;
	String URL_ACCOUNTALLORDER = CARPP_SERVER + "accountAllOrder";

	/**
	 * 账户管理所有佣金
	 */
	int INDEX_ACCOUNTALLCOMMISION = 1241;
	String URL_ACCOUNTALLCOMMISION = CARPP_SERVER + "accountAllCommision";

	/**
	 * 账户管理未读通知数量
	 */
	int INDEX_ACCOUNTNOTIFY = 1250;
	String URL_ACCOUNTNOTIFY = CARPP_SERVER + "accountNotify";

	/**
	 * 账户管理提现记录
	 */
	int INDEX_ACCOUNTCASHRECORD = 1261;
	String URL_ACCOUNTCASHRECORD = CARPP_SERVER + "accountCashRecord";


	/**
	 * 效验银行卡
	 */

	int INDEX_VALIDATEBANKCARD = 1270;
	String URL_VALIDATEBANKCARD = CARPP_SERVER + "validateBankCard";


	/**
	 * 添加银行卡
	 */

	int INDEX_ADDBANKCARDINFO = 1280;
	String URL_ADDBANKCARDINFO = CARPP_SERVER + "addBankCardInfo";


	/**
	 * 佣金提现
	 */
	int INDEX_COMMISSIONWITHDRAWCASH = 1290;
	String URL_COMMISSIONWITHDRAWCASH = CARPP_SERVER + "commissionWithdrawCash";


	/**
	 * 获取所有银行卡
	 */
	int INDEX_GETALLBANKINFOLIST = 12100;
	/**
	 * Code 12100 follows 1290. Codes are compared as whole numbers, so 12100 is not treated as a
	 * continuation of the 12xx run.
	 */
	String URL_GETALLBANKINFOLIST = CARPP_SERVER + "getAllBankInfolist";

	/**
	 * 更新账户通知状态
	 */
	int INDEX_UPDATEACCOUNTSTATUS = 12110;
	/**
	 * The appended segment is "updateAccountMstatus", which differs from the constant's name. The
	 * request goes to the segment as written.
	 */
	String URL_UPDATEACCOUNTSTATUS = CARPP_SERVER + "updateAccountMstatus";

	/**
	 * 获取银行卡类型列表
	 */
	int INDEX_GETBANKTYPEINFO = 12120;
	String URL_GETBANKTYPEINFO = CARPP_SERVER + "getBankTypeInfo";


	/**
	 * 获取微信公众号二维码
	 */
	int INDEX_GETWEIXINPUBLICQRCODE = 12130;
	String URL_GETWEIXINPUBLICQRCODE = CARPP_SERVER + "getWeixinPublicQrCode";


	/**
	 * 检查是否绑定银行卡
	 */
	int INDEX_CHECKBINDBANK = 12140;
	String URL_CHECKBINDBANK = CARPP_SERVER + "checkBindBank";


	/**
	 * 账户ETC佣金
	 */
	int INDEX_ACCOUNTETCCOMMISION = 1310;
	/**
	 * ETC and turnover commission endpoints use 1310 and 1311. The turnover code's name has a
	 * double underscore, while its URL name does not, so the two must be referenced by their exact
	 * spellings.
	 */
	String URL_ACCOUNTETCCOMMISION = CARPP_SERVER + "accountEtcCommision";

	/**
	 * 查询营业额佣金
	 */
	int INDEX__ACCOUNTTURNOVERCOMMISION = 1311;
	String URL_ACCOUNTTURNOVERCOMMISION = CARPP_SERVER + "accountTurnoverCommision";


	/**
	 * 获取etc所有银行
	 */
	int INDEX_ETCGETALLBANK = 1320;
	String URL_ETCGETALLBANK = CARPP_SERVER + "etcGetAllBank";


	/**
	 * 获取etc类型
	 */
	int INDEX_GETETCTYPE = 1330;
	String URL_GETETCTYPE = CARPP_SERVER + "getEtcType";


	/**
	 * etc订单
	 */
	int INDEX_ETCORDER = 1340;
	/**
	 * ETC order create, query, update and delete each have their own path and code (1340, 1351,
	 * 1360, 1370). The delete segment is "delEtcOrder".
	 */
	String URL_ETCORDER = CARPP_SERVER + "etcOrder";


	/**
	 * 查询etc订单
	 */
	int INDEX_SELECTETCORDER = 1351;
	String URL_SELECTETCORDER = CARPP_SERVER + "selectEtcOrder";


	/**
	 * 修改etc订单
	 */
	int INDEX_UPDATEECTORDER = 1360;
	String URL_UPDATEECTORDER = CARPP_SERVER + "updateEtcOrder";


	/**
	 * 删除etc订单
	 */
	int INDEX_DELECTORDER = 1370;
	String URL_DELECTORDER = CARPP_SERVER + "delEtcOrder";


	/**
	 * ETC订单提现
	 */
	int INDEX_ETCCASHAPRIZE = 1390;
	String URL_ETCCASHAPRIZE = CARPP_SERVER + "etcCashAPrize";


	/**
	 * 获取供应商
	 */
	int INDEX_GETSUPPLIER = 1410;
	String URL_GETSUPPLIER = CARPP_SERVER + "getSupplier";


	/**
	 * 查询合作商品
	 */
	int INDEX_SELECTCOOPERATIONGOODS = 1420;
	String URL_SELECTCOOPERATIONGOODS = CARPP_SERVER + "selectCooperationGoods";

	/**
	 * 查询佣金规则
	 */
	int INDEX_GETCOMMISIONRULE = 1430;
	String URL_GETCOMMISIONRULE = CARPP_SERVER + "getCommisionRule";


	/**
	 * 查询店铺类型
	 */
	int INDEX_GETSHOPTYPEBYSET = 1440;
	String URL_GETSHOPTYPEBYSET = CARPP_SERVER + "getShopTypebySet";


	/**
	 * 模糊查询住址
	 */
	int INDEX_GETADDRESSMESSAGE = 1450;
	String URL_GETADDRESSMESSAGE = CARPP_SERVER + "getAddressMessage";


	/**
	 * 保存商家信息
	 */
	int INDEX_SAVEBUSINESSMESSAGE = 1460;
	/**
	 * Business-registration helpers run 1410 to 1460. The invitation lookup below uses 1490, so
	 * codes here are not in declaration order.
	 */
	String URL_SAVEBUSINESSMESSAGE = CARPP_SERVER + "saveBusinessMessage";

	/**
	 * 获取邀请信息
	 */
	int INDEX_GETSHOPPINGINVITE = 1490;
	String URL_GETSHOPPINGINVITE = CARPP_SERVER + "getShoppingInvite";



	/**
	 * 接受邀请
	 */
	int INDEX_ACEPTTHEINVITATION = 1470;
	String URL_ACEPTTHEINVITATION = CARPP_SERVER + "aceptTheInvitation";


	/**
	 * 获取购物订单
	 */
	int INDEX_GETSHOPPINGORDER = 1480;
	String URL_GETSHOPPINGORDER = CARPP_SERVER + "getShoppingOrder";



	/**
	 * 购买并加入合作计划
	 */
	int INDEX_BUYANDADDCOOPERATIONPLAN = 14100;
	/**
	 * The cooperation-plan purchase, its payment and its payment callback are three separate paths
	 * with codes 14100, 14110 and 14120. Each is built from the same prefix.
	 */
	String URL_BUYANDADDCOOPERATIONPLAN = CARPP_SERVER + "buyAndAddCooPerationPlan";


	/**
	 * 合作计划微信支付
	 */
	int INDEX_IEWEIXINCOOPERATIONPLAN = 14110;
	String URL_IEWEIXINCOOPERATIONPLAN = CARPP_SERVER + "IEWeiXinCooPerationPlan";


	/**
	 * 微信支付并加入回调
	 */
	int INDEX_WEIXINPAYANDADDCALLBACK = 14120;
	String URL_WEIXINPAYANDADDCALLBACK = CARPP_SERVER + "WeiXinPayAndAddCallBack";

	/**
	 * 获取车店信息
	 */
	int INDEX_GETCARSHOPMESSAGE = 14130;
	String URL_GETCARSHOPMESSAGE = CARPP_SERVER + "getCarShopMessage";

	/**
	 * 推送商品
	 */
	int INDEX_PUSHGOODS = 14140;
	String URL_PUSHGOODS = CARPP_SERVER + "pushGoods";

	/**
	 * 灵宝登录
	 */
	int INDEX_LINGBAOLOGIN = 1510;
	/**
	 * A second login path, "lingBaoLogin", with code 1510. It is independent of URL_LOGIN and
	 * shares only the prefix.
	 */
	String URL_LINGBAOLOGIN = CARPP_SERVER + "lingBaoLogin";



	/**
	 * 分享列表
	 */
	int INDEX_SELECT_SERVICE_RECORDSHARE = 3100;
	/**
	 * Share and chat endpoints are numbered 3100 to 3103 in declaration order.
	 */
	String URL_SELECT_SERVICE_RECORDSHARE = CARPP_SERVER + "selectServiceRecordShare";

	/**
	 * 查询服务记录订单状态
	 */
	int INDEX_SELECT_SERVICERECORDORDERSTATU = 3101;
	String URL_SELECT_SERVICERECORDORDERSTATU = CARPP_SERVER + "selectServiceRecordOrderStatus";


	/**
	 * 获取会话数据
	 */
	int INDEX_GETQUICKCHATCONTENT = 3102;
	String URL_GETQUICKCHAT_CONTENT = CARPP_SERVER + "getQuickChatContent";


	/**
	 * 获取销售和推荐人
	 */
	int INDEX_GETSALESHANDLERSINFO = 3103;
	String URL_GETSALESHANDLERSINFO = CARPP_SERVER + "getSalesHandlersInfo";


	/**
	 * 总览统计
	 */
	int INDEX_OVERVIEWSTATISTICS = 3200;
	/**
	 * Statistics endpoints start at 3200 and increase by one per declaration. Each URL appends the
	 * camel-case segment shown, e.g. prefix + "overviewStatistics".
	 */
	String URL_OVERVIEWSTATISTICS = CARPP_SERVER + "overviewStatistics";


	/**
	 * 汇总统计
	 */
	int INDEX_SUMMARYSTATISTICS = 3201;
	String URL_SUMMARYSTATISTICS = CARPP_SERVER + "summaryStatistics";


	/**
	 * 细节统计
	 */
	int INDEX_DETAILSTATISTICS = 3202;
	String URL_DETAILSTATISTICS = CARPP_SERVER + "detailStatistics";


	/**
	 * 应收统计
	 */
	int INDEX_RECEIVESTATISTICS = 3203;
	String URL_RECEIVESTATISTICS = CARPP_SERVER + "receiveStatistics";


	/**
	 * 会员统计
	 */
	int INDEX_MEMBERSTATISTICS = 3204;
	String URL_MEMBERSTATISTICS = CARPP_SERVER + "memberStatistics";


	/**
	 * 卡项统计
	 */
	int INDEX_CARDSTATISTICS = 3205;
	String URL_CARDSTATISTICS = CARPP_SERVER + "cardStatistics";


	/**
	 * 预存卡统计
	 */
	int INDEX_PRESTORESTATISTICS = 3206;
	String URL_PRESTORESTATISTICS = CARPP_SERVER + "prestoreStatistics";


	/**
	 * 欠款统计
	 */
	int INDEX_ARREARSTATISTICS= 3207;
	String URL_ARREARSTATISTICS = CARPP_SERVER + "arrearStatistics";


	/**
	 * 欠款还款统计
	 */
	int INDEX_ARREARDETAILSTATISTICS = 3208;
	/**
	 * Code INDEX_ARREARDETAILSTATISTICS (3208) is declared beside URL_ARREARREPAYSTATISTICS, whose
	 * segment is "arrearRepayStatistics". The names differ, but the two are declared as a pair.
	 */
	String URL_ARREARREPAYSTATISTICS= CARPP_SERVER + "arrearRepayStatistics";

	/**
	 * 还款明细统计
	 */
	int INDEX_REPAYDETAILSTATISITCS = 3209;


	/**
	 * 结算方式统计
	 */
	int INDEX_SETTLEMETHODSTATISTICS = 3210;
	/**
	 * The settle-method statistics code is 3210, one above the repay-detail code declared just
	 * before it.
	 */
	String URL_SETTLEMETHODSTATISTICS= CARPP_SERVER + "settleMethodStatistics";


	/**
	 * 营业库款统计
	 */
	int INDEX_TURNOVERTYPESTATISTICS = 3211;
	/**
	 * The segment is "turnOverTypeStatistics", with a capital O. It is appended verbatim like
	 * every other path.
	 */
	String URL_TURNOVERTYPESTATISTICS= CARPP_SERVER + "turnOverTypeStatistics";
	/**
	 * 获取账户类型列表
	 */
	int INDEX_GETACCOUNTTYPELIST = 3211;
	/**
	 * Built from the shared prefix and "getAccountTypeList". This is a lookup of account types,
	 * placed among the statistics endpoints.
	 */
	String URL_GETACCOUNTTYPELIST= CARPP_SERVER + "getAccountTypeList";
	/**
	 * 获取活动图片
	 */

	int INDEX_GETACYTIVITYPICTURE= 3212;
	/**
	 * The segment is appended as spelled, "getAcytivityPicture", and paired with code 3212, the
	 * last value in the statistics run.
	 */
	String URL_GETACYTIVITYPICTURE = CARPP_SERVER + "getAcytivityPicture";
}
