/*
 * Checks the 更多 tab's message settings screen. Typing a remark fills the @ of the shop's message
 * template in the preview, and a counter shows its length out of 11. Saving stores the remark
 * under message_model in the shared preferences and closes the screen. A remark longer than 11
 * characters is cut, and a shop with no template row still gets the screen, with an empty preview.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.helper.SharePreferencesHelper;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.more.MessageSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessageSetJobTest extends JobTestBase {

    private MessageSetActivity messageScreen() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_tab_more);
        click(main, R.id.more_message_set);
        return open(MessageSetActivity.class, started(main, MessageSetActivity.class));
    }

    private static String text(MessageSetActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void remarkIsPreviewedInTheTemplateAndSaved() throws Exception {
        MessageSetActivity screen = messageScreen();
        assertEquals("尊敬的车主，您的爱车【车牌号】在示范汽车服务店的服务【已完成】，消费金额【总金额】元，备注@。",
                text(screen, R.id.message_text));
        type(screen, R.id.message_set_et, "送洗车券一张");
        // The @ placeholder is replaced by 备注: followed by the remark.
        assertEquals("尊敬的车主，您的爱车【车牌号】在示范汽车服务店的服务【已完成】，消费金额【总金额】元，备注:送洗车券一张。",
                text(screen, R.id.message_text));
        // The remark has 6 characters, hence 6/11.
        assertEquals("6/11", text(screen, R.id.message_num));
        click(screen, R.id.message_bt);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        assertEquals("送洗车券一张", SharePreferencesHelper.getInstance(screen).getString("message_model", ""));
    }

    @Test
    public void remarkOverElevenCharactersIsCut() throws Exception {
        MessageSetActivity screen = messageScreen();
        type(screen, R.id.message_set_et, "本店周末洗车全部八折优惠欢迎");
        // The 14-character remark is kept at its first 11 characters, and that cut text is what
        // gets saved.
        assertEquals("11/11", text(screen, R.id.message_num));
        click(screen, R.id.message_bt);
        assertEquals("本店周末洗车全部八折优", SharePreferencesHelper.getInstance(screen).getString("message_model", ""));
    }

    @Test
    public void aShopWithoutATemplateStillOpensTheScreen() throws Exception {
        // Emptying the message table before login gives a shop that has no template.
        CarppServer.get().table("message").clear();
        MessageSetActivity screen = messageScreen();
        assertEquals("", text(screen, R.id.message_text));
    }
}
