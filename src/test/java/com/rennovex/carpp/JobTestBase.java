package com.rennovex.carpp;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.helper.LocalDataHelper;
import com.rennovex.carpp.helper.UserDataHelper;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.loginRegister.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Runs a job against the server replacement: starts it on a free port, points the app at it, and
 * offers the steps a user takes (log in, type, click) and a wait for the app's requests.
 */
public abstract class JobTestBase {

    /** The shop account in stubs/server's data.json. */
    protected static final String STORE_NO = "100001";
    protected static final String PHONE = "13800000000";
    protected static final String PASSWORD = "123456";

    @Before
    public void startServer() throws Exception {
        resetUser();
        // Spinners pick and report their selection as Android does (with the selected view),
        // not through Robolectric's shortcut that hands listeners a null view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        int port = CarppServer.start(0);
        System.setProperty(AsyncDataLoader.SERVER_PROPERTY, "http://127.0.0.1:" + port + "/");
    }

    /** Screens this test opened; closed after it, so none (such as checkout's status poll) runs into the next test. */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @After
    public void stopServer() throws Exception {
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            OPENED.get(i).destroy();
        }
        OPENED.clear();
        System.clearProperty(AsyncDataLoader.SERVER_PROPERTY);
        CarppServer.stop();
        resetUser();
    }

    /**
     * UserDataHelper and LocalDataHelper keep one instance for the process; each test starts with a new app.
     * LocalDataHelper's is made at once for the new app: an earlier test's bluetooth thread would make it with its own.
     */
    private static void resetUser() throws Exception {
        setInstance(UserDataHelper.class, null);
        setInstance(LocalDataHelper.class, new LocalDataHelper(RuntimeEnvironment.getApplication()));
    }

    private static void setInstance(Class<?> helper, Object value) throws Exception {
        Field instance = helper.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, value);
    }

    /** Waits until the app's queued requests have answered and their answers have been handled. */
    public static void awaitRequests() throws InterruptedException {
        for (int round = 0; round < 5; round++) {
            CountDownLatch done = new CountDownLatch(1);
            AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
            assertTrue("request did not finish", done.await(15, TimeUnit.SECONDS));
            shadowOf(getMainLooper()).idle();
        }
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) throws InterruptedException {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(controller);
        T activity = controller.get();
        awaitRequests();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> cls) throws InterruptedException {
        return open(cls, new Intent());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) throws InterruptedException {
        View view = activity.findViewById(id);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        view.performClick();
        awaitRequests();
    }

    /** The screen that activity started last, checked to be of the given class. */
    public static Intent started(Activity activity, Class<? extends Activity> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen started from " + activity.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Logs in as the data file's shop through the login screen, and opens the main screen. */
    protected MainActivity login() throws InterruptedException {
        return login(STORE_NO, PHONE, PASSWORD);
    }

    /** Logs in through the login screen with the given store, user name or phone, and password. */
    protected MainActivity login(String storeNo, String user, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.individual_shop_rb);
        type(login, R.id.login_storeId_et, storeNo);
        type(login, R.id.login_phone_et, user);
        type(login, R.id.login_pwd_et, password);
        click(login, R.id.login_go_btn);
        return open(MainActivity.class, started(login, MainActivity.class));
    }
}
