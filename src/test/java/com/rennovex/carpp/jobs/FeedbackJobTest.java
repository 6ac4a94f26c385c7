/*
 * Tests the feedback screen under the more tab and the agreement page reached from registration.
 * adviceScreen logs in and opens the feedback screen. The agreement test starts from the login
 * screen and needs no login.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.loginRegister.LoginActivity;
import com.rennovex.carpp.ui.loginRegister.RegisterActivity;
import com.rennovex.carpp.ui.more.AdviceActivity;
import com.rennovex.carpp.ui.more.AgreementActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest extends JobTestBase {

    private AdviceActivity adviceScreen() throws Exception {
        MainActivity main = login();
        click(main, R.id.main_tab_more);
        click(main, R.id.more_adivce_recall);
        return open(AdviceActivity.class, started(main, AdviceActivity.class));
    }

    @Test
    public void feedbackIsSentAndStored() throws Exception {
        AdviceActivity advice = adviceScreen();
        type(advice, R.id.advice_edi, "希望增加会员生日提醒");
        click(advice, R.id.advice_bt);
        assertTrue(advice.isFinishing());
        List<JsonObject> rows = CarppServer.get().table("feedback");
        assertEquals(1, rows.size());
        assertEquals("希望增加会员生日提醒", rows.get(0).get("content").getAsString());
        // The stored row carries groupId 1 alongside the text.
        assertEquals(1, rows.get(0).get("groupId").getAsInt());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        AdviceActivity advice = adviceScreen();
        click(advice, R.id.advice_bt);
        assertEquals("请输入您的意见！", ShadowToast.getTextOfLatestToast());
        // Empty text shows a prompt, keeps the screen open and stores nothing.
        assertFalse(advice.isFinishing());
        assertTrue(CarppServer.get().table("feedback").isEmpty());
    }

    @Test
    public void agreementOpensFromRegisterScreen() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.login_register_tv);
        RegisterActivity register = open(RegisterActivity.class, started(login, RegisterActivity.class));
        click(register, R.id.register_agree_tv);
        AgreementActivity agreement = open(AgreementActivity.class, started(register, AgreementActivity.class));
        WebView page = agreement.findViewById(R.id.service_wv);
        assertEquals(View.VISIBLE, page.getVisibility());
        // The loaded URL carries the page markup percent-encoded, so it is decoded as UTF-8 before
        // the heading is searched; the URL doubles as the failure message.
        String url = URLDecoder.decode(shadowOf(page).getLastLoadedUrl(), StandardCharsets.UTF_8);
        assertTrue(url, url.contains("<h3>服务协议</h3>"));
    }
}
