/*
 * Tests the ETC order screen: adding, editing and deleting an order, refusing one with no card
 * type, and cashing a prize code. Every action starts from the top-right menu through menu(),
 * which waits 600 ms first; row actions wait the same way before their taps. Each dialog is
 * fetched as the latest dialog after the click that opened it, filled, confirmed, and followed by
 * awaitRequests() so the server has answered before the table or list is checked.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.home.ETCOrderActivity;
import com.rennovex.carpp.ui.view.InputButtonView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EtcOrderJobTest extends JobTestBase {

    /** The ETC screen opens the shop's menu at its top-right button and picks one entry. */
    private static void menu(ETCOrderActivity etc, int entry) throws Exception {
        Thread.sleep(600); // the screen drops repeated taps
        click(etc, R.id.btn_topbar_right);
        // The menu is a PopupWindow, reached through the application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        awaitRequests();
    }

    private static View row(ETCOrderActivity etc, int position) {
        ListView list = etc.findViewById(R.id.etc_order_list);
        // Adds the header count so position 0 is the first order row.
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void fill(Dialog dialog, String plate, String name, String phone) {
        ((InputButtonView) dialog.findViewById(R.id.etc_plate_num_ll)).setText(plate);
        ((EditText) dialog.findViewById(R.id.input_name_tv)).setText(name);
        ((EditText) dialog.findViewById(R.id.input_phone_tv)).setText(phone);
    }

    private ETCOrderActivity addOrder() throws Exception {
        login();
        ETCOrderActivity etc = open(ETCOrderActivity.class);
        menu(etc, R.id.add_etc_order_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Waits for the card-type list to load into the spinner before an entry is chosen.
        awaitRequests();
        Spinner types = dialog.findViewById(R.id.etc_card_type_spin);
        types.setSelection(1);
        // Runs the selection callback posted to the main looper, so the choice is recorded before
        // the form is sent.
        shadowOf(Looper.getMainLooper()).idle();
        fill(dialog, "粤B54321", "张三", "13912345678");
        dialog.findViewById(R.id.add_etc_order_ok_btn).performClick();
        awaitRequests();
        return etc;
    }

    @Test
    public void bookedOrderIsListedEditedAndDeleted() throws Exception {
        ETCOrderActivity etc = addOrder();
        List<JsonObject> stored = CarppServer.get().table("etcOrder");
        assertEquals(1, stored.size());
        // Spinner entry 1 is stored as etcTypeId 1, and the row shows that type's name.
        assertEquals(1, stored.get(0).get("etcTypeId").getAsInt());
        View row = row(etc, 0);
        assertEquals("粤B54321", text(row, R.id.plate_number_tv));
        assertEquals("工行ETC记账卡", text(row, R.id.card_type_tv));

        Thread.sleep(600);
        row.findViewById(R.id.modify_order_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_name_tv)).setText("李四");
        dialog.findViewById(R.id.add_etc_order_ok_btn).performClick();
        awaitRequests();
        // stored is the list read earlier, and its row now carries the edited name.
        assertEquals("李四", stored.get(0).get("name").getAsString());
        assertEquals("李四", text(row(etc, 0), R.id.car_owners_tv));

        Thread.sleep(600);
        row(etc, 0).findViewById(R.id.delete_order_tv).performClick();
        awaitRequests();
        assertEquals(0, CarppServer.get().table("etcOrder").size());
        ListView list = etc.findViewById(R.id.etc_order_list);
        // After the delete, only header and footer positions remain in the adapter.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    @Test
    public void orderWithoutCardTypeIsRefused() throws Exception {
        login();
        ETCOrderActivity etc = open(ETCOrderActivity.class);
        menu(etc, R.id.add_etc_order_tv);
        Dialog dialog = ShadowDialog.getLatestDialog();
        awaitRequests();
        // The spinner is left at its first entry, so no card type is chosen and the order is
        // refused.
        fill(dialog, "粤B54321", "张三", "13912345678");
        dialog.findViewById(R.id.add_etc_order_ok_btn).performClick();
        awaitRequests();
        assertEquals("请选择粤通卡类型", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CarppServer.get().table("etcOrder").size());
    }

    @Test
    public void prizeCodeIsCashedOnce() throws Exception {
        login();
        ETCOrderActivity etc = open(ETCOrderActivity.class);
        // The same code is cashed twice: success the first time, failure the second.
        for (String expected : new String[] {"兑换成功", "兑换失败"}) {
            menu(etc, R.id.code_reward_tv);
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(R.id.cash_code_et)).setText("ETC20240001");
            input.findViewById(R.id.cash_code_ok_btn).performClick();
            awaitRequests();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals(expected, text(shown.getWindow().getDecorView(), R.id.cash_state_tv));
            // Closes the result dialog so the next pass opens a fresh one.
            shown.findViewById(R.id.cash_ok_btn).performClick();
        }
        // Only the first cash created an income row.
        assertEquals(1, CarppServer.get().table("etcIncome").size());
        // The last dialog gives the already-cashed message as the reason for the failure.
        assertEquals("该兑换码已兑换", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.win_a_prize_tv));
    }
}
