/*
 * Exercises printing from the main screen when no printer can actually be reached.
 * startPrintService() saves a printer address and turns on real service binding. It takes the
 * WorkService Intent that the main screen started and creates that service by hand. The @After
 * method destroys the service and clears the property, so neither leaks into later tests. The
 * tests check the printer search lists, the "not connected" toast with the search offered, and the
 * toast the print thread gives when it fails to reach a found printer.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.widget.ListView;

import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.LocalDataHelper;
import com.rennovex.carpp.service.WorkService;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.client.ClientOrderActivity;
import com.rennovex.carpp.ui.more.SearchBTActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrintJobTest extends JobTestBase {

    /**
     * A well-formed Bluetooth address, which BluetoothAdapter.getRemoteDevice requires.
     */
    private static final String PRINTER = "00:11:22:33:44:55";

    @Test
    public void moreTabOpensPrinterSearchWithNoPrinterPaired() throws Exception {
        MainActivity main = startPrintService(login());
        click(main, R.id.main_tab_more);
        click(main, R.id.more_bluetooth_print_rl);
        SearchBTActivity search = open(SearchBTActivity.class, started(main, SearchBTActivity.class));
        assertEquals(0, ((ListView) search.findViewById(R.id.bluetooth_paired_device_lv)).getAdapter().getCount());
        assertEquals(0, ((ListView) search.findViewById(R.id.bluetooth_device_lv)).getAdapter().getCount());
        // The saved printer address is still there after the search opens with nothing paired.
        assertEquals(PRINTER, LocalDataHelper.getInstance(search).getBtAddress());
    }

    @Test
    public void printingAnOrderWithoutPrinterSaysSoAndOffersTheSearch() throws Exception {
        MainActivity main = startPrintService(login());
        Intent order = new Intent(main, ClientOrderActivity.class);
        order.putExtra("carnum", "粤B12345");
        order.putExtra("serviceRecordId", 1);
        order.putExtra("status", 1);
        ClientOrderActivity detail = open(ClientOrderActivity.class, order);
        click(detail, R.id.client_order_print_iv);
        assertEquals("打印机未连接", ShadowToast.getTextOfLatestToast());
        open(SearchBTActivity.class, started(detail, SearchBTActivity.class));
        // The print service's thread reports no Bluetooth connection after the failed print.
        assertFalse(WorkService.workThread.isBTConnected());
        assertEquals(PRINTER, LocalDataHelper.getInstance(detail).getBtAddress());
    }

    private ServiceController<WorkService> printService;

    @After
    public void stopPrintService() {
        if (printService != null) {
            printService.destroy();
        }
        // The property applies to the whole JVM, so it is cleared after each test.
        System.clearProperty("robolectric.bindRealServices");
    }

    /** Creates the print service that the main screen asked for, with a printer saved earlier. */
    private MainActivity startPrintService(MainActivity main) {
        LocalDataHelper.getInstance(main).setBtAddress(PRINTER);
        // The print thread binds the printer SDK's service as Android does: the manifest's service for its action.
        System.setProperty("robolectric.bindRealServices", "true");
        // Takes the next service the main screen started; the assertion makes sure it is
        // WorkService before it is created.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(WorkService.class.getName(), service.getComponent().getClassName());
        printService = Robolectric.buildService(WorkService.class, service).create();
        return main;
    }

    @Test
    public void connectingToAFoundPrinterSaysWhatThePrinterServiceAnswers() throws Exception {
        MainActivity main = startPrintService(login());
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        // Turns the adapter on so the search screen treats Bluetooth as available.
        shadowOf(bluetooth).setEnabled(true);
        click(main, R.id.main_tab_more);
        click(main, R.id.more_bluetooth_print_rl);
        SearchBTActivity search = open(SearchBTActivity.class, started(main, SearchBTActivity.class));
        // Stands in for a discovery result by broadcasting ACTION_FOUND for the saved address;
        // idling the main looper delivers it so the list has row 0 before it is tapped.
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, bluetooth.getRemoteDevice(PRINTER)));
        shadowOf(getMainLooper()).idle();
        ((ListView) search.findViewById(R.id.bluetooth_device_lv)).performItemClick(null, 0, 0);
        // The toast arrives asynchronously, so this waits up to 50 × 100 ms = 5 s of real time and
        // stops as soon as it appears; the assertion below reports a timeout.
        for (int i = 0; i < 50 && !"未找到打印机".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
        }
        assertEquals("未找到打印机", ShadowToast.getTextOfLatestToast());
    }
}
