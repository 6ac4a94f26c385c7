/*
 * Stand-in for the Gprinter Bluetooth receipt printer SDK (com.gprinter.service.GpPrintService), the service that
 * hands out the GpService binder for the action com.gprinter.aidl.GpPrintService. The printer is a
 * device and is not rebuilt: no printer is paired here, so no port opens, nothing prints and the
 * printer never reports connected.
 */
package com.gprinter.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;

public class GpPrintService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return new GpService.Stub() {
            @Override
            public int getPrinterConnectStatus(int printerId) {
                return 0;
            }

            @Override
            public int openPort(int printerId, int portType, String deviceName, int portNumber) {
                return GpCom.ERROR_CODE.DEVICE_NOT_FOUND.ordinal();
            }

            @Override
            public void closePort(int printerId) {
            }

            @Override
            public int sendEscCommand(int printerId, String content) {
                return GpCom.ERROR_CODE.PORT_IS_NOT_OPEN.ordinal();
            }

            @Override
            public int queryPrinterStatus(int printerId, int timeout) {
                return 1;
            }
        };
    }
}
