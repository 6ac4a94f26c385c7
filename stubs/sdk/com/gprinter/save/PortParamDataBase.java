/*
 * Stand-in for the Gprinter Bluetooth receipt printer SDK (com.gprinter.save.PortParamDataBase). The printer is a device and
 * is not rebuilt: no printer is paired here, so no port opens, nothing prints and the printer
 * never reports connected.
 */
package com.gprinter.save;

import android.content.Context;
import android.content.SharedPreferences;

import com.gprinter.io.PortParameters;

/** Keeps each printer's port parameters, by printer id, and reads them back. */
public class PortParamDataBase {

    private final SharedPreferences prefs;

    public PortParamDataBase(Context context) {
        prefs = context.getSharedPreferences("gprinter_port_param", Context.MODE_PRIVATE);
    }

    public void insertPortParam(int printerId, PortParameters param) {
        String k = printerId + ".";
        prefs.edit().putInt(k + "type", param.getPortType())
                .putString(k + "bt", param.getBluetoothAddr())
                .putString(k + "ip", param.getIpAddr())
                .putInt(k + "port", param.getPortNumber())
                .putString(k + "usb", param.getUsbDeviceName())
                .apply();
    }

    /** The stored parameters of a printer id; empty ones when none are stored. */
    public PortParameters queryPortParamDataBase(String printerId) {
        String k = printerId + ".";
        PortParameters param = new PortParameters();
        param.setPortType(prefs.getInt(k + "type", 0));
        param.setBluetoothAddr(prefs.getString(k + "bt", ""));
        param.setIpAddr(prefs.getString(k + "ip", ""));
        param.setPortNumber(prefs.getInt(k + "port", 0));
        param.setUsbDeviceName(prefs.getString(k + "usb", ""));
        return param;
    }
}
