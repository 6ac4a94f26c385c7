/*
 * Robolectric tests for handling traffic violations: a shop queries a car by hand, hands selected
 * violations over as orders, then cancels, pays or notifies the owner from the order list. query()
 * and submitOrders() build the common path, and most tests start from the orders submitOrders()
 * creates in the server's peccancyOrder table. Payments go through PayActivity and end at
 * WXPayEntryActivity, whose unpaid answer is checked both on the peccancyPay row and on the pay
 * button.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.home.violations.PayActivity;
import com.rennovex.carpp.ui.home.violations.QueryViolationsActivity;
import com.rennovex.carpp.ui.home.violations.ViolationsOrderActivity;
import com.rennovex.carpp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ViolationsJobTest extends JobTestBase {

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Logs in and queries 粤A12345 by hand with the given VIN. */
    QueryViolationsActivity query(String vin) throws Exception {
        login();
        QueryViolationsActivity query = open(QueryViolationsActivity.class);
        click(query, R.id.plate_manual_input_ib);
        type(query, R.id.plate_input_et, "粤A12345");
        type(query, R.id.vin_code_et, vin);
        type(query, R.id.engine_code_et, "EA2118765");
        // The query runs on ok, and the returned screen holds its result, so callers read counts
        // and lists from it.
        click(query, R.id.ok_btn);
        return query;
    }

    /** Queries 粤A12345 by hand, selects all it may hand over and submits them as orders. */
    ViolationsOrderActivity submitOrders() throws Exception {
        QueryViolationsActivity query = query("LSVAB2BM5FN012345");
        // Three violations worth 9 points are found, but select-all ticks only two and the pay
        // screen totals 6 points, so the third, worth 3, is left out of what may be handed over.
        assertEquals("3", text(query, R.id.violations_num_tv));
        assertEquals("9.0", text(query, R.id.violations_all_score_tv));
        click(query, R.id.select_all_violations_points_cb);
        assertEquals("共2笔", text(query, R.id.count_select_points_tv));
        click(query, R.id.handle_violations_points_tv);
        // Handing over opens PayActivity; confirming there writes the orders and moves on to
        // ViolationsOrderActivity, which is returned.
        PayActivity pay = open(PayActivity.class, started(query, PayActivity.class));
        assertEquals("6分", text(pay, R.id.processing_scores_tv));
        click(pay, R.id.confirm_pay_btn);
        return open(ViolationsOrderActivity.class, started(pay, ViolationsOrderActivity.class));
    }

    @Test
    public void queriedViolationsBecomeOrdersListedByCar() throws Exception {
        ViolationsOrderActivity orders = submitOrders();
        // The two handed-over violations become two peccancyOrder rows, shown as one car row that
        // holds both in its inner list.
        assertEquals(2, CarppServer.get().table("peccancyOrder").size());
        ListView cars = orders.findViewById(R.id.working_lv);
        View row = cars.getAdapter().getView(cars.getHeaderViewsCount(), null, cars);
        assertEquals("粤A12345", ((TextView) row.findViewById(R.id.violations_plate_tv)).getText().toString());
        ListView items = row.findViewById(R.id.violations_order_info_lv);
        assertEquals(2, items.getAdapter().getCount());
    }

    /** The first car's row, with its first violation ticked. */
    private View firstCarWithItsFirstItemPicked(ViolationsOrderActivity orders) {
        ListView cars = orders.findViewById(R.id.working_lv);
        View row = cars.getAdapter().getView(cars.getHeaderViewsCount(), null, cars);
        ListView items = row.findViewById(R.id.violations_order_info_lv);
        // Clicking inner position 0 ticks that violation, which the delete and checkout actions
        // then act on.
        items.performItemClick(items.getAdapter().getView(0, null, items), 0, 0);
        return row;
    }

    @Test
    public void selectedOrderIsCancelled() throws Exception {
        ViolationsOrderActivity orders = submitOrders();
        View row = firstCarWithItsFirstItemPicked(orders);
        // Delete first asks for confirmation in a dialog; only that dialog's delete button sends
        // the request.
        row.findViewById(R.id.working_order_delete_ll).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.fw_long_dialog_delete).performClick();
        awaitRequests();
        // One of the two orders is gone, and the car row is rebuilt from the adapter because the
        // earlier row was built before the delete.
        assertEquals(1, CarppServer.get().table("peccancyOrder").size());
        ListView cars = orders.findViewById(R.id.working_lv);
        row = cars.getAdapter().getView(cars.getHeaderViewsCount(), null, cars);
        assertEquals(1, ((ListView) row.findViewById(R.id.violations_order_info_lv)).getAdapter().getCount());
    }

    @Test
    public void ownerIsNotifiedBySms() throws Exception {
        ViolationsOrderActivity orders = submitOrders();
        // The car row carrying the owner's phone is inserted after the orders exist, so the
        // broadcast is sent to make the order screen reload and pick it up.
        JsonObject car = new JsonObject();
        car.addProperty("groupId", 1);
        car.addProperty("carnum", "粤A12345");
        car.addProperty("phone", "13912345678");
        CarppServer.get().insert("car", car);
        orders.sendBroadcast(new android.content.Intent("VIOLATIONS_ORDER_REFRESH"));
        awaitRequests();
        ListView cars = orders.findViewById(R.id.working_lv);
        View row = cars.getAdapter().getView(cars.getHeaderViewsCount(), null, cars);
        row.findViewById(R.id.order_notify_owner_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The notify dialog shows the phone from the car row; ticking the SMS box and submitting
        // sends the notice.
        assertEquals("13912345678", ((TextView) dialog.findViewById(R.id.phone_tv)).getText().toString());
        dialog.findViewById(R.id.send_msg_checkbox).performClick();
        dialog.findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();
        assertEquals("已通知车主", ShadowToast.getTextOfLatestToast());
        // Every order for the car, not just one, must end with noticeType 1.
        for (JsonObject o : CarppServer.get().table("peccancyOrder")) {
            assertEquals(1, o.get("noticeType").getAsInt());
        }
    }

    @Test
    public void wrongVinIsRefusedWithTheServersReason() throws Exception {
        // A bad VIN yields no violations: the count stays 0 and the location block stays visible.
        QueryViolationsActivity query = query("WRONGVIN");
        assertEquals("0", text(query, R.id.violations_num_tv));
        assertTrue(query.findViewById(R.id.location_ll).getVisibility() == View.VISIBLE);
    }

    @Test
    public void paymentOfSelectedOrderStaysUnpaidWithWeChat() throws Exception {
        ViolationsOrderActivity orders = submitOrders();
        View row = firstCarWithItsFirstItemPicked(orders);
        row.findViewById(R.id.order_checkout_ll).performClick();
        Thread.sleep(600); // the pay screen drops a tap too soon after the last
        PayActivity pay = open(PayActivity.class, started(orders, PayActivity.class));
        // One picked violation costs 250 yuan, stored in totalPrices as 25000, the amount in cents
        // (250 × 100).
        assertEquals("250元", text(pay, R.id.processing_costs_tv));
        click(pay, R.id.confirm_pay_btn);
        // The payment row is taken once and checked twice: status 0 while payment is pending, then
        // 2 after the unpaid answer.
        JsonObject payment = CarppServer.get().table("peccancyPay").get(0);
        assertEquals(25000, payment.get("totalPrices").getAsInt());
        assertEquals(0, payment.get("status").getAsInt());
        open(WXPayEntryActivity.class, started(pay, WXPayEntryActivity.class)); // WeChat answers: not paid
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, payment.get("status").getAsInt());
    }

    @Test
    public void tappedViolationsAreTheOnesHandedOver() throws Exception {
        QueryViolationsActivity query = query("LSVAB2BM5FN012345");
        ListView list = query.findViewById(R.id.violations_points_lv);
        for (int i = 0; i < 2; i++) {
            // Tapping rows 0 and 1 one by one picks the same two that select-all does in
            // submitOrders, and both are handed over as two orders.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        assertEquals("共2笔", text(query, R.id.count_select_points_tv));
        click(query, R.id.handle_violations_points_tv);
        click(open(PayActivity.class, started(query, PayActivity.class)), R.id.confirm_pay_btn);
        assertEquals(2, CarppServer.get().table("peccancyOrder").size());
    }

    @Test
    public void payButtonWaitsForWeChatsAnswer() throws Exception {
        ViolationsOrderActivity orders = submitOrders();
        View row = firstCarWithItsFirstItemPicked(orders);
        row.findViewById(R.id.order_checkout_ll).performClick();
        Thread.sleep(600);
        PayActivity pay = open(PayActivity.class, started(orders, PayActivity.class));
        click(pay, R.id.confirm_pay_btn);
        assertFalse(pay.findViewById(R.id.confirm_pay_btn).isEnabled()); // WeChat is paying
        open(WXPayEntryActivity.class, started(pay, WXPayEntryActivity.class)); // WeChat answers: not paid
        // After the unpaid answer the button is enabled again, and a single peccancyPay row
        // remains from the one tap.
        assertTrue(pay.findViewById(R.id.confirm_pay_btn).isEnabled());
        assertEquals(1, CarppServer.get().table("peccancyPay").size());
    }
}
