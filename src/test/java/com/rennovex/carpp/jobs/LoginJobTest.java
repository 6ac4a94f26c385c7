/*
 * Drives the login screen end to end under Robolectric. One test uses the shared login() step and
 * checks that UserDataHelper keeps the store number and phone it used. The other fills the form by
 * hand with a wrong password, then checks that no screen is started and that the server's error
 * text is toasted.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.loginRegister.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends JobTestBase {

    @Test
    public void shopLogsInAndReachesMainScreen() throws Exception {
        login();
        UserDataHelper user = UserDataHelper.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(STORE_NO, user.getStoreNo());
        assertEquals(PHONE, user.getPhone());
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersReason() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.individual_shop_rb);
        type(login, R.id.login_storeId_et, STORE_NO);
        type(login, R.id.login_phone_et, PHONE);
        type(login, R.id.login_pwd_et, "654321");
        click(login, R.id.login_go_btn);
        // getNextStartedActivity returns null when the login click started nothing, so the user is
        // still on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
    }
}
