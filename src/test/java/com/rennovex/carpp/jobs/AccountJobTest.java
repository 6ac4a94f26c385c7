package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.home.myaccount.AccountIncome;
import com.rennovex.carpp.ui.home.myaccount.BindingBankCardActivity;
import com.rennovex.carpp.ui.home.myaccount.BindingCardPhoneActivity;
import com.rennovex.carpp.ui.home.myaccount.CashRecordActivity;
import com.rennovex.carpp.ui.home.myaccount.WithdrawCashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountJobTest extends JobTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screens drop a tap that follows the last one too soon. */
    private static void tap(Activity a, int id) throws Exception {
        Thread.sleep(600);
        click(a, id);
    }

    /** An owner's paid order of the shop's goods: 70 cost and 30 margin come to the shop. */
    private static void partsOrder() {
        JsonObject item = new JsonObject();
        item.addProperty("goodsModelId", 101);
        item.addProperty("goodsName", "美孚1号");
        item.addProperty("model", "0W-40");
        item.addProperty("spec", "4L");
        item.addProperty("count", 1);
        item.addProperty("sellPrice", "100");
        item.addProperty("disparity", "30");
        item.addProperty("cost", "70");
        JsonObject o = new JsonObject();
        o.addProperty("groupId", 1);
        o.addProperty("orderId", 1);
        o.addProperty("orderNo", "PO0001");
        o.addProperty("name", "王五");
        o.addProperty("phone", "13912345678");
        o.addProperty("courierNo", "");
        o.addProperty("orderDate", LocalDate.now() + " 10:00:00");
        o.addProperty("status", 5);
        o.addProperty("isNotify", 0);
        com.google.gson.JsonArray goods = new com.google.gson.JsonArray();
        goods.add(item);
        o.add("goodsList", goods);
        CarppServer.get().insert("partsOrder", o);
    }

    @Test
    public void cardIsBoundAndCashWithdrawnAndRecorded() throws Exception {
        login();
        partsOrder();
        AccountIncome account = open(AccountIncome.class);
        assertEquals("￥100.00", text(account, R.id.account_amount_tv));

        tap(account, R.id.withdrawals_tv);
        BindingBankCardActivity card = open(BindingBankCardActivity.class, started(account, BindingBankCardActivity.class));
        type(card, R.id.cardholder_et, "李老板");
        type(card, R.id.bank_card_num_et, "6222021234567890123");
        tap(card, R.id.binding_card_btn);
        BindingCardPhoneActivity phone = open(BindingCardPhoneActivity.class, started(card, BindingCardPhoneActivity.class));
        assertEquals("中国工商银行借记卡", text(phone, R.id.bank_card_type_tv));
        type(phone, R.id.bank_card_phone_et, "13912345678");
        tap(phone, R.id.send_verification_tv);
        String code = CarppServer.get().find("bankSmsCode", "phone", "13912345678").get("code").getAsString();
        type(phone, R.id.bank_verification_et, code);
        tap(phone, R.id.binding_go_btn);
        assertEquals(1, CarppServer.get().table("bankCard").size());
        WithdrawCashActivity withdraw = open(WithdrawCashActivity.class, started(phone, WithdrawCashActivity.class));
        assertEquals("中国工商银行(尾号0123)", text(withdraw, R.id.bank_card_type_tv));
        type(withdraw, R.id.withdraw_price_et, "40");
        tap(withdraw, R.id.binding_go_btn);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        List<JsonObject> cash = CarppServer.get().table("cashRecord");
        assertEquals(1, cash.size());

        tap(account, R.id.btn_topbar_right);
        CashRecordActivity record = open(CashRecordActivity.class, started(account, CashRecordActivity.class));
        ListView list = record.findViewById(R.id.cash_record_list);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals(true, ((TextView) row.findViewById(R.id.cash_money_tv)).getText().toString().contains("40"));
    }

    @Test
    public void wrongSmsCodeBindsNoCard() throws Exception {
        login();
        AccountIncome account = open(AccountIncome.class);
        tap(account, R.id.withdrawals_tv);
        BindingBankCardActivity card = open(BindingBankCardActivity.class, started(account, BindingBankCardActivity.class));
        type(card, R.id.cardholder_et, "李老板");
        type(card, R.id.bank_card_num_et, "6222021234567890123");
        tap(card, R.id.binding_card_btn);
        BindingCardPhoneActivity phone = open(BindingCardPhoneActivity.class, started(card, BindingCardPhoneActivity.class));
        type(phone, R.id.bank_card_phone_et, "13912345678");
        tap(phone, R.id.send_verification_tv);
        String code = CarppServer.get().find("bankSmsCode", "phone", "13912345678").get("code").getAsString();
        type(phone, R.id.bank_verification_et, code.equals("000000") ? "111111" : "000000");
        tap(phone, R.id.binding_go_btn);
        assertEquals(0, CarppServer.get().table("bankCard").size());
        assertEquals(null, shadowOf(phone).getNextStartedActivity());
    }
}
