/*
 * Stand-in for the Gprinter Bluetooth receipt printer SDK (com.gprinter.aidl.GpService). The printer is a device and
 * is not rebuilt: no printer is paired here, so no port opens, nothing prints and the printer
 * never reports connected.
 */
package com.gprinter.aidl;

import android.os.IBinder;
import android.os.RemoteException;

public interface GpService {

    /** Connect status of a printer; 3 is connected, 0 is not. */
    int getPrinterConnectStatus(int printerId) throws RemoteException;

    /** Opens a port; the answer is an ordinal of GpCom.ERROR_CODE. */
    int openPort(int printerId, int portType, String deviceName, int portNumber) throws RemoteException;

    void closePort(int printerId) throws RemoteException;

    /** Sends ESC/POS text; the answer is an ordinal of GpCom.ERROR_CODE. */
    int sendEscCommand(int printerId, String content) throws RemoteException;

    /** Printer status; 1 is offline. */
    int queryPrinterStatus(int printerId, int timeout) throws RemoteException;

    abstract class Stub extends android.os.Binder implements GpService {

        /** The service interface of the binder that GpPrintService hands out; null when nothing is bound. */
        public static GpService asInterface(IBinder obj) {
            return obj instanceof GpService ? (GpService) obj : null;
        }
    }
}
