/*
 * Checks the client tab's order lists and the owner notice for an order in service. Helpers read
 * the plate in a row and count order rows net of header and footer views. One test finishes a
 * registered order from ClientOrderActivity and follows it from the working list to the completed
 * list. Two others open the notify-owner dialog for an owner marked as following the shop on
 * WeChat: one checks that no online chat is offered, the other that a WeChat-only notice prints no
 * SMS line in the server's log.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.client.ClientOrderActivity;
import com.rennovex.carpp.ui.client.OrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class OrderListJobTest extends JobTestBase {

    /** The plate shown in row {@code row} (0 = first order) of a client-tab list. */
    static String plateInRow(MainActivity main, int listId, int row) {
        ListView list = (ListView) main.findViewById(listId);
        int header = list.getHeaderViewsCount();
        // row counts from the first order, so the header count is added to get the adapter
        // position.
        View view = list.getAdapter().getView(header + row, null, list);
        return ((TextView) view.findViewById(R.id.myclient_plate_tv)).getText().toString();
    }

    static int rows(MainActivity main, int listId) {
        ListView list = (ListView) main.findViewById(listId);
        // A list with no adapter yet has 0 rows; otherwise headers and footers are taken off the
        // adapter count.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    @Test
    public void newOrderIsWorkingAndFinishingMovesItToCompleted() throws Exception {
        MainActivity main = login();
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        click(ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE), R.id.customer_register_btn);

        click(main, R.id.main_tab_client);
        assertEquals(1, rows(main, R.id.working_lv));
        assertEquals(ServiceOrderJobTest.PLATE, plateInRow(main, R.id.working_lv, 0));

        // The row opens the order; finishing it is the order screen's 完工 button.
        ListView working = (ListView) main.findViewById(R.id.working_lv);
        working.performItemClick(null, working.getHeaderViewsCount(), 0);
        // The row click is expected to start OrderDetailsActivity, and its intent carries the
        // order's id.
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        int id = details.getIntExtra("serviceRecordId", 0);

        // The order screen is opened directly with the extras it reads, using the id taken from
        // the details intent.
        Intent order = new Intent().putExtra("carnum", ServiceOrderJobTest.PLATE).putExtra("serviceRecordId", id)
                .putExtra("totalPrices", 30.0).putExtra("phone", "13900000001").putExtra("status", 1);
        ClientOrderActivity orderScreen = open(ClientOrderActivity.class, order);
        click(orderScreen, R.id.client_order_completed);
        Dialog done = ShadowDialog.getLatestDialog();
        // Confirming the 完工 dialog is the step that finishes the order.
        done.findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();

        // Status 2 marks the finished order, against 1 while in service. The working list is
        // expected to have emptied without another tab click.
        assertEquals(2, CarppServer.get().find("serviceRecord", "serviceRecordId", id).get("status").getAsInt());
        assertEquals(0, rows(main, R.id.working_lv));
        // complete_rb switches the client tab to its completed list.
        click(main, R.id.complete_rb);
        assertEquals(1, rows(main, R.id.client_completed_lv));
        assertEquals(ServiceOrderJobTest.PLATE, plateInRow(main, R.id.client_completed_lv, 0));
    }

    /** 通知车主 on an in-service order whose owner follows the shop on WeChat. */
    private Dialog notifyAnOwnerWhoFollowsTheShop() throws Exception {
        MainActivity main = login();
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        click(ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE), R.id.customer_register_btn);
        // The focus field is set directly on the server's row before the dialog opens, so the
        // dialog sees the owner as following.
        CarppServer.get().table("serviceRecord").get(0).addProperty("focus", 1); // the owner follows the shop on WeChat, outside the app

        click(main, R.id.main_tab_client);
        CheckoutJobTest.row(main, R.id.working_lv, 0).findViewById(R.id.order_notify_owner_tv).performClick();
        awaitRequests();
        Dialog inform = ShadowDialog.getLatestDialog();
        return inform;
    }

    @Test
    public void notifyingAnOwnerWhoFollowsTheShopOffersNoChatWithoutAChatAccount() throws Exception {
        Dialog inform = notifyAnOwnerWhoFollowsTheShop();
        // The WeChat option shows for a following owner, while online chat stays hidden without a
        // chat account.
        assertEquals(View.VISIBLE, inform.findViewById(R.id.select_send_wechat_msg_ll).getVisibility());
        assertEquals(View.GONE, inform.findViewById(R.id.online_chat_tv).getVisibility());
    }

    @Test
    public void anOwnerNoticeGoesOutByTheChosenChannelOnly() throws Exception {
        Dialog inform = notifyAnOwnerWhoFollowsTheShop();
        ((CheckBox) inform.findViewById(R.id.send_wechat_msg_cb)).setChecked(true); // WeChat only, no SMS
        // System.out is swapped for a buffer to capture what the server prints. The finally block
        // restores it even if the click throws, so later output is not lost.
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // autoFlush and UTF-8 keep the Chinese plate intact when the buffer is decoded below.
        System.setOut(new PrintStream(log, true, "UTF-8")); // the server's log
        try {
            inform.findViewById(R.id.fw_p_dialog_sumbit).performClick();
            awaitRequests();
        } finally {
            System.setOut(out);
        }
        String logged = log.toString("UTF-8");
        // The whole log is the failure message, so a missing or extra line can be seen directly.
        assertTrue(logged, logged.contains("[server] WeChat to " + ServiceOrderJobTest.PLATE));
        assertFalse(logged, logged.contains("[server] SMS to"));
    }
}
