package com.rennovex.carpp;

/**
 * 开关配置
 */
public interface Switch {
    /**
     * 打印扪屏开关 
     */
    boolean LOG = true;
    /**
     * 关闭异常捕获开关
     */
    boolean CRASH = false;
}
