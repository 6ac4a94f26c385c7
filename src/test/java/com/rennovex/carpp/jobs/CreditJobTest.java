/*
 * Tests credit accounts: opening one, finding it, repaying part of its debt and adding to it by
 * settling an order on credit. addCredit opens the account through the home grid and then writes
 * the debt straight onto the stored arrears row, so later screens read that figure from the
 * server. findAndOpenRepayment expects that debt to be 300. It keeps the query screen and the
 * intent it started in the query and asked fields, which a test needs to hand the repayment's
 * result back to the query screen.
 */
package com.rennovex.carpp.jobs;

import static com.rennovex.carpp.jobs.MemberCardJobTest.bindCar;
import static com.rennovex.carpp.jobs.MemberCardJobTest.fromHome;
import static com.rennovex.carpp.jobs.MemberCardJobTest.pick;
import static com.rennovex.carpp.jobs.MemberCardJobTest.queryText;
import static com.rennovex.carpp.jobs.MemberCardJobTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.client.CheckoutActivity;
import com.rennovex.carpp.ui.home.card.AddCreditActivity;
import com.rennovex.carpp.ui.home.card.OpenCardActivity;
import com.rennovex.carpp.ui.home.recharge.QueryCreditActivity;
import com.rennovex.carpp.ui.home.recharge.RechargeRefundActivity;
import com.rennovex.carpp.ui.home.recharge.RefundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreditJobTest extends JobTestBase {

    /** Opens the credit account GZ0001 "车队" for PLATE and gives it the debt of an order settled on credit. */
    private JsonObject addCredit(MainActivity main, double debt, String... plates) throws InterruptedException {
        OpenCardActivity menu = fromHome(main, 1, OpenCardActivity.class);
        click(menu, R.id.open_arears_rl);
        AddCreditActivity add = open(AddCreditActivity.class, started(menu, AddCreditActivity.class));
        assertEquals("GZ0001", ((TextView) add.findViewById(R.id.card_num_et)).getText().toString());
        type(add, R.id.account_name_et, "车队");
        type(add, R.id.name_et, "王五");
        bindCar(add, R.id.open_cover_card_rl, plates.length > 0 ? plates : new String[] {MemberCardJobTest.PLATE});
        click(add, R.id.confirm_open_btn);
        assertTrue(add.isFinishing());
        // Reads back arrears row 0, expected to be the account just opened.
        JsonObject account = CarppServer.get().table("arrears").get(0);
        assertEquals("GZ0001", account.get("arearsAccount").getAsString());
        // what settling an order of the car on credit adds (CheckoutRoutes' settleAccount)
        account.addProperty("arearsTotalPrice", debt);
        return account;
    }

    /**
     * Set by findAndOpenRepayment and read when the repayment's result is delivered; null until
     * then.
     */
    private QueryCreditActivity query;
    private Intent asked;

    /** Finds the account by its name through the home tab and opens its repayment. */
    private RefundActivity findAndOpenRepayment(MainActivity main) throws InterruptedException {
        RechargeRefundActivity recharges = fromHome(main, 2, RechargeRefundActivity.class);
        click(recharges, R.id.refund_arears_rl);
        query = open(QueryCreditActivity.class, started(recharges, QueryCreditActivity.class));
        pick(query, R.id.sp_select_p4_base, 3);
        type(query, R.id.et_account_phone_p4_base, "车队");
        click(query, R.id.btn_query_p4_base);
        View found = row(query, R.id.query_lv, 0);
        assertEquals("GZ0001", queryText(found, R.id.qv_account));
        // The query list shows the balance to two decimals, while the repayment screen below shows
        // 300.0.
        assertEquals("300.00", queryText(found, R.id.qv_credit_balance));
        found.findViewById(R.id.recharge_btn).performClick();
        asked = started(query, RefundActivity.class);
        return open(RefundActivity.class, asked);
    }

    @Test
    public void creditAccountIsAddedFoundAndRepaid() throws Exception {
        MainActivity main = login();
        JsonObject account = addCredit(main, 300);
        RefundActivity refund = findAndOpenRepayment(main);
        assertEquals("300.0", ((TextView) refund.findViewById(R.id.arrear_price_tv)).getText().toString());
        type(refund, R.id.price_tv, "200");
        type(refund, R.id.currency_price_tv, "200");
        click(refund, R.id.ok_btn);
        assertTrue(refund.isFinishing());
        // 300 − 200 leaves 100 owed on the stored row.
        assertEquals(100.0, account.get("arearsTotalPrice").getAsDouble(), 0.001);
        // Feeds the repayment's result code and intent to the query screen's onActivityResult,
        // after which it lists the new balance of 100.00.
        shadowOf(query).receiveResult(asked, shadowOf(refund).getResultCode(), shadowOf(refund).getResultIntent());
        awaitRequests();
        assertEquals("100.00", queryText(row(query, R.id.query_lv, 0), R.id.qv_credit_balance));
    }

    @Test
    public void repayingMoreThanTheDebtIsRefused() throws Exception {
        MainActivity main = login();
        JsonObject account = addCredit(main, 300);
        RefundActivity refund = findAndOpenRepayment(main);
        type(refund, R.id.price_tv, "350");
        type(refund, R.id.currency_price_tv, "350");
        click(refund, R.id.ok_btn);
        // 350 exceeds the 300 owed, so the screen stays open and the stored debt is unchanged.
        assertFalse(refund.isFinishing());
        assertEquals("输入还款金额不能大于挂账金额", ShadowToast.getTextOfLatestToast());
        assertEquals(300.0, account.get("arearsTotalPrice").getAsDouble(), 0.001);
    }

    @Test
    public void anyBoundCarSettledOnCreditAddsToTheAccount() throws Exception {
        MainActivity main = login();
        // Two plates are bound with no starting debt; the order checked out is for
        // ServiceOrderJobTest.PLATE, the second of them.
        JsonObject account = addCredit(main, 0, MemberCardJobTest.PLATE, ServiceOrderJobTest.PLATE);
        CheckoutActivity checkout = CheckoutJobTest.openCheckout(main);
        // 20 of the order's 30 total is put on credit.
        type(checkout, R.id.debt_et, "20");
        click(checkout, R.id.client_checkout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();
        // The debt lands on the existing account instead of a new arrears row.
        assertEquals(1, CarppServer.get().table("arrears").size());
        assertEquals(20.0, account.get("arearsTotalPrice").getAsDouble(), 0.001);
    }
}
