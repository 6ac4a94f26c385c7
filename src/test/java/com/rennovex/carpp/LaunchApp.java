package com.rennovex.carpp;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.server.CarppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, not an assertion test (its name is outside Surefire's default includes):
 *   mvn -q test -Dtest=LaunchApp
 * Starts the server replacement, points the app at it, starts the manifest's launcher activity and
 * follows the screens it opens, writing each to target/screens/NAME.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        int port = CarppServer.start(0);
        System.setProperty(AsyncDataLoader.SERVER_PROPERTY, "http://127.0.0.1:" + port + "/");
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            for (int screen = 0; screen < 3 && intent != null; screen++) {
                Class<? extends Activity> cls =
                        Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                shadowOf(getMainLooper()).idle();
                System.out.println("Screen " + cls.getSimpleName() + ": "
                        + Screens.write(activity, cls.getSimpleName()).getAbsolutePath());
                intent = nextStarted(activity);
            }
        } finally {
            System.clearProperty(AsyncDataLoader.SERVER_PROPERTY);
            CarppServer.stop();
        }
    }

    /** Waits up to 10 s for the screen to start another one (the splash does so from a thread). */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }
}
