/*
 * Checks the ways an in-service order can be changed after it is registered, and that each change
 * reaches the serviceRecord row CarppServer keeps. Orders are made with ServiceOrderJobTest's
 * catalogue and register steps. They are then edited from one of three places: the order form that
 * the client tab's working list opens, the picker behind a working row's set-order link, or
 * ClientOrderActivity opened with the extras that screen reads. When a picker is started for a
 * result, its result is passed back by hand with receiveResult, followed by awaitRequests before
 * stored values are read.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.client.ClientOrderActivity;
import com.rennovex.carpp.ui.client.NewSelectProjectActivity;
import com.rennovex.carpp.ui.client.OrderDetailsActivity;
import com.rennovex.carpp.ui.home.SelectProjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderEditJobTest extends JobTestBase {

    /** The 客户 tab's first working row opens that order's form. */
    static OrderDetailsActivity openWorkingOrder(MainActivity main) throws InterruptedException {
        click(main, R.id.main_tab_client);
        ListView working = (ListView) main.findViewById(R.id.working_lv);
        // The first data row sits after any header views, so its position is the header count; the
        // view argument is null here.
        working.performItemClick(null, working.getHeaderViewsCount(), 0);
        return open(OrderDetailsActivity.class, started(main, OrderDetailsActivity.class));
    }

    /** A working order of 30 for the plate, and the picker that its row's "set order" opens. */
    static NewSelectProjectActivity pickForWorkingRow(MainActivity main) throws Exception {
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        click(ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE), R.id.customer_register_btn);

        click(main, R.id.main_tab_client);
        // The set-order link is clicked on an adapter-built row. The picker it opens is started
        // for a result, so its intent comes from getNextStartedActivityForResult.
        CheckoutJobTest.row(main, R.id.working_lv, 0).findViewById(R.id.order_setting_order_tv).performClick();
        awaitRequests();
        return open(NewSelectProjectActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);
    }

    @Test
    public void addingAnItemToAWorkingOrderIsStoredWithTheNewTotal() throws Exception {
        MainActivity main = login();
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        click(ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE), R.id.customer_register_btn);
        // 打蜡 at 50 enters the catalogue only after the order with 精致洗车 at 30 is registered, so the
        // order starts with one item and 打蜡 is left to be picked.
        ServiceOrderJobTest.addCatalogProject("打蜡", 50f);

        OrderDetailsActivity details = openWorkingOrder(main);
        ListView items = (ListView) details.findViewById(R.id.project_list_view);
        assertEquals(1, items.getAdapter().getCount());

        click(details, R.id.project_select);
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        NewSelectProjectActivity select = open(NewSelectProjectActivity.class, pick.intent);
        ExpandableListView services = (ExpandableListView) select.findViewById(R.id.service_exlist);
        // Child 1 of group 0 is the second entry of the first group, which the stored-order checks
        // expect to be 打蜡.
        services.getExpandableListAdapter().getChildView(0, 1, false, null, services).findViewById(R.id.add).performClick();
        click(select, R.id.final_btn);
        // The picker's result is passed to the form by hand; its item list then grows from 1 to 2.
        shadowOf(details).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        awaitRequests();
        assertEquals(2, items.getAdapter().getCount());

        // Saving from the top bar writes the order: 30 + 50 = 80 in totalPrices, with status still
        // 1.
        click(details, R.id.topbar_right_btn);
        JsonObject order = CarppServer.get().table("serviceRecord").get(0);
        JsonArray stored = order.getAsJsonArray("service");
        assertEquals(2, stored.size());
        assertEquals("打蜡", stored.get(1).getAsJsonObject().get("serviceName").getAsString());
        assertEquals(80.0, order.get("totalPrices").getAsDouble(), 0.001);
        assertEquals(1, order.get("status").getAsInt());
    }

    @Test
    public void goodsPickedFromTheWorkingRowAreAddedToTheOrder() throws Exception {
        MainActivity main = login();
        NewSelectProjectActivity select = pickForWorkingRow(main);
        ExpandableListView goods = (ExpandableListView) select.findViewById(R.id.service_exlist);
        // Opened from the working row, child 0 of group 0 is a goods entry, 全合成机油 4L according to
        // the check below.
        goods.getExpandableListAdapter().getChildView(0, 0, false, null, goods).findViewById(R.id.add).performClick();
        click(select, R.id.final_btn);

        JsonObject order = CarppServer.get().table("serviceRecord").get(0);
        assertEquals(1, order.getAsJsonArray("service").size());
        assertEquals("全合成机油 4L", order.getAsJsonArray("goodList").get(0).getAsJsonObject().get("goodsModelName").getAsString());
        // 410 is the 30 service plus the goods, so the goods come to 380. The picker's final
        // button alone stores this and closes the picker, with no receiveResult step.
        assertEquals(410.0, order.get("totalPrices").getAsDouble(), 0.001);
        assertEquals(true, select.isFinishing());
    }

    @Test
    public void projectsPickedOnTheOrderScreenAreAddedWithTheirPrice() throws Exception {
        MainActivity main = login();
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        click(ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE), R.id.customer_register_btn);
        ServiceOrderJobTest.addCatalogProject("打蜡", 50f);
        // the order screen as the register page opens it for a plate whose order is in service
        ClientOrderActivity order = open(ClientOrderActivity.class, new Intent().putExtra("carnum", ServiceOrderJobTest.PLATE)
                .putExtra("serviceRecordId", 1).putExtra("totalPrices", 30.0).putExtra("status", 1));
        // The top bar's right button starts SelectProjectActivity for a result.
        click(order, R.id.client_topbar_right_btn);
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        SelectProjectActivity select = open(SelectProjectActivity.class, pick.intent);
        ListView all = (ListView) select.findViewById(R.id.all_service_project_lv);
        // Clicking at the header count picks the first catalogue row, which the checks expect to
        // be 打蜡.
        all.performItemClick(null, all.getHeaderViewsCount(), 0);
        click(select, R.id.select_right_btn);
        shadowOf(order).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        awaitRequests();

        JsonObject stored = CarppServer.get().table("serviceRecord").get(0);
        assertEquals("打蜡", stored.getAsJsonArray("service").get(1).getAsJsonObject().get("serviceName").getAsString());
        assertEquals(80.0, stored.get("totalPrices").getAsDouble(), 0.001);
        // The order screen's own list is expected to show both items once the result is handled.
        assertEquals(2, ((ListView) order.findViewById(R.id.client_order_listview)).getAdapter().getCount());
    }

    @Test
    public void anItemEditedOnTheOrderScreenIsStoredWithTheNewTotal() throws Exception {
        MainActivity main = login();
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        click(ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE), R.id.customer_register_btn);
        // the working order's form: looking its plate up opens the order screen
        OrderDetailsActivity details = openWorkingOrder(main);
        click(details, R.id.plate_manual_input_ib);
        type(details, R.id.plate_input_et, ServiceOrderJobTest.PLATE);
        click(details, R.id.plate_input_ok_ib);
        awaitRequests();
        ClientOrderActivity order = open(ClientOrderActivity.class, started(details, ClientOrderActivity.class));
        ListView items = (ListView) order.findViewById(R.id.client_order_listview);
        // edit_item_right_tv on the first row opens the edit dialog, which is then read back as
        // the latest dialog.
        items.getAdapter().getView(0, null, items).findViewById(R.id.edit_item_right_tv).performClick();

        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) edit.findViewById(R.id.pro_num_count_tv)).getText().toString());
        ((EditText) edit.findViewById(R.id.update_p_dialog_price)).setText("40");
        // A price of 40 with the count raised from 1 to 2 gives the 80.0 dialog total.
        edit.findViewById(R.id.add_count_btn).performClick();
        assertEquals("80.0", ((TextView) edit.findViewById(R.id.dialog_total_price_tv)).getText().toString());
        edit.findViewById(R.id.update_p_dialog_sumbit).performClick();
        awaitRequests();

        JsonObject stored = CarppServer.get().table("serviceRecord").get(0);
        JsonObject item = stored.getAsJsonArray("service").get(0).getAsJsonObject();
        assertEquals(40.0, item.get("price").getAsDouble(), 0.001);
        assertEquals(2, item.get("count").getAsInt());
        assertEquals(80.0, stored.get("totalPrices").getAsDouble(), 0.001);
        // The stored total is 80.0, but the screen prints 80, without decimals.
        assertEquals("80", ((TextView) order.findViewById(R.id.client_order_total_price)).getText().toString());
    }

    @Test
    public void deletingTheOnlyItemOnTheOrderScreenResetsItsTotal() throws Exception {
        MainActivity main = login();
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        click(ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE), R.id.customer_register_btn);
        // serviceRecordId 1 relies on the order just registered being the first in the
        // serviceRecord table.
        ClientOrderActivity order = open(ClientOrderActivity.class, new Intent().putExtra("carnum", ServiceOrderJobTest.PLATE)
                .putExtra("serviceRecordId", 1).putExtra("totalPrices", 30.0).putExtra("status", 1));
        ListView items = (ListView) order.findViewById(R.id.client_order_listview);
        // Deleting the only item of the 30 order is expected to leave an empty service list, an
        // empty adapter and a total of 0.
        items.getAdapter().getView(0, null, items).findViewById(R.id.delete_item_right_tv).performClick();
        awaitRequests();

        assertEquals(0, CarppServer.get().table("serviceRecord").get(0).getAsJsonArray("service").size());
        assertEquals(0, items.getAdapter().getCount());
        assertEquals("0", ((TextView) order.findViewById(R.id.client_order_total_price)).getText().toString());
    }

    @Test
    public void aServiceAddedBesideGoodsOfTheSameIdGetsItsOwnLine() throws Exception {
        MainActivity main = login();
        NewSelectProjectActivity select = pickForWorkingRow(main);
        ExpandableListView list = (ExpandableListView) select.findViewById(R.id.service_exlist);
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.add).performClick();
        ExpandableListView modules = (ExpandableListView) select.findViewById(R.id.project_exlist);
        // Goods child (0,0) is added first. Clicking child (0,0) of project_exlist then changes
        // what service_exlist shows, so the later tap at the same position is expected to add a
        // service.
        modules.performItemClick(null, modules.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        awaitRequests();
        list.getExpandableListAdapter().getChildView(0, 0, false, null, list).findViewById(R.id.add).performClick();
        click(select, R.id.final_btn);

        JsonObject order = CarppServer.get().table("serviceRecord").get(0);
        // The service line's count goes from 1 to 2, while the goods keep their own line with
        // count 1: 2 × 30 + 380 = 440.
        assertEquals(2, order.getAsJsonArray("service").get(0).getAsJsonObject().get("count").getAsInt());
        JsonObject goods = order.getAsJsonArray("goodList").get(0).getAsJsonObject();
        assertEquals(1, goods.get("count").getAsInt());
        assertEquals(440.0, order.get("totalPrices").getAsDouble(), 0.001);
    }

    @Test
    public void aWorkingOrdersVehicleTabShowsTheCarNotYetDescribed() throws Exception {
        MainActivity main = login();
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        click(ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE), R.id.customer_register_btn);

        OrderDetailsActivity details = openWorkingOrder(main);
        ((LinearLayout) details.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick();
        awaitRequests();
        assertEquals(View.VISIBLE, details.findViewById(R.id.car_owner_phone_iv).getVisibility());
        // The seat number field is still blank, since nothing has described the car yet.
        assertEquals("", ((TextView) details.findViewById(R.id.seat_number_et)).getText().toString());
    }
}
