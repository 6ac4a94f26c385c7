/*
 * Robolectric tests that walk a shop through its store screens against the in-process CarppServer:
 * business settings, supplier invitations, buying goods to join, and the goods tabs. Each test
 * enters through store(), which opens the store screen, taps one entry and follows the screen it
 * starts. Later steps chain open(cls, started(prev, cls)) in the same way. Results are checked
 * both on screen and in the server's business, cooperation and coopOrder tables, so a test passes
 * only when the screens and the stored rows agree.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.home.store.BuyGoodsActivity;
import com.rennovex.carpp.ui.home.store.CarStoreSetActivity;
import com.rennovex.carpp.ui.home.store.ConfirmOrderActivity;
import com.rennovex.carpp.ui.home.store.CooperateInviteActivity;
import com.rennovex.carpp.ui.home.store.MyGoodsActivity;
import com.rennovex.carpp.ui.home.store.MyStoreAcitivity;
import com.rennovex.carpp.ui.home.store.SucessCooperateActivity;
import com.rennovex.carpp.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoreJobTest extends JobTestBase {

    /**
     * Reads a view's text as a String; an id that is not a TextView fails with ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds the row view for a data position by adding the header count, so position 0 is the
     * first data row even when the list has headers; the view is built fresh from the adapter, not
     * taken from the screen.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
    }

    /** Opens the store and one of its entries. */
    private <T extends Activity> T store(int entry, Class<T> cls) throws Exception {
        login();
        MyStoreAcitivity store = open(MyStoreAcitivity.class);
        click(store, entry);
        return open(cls, started(store, cls));
    }

    @Test
    public void businessSettingsAreSavedAndShownAgain() throws Exception {
        CarStoreSetActivity set = store(R.id.store_condition_setting_rl, CarStoreSetActivity.class);
        type(set, R.id.day_trade_price_et, "5000");
        type(set, R.id.day_customer_et, "40");
        type(set, R.id.employees_et, "6");
        type(set, R.id.parking_spaces_et, "3");
        // Ticking the install service box is what lets the save through;
        // settingsWithoutServiceAreRefused fills the same four fields without it and is refused.
        click(set, R.id.install_service_cb);
        GridView types = set.findViewById(R.id.store_set_gv);
        // Clicking grid position 1 picks that service type, which comes back below as serviceType
        // 1 in the stored row and as the ticked box of grid item 1 on the reopened screen.
        types.performItemClick(types.getAdapter().getView(1, null, types), 1, 1);
        click(set, R.id.store_set_ok_btn);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        // One save yields exactly one business row, holding shopId 2 and the picked service type.
        List<JsonObject> stored = CarppServer.get().table("business");
        assertEquals(1, stored.size());
        assertEquals(2, stored.get(0).get("shopId").getAsInt());
        assertEquals(1, stored.get(0).get("serviceType").getAsInt());

        // A fresh CarStoreSetActivity must read the saved row back, restoring the price, customer
        // count, service box and picked grid item.
        CarStoreSetActivity again = open(CarStoreSetActivity.class);
        assertEquals("5000", text(again, R.id.day_trade_price_et));
        assertEquals("40", text(again, R.id.day_customer_et));
        assertTrue(((CheckBox) again.findViewById(R.id.install_service_cb)).isChecked());
        View saved = ((GridView) again.findViewById(R.id.store_set_gv)).getAdapter().getView(1, null, types);
        assertTrue(((CheckBox) saved.findViewById(R.id.shop_type_name_cb)).isChecked());
    }

    @Test
    public void settingsWithoutServiceAreRefused() throws Exception {
        CarStoreSetActivity set = store(R.id.store_condition_setting_rl, CarStoreSetActivity.class);
        type(set, R.id.day_trade_price_et, "5000");
        type(set, R.id.day_customer_et, "40");
        type(set, R.id.employees_et, "6");
        type(set, R.id.parking_spaces_et, "3");
        // No service is ticked, so the save stops at the toast and no business row is written.
        click(set, R.id.store_set_ok_btn);
        assertEquals("请选择可提供的服务", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CarppServer.get().table("business").size());
    }

    @Test
    public void acceptedInvitationBringsTheSuppliersGoods() throws Exception {
        CooperateInviteActivity invite = store(R.id.store_provider_invite_rl, CooperateInviteActivity.class);
        ListView invites = invite.findViewById(R.id.invite_lv);
        // Position 0 is the first invitation; its provider text is checked here so the success
        // message can be matched against it later.
        View first = row(invites, 0);
        assertEquals("美孚润滑油华南总代 张业务", ((TextView) first.findViewById(R.id.provide_tv)).getText().toString());
        Thread.sleep(600); // the screen drops repeated taps
        first.findViewById(R.id.agree_and_join_btn).performClick();
        // awaitRequests lets the accept request reach the server before the cooperation table is
        // counted.
        awaitRequests();
        assertEquals(1, CarppServer.get().table("cooperation").size());
        // Accepting the first invitation leads straight to the success screen, whose message
        // embeds the same provider text shown on the invite row.
        SucessCooperateActivity done = open(SucessCooperateActivity.class, started(invite, SucessCooperateActivity.class));
        assertEquals("已成功代理美孚润滑油华南总代 张业务商品", text(done, R.id.cooparate_msg_tv));
        Thread.sleep(600);
        click(done, R.id.see_goods_tv);
        MyGoodsActivity goods = open(MyGoodsActivity.class, started(done, MyGoodsActivity.class));
        ListView list = goods.findViewById(R.id.working_lv);
        // Subtracting headers and footers leaves only goods rows; this supplier brings two goods.
        assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(((TextView) row(list, 0).findViewById(R.id.goods_name_tv)).getText().toString().contains("美孚"));
    }

    @Test
    public void goodsBoughtToJoinStayUnpaidWithWeChat() throws Exception {
        CooperateInviteActivity invite = store(R.id.store_provider_invite_rl, CooperateInviteActivity.class);
        Thread.sleep(600);
        // The second invitation, unlike the first, leads to BuyGoodsActivity, so joining through
        // it goes through a purchase.
        row(invite.findViewById(R.id.invite_lv), 1).findViewById(R.id.agree_and_join_btn).performClick();
        BuyGoodsActivity buy = open(BuyGoodsActivity.class, started(invite, BuyGoodsActivity.class));
        ListView goods = buy.findViewById(R.id.buy_goods_lv);
        View first = row(goods, 0);
        // Two taps on the plus button raise the first goods' count before the purchase is
        // confirmed.
        first.findViewById(R.id.add_count_btn).performClick();
        first.findViewById(R.id.add_count_btn).performClick();
        click(buy, R.id.confirm_buy_tv);
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, started(buy, ConfirmOrderActivity.class));
        type(confirm, R.id.receive_name_et, "李老板");
        type(confirm, R.id.receive_phone_et, "13912345678");
        type(confirm, R.id.receive_address_et, "广州市天河路1号");
        ((CheckBox) confirm.findViewById(R.id.select_agree_cb)).setChecked(true);
        Thread.sleep(600);
        // The order is written as soon as it is confirmed, with status 0, and no cooperation row
        // exists while it stays unpaid.
        click(confirm, R.id.confirm_buy_tv);
        List<JsonObject> orders = CarppServer.get().table("coopOrder");
        assertEquals(1, orders.size());
        assertEquals(0, orders.get(0).get("status").getAsInt());
        assertEquals(0, CarppServer.get().table("cooperation").size());
        started(confirm, WXPayEntryActivity.class); // WeChat's answer: not paid
    }

    @Test
    public void boughtGoodsAreListedUnderTheirTab() throws Exception {
        // two tyres bought and paid through WeChat, which never pays here
        JsonObject item = new JsonObject();
        // Inserted before store() runs, so MyGoodsActivity finds the order when it first loads;
        // status 1 is the value the bought tab is expected to list.
        item.addProperty("goodsModelId", 201);
        item.addProperty("count", 2);
        JsonObject paid = new JsonObject();
        paid.addProperty("groupId", 1);
        paid.addProperty("status", 1);
        paid.add("goods", new JsonArray());
        paid.getAsJsonArray("goods").add(item);
        CarppServer.get().insert("coopOrder", paid);
        MyGoodsActivity goods = store(R.id.store_my_goods_rl, MyGoodsActivity.class);
        click(goods, R.id.already_buy_rb);
        // The bought tab's list lives in fragments.get(2), not in the activity layout, so it is
        // found through that fragment's view after the tab is clicked.
        ListView list = goods.fragments.get(2).getView().findViewById(R.id.working_lv);
        // One goods line gives one row, even though its count is 2.
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        assertTrue(((TextView) row(list, 0).findViewById(R.id.goods_name_tv)).getText().toString().contains("米其林"));
    }

    @Test
    public void buyButtonWaitsForWeChatsAnswer() throws Exception {
        CooperateInviteActivity invite = store(R.id.store_provider_invite_rl, CooperateInviteActivity.class);
        Thread.sleep(600);
        row(invite.findViewById(R.id.invite_lv), 1).findViewById(R.id.agree_and_join_btn).performClick();
        BuyGoodsActivity buy = open(BuyGoodsActivity.class, started(invite, BuyGoodsActivity.class));
        View first = row(buy.findViewById(R.id.buy_goods_lv), 0);
        first.findViewById(R.id.add_count_btn).performClick();
        first.findViewById(R.id.add_count_btn).performClick();
        click(buy, R.id.confirm_buy_tv);
        ConfirmOrderActivity confirm = open(ConfirmOrderActivity.class, started(buy, ConfirmOrderActivity.class));
        ((CheckBox) confirm.findViewById(R.id.select_agree_cb)).setChecked(true);
        Thread.sleep(600);
        // Unlike goodsBoughtToJoinStayUnpaidWithWeChat, no receiver details are typed, yet the
        // submit still goes through to payment.
        click(confirm, R.id.confirm_buy_tv);
        assertFalse(confirm.findViewById(R.id.confirm_buy_tv).isEnabled()); // WeChat is paying
        open(WXPayEntryActivity.class, started(confirm, WXPayEntryActivity.class)); // WeChat answers: not paid
        // The button comes back once the unpaid answer arrives, and one coopOrder row remains from
        // the single submit.
        assertTrue(confirm.findViewById(R.id.confirm_buy_tv).isEnabled());
        assertEquals(1, CarppServer.get().table("coopOrder").size());
    }
}
