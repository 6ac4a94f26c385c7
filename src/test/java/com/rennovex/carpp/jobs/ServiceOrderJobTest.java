/*
 * Exercises the new-service-order flow against the in-process CarppServer: a plate is entered on
 * the home tab, a car and items are picked, and the order is registered. addCatalogProject puts an
 * item into the server's project table before a screen lists it. openOrder and lookUpAgain replay
 * the plate-entry taps, and pickFirstBrand replays the brand picker, returning each result through
 * receiveResult the way the system would. Tests then check the serviceRecord and car tables, the
 * toasts, and which screen was started next. Several tests register a first order and enter the
 * same plate again, so the second lookup sees the open order or the settled car.
 */
package com.rennovex.carpp.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.client.CheckoutActivity;
import com.rennovex.carpp.ui.client.NewSelectProjectActivity;
import com.rennovex.carpp.ui.home.CarBrandActivity;
import com.rennovex.carpp.ui.home.HistoryRecordActivity;
import com.rennovex.carpp.ui.home.ServiceRegisterActivtiy;

import com.rennovex.carpp.ui.client.OrderDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceOrderJobTest extends JobTestBase {

    /**
     * Plate that every test registers, so a second lookup finds the car created by the first
     * order.
     */
    static final String PLATE = "京A12345";

    /** A service item the shop has added to its catalogue (serviceType 1, 普通洗车). */
    static void addCatalogProject(String name, float price) {
        // Builds a catalogue row with groupId 1 and serviceTypeId 1. The vipPrice array is empty
        // and hourCost is 0, so only the price counts toward an order total.
        JsonObject row = new JsonObject();
        row.addProperty("groupId", 1);
        row.addProperty("serviceTypeId", 1);
        row.addProperty("serviceName", name);
        row.addProperty("price", price);
        row.addProperty("hourCost", 0);
        row.addProperty("isDefault", 0);
        row.add("vipPrice", new com.google.gson.JsonArray());
        // It is inserted straight into the server table, so it must be added before the selection
        // screen loads the catalogue.
        CarppServer.get().insert("project", row);
    }

    /** Back on the home tab, the plate typed in again: the new order form with the car looked up. */
    static ServiceRegisterActivtiy lookUpAgain(MainActivity main) throws Exception {
        click(main, R.id.main_tab_home);
        // Earlier starts are cleared so started returns the order form opened by this tap, not one
        // left over from earlier.
        shadowOf(main).clearNextStartedActivities();
        Thread.sleep(600); // TimeUtil.isFastClick drops a tap within 500 ms of the last one
        click(main, R.id.input_plate_rl);
        ServiceRegisterActivtiy again = open(ServiceRegisterActivtiy.class, started(main, ServiceRegisterActivtiy.class));
        click(again, R.id.plate_manual_input_ib);
        type(again, R.id.plate_input_et, PLATE);
        // Confirming the typed plate is what triggers the car lookup on the form.
        click(again, R.id.plate_input_ok_ib);
        return again;
    }

    /** From the home tab's plate entry: a new order for the plate with the catalogue's first item. */
    static ServiceRegisterActivtiy openOrder(MainActivity main, String plate) throws Exception {
        click(main, R.id.input_plate_rl);
        ServiceRegisterActivtiy register = open(ServiceRegisterActivtiy.class, started(main, ServiceRegisterActivtiy.class));
        click(register, R.id.plate_manual_input_ib);
        type(register, R.id.plate_input_et, plate);
        click(register, R.id.plate_input_ok_ib);
        type(register, R.id.owner_name_et, "王先生");
        type(register, R.id.client_phone_num_et, "13900000001");

        // The item picker is started for a result, so the intent is taken from the for-result
        // queue and the picker is built from it.
        click(register, R.id.project_select);
        ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        NewSelectProjectActivity select = open(NewSelectProjectActivity.class, pick.intent);
        ExpandableListView services = (ExpandableListView) select.findViewById(R.id.service_exlist);
        // Taps the add control on the first child of the first group, which is the first catalogue
        // item; with one item added by addCatalogProject that is the item just inserted.
        services.getExpandableListAdapter().getChildView(0, 0, false, null, services)
                .findViewById(R.id.add).performClick();
        click(select, R.id.final_btn);
        // The picker's result code and intent are handed back to the form as if it returned, and
        // awaitRequests lets the form finish any server calls the result sets off.
        shadowOf(register).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        awaitRequests();
        return register;
    }

    @Test
    public void plateAndProjectBecomeAWorkingOrderOnTheServer() throws Exception {
        MainActivity main = login();
        addCatalogProject("精致洗车", 30f);
        ServiceRegisterActivtiy register = openOrder(main, PLATE);
        // The single 30f item gives a ¥30 total and one row in the item list.
        assertEquals("¥30", ((TextView) register.findViewById(R.id.total_prices_tv)).getText().toString());
        ListView rows = (ListView) register.findViewById(R.id.project_list_view);
        assertEquals(1, rows.getAdapter().getCount());

        click(register, R.id.customer_register_btn);
        // Registering writes exactly one serviceRecord with status 1, the plate, a total of 30.0,
        // and the item's name as its first service entry.
        List<JsonObject> orders = CarppServer.get().table("serviceRecord");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals(PLATE, order.get("carnum").getAsString());
        assertEquals(1, order.get("status").getAsInt());
        assertEquals(30.0, order.get("totalPrices").getAsDouble(), 0.001);
        assertEquals("精致洗车", order.getAsJsonArray("service").get(0).getAsJsonObject().get("serviceName").getAsString());
        // Registering also stores the typed phone on the car row for the plate.
        assertEquals("13900000001", CarppServer.get().find("car", "carnum", PLATE).get("phone").getAsString());
        assertEquals(true, register.isFinishing());
    }

    @Test
    public void aWrongPhoneNumberIsRefusedAndNothingIsStored() throws Exception {
        MainActivity main = login();
        addCatalogProject("精致洗车", 30f);
        ServiceRegisterActivtiy register = openOrder(main, PLATE);
        // "12345" is too short for a phone number, so the form must refuse it with a toast before
        // anything is sent.
        type(register, R.id.client_phone_num_et, "12345");
        click(register, R.id.customer_register_btn);
        assertEquals("请输入正确的手机号…", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CarppServer.get().table("serviceRecord").size());
    }

    @Test
    public void aPlateWithAnOpenOrderOpensThatOrderInstead() throws Exception {
        MainActivity main = login();
        addCatalogProject("精致洗车", 30f);
        click(openOrder(main, PLATE), R.id.customer_register_btn);
        // Advancing the main looper by a second lets the finished form's delayed work run before
        // the home tab is used again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(main).clearNextStartedActivities();
        Thread.sleep(600); // TimeUtil.isFastClick drops a tap within 500 ms of the last one

        click(main, R.id.input_plate_rl);
        ServiceRegisterActivtiy again = open(ServiceRegisterActivtiy.class, started(main, ServiceRegisterActivtiy.class));
        click(again, R.id.plate_manual_input_ib);
        type(again, R.id.plate_input_et, PLATE);
        click(again, R.id.plate_input_ok_ib);
        // The second lookup of a plate that already has an open order shows a toast and starts
        // OrderDetailsActivity for result with serviceRecordId 1, the first record's id, instead
        // of creating a second order.
        assertEquals("该车辆还有服务未完成!", ShadowToast.getTextOfLatestToast());
        ShadowActivity.IntentForResult order = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(OrderDetailsActivity.class.getName(), order.intent.getComponent().getClassName());
        assertEquals(1, order.intent.getIntExtra("serviceRecordId", 0));
        assertEquals(1, CarppServer.get().table("serviceRecord").size());
    }

    @Test
    public void anOrderWithoutItemsKeepsTheTypedPrice() throws Exception {
        MainActivity main = login();
        click(main, R.id.input_plate_rl);
        ServiceRegisterActivtiy register = open(ServiceRegisterActivtiy.class, started(main, ServiceRegisterActivtiy.class));
        click(register, R.id.plate_manual_input_ib);
        type(register, R.id.plate_input_et, PLATE);
        click(register, R.id.plate_input_ok_ib);
        // With no items picked, the typed price of 88 becomes the order total and the service
        // array stays empty.
        type(register, R.id.service_prices_et, "88");
        click(register, R.id.customer_register_btn);
        JsonObject order = CarppServer.get().table("serviceRecord").get(0);
        assertEquals(88.0, order.get("totalPrices").getAsDouble(), 0.001);
        assertEquals(0, order.getAsJsonArray("service").size());
    }

    @Test
    public void registeringATypedPlateThatHasAnOpenOrderOpensThatCarsOrder() throws Exception {
        MainActivity main = login();
        addCatalogProject("精致洗车", 30f);
        click(openOrder(main, PLATE), R.id.customer_register_btn);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(main).clearNextStartedActivities();
        Thread.sleep(600);

        click(main, R.id.input_plate_rl);
        ServiceRegisterActivtiy again = open(ServiceRegisterActivtiy.class, started(main, ServiceRegisterActivtiy.class));
        click(again, R.id.plate_manual_input_ib);
        // The plate is typed but not confirmed, so the open-order check runs only when the
        // register button is pressed.
        type(again, R.id.plate_input_et, PLATE);
        type(again, R.id.service_prices_et, "20");
        click(again, R.id.customer_register_btn);
        // That press opens the existing order, identified by carnum, and the record count stays at
        // 1.
        ShadowActivity.IntentForResult order = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(OrderDetailsActivity.class.getName(), order.intent.getComponent().getClassName());
        assertEquals(PLATE, order.intent.getStringExtra("carnum"));
        assertEquals(1, CarppServer.get().table("serviceRecord").size());
    }

    /**
     * Reads the text of a TextView found under parent by id.
     */
    static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The first brand, series and model picked on the brand screen come back to the form. */
    private void pickFirstBrand(ServiceRegisterActivtiy register) throws Exception {
        click(register, R.id.home_car_brands_tv);
        ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        CarBrandActivity brands = open(CarBrandActivity.class, pick.intent);
        // Brand, series and model lists are clicked in turn, each at the first row after its
        // headers. awaitRequests between clicks lets each list load before the next one is used.
        for (int id : new int[] {R.id.car_brand_lv, R.id.car_set_lv, R.id.car_model_lv}) {
            ListView list = (ListView) brands.findViewById(id);
            list.performItemClick(null, list.getHeaderViewsCount(), 0);
            awaitRequests();
        }
        // The brand screen's result is delivered to the form so the chosen car fills in its
        // fields.
        shadowOf(register).receiveResult(pick.intent, shadowOf(brands).getResultCode(), shadowOf(brands).getResultIntent());
    }

    @Test
    public void aSettledCarComesBackWithItsBrandOwnerAndMileage() throws Exception {
        MainActivity main = login();
        addCatalogProject("精致洗车", 30f);
        ServiceRegisterActivtiy register = openOrder(main, PLATE);
        pickFirstBrand(register);
        type(register, R.id.home_total_mileage_et, "12000");
        click(register, R.id.customer_register_btn);

        // The working list on the client tab shows the new order under its brand, and the first
        // row's checkout link leads to CheckoutActivity, where the dialog's submit button settles
        // it.
        click(main, R.id.main_tab_client);
        assertEquals("奥迪", text(CheckoutJobTest.row(main, R.id.working_lv, 0), R.id.car_info_tv));
        CheckoutJobTest.row(main, R.id.working_lv, 0).findViewById(R.id.order_checkout_tv).performClick();
        click(open(CheckoutActivity.class, started(main, CheckoutActivity.class)), R.id.client_checkout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();

        ServiceRegisterActivtiy again = lookUpAgain(main);
        // After settlement, looking up the plate again brings back the brand and model label, and
        // the history list's first row shows the typed 12000 mileage.
        assertEquals("奥迪A4L2020款 40 TFSI", text(again.getWindow().getDecorView(), R.id.home_car_brands_tv));
        click(again, R.id.history_record_tv);
        HistoryRecordActivity history = open(HistoryRecordActivity.class, started(again, HistoryRecordActivity.class));
        ListView records = (ListView) history.findViewById(R.id.history_record_lv);
        assertEquals("12000km", text(records.getAdapter().getView(records.getHeaderViewsCount(), null, records), R.id.history_mileage_tv));
        ((android.view.ViewGroup) again.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick(); // 车辆信息
        awaitRequests();
        assertEquals("王先生", text(again.getWindow().getDecorView(), R.id.car_owner_name_et));
        assertEquals("奥迪 A4L 2020款 40 TFSI", text(again.getWindow().getDecorView(), R.id.car_brands_tv));
    }

    @Test
    public void aGoodsItemIsPickedIntoTheOrderWithItsPrice() throws Exception {
        MainActivity main = login();
        addCatalogProject("精致洗车", 30f);
        ServiceRegisterActivtiy register = openOrder(main, PLATE);
        click(register, R.id.project_select);
        ShadowActivity.IntentForResult pick = shadowOf(register).getNextStartedActivityForResult();
        NewSelectProjectActivity select = open(NewSelectProjectActivity.class, pick.intent);
        ExpandableListView modules = (ExpandableListView) select.findViewById(R.id.project_exlist);
        // The child at group 1, child 0 is turned into a flat list position so that
        // performItemClick selects it; that switches service_exlist to that module's goods.
        modules.performItemClick(null, modules.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
        awaitRequests();
        ExpandableListView goods = (ExpandableListView) select.findViewById(R.id.service_exlist);
        goods.getExpandableListAdapter().getChildView(0, 0, false, null, goods).findViewById(R.id.add).performClick();
        click(select, R.id.final_btn);
        shadowOf(register).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        awaitRequests();
        // The total must include the goods item on top of the 30 wash picked by openOrder.
        assertEquals("¥410", ((TextView) register.findViewById(R.id.total_prices_tv)).getText().toString());
    }

    @Test
    public void aCarsHistoryShowsTheAmountsItsOrderWasSettledWith() throws Exception {
        MainActivity main = login();
        CheckoutActivity checkout = CheckoutJobTest.openCheckout(main);
        // 5 is typed as the discount before settling.
        type(checkout, R.id.discount_et, "5");
        click(checkout, R.id.client_checkout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();

        ServiceRegisterActivtiy again = lookUpAgain(main);
        click(again, R.id.history_record_tv);
        HistoryRecordActivity history = open(HistoryRecordActivity.class, started(again, HistoryRecordActivity.class));
        ListView records = (ListView) history.findViewById(R.id.history_record_lv);
        android.view.View record = records.getAdapter().getView(records.getHeaderViewsCount(), null, records);
        // The history row shows the discount as privilege and the amount actually paid as currency
        // price, both taken from the settled order.
        assertEquals("￥5.0", text(record, R.id.privilege_tv));
        assertEquals("￥25.0", text(record, R.id.currency_price_tv));
    }

    @Test
    public void savingACarsDetailsKeepsItsBrand() throws Exception {
        MainActivity main = login();
        addCatalogProject("精致洗车", 30f);
        ServiceRegisterActivtiy register = openOrder(main, PLATE);
        pickFirstBrand(register);
        click(register, R.id.customer_register_btn);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        ServiceRegisterActivtiy again = lookUpAgain(main);
        ((android.view.ViewGroup) again.findViewById(R.id.mRadioGroup_content)).getChildAt(1).performClick(); // 车辆信息
        awaitRequests();
        // Saving edited details must write the remark and keep the brand chosen earlier; a saved
        // car without its brand fails the last check.
        click(again, R.id.vehicle_edit_btn);
        type(again, R.id.vehicle_remark_et, "左前门有划痕");
        click(again, R.id.vehicle_save_btn);
        JsonObject car = CarppServer.get().find("car", "carnum", PLATE);
        assertEquals("左前门有划痕", car.get("remark").getAsString());
        assertEquals("奥迪", car.get("brand").getAsString());
    }
}
