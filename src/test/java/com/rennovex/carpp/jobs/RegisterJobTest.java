/*
 * Drives shop registration through the login screen and both register screens against the
 * in-process CarppServer, then checks what the server stored. firstStep fills in the first form
 * and submits it. The success test continues to the second form, passes the register screen's
 * result back to the login screen and logs in with the new store number. The wrong-code test stops
 * after the first step. Both tests use store number 200002 and NEW_PHONE, and read the server's
 * tables to confirm what was or was not saved.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.loginRegister.LoginActivity;
import com.rennovex.carpp.ui.loginRegister.RegisterActivity;
import com.rennovex.carpp.ui.loginRegister.RegisterActivity2;
import com.rennovex.carpp.ui.loginRegister.UserState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest extends JobTestBase {

    /**
     * Phone number used both to look up the SMS code on the server and as the phone the stored
     * shop must carry.
     */
    private static final String NEW_PHONE = "13900000001";

    /** Opens the register screen from the login screen, asks for a code and fills the first step. */
    private RegisterActivity firstStep(LoginActivity login, String code) throws Exception {
        click(login, R.id.login_register_tv);
        RegisterActivity register = open(RegisterActivity.class, started(login, RegisterActivity.class));
        type(register, R.id.register_phone_et, NEW_PHONE);
        // The code is requested before it is typed because, when code is null, the step reads the
        // code the server saved in its smsCode table under NEW_PHONE, and that lookup depends on
        // this request.
        click(register, R.id.register_verification_tv);
        type(register, R.id.register_shop_id_et, "200002");
        type(register, R.id.register_user_name_et, "wang");
        type(register, R.id.register_pwd_et, "Wang2024");
        // A non-null code is typed exactly as given, which lets a test submit a value that cannot
        // match the stored one.
        type(register, R.id.register_verification_et,
                code != null ? code : CarppServer.get().find("smsCode", "phone", NEW_PHONE).get("code").getAsString());
        click(register, R.id.register_go_btn);
        return register;
    }

    @Test
    public void newShopRegistersThenLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        RegisterActivity register = firstStep(login, null);
        // started gives the intent the first screen fired for the second step, and open builds
        // RegisterActivity2 from it so the form sees the same extras.
        Intent toSecond = started(register, RegisterActivity2.class);
        RegisterActivity2 details = open(RegisterActivity2.class, toSecond);
        type(details, R.id.register_shop_name_et, "王记汽修");
        type(details, R.id.register_shop_addr_et, "长安路8号");
        type(details, R.id.register_business_phone_et, "02988886666");
        type(details, R.id.register_linkman_et, "王师傅");
        click(details, R.id.register_next_btn);
        started(details, UserState.class);
        // Once the second form is sent and UserState is started, both register screens must be
        // ending.
        assertTrue(details.isFinishing() && register.isFinishing());

        // The shop row is found by the store number typed in the first step; its fields must echo
        // the second form and the first step's phone.
        JsonObject shop = CarppServer.get().find("shop", "storeNo", "200002");
        assertEquals("王记汽修", shop.get("name").getAsString());
        assertEquals("王师傅", shop.get("linkman").getAsString());
        assertEquals("02988886666", shop.get("businessphone").getAsString());
        assertEquals(NEW_PHONE, shop.get("phone").getAsString());

        // Back on the login screen, which the register screen's result filled in.
        shadowOf(login).receiveResult(new Intent(login, RegisterActivity.class),
                shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // After the register screen's result code and intent are delivered to the login screen,
        // its store field must be pre-filled with 200002.
        assertEquals("200002", ((EditText) login.findViewById(R.id.login_storeId_et)).getText().toString());
        click(login, R.id.individual_shop_rb);
        click(login, R.id.login_go_btn);
        open(MainActivity.class, started(login, MainActivity.class));
        UserDataHelper user = UserDataHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("200002", user.getStoreNo());
        // The group id kept for the logged-in user must be the groupId the server assigned to the
        // new shop row.
        assertEquals(shop.get("groupId").getAsInt(), user.getIntGroupId());
    }

    @Test
    public void wrongCodeIsRefusedAndNoShopIsMade() throws Exception {
        // The letter in "000000x" means it can never equal a stored code, so the submit is
        // refused.
        RegisterActivity register = firstStep(open(LoginActivity.class), "000000x");
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(register).getNextStartedActivity());
        // A refused attempt must leave no shop row for 200002 behind.
        assertNull(CarppServer.get().find("shop", "storeNo", "200002"));
    }
}
