/*
 * Checks two entries of the main screen's 更多 tab after the shared login() step. Logging out must
 * finish the main screen, start the login screen and leave UserDataHelper and the shared
 * preferences empty. The about screen must show the app name with the installed version and must
 * close from its top-bar back button.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.loginRegister.LoginActivity;
import com.rennovex.carpp.ui.more.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest extends JobTestBase {

    @Test
    public void logoutReturnsToLoginWithTheStoredUserCleared() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_tab_more);
        click(main, R.id.more_logout);
        // The login screen is opened from the intent that main started, so the stored-user checks
        // below run against what that new screen sees.
        LoginActivity again = open(LoginActivity.class, started(main, LoginActivity.class));
        assertTrue(main.isFinishing());
        assertFalse(UserDataHelper.getInstance(again).isLogin());
        // An empty userId and a group id of 0 are the cleared values that logout is expected to
        // leave behind.
        assertEquals("", SharePreferencesHelper.getInstance(again).getString("userId"));
        assertEquals(0, UserDataHelper.getInstance(again).getIntGroupId());
    }

    @Test
    public void aboutShowsTheInstalledVersion() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_tab_more);
        click(main, R.id.more_about_us);
        AboutActivity about = open(AboutActivity.class, started(main, AboutActivity.class));
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        String shown = ((TextView) about.findViewById(R.id.about_version_tv)).getText().toString();
        // Only the end of the shown text is compared: app name, then "V", then the versionName
        // read from the package manager. Any text before it does not matter, and the shown text is
        // the failure message.
        assertTrue(shown, shown.endsWith(about.getString(R.string.app_name) + "V" + version));
        // The data file's shop logs in with type 1: its own panel shows, the default one not.
        assertEquals(View.VISIBLE, about.findViewById(R.id.gl_ll).getVisibility());
        assertEquals(View.GONE, about.findViewById(R.id.cpp_ll).getVisibility());
        click(about, R.id.btn_topbar_left);
        assertTrue(about.isFinishing());
    }
}
