/*
 * Holds the fixed toast texts shown while a connection is in progress and after it succeeds.
 */
package com.rennovex.carpp.service;

/**
 * 蓝牙打印的提示文字
 */
public class Global {

    public static final String toast_connecting = "正在连接";
    public static final String toast_success = "连接成功";
}
