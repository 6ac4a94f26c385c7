/*
 * Stand-in for the Gprinter Bluetooth receipt printer SDK (com.gprinter.command.GpCom). The printer is a device and
 * is not rebuilt: no printer is paired here, so no port opens, nothing prints and the printer
 * never reports connected.
 */
package com.gprinter.command;

public class GpCom {

    public enum ERROR_CODE {
        SUCCESS, FAILED, DEVICE_ALREADY_OPEN, DEVICE_NOT_FOUND, PORT_IS_NOT_OPEN
    }

    public static String getErrorText(ERROR_CODE code) {
        switch (code) {
            case SUCCESS:
                return "成功";
            case DEVICE_ALREADY_OPEN:
                return "设备已连接";
            case DEVICE_NOT_FOUND:
                return "未找到打印机";
            case PORT_IS_NOT_OPEN:
                return "打印机未连接";
            default:
                return "失败";
        }
    }
}
