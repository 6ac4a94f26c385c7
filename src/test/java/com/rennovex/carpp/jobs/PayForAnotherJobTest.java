/*
 * Pays a service order with a prestore account or a card found by another car's details, through
 * the 代付 screens. menu() opens the top bar's popup and taps one entry. findPrestore() uses that
 * menu to query prestore accounts by MemberCardJobTest.PLATE. funds() registers the order for
 * instant checkout and returns the Intent for the funds screen. The tests rely on fixtures built
 * by MemberCardJobTest, PrestoreJobTest and ServiceOrderJobTest (the plates, YC0001 and TK0001).
 * They check both the rows shown on screen and the prestoreList and cardList of the server's
 * serviceRecord row.
 */
package com.rennovex.carpp.jobs;

import static com.rennovex.carpp.jobs.MemberCardJobTest.pick;
import static com.rennovex.carpp.jobs.MemberCardJobTest.queryText;
import static com.rennovex.carpp.jobs.MemberCardJobTest.row;
import static com.rennovex.carpp.jobs.MemberCardJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.client.CheckoutActivity;
import com.rennovex.carpp.ui.client.FundsInfoActivity;
import com.rennovex.carpp.ui.client.Pay4CardAct2;
import com.rennovex.carpp.ui.home.Pay4AnotherAct;
import com.rennovex.carpp.ui.home.Pay4PrestoreAct;
import com.rennovex.carpp.ui.home.ServiceRegisterActivtiy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayForAnotherJobTest extends JobTestBase {

    /** Real time (TimeUtil.isFastClick reads the wall clock) between two taps that a person leaves. */
    private static final long TAP_GAP = 600;

    /** A tap a while after the last one (the screens drop taps that follow each other too fast). */
    private static void tap(Activity activity, int id) throws InterruptedException {
        // Sleeping before the click spaces this tap from any earlier tap, including a plain
        // click() made just before.
        Thread.sleep(TAP_GAP);
        click(activity, id);
    }

    /** Taps one entry (tv_p4_prestore / tv_p4_card) of the menu that the top bar's right button pops up. */
    private static void menu(Activity activity, int entry) throws InterruptedException {
        tap(activity, R.id.btn_topbar_right);
        // The popup's content is not in the activity's view tree, so the entry is found through
        // the application's latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        awaitRequests();
    }

    /** Registers the order for checkout right away, and taps the checkout's funds button: the funds screen's Intent. */
    private static Intent funds(ServiceRegisterActivtiy register) throws InterruptedException {
        click(register, R.id.instant_checkout_btn);
        CheckoutActivity checkout = open(CheckoutActivity.class, started(register, CheckoutActivity.class));
        click(checkout, R.id.btn_topbar_right);
        // The Intent is returned instead of an open activity, so a caller can use open() or build
        // a controller it can pause and resume later.
        return started(checkout, FundsInfoActivity.class);
    }

    /** From the 代付 screen, finds the prestore accounts of MemberCardJobTest.PLATE. */
    private static Pay4PrestoreAct findPrestore(Activity others) throws InterruptedException {
        menu(others, R.id.tv_p4_prestore);
        Pay4PrestoreAct find = open(Pay4PrestoreAct.class, started(others, Pay4PrestoreAct.class));
        // Selector position 1 is the choice paired here with a plate number; the other tests use
        // position 2 with an account or card number.
        pick(find, R.id.sp_select_p4_base, 1);
        type(find, R.id.et_account_phone_p4_base, MemberCardJobTest.PLATE);
        tap(find, R.id.btn_query_p4_base);
        return find;
    }

    @Test
    public void anotherCarsPrestorePaysForTheOrder() throws Exception {
        MainActivity main = login();
        // The prestore account is bound to MemberCardJobTest.PLATE, while the order below is
        // opened for ServiceOrderJobTest.PLATE.
        PrestoreJobTest.addPrestore(main, "13912345678");
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        ServiceRegisterActivtiy register = ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE);

        click(register, R.id.home_pay_card_tv);
        Intent payFor = started(register, Pay4AnotherAct.class);
        assertEquals(ServiceOrderJobTest.PLATE, payFor.getStringExtra("carnum"));
        // Kept as a controller so the screen can be paused and resumed once the account has been
        // added.
        ActivityController<Pay4AnotherAct> others = Robolectric.buildActivity(Pay4AnotherAct.class, payFor).setup();
        Pay4PrestoreAct find = findPrestore(others.get());
        assertEquals("YC0001", queryText(row(find, R.id.lv_query_p4_base, 0), R.id.qv_account_p4_prestore));
        tap(find, R.id.btn_skip_p4_base);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(find.isFinishing());

        // The added account comes back through no activity result; the test expects the resumed
        // screen to list it.
        others.pause().resume();
        View added = row(others.get(), R.id.lv_prestore_p4, 0);
        assertEquals("预存账户：YC0001", text(added, R.id.tv_position));
        assertEquals("未验证", text(added, R.id.tv_status));
        others.get().finish();

        FundsInfoActivity funds = open(FundsInfoActivity.class, funds(register));
        JsonObject order = CarppServer.get().table("serviceRecord").get(0);
        // The order row on the server already names prestore id 1, the only account opened in this
        // test.
        assertEquals(1, order.getAsJsonArray("prestoreList").get(0).getAsJsonObject().get("prestoreId").getAsInt());
        View paying = row(funds, R.id.prestore_p4_lv, 0);
        assertEquals("预存账户：YC0001", text(paying, R.id.tv_position));
        // 500.00 is the untouched opening balance, since nothing has been charged yet.
        assertEquals("500.00", queryText(paying, R.id.qv_balance));
    }

    @Test
    public void fundsScreenAddsAndDropsAnotherCarsCard() throws Exception {
        MainActivity main = login();
        MemberCardJobTest.openCard(main);
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        ActivityController<FundsInfoActivity> screen = Robolectric.buildActivity(FundsInfoActivity.class,
                funds(ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE)));
        FundsInfoActivity funds = screen.setup().get();
        // The funds screen's initial load is awaited before its menu is used.
        awaitRequests();
        menu(funds, R.id.tv_p4_card);
        Pay4CardAct2 find = open(Pay4CardAct2.class, started(funds, Pay4CardAct2.class));
        // Position 2 is paired here with the card number TK0001, opened by
        // MemberCardJobTest.openCard.
        pick(find, R.id.sp_select_p4_base, 2);
        type(find, R.id.et_account_phone_p4_base, "TK0001");
        tap(find, R.id.btn_query_p4_base);
        tap(find, R.id.btn_skip_p4_base);
        assertTrue(find.isFinishing());
        JsonObject order = CarppServer.get().table("serviceRecord").get(0);
        // The order row is read once here and checked again after the delete, so the later check
        // holds only if the server changes this same row object in place.
        assertEquals(1, order.getAsJsonArray("cardList").size());

        // Resuming reloads the funds screen so that the card added on the search screen shows in
        // its list.
        screen.pause().resume();
        awaitRequests();
        View paying = row(funds, R.id.card_p4_lv, 0);
        assertEquals("套卡卡号：TK0001", text(paying, R.id.tv_position));
        paying.findViewById(R.id.btn_delete).performClick();
        awaitRequests();
        assertEquals(0, order.getAsJsonArray("cardList").size());
        // After the delete, the card is gone from both the server order and the screen's adapter.
        assertEquals(0, ((ListView) funds.findViewById(R.id.card_p4_lv)).getAdapter().getCount());
    }

    @Test
    public void anotherCarsPrestoreIsOfferedAndTakenAtCheckout() throws Exception {
        MainActivity main = login();
        PrestoreJobTest.addPrestore(main, "13912345678");
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        ServiceRegisterActivtiy register = ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE);
        click(register, R.id.home_pay_card_tv);
        // Attaches the other car's prestore account to the order from the 代付 screen without
        // keeping that screen.
        tap(findPrestore(open(Pay4AnotherAct.class, started(register, Pay4AnotherAct.class))), R.id.btn_skip_p4_base);
        click(register, R.id.instant_checkout_btn);
        CheckoutActivity checkout = open(CheckoutActivity.class, started(register, CheckoutActivity.class));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.prestore_ll).getVisibility());
        // 30 equals the price of the only project, so the prestore account is offered the whole
        // order amount.
        assertEquals("30", ((EditText) checkout.findViewById(R.id.advance_et)).getText().toString());
        click(checkout, R.id.client_checkout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();
        // 500 opening balance minus the 30 order gives 470 left on the other car's account.
        assertEquals(470.0, CarppServer.get().table("prestore").get(0).get("prestoreRemainPrice").getAsDouble(), 0.001);
    }
}
