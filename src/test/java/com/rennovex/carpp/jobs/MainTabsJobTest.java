/*
 * Checks the main screen's bottom tabs after login. Each tab button must bring up its own page and
 * hide the others, and MainActivity.currentTabIndex must follow it. A second test registers a
 * service order and takes the notification this posts. It then hands the notification's tap intent
 * to the running main screen through pause, new intent and resume, and checks that the screen
 * lands on the client tab.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.MsgNotify;
import com.rennovex.carpp.R;
import com.rennovex.carpp.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class MainTabsJobTest extends JobTestBase {

    /** A view of each tab: home, clients, statistics, more. */
    private static final int[] TAB_VIEWS = { R.id.home_gridview, R.id.working_rb, R.id.whatsnew_viewpager, R.id.more_logout };
    /**
     * TAB_VIEWS and TABS are both indexed by MainActivity's TAB_ constants, so their order must
     * match those values: home, client, statistics, more.
     */
    private static final int[] TABS = { R.id.main_tab_home, R.id.main_tab_client, R.id.main_tab_statistics, R.id.main_tab_more };

    /** Only the given tab's page is on screen. */
    private static void showing(MainActivity main, int tab) {
        for (int i = 0; i < TAB_VIEWS.length; i++) {
            // A marker view that findViewById cannot find counts as not shown, the same as one
            // that is present but hidden.
            boolean shown = main.findViewById(TAB_VIEWS[i]) != null && main.findViewById(TAB_VIEWS[i]).isShown();
            assertEquals("tab " + i + " shown", i == tab, shown);
        }
        assertEquals(tab, MainActivity.currentTabIndex);
    }

    @Test
    public void eachTabShowsItsPageAndHomeComesBack() throws Exception {
        MainActivity main = login();
        showing(main, MainActivity.TAB_HOME);
        // The loop ends on home, so returning to the first tab is checked as well as leaving it.
        for (int tab : new int[] { MainActivity.TAB_CLIENT, MainActivity.TAB_STATISTICS, MainActivity.TAB_MORE, MainActivity.TAB_HOME }) {
            click(main, TABS[tab]);
            showing(main, tab);
        }
    }

    @Test
    public void theNewOrderNotificationOpensTheClientsTab() throws Exception {
        MsgNotify.instanceNotify = null; // the app keeps it for the process; each test starts a new app
        MainActivity main = login();
        ServiceOrderJobTest.addCatalogProject("精致洗车", 30f);
        click(ServiceOrderJobTest.openOrder(main, ServiceOrderJobTest.PLATE), R.id.customer_register_btn);

        NotificationManager notes = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification note = shadowOf(notes).getAllNotifications().get(0);
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        // The tap carries showPage 1, and the client page is not yet on screen, so the switch
        // checked below can only come from delivering this intent.
        assertEquals(1, tap.getIntExtra("showPage", 0));
        assertFalse(main.findViewById(R.id.working_rb) != null && main.findViewById(R.id.working_rb).isShown());

        android.app.Instrumentation system = ShadowInstrumentation.getInstrumentation();
        // Pause, new intent, then resume is the order in which Android hands a fresh intent to an
        // activity that is already running.
        system.callActivityOnPause(main);
        system.callActivityOnNewIntent(main, tap);
        system.callActivityOnResume(main);
        awaitRequests();
        showing(main, MainActivity.TAB_CLIENT);
        assertTrue(main.findViewById(R.id.working_rb).isShown());
    }
}
