/*
 * Runs a dedicated looper thread that drives a printer service bound over AIDL. The constructor
 * binds the service, loads three port parameter records and registers a connection-status
 * receiver, and run() then creates WorkHandler on the new looper. The public connect and print
 * methods post messages to workHandler; its handleMessage opens or closes ports through
 * connectOrDisConnectToDevice or sends ESC content, then reports 0 or 1 in arg1 to the static
 * targetHandler. The open flags in mPortParam are updated by those calls and by the broadcast
 * receiver, while the service connection callbacks set and clear mGpService. start() must have run
 * before anything is posted, and quit() stops the looper and unbinds but leaves
 * unregisterBroadcast() to be called separately.
 */
package com.rennovex.carpp.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.gprinter.aidl.GpService;
import com.gprinter.command.GpCom;
import com.gprinter.io.PortParameters;
import com.gprinter.save.PortParamDataBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.util.Logger;
import com.rennovex.carpp.util.StringUtil;

public class WorkThread extends Thread {
    private static final String TAG = "WorkThread";
    /**
     * Static, so the looper and the other static fields are shared by every WorkThread instance,
     * and a second instance overwrites targetHandler and mLooper.
     */
    private static Looper mLooper = null;
    public static Handler targetHandler = null;
    /**
     * Set true only while WorkHandler is handling a connect or print message, and read through
     * isConnecting().
     */
    private static boolean isConnecting = false;
    /**
     * Null until onServiceConnected runs and null again after onServiceDisconnected, so each
     * service call tests it first.
     */
    public static GpService mGpService = null;
    private Logger log = new Logger(this.getClass());
    /**
     * Assigned inside run(), so it stays null until the thread has started; the post methods test
     * it before sending.
     */
    public Handler workHandler = null;
    private Context mContext;
    private PrinterServiceConnection conn = null;
    /**
     * One entry per printer id 0 to 2, matching the loops below that query ids 0 to 2.
     */
    private PortParameters[] mPortParam = new PortParameters[3];


    /**
     * bindService returns before the connection exists, so mGpService is normally still null when
     * initPortParam runs here and every open flag starts false; onServiceConnected repeats
     * initPortParam once the service is reachable.
     */
    public WorkThread(Context context, Handler handler) {
        mContext = context;
        targetHandler = handler;
        conn = new PrinterServiceConnection();
        Intent intent = new Intent("com.gprinter.aidl.GpPrintService");
        intent.setPackage(mContext.getPackageName());
        mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
        initPortParam();
        registerBroadcast();
    }

    public void start() {
        super.start();
    }

    /**
     * Rebuilds all three entries from PortParamDataBase, keyed by the id as a string, so a
     * Bluetooth address set earlier by connectOrDisConnectToDevice is replaced by the stored
     * value.
     */
    private void initPortParam() {
        boolean[] state = getConnectStateArray();
        for (int i = 0; i < 3; i++) {
            PortParamDataBase database = new PortParamDataBase(mContext);
            mPortParam[i] = new PortParameters();
            mPortParam[i] = database.queryPortParamDataBase("" + i);
            // The open flag comes from the live service query, not from the stored record.
            mPortParam[i].setPortOpenState(state[i]);
            // always use the bluetooth port type
            mPortParam[i].setPortType(4);
        }
    }

    /**
     * register printer status broadcast
     */
    private void registerBroadcast() {
        /* register printer connection status broadcast */
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.connect.status");
        mContext.registerReceiver(PrinterStatusBroadcastReceiver, filter);
    }

    public void unregisterBroadcast() {
        mContext.unregisterReceiver(PrinterStatusBroadcastReceiver);
    }

    /**
     * Returns false for every id while the service is unbound, and an id whose status query throws
     * also stays false; only status 3 counts as open.
     */
    public boolean[] getConnectStateArray() {
        boolean[] state = new boolean[3];
        //init array value
        for (int i = 0; i < 3; i++) {
            state[i] = false;
        }
        if (mGpService != null) {
            for (int i = 0; i < 3; i++) {
                try {
                    if (mGpService.getPrinterConnectStatus(i) == 3) {
                        state[i] = true;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return state;
    }

    class PrinterServiceConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            log.i("ServiceConnection", "onServiceDisconnected() called");
            mGpService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            log.i("ServiceConnection", "onServiceConnected() called");
            // Converts the binder to the AIDL proxy, then refreshes the port parameters so their
            // open flags reflect the now reachable service.
            mGpService = GpService.Stub.asInterface(service);
            initPortParam();
        }
    }

    /**
     * Only flips open flags in mPortParam and never calls the service.
     */
    private BroadcastReceiver PrinterStatusBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("action.connect.status".equals(action)) {
                int type = intent.getIntExtra("connect.status", 0);
                int id = intent.getIntExtra("printer.id", 0);
                log.i(TAG, "connect status " + type);
                // Ignores ids outside 0 to 2 and entries not yet loaded, so a stray broadcast
                // cannot index past the array.
                if (id < 0 || id >= mPortParam.length || mPortParam[id] == null) {
                    return;
                }
                // Status 2 and 0 mark the port closed and 5 marks it open; any other value leaves
                // the flag unchanged.
                if (type == 2) {
                    mPortParam[id].setPortOpenState(false);
                } else if (type == 0) {
                    mPortParam[id].setPortOpenState(false);
                } else if (type == 5) {
                    mPortParam[id].setPortOpenState(true);
                }

            }
        }
    };

    @Override
    public void run() {
        // prepare must come before WorkHandler is created, because a Handler binds to the looper
        // of the thread that constructs it, which makes handleMessage run on this thread.
        Looper.prepare();
        mLooper = Looper.myLooper();
        if (mLooper == null) {
            Log.v(TAG, "mLooper is null pointer");
        } else {
            Log.v(TAG, "mLooper is valid");
        }

        workHandler = new WorkHandler();
        // Blocks here dispatching messages until quit() stops the looper.
        Looper.loop();
    }

    /**
     * Clearing the static looper makes later post methods report failure at once; any exception,
     * such as one from unbinding a connection that is not bound, is only printed.
     */
    public void quit() {
        try {
            if (mLooper != null) {
                mLooper.quit();
                mLooper = null;
            }
            mContext.unbindService(conn);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //disconnect bluetooth
    public void disconnectBt() {
        // Always acts on printer 0, and marks it closed only when the service is bound.
        int PrinterId = 0;
        try {
            if (mGpService != null) {
                mGpService.closePort(PrinterId);
                mPortParam[PrinterId].setPortOpenState(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //connect or disconnect bluetooth printer
    public boolean connectOrDisConnectToDevice(int PrinterId, String addr) {
        boolean success = false;
        int mPrinterId = PrinterId;
        int openResult = 0;
        // The address is stored before the service check, so it is kept even when this call
        // returns early.
        mPortParam[PrinterId].setBluetoothAddr(addr);

        log.i(TAG, "getPortOpenState=" + mPortParam[PrinterId].getPortOpenState());

        if (mGpService == null) {
            Toast.makeText(mContext, "蓝牙服务未绑定", Toast.LENGTH_SHORT).show();
            return success;
        }

        //try close bluetooth
        if (mPortParam[PrinterId].getPortOpenState()) {
            try {
                mGpService.closePort(mPrinterId);
                mPortParam[PrinterId].setPortOpenState(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        if (!mPortParam[PrinterId].getPortOpenState()) {
            // Parameters are checked for the current port type; initPortParam sets type 4, so the
            // Bluetooth case is normally taken.
            if (CheckPortParamters(mPortParam[PrinterId])) {
                switch (mPortParam[PrinterId].getPortType()) {
                    case 2:
                        try {
                            openResult = mGpService.openPort(PrinterId,
                                    mPortParam[PrinterId].getPortType(), mPortParam[PrinterId]
                                            .getUsbDeviceName(), 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }

                        break;
                    case 3:
                        try {
                            openResult = mGpService.openPort(PrinterId,
                                    mPortParam[PrinterId].getPortType(), mPortParam[PrinterId]
                                            .getIpAddr(), mPortParam[PrinterId]
                                            .getPortNumber());
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 4:
                        try {
                            openResult = mGpService.openPort(PrinterId,
                                    mPortParam[PrinterId].getPortType(), mPortParam[PrinterId]
                                            .getBluetoothAddr(), 0);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

                // The int from openPort is used as an ordinal into ERROR_CODE; if no case matched,
                // openResult stays 0 and maps to ordinal 0.
                GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[openResult];
                log.i(TAG, "result :" + r);
                if (r != GpCom.ERROR_CODE.SUCCESS) {
                    // Already-open counts as success and sets the flag true; any other failure
                    // code is shown as a toast and leaves success false.
                    if (r == GpCom.ERROR_CODE.DEVICE_ALREADY_OPEN) {
                        mPortParam[PrinterId].setPortOpenState(true);
                        success = true;
                    } else {
                        Toast.makeText(mContext, GpCom.getErrorText(r),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    success = true;
                }
            } else {
                Toast.makeText(mContext, mContext.getString(R.string.port_parameters_wrong), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            log.i(TAG, "DisconnectToDevice ");
            try {
                if (mGpService != null) {
                    mGpService.closePort(PrinterId);
                }
                mPortParam[PrinterId].setPortOpenState(false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Type 4 needs a non-empty Bluetooth address, type 3 a non-empty IP and a non-zero port, and
     * type 2 a non-empty USB device name; any other type fails.
     */
    public Boolean CheckPortParamters(PortParameters param) {
        boolean bRet = false;
        int type = param.getPortType();

        if (type == 4) {
            if (!StringUtil.isNullOrEmpty(param.getBluetoothAddr()))
                bRet = true;
        } else if (type == 3) {
            if (!param.getIpAddr().equals("") && param.getPortNumber() != 0) {
                bRet = true;
            }
        } else if (type == 2) {
            if (!param.getUsbDeviceName().equals("")) {
                bRet = true;
            }
        }
        return bRet;
    }

    /**
     * When the worker is not ready, this and the other connect methods reply to targetHandler at
     * once with the paired code and arg1 0 instead of queuing.
     */
    public void connectBle(String BTAddress) {
        if (workHandler == null || mLooper == null) {
            if (workHandler == null) {
                Log.v(TAG, "workHandler is null pointer");
            }

            if (mLooper == null) {
                Log.v(TAG, "mLooper is null pointer");
            }
            Message msg = targetHandler.obtainMessage(100031);
            msg.arg1 = 0;
            targetHandler.sendMessage(msg);
            return;
        }

        Message msg = workHandler.obtainMessage(100030);
        msg.obj = BTAddress;
        workHandler.sendMessage(msg);
    }

    public void connectBt(String BTAddress) {
        if (workHandler == null || mLooper == null) {
            if (workHandler == null) {
                Log.v(TAG, "workHandler is null pointer");
            }

            if (mLooper == null) {
                Log.v(TAG, "mLooper is null pointer");
            }
            Message msg = targetHandler.obtainMessage(100005);
            msg.arg1 = 0;
            targetHandler.sendMessage(msg);
            return;
        }

        // WorkHandler reads arg1 as the printer id, so this always connects printer 0.
        Message msg = workHandler.obtainMessage(100004);
        msg.obj = BTAddress;
        msg.arg1 = 0;
        workHandler.sendMessage(msg);
    }

    /**
     * Receive Bluetooth connection
     *
     * @param BTAddress
     * @param timeout
     */
    public void connectBtAsServer(String BTAddress, int timeout) {
        if (workHandler == null || mLooper == null) {
            if (workHandler == null) {
                Log.v(TAG, "workHandler is null pointer");
            }

            if (mLooper == null) {
                Log.v(TAG, "mLooper is null pointer");
            }
            Message msg = targetHandler.obtainMessage(100033);
            msg.arg1 = 0;
            targetHandler.sendMessage(msg);
            return;
        }

        Message msg = workHandler.obtainMessage(100032);
        msg.obj = BTAddress;
        msg.arg1 = timeout;
        workHandler.sendMessage(msg);
    }

    /**
     * The port number travels in arg1 and the IP address in obj.
     */
    public void connectNet(String IPAddress, int PortNumber) {
        if (workHandler == null || mLooper == null) {

            if (workHandler == null) {
                Log.v("WorkThread connectNet", "workHandler is null pointer");
            }

            if (mLooper == null) {
                Log.v("WorkThread connectNet", "mLooper is null pointer");
            }
            Message msg = targetHandler
                    .obtainMessage(100001);
            msg.arg1 = 0;
            targetHandler.sendMessage(msg);
            return;
        }

        Message msg = workHandler.obtainMessage(100000);
        msg.arg1 = PortNumber;
        msg.obj = IPAddress;
        workHandler.sendMessage(msg);
    }

    public boolean isConnecting() {
        return isConnecting;
    }

    //is connected
    public boolean isBTConnected() {
        // This local shadows the static field, so the static flag is left unchanged; status 3 for
        // printer 0 yields true.
        boolean isConnecting = false;

        try {
            if (mGpService != null) {
                isConnecting = (mGpService.getPrinterConnectStatus(0) == 3);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return isConnecting;
    }

    /**
     * When unbound, this requests binding, but the connection arrives later through
     * onServiceConnected, so this call still returns false and only a later call can see the
     * service.
     */
    public boolean getBTConnectState() {
        boolean blnRtn = false;
        try {
            if (mGpService == null) {
                Intent intent = new Intent("com.gprinter.aidl.GpPrintService");
                intent.setPackage(mContext.getPackageName());
                mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE);
            }

            // True only when printer 0 reports status 3 and its status query does not return 1.
            if (mGpService != null) {
                //get connect and print status
                blnRtn = (mGpService.getPrinterConnectStatus(0) == 3) && (mGpService.queryPrinterStatus(0, 1000) != 1);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return blnRtn;
    }

    /**
     * send a command with its data to the work handler
     *
     * @param cmd
     * @param data
     */
    public void handleCmd(int cmd, Bundle data) {
        // Unlike the connect methods, a command sent before the worker is ready is dropped without
        // any reply.
        if (workHandler == null || mLooper == null) {
            if (workHandler == null) {
                Log.v("WorkThread", "workHandler is null pointer");
            }

            if (mLooper == null) {
                Log.v("WorkThread", "mLooper is null pointer");
            }

            return;
        }

        Message msg = workHandler.obtainMessage(cmd);
        // The bundle carries the payload; for command 100100 WorkHandler reads its printcontent
        // key.
        msg.setData(data);
        workHandler.sendMessage(msg);
    }

    class WorkHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int status = 0;
            boolean result = false;
            String BTAddress = null;

            // Only codes 100004 and 100100 are handled; any other code is ignored.
            switch (msg.what) {
                case 100004:
                    // The flag stays true across the blocking service call and is cleared after
                    // the reply is sent.
                    isConnecting = true;
                    BTAddress = (String) msg.obj;
                    int mPrinterId = msg.arg1;
                    result = connectOrDisConnectToDevice(mPrinterId, BTAddress);

                    Message smsg = targetHandler.obtainMessage(100005);
                    // Replies with 100005, the same code connectBt uses for its not-ready failure,
                    // so the receiver gets arg1 1 on success and 0 otherwise in both cases.
                    smsg.arg1 = (result == false) ? 0 : 1;
                    targetHandler.sendMessage(smsg);
                    isConnecting = false;
                    break;

                case 100100:
                    isConnecting = true;

                    //get print content
                    String content = msg.getData().getString("printcontent");

                    result = false;
                    try {
                        GpService service = mGpService;
                        if (service == null) {
                            // An unbound service is turned into a RemoteException so it takes the
                            // same failure path and still sends a reply with arg1 0.
                            throw new RemoteException();
                        }
                        // Sends to printer 0, and the returned int is mapped to ERROR_CODE by
                        // ordinal as with openPort's result.
                        status = service.sendEscCommand(0, content);
                        GpCom.ERROR_CODE r = GpCom.ERROR_CODE.values()[status];
                        if (r != GpCom.ERROR_CODE.SUCCESS) {
                            Toast.makeText(mContext, "打印失败,检查蓝牙连接", Toast.LENGTH_SHORT).show();
                        }else
                        {
                            result = true;
                        }

                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                    // Reply code 100101 pairs with request 100100.
                    Message printMessage = WorkThread.targetHandler.obtainMessage(100101);
                    printMessage.arg1 = (result == false) ? 0 : 1;
                    WorkThread.targetHandler.sendMessage(printMessage);
                    isConnecting = false;
                    break;

                default:
                    break;
            }
        }
    }
}
