/*
 * Checks where the splash screen LoadingActivity sends the user: to login for a new user, to the
 * main screen after a background re-login, back to login when the stored password no longer
 * matches the server, and to the main screen once when the server is stopped. nextScreen polls the
 * splash for its first started activity. The offline test instead counts every start of
 * MainActivity over a fixed window.
 */
package com.rennovex.carpp.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.LoadingActivity;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.loginRegister.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest extends JobTestBase {

    /** The splash opens its next screen from a thread after a few seconds. */
    private static String nextScreen(Activity splash) throws InterruptedException {
        // Up to 100 rounds of running the main looper and sleeping 100 ms gives the splash thread
        // about ten seconds; null comes back if nothing was started in that time.
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void newUserIsSentToLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), nextScreen(open(LoadingActivity.class)));
    }

    @Test
    public void loggedInUserLogsInAgainInTheBackground() throws Exception {
        login();
        // The shop's account type changed on the server since the last login.
        CarppServer.get().find("shop", "storeNo", STORE_NO).addProperty("needAccountType", 1);
        assertEquals(MainActivity.class.getName(), nextScreen(open(LoadingActivity.class)));
        assertEquals(1, UserDataHelper.getInstance(RuntimeEnvironment.getApplication()).getNeedAccountType());
    }

    @Test
    public void passwordChangedElsewhereSendsUserToLogin() throws Exception {
        login();
        // Changing the shop's pwd on the server makes the stored credentials fail, so the splash
        // falls back to login.
        CarppServer.get().find("shop", "storeNo", STORE_NO).addProperty("pwd", "Other2024");
        assertEquals(LoginActivity.class.getName(), nextScreen(open(LoadingActivity.class)));
    }

    @Test
    public void anOfflineStartOpensTheMainScreenOnce() throws Exception {
        login();
        CarppServer.stop(); // the server is unreachable
        Activity splash = open(LoadingActivity.class);
        int mains = 0;
        // Fifty rounds of 100 ms cover about five seconds. Every queued start is drained each
        // round, so exactly one MainActivity start counts as passing and a second start fails the
        // test.
        for (int i = 0; i < 50; i++) { // past the splash's 3.5 s wait
            shadowOf(getMainLooper()).idle();
            for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
                mains += next.getComponent().getClassName().equals(MainActivity.class.getName()) ? 1 : 0;
            }
            Thread.sleep(100);
        }
        assertEquals(1, mains);
    }
}
