/*
 * Tests the home page and tab bar as orders, bookings and pushes change. The home page refreshes
 * its counts on a BOOKING_COUNT broadcast, which poll() sends and then waits out with
 * awaitRequests(). Each test therefore polls after changing server data and before reading a
 * count. tile() binds a fresh grid tile from the adapter, so badges are read from current data;
 * position 6 is the bookings tile and 7 the insurance tile.
 */
package com.rennovex.carpp.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.core.AsyncDataLoader;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.client.CheckoutActivity;
import com.rennovex.carpp.ui.fragment.HomePageFragment;
import com.rennovex.carpp.ui.home.guidance.WebViewAcitivity;
import com.rennovex.carpp.ui.home.myaccount.AccountIncome;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomePageJobTest extends JobTestBase {

    /** The home page's 15-second poll (BookingClientThread) sends this; tests send it themselves. */
    static void poll(MainActivity main) throws InterruptedException {
        main.sendBroadcast(new Intent("BOOKING_COUNT"));
        awaitRequests();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The home grid's tile at position, bound by its adapter. */
    static View tile(MainActivity main, int position) {
        GridView grid = (GridView) main.findViewById(R.id.home_gridview);
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void carsInServiceCountOnTheTabBarAndASettledOrderShowsAsNewIncome() throws Exception {
        MainActivity main = login();
        TextView inService = (TextView) main.findViewById(R.id.main_tab_new_message);
        // No order is in service yet, so the tab badge is hidden.
        assertEquals(View.GONE, inService.getVisibility());

        CheckoutActivity checkout = CheckoutJobTest.openCheckout(main);
        assertEquals(View.VISIBLE, inService.getVisibility());
        // Opening a checkout registers one order, which the badge counts as 1.
        assertEquals("1", inService.getText().toString());
        click(checkout, R.id.client_checkout_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.fw_p_dialog_sumbit).performClick();
        awaitRequests();
        // Settling takes the order out of service and hides the badge again.
        assertEquals(View.GONE, inService.getVisibility());

        click(main, R.id.main_tab_home);
        poll(main);
        HomePageFragment home = (HomePageFragment) main.fragments.get(MainActivity.TAB_HOME);
        assertEquals(View.VISIBLE, home.marqueeTextView.getVisibility());
        // The settled 30 shows as new income in the marquee and in today's total.
        assertEquals(ServiceOrderJobTest.PLATE + " 入账¥30.00", home.marqueeTextView.getText().toString());
        assertEquals("￥30.00", text(main.getWindow().getDecorView(), R.id.today_all_income_num_tv));

        home.marqueeTextView.performClick();
        awaitRequests();
        // started() fails unless tapping the marquee launched AccountIncome.
        started(main, AccountIncome.class);
        JsonObject order = CarppServer.get().table("serviceRecord").get(0);
        // The tap marks the order with accountShow 1, and the next poll hides the marquee.
        assertEquals(1, order.get("accountShow").getAsInt());
        poll(main);
        assertEquals(View.GONE, home.marqueeTextView.getVisibility());
    }

    @Test
    public void bookingTileCarriesTheCountOfOpenBookings() throws Exception {
        MainActivity main = login();
        poll(main);
        View booking = tile(main, 6);
        assertEquals(main.getString(R.string.customers_booking_str), text(booking, R.id.tv_item));
        assertEquals(View.VISIBLE, booking.findViewById(R.id.total_count_tv).getVisibility());
        // Two open bookings give a badge of 2; after the first is set to status 2 the count drops
        // to 1.
        assertEquals("2", text(booking, R.id.total_count_tv));

        CarppServer.get().table("reserVation").get(0).addProperty("status", 2);
        poll(main);
        assertEquals("1", text(tile(main, 6), R.id.total_count_tv));
    }

    @Test
    public void homeBannerShowsTheServersPictureFromTheNextStart() throws Exception {
        login();
        // A second MainActivity, as on the next start, is where the banner takes the server's
        // picture.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView banner = (ImageView) next.findViewById(R.id.advertisement_iv);
        String picture = System.getProperty(AsyncDataLoader.SERVER_PROPERTY) + "img/home.png";
        String loading = ImageLoader.getInstance().getLoadingUriForView(banner); // URL_WIDTHxHEIGHT
        // Only the prefix is compared, since the loader adds a size suffix after the picture URL.
        assertTrue(loading, loading.startsWith(picture + "_"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Waits for the requests the new activity started before the test ends.
        awaitRequests();
    }

    @Test
    public void insuranceTileOpensTheServersPageInTheWebView() throws Exception {
        MainActivity main = login();
        GridView grid = (GridView) main.findViewById(R.id.home_gridview);
        // Tile 7 opens the web screen titled for car insurance and loads the server's insurance
        // picture.
        grid.performItemClick(tile(main, 7), 7, 7);
        awaitRequests();
        WebViewAcitivity web = open(WebViewAcitivity.class, started(main, WebViewAcitivity.class));
        assertEquals("车险投保", text(web.getWindow().getDecorView(), R.id.web_title_tv));
        String page = System.getProperty(AsyncDataLoader.SERVER_PROPERTY) + "img/insurance1.png";
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void badgesStillCountOnceAViolationOrderExists() throws Exception {
        // Submits violation orders through ViolationsJobTest, then starts the main screen without
        // a fresh login.
        new ViolationsJobTest().submitOrders();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        poll(main);
        assertEquals("2", text(tile(main, 6), R.id.total_count_tv));
        // The booking badge keeps its count of 2, and the home fragment records 2 violation
        // orders.
        assertEquals(2, ((HomePageFragment) main.fragments.get(MainActivity.TAB_HOME)).violationsOrderCount);
    }

    @Test
    public void anInsurancePushPutsItsCountOnTheInsuranceTile() throws Exception {
        MainActivity main = login();
        // A JPush custom message sent to this package; its extra JSON carries type 1 and count 3,
        // which the insurance tile is expected to show.
        main.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(main.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "车险到期提醒")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"1\",\"loginId\":\"1\",\"userId\":\"1\",\"count\":3,\"msg\":\"车险到期\"}"));
        // Lets the receiver's posted work run before the tile is bound.
        shadowOf(getMainLooper()).idle();
        assertEquals("3", text(tile(main, 7), R.id.total_count_tv));
    }
}
