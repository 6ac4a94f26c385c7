/*
 * Opens, finds and recharges prestore accounts through the home tabs. addPrestore() is shared with
 * other tests: it opens account YC0001 for MemberCardJobTest.PLATE with 500 on it. The recharge is
 * reached through a query screen that searches by phone or by account number. The accepted
 * recharge is checked both on the server row and, after its result is passed back by hand, in the
 * query list. The refused recharges are checked by toast, by the screen staying open and by an
 * unchanged count of recharge rows.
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
import com.rennovex.carpp.ui.home.card.AddPrestoreUser;
import com.rennovex.carpp.ui.home.card.OpenCardActivity;
import com.rennovex.carpp.ui.home.recharge.QueryPrestoreActivity;
import com.rennovex.carpp.ui.home.recharge.RechargePrestoreActivity;
import com.rennovex.carpp.ui.home.recharge.RechargeRefundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PrestoreJobTest extends JobTestBase {

    /** Opens a prestore account of 500 for PLATE through the home tab, paid 450 cash + 50 discount. */
    static void addPrestore(MainActivity main, String phone) throws InterruptedException {
        OpenCardActivity menu = fromHome(main, 1, OpenCardActivity.class);
        click(menu, R.id.open_prestore_rl);
        AddPrestoreUser add = open(AddPrestoreUser.class, started(menu, AddPrestoreUser.class));
        assertEquals("YC0001", ((TextView) add.findViewById(R.id.card_num_et)).getText().toString());
        bindCar(add, R.id.open_cover_card_rl, MemberCardJobTest.PLATE);
        type(add, R.id.name_et, "李四");
        type(add, R.id.phone_et, phone);
        type(add, R.id.prestore_validity_et, "12");
        type(add, R.id.prestore_price_et, "500");
        type(add, R.id.currency_price_et, "450");
        type(add, R.id.privilege_price_et, "50");
        click(add, R.id.ok_btn);
        assertTrue(add.isFinishing());
    }

    @Test
    public void prestoreIsAddedFoundAndRecharged() throws Exception {
        MainActivity main = login();
        addPrestore(main, "13912345678");
        // The first prestore row is the one addPrestore just opened.
        JsonObject account = CarppServer.get().table("prestore").get(0);
        assertEquals("YC0001", account.get("prestoreAccount").getAsString());
        assertEquals(500.0, account.get("prestoreRemainPrice").getAsDouble(), 0.001);

        RechargeRefundActivity recharges = fromHome(main, 2, RechargeRefundActivity.class);
        click(recharges, R.id.recharge_prestore_rl);
        QueryPrestoreActivity query = open(QueryPrestoreActivity.class, started(recharges, QueryPrestoreActivity.class));
        // This query leaves the selector as it is and searches by the phone given to addPrestore.
        type(query, R.id.et_account_phone_p4_base, "13912345678");
        click(query, R.id.btn_query_p4_base);
        View found = row(query, R.id.query_lv, 0);
        assertEquals("YC0001", queryText(found, R.id.qv_account_p4_prestore));
        assertEquals("500.00", queryText(found, R.id.qv_balance_p4_prestore));
        assertEquals(MemberCardJobTest.PLATE, queryText(found, R.id.binding_cars_qv));

        found.findViewById(R.id.recharge_btn).performClick();
        Intent asked = started(query, RechargePrestoreActivity.class);
        RechargePrestoreActivity recharge = open(RechargePrestoreActivity.class, asked);
        type(recharge, R.id.price_tv, "300");
        // The card payment equals the 300 amount; the refused test below enters 200 against 300
        // instead.
        type(recharge, R.id.card_price_tv, "300");
        click(recharge, R.id.ok_btn);
        assertTrue(recharge.isFinishing());
        // account was read before the recharge, so 500 + 300 = 800 shows the server updated the
        // same row object in place.
        assertEquals(800.0, account.get("prestoreRemainPrice").getAsDouble(), 0.001);
        // Hands the recharge screen's result back to the query by hand; the test then expects the
        // query list to show the new balance after awaitRequests.
        shadowOf(query).receiveResult(asked, shadowOf(recharge).getResultCode(), shadowOf(recharge).getResultIntent());
        awaitRequests();
        assertEquals("800.00", queryText(row(query, R.id.query_lv, 0), R.id.qv_balance_p4_prestore));
    }

    /** Recharge opened from the query for prestore account YC0001. */
    private RechargePrestoreActivity openRecharge(MainActivity main) throws Exception {
        RechargeRefundActivity recharges = fromHome(main, 2, RechargeRefundActivity.class);
        click(recharges, R.id.recharge_prestore_rl);
        QueryPrestoreActivity query = open(QueryPrestoreActivity.class, started(recharges, QueryPrestoreActivity.class));
        // Selector position 2 is paired here with the account number, since the tests that use
        // this helper open the account with an empty phone.
        pick(query, R.id.sp_select_p4_base, 2);
        type(query, R.id.et_account_phone_p4_base, "YC0001");
        click(query, R.id.btn_query_p4_base);
        row(query, R.id.query_lv, 0).findViewById(R.id.recharge_btn).performClick();
        RechargePrestoreActivity recharge = open(RechargePrestoreActivity.class, started(query, RechargePrestoreActivity.class));
        return recharge;
    }

    @Test
    public void paymentsNotMatchingTheAmountAreRefusedBeforeSending() throws Exception {
        MainActivity main = login();
        // The empty phone leaves only the account number to find the account by, which
        // openRecharge does.
        addPrestore(main, "");
        RechargePrestoreActivity recharge = openRecharge(main);
        type(recharge, R.id.price_tv, "300");
        type(recharge, R.id.currency_price_tv, "200");
        click(recharge, R.id.ok_btn);
        assertFalse(recharge.isFinishing());
        assertEquals("请在支付方式中输入与充值金额相等的金额", ShadowToast.getTextOfLatestToast());
        // The count is expected to be the same single row as before the tap, so the refused
        // recharge added no row.
        assertEquals(1, CarppServer.get().table("recharge").size());
    }

    @Test
    public void anAmountThatIsNotANumberIsRefusedWithATip() throws Exception {
        MainActivity main = login();
        addPrestore(main, "");
        RechargePrestoreActivity recharge = openRecharge(main);
        // "." does not parse as a number; the toast shows it is refused the same way as an amount
        // not above 0.
        type(recharge, R.id.price_tv, ".");
        click(recharge, R.id.ok_btn);
        assertFalse(recharge.isFinishing());
        assertEquals("充值金额需要大于0", ShadowToast.getTextOfLatestToast());
        assertEquals(1, CarppServer.get().table("recharge").size());
    }
}
