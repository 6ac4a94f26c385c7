/*
 * Walks through opening and recharging a package card from the home tab's grid, and checks the
 * result both on screen and in the card table that CarppServer keeps. Static, package-visible
 * helpers do the following: tap a grid tile, bind plates on BindingCarsActivity and feed its
 * result back to the calling screen, pick from a CustomSpinner's popup, and read list rows and
 * QueryView contents. openCard and both tests start from the main screen that login() returns.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.home.card.BindingCarsActivity;
import com.rennovex.carpp.ui.home.card.CoverCardActivity;
import com.rennovex.carpp.ui.home.card.OpenCardActivity;
import com.rennovex.carpp.ui.home.recharge.RechargeCardActivity;
import com.rennovex.carpp.ui.home.recharge.RechargeCardProActivity;
import com.rennovex.carpp.ui.home.recharge.RechargeRefundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MemberCardJobTest extends JobTestBase {

    static final String PLATE = "粤A12345";

    /** Taps a tile of the home tab's grid and opens the screen it starts. */
    static <T extends Activity> T fromHome(MainActivity main, int tile, Class<T> cls) throws InterruptedException {
        GridView grid = main.findViewById(R.id.home_gridview);
        // performItemClick needs the tile's view, so the adapter builds it; the position and the
        // id are both the tile index.
        grid.performItemClick(grid.getAdapter().getView(tile, null, grid), tile, tile);
        return open(cls, started(main, cls));
    }

    /** Binds a plate on the binding screen that the caller's row starts, and hands the list back. */
    static void bindCar(Activity caller, int row, String... plates) throws InterruptedException {
        click(caller, row);
        Intent asked = started(caller, BindingCarsActivity.class);
        // The intent is kept because receiveResult below must be given the same request that the
        // caller started.
        BindingCarsActivity binding = open(BindingCarsActivity.class, asked);
        click(binding, R.id.manual_input_ll);
        // Each plate is typed and confirmed in turn, so one call can bind several plates before
        // ok_btn hands the list back.
        for (String plate : plates) {
            type(binding, R.id.plate_input_et, plate);
            click(binding, R.id.plate_input_ok_ib);
        }
        click(binding, R.id.ok_btn);
        assertTrue(binding.isFinishing());
        // Robolectric does not route the result back by itself. receiveResult calls the caller's
        // onActivityResult with the binding screen's result code and result intent.
        shadowOf(caller).receiveResult(asked, shadowOf(binding).getResultCode(), shadowOf(binding).getResultIntent());
    }

    /** Picks an entry of a query screen's CustomSpinner the way a user does: open it, tap the row. */
    static void pick(Activity activity, int spinner, int position) {
        ((android.view.ViewGroup) activity.findViewById(spinner)).getChildAt(0).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = popup.getContentView().findViewById(R.id.spinner_shared_listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The row view that a list shows at a position. */
    static View row(Activity activity, int list, int position) {
        ListView lv = activity.findViewById(list);
        // The row is built by the adapter with no recycled view, so it is a new view and not one
        // of the list's attached children.
        return lv.getAdapter().getView(position, null, lv);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the package card TK0001 (保养年卡) for PLATE through the home tab. */
    static void openCard(MainActivity main) throws InterruptedException {
        OpenCardActivity menu = fromHome(main, 1, OpenCardActivity.class);
        click(menu, R.id.open_cover_card_rl);
        CoverCardActivity cover = open(CoverCardActivity.class, started(menu, CoverCardActivity.class));
        assertEquals("TK0001", ((TextView) cover.findViewById(R.id.card_num_et)).getText().toString());
        Spinner kind = cover.findViewById(R.id.card_type_sp);
        // After awaitRequests, the price check expects the second card type to have filled in
        // 1200.0.
        kind.setSelection(1);
        awaitRequests();
        assertEquals("1200.0", ((TextView) cover.findViewById(R.id.price_tv)).getText().toString());
        // bindCar clicks open_cover_card_rl on the cover screen, so that screen's binding row uses
        // the same id as the menu row.
        bindCar(cover, R.id.open_cover_card_rl, PLATE);
        assertEquals("(" + PLATE + ")", ((TextView) cover.findViewById(R.id.binding_cars_tv)).getText().toString());
        type(cover, R.id.name_et, "张三");
        type(cover, R.id.phone_et, "13912345678");
        // The 1000 in currency_price_et and the 200 in privilege_et add up to the 1200.0 price
        // checked above.
        type(cover, R.id.currency_price_et, "1000");
        type(cover, R.id.privilege_et, "200");
        click(cover, R.id.ok_btn);
        assertTrue(cover.isFinishing());
    }

    @Test
    public void cardIsOpenedFoundAndRecharged() throws Exception {
        MainActivity main = login();
        openCard(main);
        // Row 0 is taken as the card just opened. The refusal test below likewise expects the
        // table to hold no cards when nothing is saved.
        JsonObject card = CarppServer.get().table("card").get(0);
        assertEquals("TK0001", card.get("cardAccount").getAsString());
        assertEquals("保养年卡", card.get("cardType").getAsString());
        assertEquals(PLATE, card.get("carnum").getAsString());

        RechargeRefundActivity recharges = fromHome(main, 2, RechargeRefundActivity.class);
        click(recharges, R.id.recharge_cover_card_rl);
        RechargeCardActivity query = open(RechargeCardActivity.class, started(recharges, RechargeCardActivity.class));
        pick(query, R.id.sp_select_p4_base, 1);
        // The plate is typed with a lowercase letter, so the search is expected to find PLATE
        // regardless of that letter's case.
        type(query, R.id.et_account_phone_p4_base, "粤a12345");
        click(query, R.id.btn_query_p4_base);
        assertEquals("1", ((TextView) query.findViewById(R.id.total_num_tv)).getText().toString());
        View found = row(query, R.id.query_lv, 0);
        assertEquals("张三", queryText(found, R.id.qv_user_p4_card));
        assertEquals("TK0001", queryText(found, R.id.qv_account_p4_card));
        assertEquals("正常", queryText(found, R.id.qv_status_p4_card));

        // The recharge button sits on an adapter-built row, yet the test expects it to start
        // RechargeCardProActivity from the query screen.
        found.findViewById(R.id.recharge_btn).performClick();
        Intent asked = started(query, RechargeCardProActivity.class);
        RechargeCardProActivity pro = open(RechargeCardProActivity.class, asked);
        type(row(pro, R.id.project_lv, 0), R.id.recharge_et, "3");
        type(pro, R.id.price_tv, "150");
        type(pro, R.id.currency_price_tv, "150");
        click(pro, R.id.ok_btn);
        assertTrue(pro.isFinishing());
        // card is the row object fetched before the recharge. The check expects the server to have
        // changed that same object, with its first applyItem count now reading 5 after the 3 typed
        // above.
        assertEquals(5, card.getAsJsonArray("applyItem").get(0).getAsJsonObject().get("count").getAsInt());
        // The result is fed back to the query screen, and after awaitRequests its rebuilt first
        // row must list 机油保养(5次).
        shadowOf(query).receiveResult(asked, shadowOf(pro).getResultCode(), shadowOf(pro).getResultIntent());
        awaitRequests();
        assertTrue(queryText(row(query, R.id.query_lv, 0), R.id.qv_project_p4_card).contains("机油保养(5次)"));
    }

    @Test
    public void aSingleCarCardWithTwoCarsIsRefusedByTheServer() throws Exception {
        OpenCardActivity menu = fromHome(login(), 1, OpenCardActivity.class);
        click(menu, R.id.open_cover_card_rl);
        CoverCardActivity cover = open(CoverCardActivity.class, started(menu, CoverCardActivity.class));
        // 否 on multiple_car_tv means this card type is for one car, which sets up the refusal
        // below.
        assertEquals("否", ((TextView) cover.findViewById(R.id.multiple_car_tv)).getText().toString());
        bindCar(cover, R.id.open_cover_card_rl, PLATE);
        bindCar(cover, R.id.open_cover_card_rl, "粤B54321");
        // The second bindCar call adds to the first, so both plates appear comma-joined inside the
        // parentheses.
        assertEquals("(" + PLATE + ",粤B54321)", ((TextView) cover.findViewById(R.id.binding_cars_tv)).getText().toString());
        type(cover, R.id.currency_price_et, "300");
        click(cover, R.id.ok_btn);
        // The server's refusal is toasted, the screen stays open and the card table stays empty.
        assertEquals("该套卡只能绑定一辆车", ShadowToast.getTextOfLatestToast());
        assertFalse(cover.isFinishing());
        assertTrue(CarppServer.get().table("card").isEmpty());
    }

    /**
     * Sets text on a view found under any parent view, such as an adapter-built row, rather than
     * under an activity.
     */
    static void type(View parent, int id, String text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    /** The content (right-hand) text of a QueryView. */
    static String queryText(View parent, int id) {
        android.view.ViewGroup qv = parent.findViewById(id);
        // Child index 1 is read as the content, so child 0 is the label.
        return ((TextView) qv.getChildAt(1)).getText().toString();
    }
}
