/*
 * Drives the two ways a shop password is changed: the forgotten-password screen reached from
 * login, and the reset screen under the More tab. Each test works against the in-process
 * CarppServer and checks the shop row's stored pwd, so a change counts only once it reaches the
 * server. retake() fills the forgotten-password form, asks for an SMS code and copies that code
 * back from the server's smsCode table before submitting. resetScreen() logs in first and then
 * opens the reset screen. Refusals are checked by the toast text, the screen still being open, and
 * the stored password staying PASSWORD.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.loginRegister.LoginActivity;
import com.rennovex.carpp.ui.loginRegister.PwdRetakeActivity;
import com.rennovex.carpp.ui.more.ResetpassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordJobTest extends JobTestBase {

    /**
     * Differs from PASSWORD, so comparing the stored value tells a changed password from a kept
     * one.
     */
    private static final String NEW_PASSWORD = "Carpp2024";

    /**
     * Looks up the shop row whose storeNo is STORE_NO and returns its pwd field as a string.
     */
    private static String storedPassword() {
        return CarppServer.get().find("shop", "storeNo", STORE_NO).get("pwd").getAsString();
    }

    /** The forgotten-password screen from the login screen, sent with the account name and the code of the SMS. */
    private static PwdRetakeActivity retake(String user) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.individual_shop_rb);
        click(login, R.id.login_forget_tv);
        PwdRetakeActivity retake = open(PwdRetakeActivity.class, started(login, PwdRetakeActivity.class));
        type(retake, R.id.pwd_retake_shop_id_et, STORE_NO);
        type(retake, R.id.pwd_retake_user_name_et, user);
        type(retake, R.id.pwd_retake_phone_et, PHONE);
        // The code is read from the server only after this tap, because that is when the smsCode
        // row for PHONE is requested.
        click(retake, R.id.get_pwd_verification_tv);
        type(retake, R.id.pwd_verification_et,
                CarppServer.get().find("smsCode", "phone", PHONE).get("code").getAsString());
        type(retake, R.id.new_pwd_et, NEW_PASSWORD);
        click(retake, R.id.pwd_retake_go_btn);
        return retake;
    }

    @Test
    public void forgottenPasswordIsSetAnewThenLogsIn() throws Exception {
        // PHONE is passed as the account name for the accepted case; the refusal test below
        // changes only this argument.
        assertTrue(retake(PHONE).isFinishing());
        assertEquals(NEW_PASSWORD, storedPassword());
        // Logging in with the new password is the last step.
        login(STORE_NO, PHONE, NEW_PASSWORD);
    }

    private ResetpassActivity resetScreen() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_tab_more);
        click(main, R.id.more_reset_pass);
        return open(ResetpassActivity.class, started(main, ResetpassActivity.class));
    }

    @Test
    public void passwordChangedFromMoreTabThenLogsIn() throws Exception {
        ResetpassActivity reset = resetScreen();
        type(reset, R.id.reset_pass_old, PASSWORD);
        type(reset, R.id.reset_pwd_new, NEW_PASSWORD);
        type(reset, R.id.reset_pwd_confirm, NEW_PASSWORD);
        click(reset, R.id.reset_pwd_btn);
        assertTrue(reset.isFinishing());
        assertEquals(NEW_PASSWORD, storedPassword());
        login(STORE_NO, PHONE, NEW_PASSWORD);
    }

    @Test
    public void wrongOldPasswordIsRefusedAndKept() throws Exception {
        ResetpassActivity reset = resetScreen();
        type(reset, R.id.reset_pass_old, "Wrong1234");
        type(reset, R.id.reset_pwd_new, NEW_PASSWORD);
        type(reset, R.id.reset_pwd_confirm, NEW_PASSWORD);
        click(reset, R.id.reset_pwd_btn);
        // The screen stays open and the stored password is still PASSWORD, so the wrong old
        // password is refused with this toast.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(reset.isFinishing());
        assertEquals(PASSWORD, storedPassword());
    }

    @Test
    public void forgottenPasswordOfAnotherAccountNameIsRefused() throws Exception {
        // Only the account name differs from the accepted case, so the store number, account name
        // and phone no longer match, and the password is kept.
        assertFalse(retake("nobody").isFinishing());
        assertEquals("门店号、账号与手机号不匹配", ShadowToast.getTextOfLatestToast());
        assertEquals(PASSWORD, storedPassword());
    }
}
