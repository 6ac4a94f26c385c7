/*
 * Checks the update notice on the more tab and on the version screen against the server's version
 * table. With the server as it starts, the shop is told it is current and no update button shows.
 * With a newer row added, the tab shows a new tag and the screen offers the update with that row's
 * remark.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.more.VersionUpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionJobTest extends JobTestBase {

    @Test
    public void shopOnTheNewestVersionIsToldSo() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_tab_more);
        assertEquals(View.GONE, main.findViewById(R.id.new_tag_iv).getVisibility());
        VersionUpdateActivity update = openUpdate(main);
        assertEquals("当前已是最新版本", text(update, R.id.version_msg_tv));
        assertEquals(View.GONE, update.findViewById(R.id.update_btn).getVisibility());
    }

    @Test
    public void newerVersionIsMarkedAndOffered() throws Exception {
        // The row is appended to the version table before login, so the newer version is already
        // there when the main screen and the more tab first show.
        JsonObject v = new JsonObject();
        v.addProperty("sysType", 1);
        v.addProperty("appVersion", "1.2");
        v.addProperty("path", "http://127.0.0.1/carpp-1.2.apk");
        v.addProperty("remark", "修复打印");
        v.addProperty("uploadtime", "2024-06-01");
        CarppServer.get().table("version").add(v);
        MainActivity main = login();
        click(main, R.id.main_tab_more);
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_tag_iv).getVisibility());
        VersionUpdateActivity update = openUpdate(main);
        // The message is built from the row's appVersion with _v before it, and the remark is
        // shown as stored.
        assertEquals("最新版本_v1.2", text(update, R.id.version_msg_tv));
        assertEquals("修复打印", text(update, R.id.remark_tv));
        assertEquals(View.VISIBLE, update.findViewById(R.id.update_btn).getVisibility());
    }

    /**
     * Taps the update entry on the main screen and follows it to the version screen it starts.
     */
    private static VersionUpdateActivity openUpdate(MainActivity main) throws Exception {
        click(main, R.id.more_update);
        return open(VersionUpdateActivity.class, started(main, VersionUpdateActivity.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
