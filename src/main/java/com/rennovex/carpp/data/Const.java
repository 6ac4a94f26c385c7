package com.rennovex.carpp.data;

import android.annotation.SuppressLint;
import android.os.Environment;

import java.io.File;

/**
 * Fields of an interface are implicitly public static final. The int and String literals are
 * compile-time constants that get copied into the classes using them, so those classes must be
 * recompiled after a change. The path and separator fields are not compile-time constants and are
 * computed once, when the interface is first initialized.
 */
public interface Const {

    public static final String APP_SP_NAME = "rennovex_cpp";
    public static final String APP_DATABASE_NAME = "rennovex_cpp.db";
    /**
     * CODE_SERVICE_COMPLETE has the same value, 200, so a check for either one also matches the
     * other.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAIL = 0;
    /**
     * CODE_SERVICE_WORKING has the same value, 100, so these two cannot be told apart either.
     */
    public static final int CODE_NO_DATA = 100;

    public static final int CODE_NO_MORE_DATA = -1;

    public static final String UTF8 = "UTF-8";

    /**
     * 应用程序在sd卡中的存储目录
     */
    public static final String APP_STORAGE_PATH = "cpp";

    /**
     * The storage directory is read once, at class initialization. This path has no trailing
     * separator, so callers must add one before a file name, as in "<external>/cpp/photo_cache".
     */
    public static final String APP_PHOTO_CACHE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separatorChar +
            APP_STORAGE_PATH + File.separatorChar + "photo_cache";

    /**
     * Unlike the photo cache path, this one ends with a separator, so a file name can be appended
     * directly, as in "<external>/cpp/crash/" plus the name.
     */
    public static final String APP_CRASH_PATH = Environment.getExternalStorageDirectory().getPath() +
            File.separatorChar +
            APP_STORAGE_PATH + File.separatorChar + "crash" + File.separatorChar;

    /**
     * Read from the system property once rather than hard-coded, so it follows the platform.
     */
    public static final String LINE_SEPARATOR = System.getProperty("line.separator");

    public static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";

    /**
     * SimpleDateFormat pattern with 24-hour HH and no separators, giving 14 digits that sort in
     * time order as plain strings.
     */
    public static final String FORMAT_CLIENT_REQUEST = "yyyyMMddHHmmss";
    /**
     * The response format uses dashes, a space and colons, 19 characters in all, so a value in one
     * format cannot be parsed with the other.
     */
    public static final String FORMAT_SERVER_RESPONSE = "yyyy-MM-dd HH:mm:ss";
    /**
     * 支付结果 成功
     */
    public static final int PAY_OK = 0;

    /**
     * 支付结果 失败
     */
    public static final int PAY_FAIL = -1;

    /**
     * 支付结果 取消
     */
    public static final int PAY_CANCEL = -2;

    /**
     * 现金查询
     */
    public static final int CASH_QUERY = 110401;

    /**
     * 收入统计查询
     */
    public static final int INCOME_STATISTICS_QUERY = 110101;

    /**
     * 现金业务
     */
    public static final int CASH_MONEY = 110402;

    /**
     * 标记 升级
     */
    public static final int UPGRADE = 19;

    /**
     * 标记 获取消息
     */
    public static final int GET_MESSAGE = 18;

    /**
     * 标记 获取权限
     */
    public static final int GET_PERMISSION = 41;

    /**
     * 标记 客户订单
     */
    public static final int CLIENT_ORDER = 40;

    /**
     * 标记 新增项目
     */
    public static final int CLIENT_ADD_PROJECT = 1;

    /**
     * 标记 品牌选择
     */
    public static final int BRANDSELECT = 272;

    /**
     * 标记 添加项目
     */
    public static final int ADD_PROJECT = 48;
    /**
     * 标记 编辑项目
     */
    public static final int PROJECTEDIT = 263;
    /**
     * 标记 选择项目
     */
    public static final int PROJECTSELECT = 264;
    /**
     * 标记 付款账号
     */
    public static final int PAYANOTHERSELECT = 265;
    /**
     * 标记 修改项目
     */
    public static final int EDIT_PROJECT = 49;
    /**
     * 标记 新增项目
     */
    public static final int HOME_ADD_PROJECT = 0;
    /**
     * 标记 编辑服务项目
     */
    public static final int UPDATE_SERVICE_PROJECT = 25;

    /**
     * 标记 查询洗车服务 项目
     */
    public static final int SELECT_SERVICE_MODULE = 33;

    /**
     * 标记 查询洗车服务 类型
     */
    public static final int SELECT_SERVICE_TYPE = 34;

    /**
     * 标记 查询客户vip类型
     */
    public static final int SELECT_SELECT_VIP_TYPE = 35;

    /**
     * 标记 查询 规则编号
     */
    public static final int SELECT_RULE_NUMBER = 49;

    /**
     * File name used for plate pictures, kept apart from the folder name on the next constant.
     */
    public static final String pictureName = "cpp_picture";

    public static final String pictureFolderName = "platePicture";

    /**
     * 标记 查询服务项目价格
     */
    public static final int SELECT_PROJECT_PRICE = 32;

    /**
     * 标记 查询客户信息
     */
    public static final int SELECT_CUSTOMER_INFO = 20;

    /**
     * 标记 查询会员信息
     */
    public static final int SELECT_FUNDS_INFO = 21;

    /**
     * 标记 查询支付帐号
     */
    public static final int SELECT_CAR_PAY_INFO = 48;

    /**
     * 标记 查询车辆信息
     */
    public static final int SELECT_CAR_INFO = 22;

    /**
     * 标记 查询到客户 积分次数 金额
     */
    public static final int COUNT_MEMBER = 37;

    /**
     * 标记 查询到客户 支付 金钱
     */
    public static final int COUNT_PAID = 36;

    /**
     * 标记 查询到客户 折扣
     */
    public static final int COUNT_DIS_COUNT = 38;
    /**
     * 标记 查询到现有客户储存卡
     */
    public static final int COUNT_STORED_CARD = 39;

    /**
     * 标记 查询到客户 欠款
     */
    public static final int COUNT_ARREARS = 40;

    /**
     * 标记 查询服务商品
     */
    public static final int SELECT_SERVICE_GOODS = 50;

    /**
     * Differs from SELECT_SERVICE_GOODS above only by the plural; the two values are separate.
     */
    public static final int SELECT_SERVICE_TYPES = 51;


    /**
     * 标记 更新客户信息
     */
    public static final int UPDATE_CUSTOMER_INFO = 23;

    /**
     * 标记 更新汽车信息
     */
    public static final int UPDATE_CAR_INFO = 24;

    /**
     * 标记 查询维保新人服务流程
     */
    public static final int NEWBIE_WV = 1;

    /**
     * 标记 查询维保保险理赔服务流程
     */
    public static final int INSURANCE_WV = 2;

    /**
     * 标记 取消
     */
    public static final int CAR_STATUS_CANCEL = 4;

    /**
     * 标记 结算
     */
    public static final int CAR_STATUS_CHECKOUT = 3;

    /**
     * 标记 完成
     */
    public static final int CAR_STATUS_COMPLETE = 2;

    /**
     * 标记 正在施工
     */
    public static final int CAR_STATUS_WORKING = 1;

    /**
     * 标记 修改服务项目
     */
    public static final int SERVICE_PROJECT_EDIT = 70210;
    /**
     * 70209 to 70212 cover select, edit, delete and add in that numeric order, not the order the
     * constants are declared.
     */
    public static final int SERVICE_PROJECT_SELECT = 70209;

    public static final int SERVICE_PROJECT_ADD = 70212;
    /**
     * 标记 删除服务项目
     */
    public static final int SERVICE_PROJECT_DELETE = 70211;

    /**
     * 标记 删除工作中车辆
     */
    public static final int WORKING_VEHICLE_DELETE = 10206;

    /**
     * 标记 完成工作中车辆
     */
    public static final int WORKING_VEHICLE_COMPLETE = 10203;

    /**
     * 标记 修改工作中车辆
     */
    public static final int WORKING_VEHICLE_EDIT = 10202;

    /**
     * 标记 选中工作中车辆信息列表
     */
    public static final int WORKING_VEHICLE_SELECT = 10201;

    /**
     * 标记 完成结算
     */
    public static final int COMPLETE_VEHICLE_CHECKOUT = 10102;

    /**
     * 标记 删除订单
     */
    public static final int COMPLETE_VEHICLE_DELETE = 10104;

    /**
     * 标记 修改订单
     */
    public static final int COMPLETE_VEHICLE_EDIT = 10103;

    /**
     * 标记 选中完成车辆信息列表
     */
    public static final int COMPLETE_VEHICLE_SELECT = 10101;
    /**
     * 标记 违章查询
     */
    public static final int VIOLATIONS_SELECT = 10401;
    /**
     * 标记 选中结算车辆详细信息
     */
    public static final int CHECKOUT_VEHICLE_SELECT = 10301;

    /**
     * 标记 删除待结算订单
     */
    public static final int CHECKOUT_VEHICLE_DELETE = 10303;

    /**
     * 标记 选中客户信息列表
     */
    public static final int CUSTOMER_INFO_SELECT = 20101;

    /**
     * 标记 编辑客户信息
     */
    public static final int CUSTOMER_INFO_EDIT = 20103;

    /**
     * 标记 客户信息注册
     */
    public static final int BUSINESS_REGISTRATION = 10204;

    /**
     * 标记 选中车辆信息列表
     */
    public static final int VEHICLE_INFO_SELECT = 50101;

    /**
     * 标记 编辑车辆信息
     */
    public static final int VEHICLE_INFO_EDIT = 50103;

    /**
     * 标记 查询消息设置
     */
    public static final int MESSAGE_SET_SELECT = 90101;

    /**
     * 标记 编辑消息设置
     */
    public static final int MESSAGE_SET_EDIT = 90102;


    /**
     * 标记 统计年营业额
     */
    public static final int STATISTIC_YYE = 140101;

    /**
     * 标记 统计年收入
     */
    public static final int STATISTIC_INCOME = 140201;
    /**
     * 标记顾客卡结算
     */
    public static final int STATISTIC_CARD = 140401;

    /**
     * 标记 统计年VIP
     */
    public static final int STATISTIC_VIP = 140301;

    /**
     * 标记 统计折扣
     */
    public static final int STATISTIC_YC = 140501;

    /**
     * 标记 统计官转
     */
    public static final int STATISTIC_GZ = 140601;

    /**
     * 标记 统计每日详情
     */
    public static final int STATISTIC_DAY_SELECT = 60101;

    /**
     * 标记 查询取消订单
     */
    public static final int ORDER_CANCEL_SELECT = 10501;

    /**
     * 标记 统计详情每周
     */
    public static final int STATISTIC_WEEK_SELECT = 60201;

    /**
     * 信息推送 保险消息类型
     */
    public static final String JPUSH_TYPE_INSURANCE_MSG = "1";

    /**
     * 信息推送 更新登录
     */
    public static final String JPUSH_TYPE_UPDATELOGIN = "0";

    /**
     * A broadcast action only reaches receivers registered with exactly this string, so sender and
     * receiver must share this constant.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    /**
     * 标记 违章缴费统计详情
     */
    public static final int PAY_VIOLATIONS_ORDER = 3;

    /**
     * 标记 提交违章积分
     */
    public static final int SUMBIT_POINTS_VIOLATIONS = 1;

    /**
     * 标记 提交零分违章
     */
    public static final int SUMBIT_ZERO_VIOLATIONS = 2;

    /**
     * 标记 统计详情每月
     */
    public static final int STATISTIC_MONTH_SELECT = 60301;

    /**
     * 标记 统计详情每年
     */
    public static final int STATISTIC_YEAR_SELECT = 60401;

    /**
     * 刷新时间
     */
    public static final int REFRESH_SLEEPTIME = 10000;

    /**
     * 标记 支付成功
     */
    public static final int PAY_RESULT_CODE_OK = 1;

    /**
     * 标记 支付失败
     */
    public static final int PAY_RESULT_CODE_FAIL = 2;

    /**
     * 标记 支付取消
     */
    public static final int PAY_RESULT_CODE_CANCEL = 3;

    /**
     * 启动方式 识别车牌
     */
    public static final int START_TYPE_RECOGNITION_OK = 1;
    /**
     * 启动方式 输入
     */
    public static final int START_TYPE_INPUT = 2;
    /**
     * 启动方式 网页开单
     */
    public static final int START_TYPE_BOOKING_CLIENT = 3;
    /**
     * 启动方式 订单施工
     */
    public static final int START_TYPE_WORKING_ORDER = 4;

    /**
     * 扫码返回，-1则进非本模块
     */
    public static final int ETC_MODULE = -1;

    /**
     * 验证结果返回处理，成功
     */
    public static final int CODE_SERVICE_COMPLETE = 200;

    /**
     * 验证结果返回处理，进行中
     */
    public static final int CODE_SERVICE_WORKING = 100;

    /**
     * 扫码结果 开始服务
     */
    public static final int CODE_SERVICE_START = 0;

    public static final String DEVICE_ID_EMULATOR = "000000000000000";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * Must match the action used when the price broadcast is sent and when it is registered for.
     */
    public static final String BROADCAST_ACTION_PRICE = "com.rennovex.carpp.price";

    /**
     * Lint's SdCardPath check flags literal /data/data paths, and this annotation turns it off for
     * this constant only.
     */
    @SuppressLint("SdCardPath")
    public static final String APP_DATABASE_PATH = "/data/data/com.rennovex.cpp/databases/";

    /**
     * Another int flag; its meaning depends on the booking code that reads it.
     */
    public static final int DISABLE_BOOKING_TYPE = 2;
}
