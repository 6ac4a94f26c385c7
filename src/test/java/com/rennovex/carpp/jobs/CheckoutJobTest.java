/*
 * Walks service orders through checkout, settlement and cancellation in the client tab, checking
 * both the screens and the serviceRecord table. The static helpers are reused by other job tests.
 * openCheckout registers a working order through ServiceOrderJobTest.openOrder, switches to the
 * client tab and taps checkout on the first working row, so login() must come first and the
 * catalog must already hold a project. Settling always goes through the checkout button and then
 * the confirmation dialog's submit, followed by awaitRequests() before the stored order is read.
 */
package com.rennovex.carpp.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.client.CheckoutActivity;
import com.rennovex.carpp.ui.client.CheckoutDetailsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckoutJobTest extends JobTestBase {

    /** Row {@code row}'s view of a client-tab list, bound by its adapter. */
    static View row(MainActivity main, int listId, int row) {
        ListView list = (ListView) main.findViewById(listId);
        // Adds the header count because adapter positions include header views; row 0 is then the
        // first data row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list);
    }

    /** A working order of 30 for the plate, opened for checkout from its row in the client tab. */
    static CheckoutActivity openCheckout(MainActivity main) throws Exception {
        // Puts a project priced 30 in the catalog first; that 30 is the total the discount tests
        // below work from.
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        return openCheckout(main, ServiceOrderJobTest.PLATE);
    }

    /** A working order of the catalog's first project for a plate, opened for checkout from its row in the client tab. */
    static CheckoutActivity openCheckout(MainActivity main, String plate) throws Exception {
        click(ServiceOrderJobTest.openOrder(main, plate), R.id.customer_register_btn);
        click(main, R.id.main_tab_client);
        // Binds row 0 of the working list afresh and clicks its checkout cell, which assumes the
        // order just registered is the first working row.
        row(main, R.id.working_lv, 0).findViewById(R.id.order_checkout_tv).performClick();
        return open(CheckoutActivity.class, started(main, CheckoutActivity.class));
    }

    @Test
    public void settlingAnOrderListsItAsSettledAndItCanBeCancelled() throws Exception {
        MainActivity main = login();
        CheckoutActivity checkout = openCheckout(main);
        click(checkout, R.id.client_checkout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();

        JsonObject order = CarppServer.get().table("serviceRecord").get(0);
        // Once settled, the stored status is 3 and the order has left the working list.
        assertEquals(3, order.get("status").getAsInt());
        assertTrue(checkout.isFinishing());
        assertEquals(0, OrderListJobTest.rows(main, R.id.working_lv));

        click(main, R.id.checkout_rb);
        assertEquals(1, OrderListJobTest.rows(main, R.id.client_checkouted_lv));
        ListView settled = (ListView) main.findViewById(R.id.client_checkouted_lv);
        // Clicks the first data position, past any header, to open the settled order's details.
        settled.performItemClick(null, settled.getHeaderViewsCount(), 0);
        CheckoutDetailsActivity details = open(CheckoutDetailsActivity.class, started(main, CheckoutDetailsActivity.class));
        String setDate = order.get("setDate").getAsString();
        // The details line is built from the setDate the server stored, so the expected text is
        // read from the order rather than written out.
        assertEquals("结账:" + setDate, ((TextView) details.findViewById(R.id.details_checkout_time_tv)).getText().toString());
        assertEquals(1, ((ListView) details.findViewById(R.id.checkout_details_lv)).getAdapter().getCount());

        row(main, R.id.client_checkouted_lv, 0).findViewById(R.id.order_delete_order_tv).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        ((EditText) cancel.findViewById(R.id.cancel_reason_et)).setText("录错车牌");
        cancel.findViewById(R.id.checkout_record_dialog_sumbit).performClick();
        awaitRequests();
        // order is the object read before the cancel, not fetched again, and it now holds status 4
        // and the reason typed.
        assertEquals(4, order.get("status").getAsInt());
        assertEquals("录错车牌", order.get("cancelReason").getAsString());
        assertEquals(0, OrderListJobTest.rows(main, R.id.client_checkouted_lv));
        click(main, R.id.order_canceled_rb);
        // After the cancel filter is chosen, the cancelled order is listed in client_completed_lv
        // with its plate.
        assertEquals(ServiceOrderJobTest.PLATE, OrderListJobTest.plateInRow(main, R.id.client_completed_lv, 0));
    }

    @Test
    public void aDiscountAboveTheTotalIsCutBackAndTheRestIsSettled() throws Exception {
        CheckoutActivity checkout = openCheckout(login());
        // Total 30, discount 50: the screen refuses the amount, leaves 5 in the field and shows 30
        // − 5 = 25 receivable.
        type(checkout, R.id.discount_et, "50");
        assertEquals("不能超过合计金额", ShadowToast.getTextOfLatestToast());
        assertEquals("5", ((EditText) checkout.findViewById(R.id.discount_et)).getText().toString());
        assertEquals("25", ((TextView) checkout.findViewById(R.id.receivable_tv)).getText().toString());
        click(checkout, R.id.client_checkout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();
        JsonObject order = CarppServer.get().table("serviceRecord").get(0);
        assertEquals(3, order.get("status").getAsInt());
        // The discount that was actually settled, 5, is what the order stores as privilege.
        assertEquals(5.0, order.get("privilege").getAsDouble(), 0.001);
    }

    @Test
    public void cancellingASettledOrderNeedsAReason() throws Exception {
        MainActivity main = login();
        click(openCheckout(main), R.id.client_checkout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();
        click(main, R.id.checkout_rb);
        row(main, R.id.client_checkouted_lv, 0).findViewById(R.id.order_delete_order_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.checkout_record_dialog_sumbit).performClick();
        awaitRequests();
        assertEquals("作废原因不能为空", ShadowToast.getTextOfLatestToast());
        // Submitting with no reason shows a prompt; the order keeps status 3 and stays in the
        // settled list.
        assertEquals(3, CarppServer.get().table("serviceRecord").get(0).get("status").getAsInt());
        assertEquals(1, OrderListJobTest.rows(main, R.id.client_checkouted_lv));
    }

    @Test
    public void aDiscountTypedWithALeadingZeroIsSettledAsShown() throws Exception {
        CheckoutActivity checkout = openCheckout(login());
        type(checkout, R.id.discount_et, "05");
        // Typing 05 leaves 0 in the field, so 30 − 0 = 30 stays receivable and the stored
        // privilege is 0.
        assertEquals("0", ((EditText) checkout.findViewById(R.id.discount_et)).getText().toString());
        assertEquals("30", ((TextView) checkout.findViewById(R.id.receivable_tv)).getText().toString());
        click(checkout, R.id.client_checkout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();
        assertEquals(0.0, CarppServer.get().table("serviceRecord").get(0).get("privilege").getAsDouble(), 0.001);
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void aRowSetToNoCardKeepsItWhenTheListBindsItAgain() throws Exception {
        MainActivity main = login();
        ServiceOrderJobTest.addCatalogProject("精洗", 30f);
        MemberCardJobTest.openCard(main);
        CheckoutActivity checkout = openCheckout(main, MemberCardJobTest.PLATE);
        TextView total = checkout.findViewById(R.id.total_money_tv);
        ListView rows = checkout.findViewById(R.id.checkout_lv);
        // Lets work posted to the main looper over the next 100 ms run, so the total reflects the
        // rows as bound.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        // With a member card opened for this plate, the total starts at 0.
        assertEquals("0", total.getText().toString());

        ((Spinner) rows.getChildAt(0).findViewById(R.id.checkout_project_cards_sp)).setSelection(1);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("30", total.getText().toString());
        ((BaseAdapter) rows.getAdapter()).notifyDataSetChanged();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("--", ((Spinner) rows.getChildAt(0).findViewById(R.id.checkout_project_cards_sp)).getSelectedItem());
        assertEquals("30", total.getText().toString());
    }
}
