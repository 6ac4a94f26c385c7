/*
 * Checks the statistics tab against serviceRecord rows that settledOrder writes straight into the
 * server table or that a real checkout creates. page opens the tab and returns the view of the
 * day, month or year fragment. Tests read the turnover, counts and list rows on those pages, then
 * follow taps into the bill, the income split, the payment split and the arrears filter. The
 * expected figures follow from settledOrder's numbers, 3 washes at 100.0 for 300.0, less 20.0 off,
 * leaving 280.0 paid.
 */
package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.client.CheckoutActivity;
import com.rennovex.carpp.ui.newstatistics.YyeActivity;
import com.rennovex.carpp.ui.newstatistics.YyeDetailActivity;
import com.rennovex.carpp.ui.newstatistics.ZJDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StatisticsJobTest extends JobTestBase {

	/** A settled order as settleAccount leaves it: 300 of service, 20 off, 280 paid in cash. */
	private static JsonObject settledOrder(String carnum) {
		// Each date is set to the current minute, so the order falls on today's day page.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		JsonObject r = JsonParser.parseString("{groupId:1,status:3,totalPrices:300.0,privilege:20.0,currencyPrice:280.0,"
				+ "cardPrice:0,prestorePrice:0,creditPrice:0,wxChat:0,phone:'13900000001',"
				+ "service:[{serviceId:1,serviceName:'洗车',price:100.0,count:3}],goodList:[]}").getAsJsonObject();
		// nextId supplies the id, which is written to both serviceRecordId and id so the screens
		// can find the row by either.
		int id = CarppServer.get().nextId("serviceRecord");
		r.addProperty("serviceRecordId", id);
		r.addProperty("id", id);
		r.addProperty("carnum", carnum);
		r.addProperty("startDate", now);
		r.addProperty("endDate", now);
		r.addProperty("setDate", now);
		// The row is added directly to the table, so it must exist before the screen queries the
		// server.
		CarppServer.get().table("serviceRecord").add(r);
		return r;
	}

	/** The statistics tab's page (0 day, 1 month, 2 year) after the user opened the tab. */
	private static View page(MainActivity main, int index) throws InterruptedException {
		click(main, R.id.main_tab_statistics);
		ViewPager pager = (ViewPager) main.findViewById(R.id.whatsnew_viewpager);
		// The fragment's view is read from the one getItem returns; this only works if that
		// fragment is the one already shown in the pager, since getView is null on a fragment that
		// has not created its view.
		Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
		return f.getView();
	}

	@Test
	public void daysTurnoverShowsTheSettledOrderAndOpensItsBill() throws Exception {
		settledOrder("粤A12345");
		MainActivity main = login();
		View day = page(main, 0);
		// The day's turnover is the cash-paid 280.0, not the 300.0 service total, and the bill's
		// subtotal shows the 300.0 before the discount.
		assertEquals("280.0", ((TextView) day.findViewById(R.id.data_tv)).getText().toString());
		assertEquals("服务车次(1)", ((TextView) day.findViewById(R.id.servicenum_day_tv)).getText().toString());
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) day.findViewById(R.id.yye_lv)).getRefreshableView();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("粤A12345", ((TextView) row.findViewById(R.id.carnum_tv)).getText().toString());
		row.performClick();
		YyeDetailActivity bill = open(YyeDetailActivity.class, started(main, YyeDetailActivity.class));
		assertEquals("粤A12345", ((TextView) bill.findViewById(R.id.carnum_tv)).getText().toString());
		assertEquals("280.0", ((TextView) bill.findViewById(R.id.order_total_tv)).getText().toString());
		assertEquals("小计：300.0", ((TextView) bill.findViewById(R.id.project_total_tv)).getText().toString());
	}

	@Test
	public void backOnTheTabTheDayCountsANewlySettledOrderOnly() throws Exception {
		MainActivity main = login();
		// The TextView is captured once and checked again after the tab is reopened, so the same
		// view must be refreshed in place.
		TextView turnover = (TextView) page(main, 0).findViewById(R.id.data_tv);
		assertEquals("0.0", turnover.getText().toString());
		click(main, R.id.main_tab_home);
		settledOrder("粤A12345");
		// The status 2 order is not counted; only the status 3 order adds its 280.0.
		settledOrder("粤B00001").addProperty("status", 2); // completed, not yet settled
		page(main, 0);
		assertEquals("280.0", turnover.getText().toString());
	}

	@Test
	public void turnoverOpensItsSplitByModuleAndByPayment() throws Exception {
		settledOrder("粤A12345");
		MainActivity main = login();
		page(main, 0).findViewById(R.id.data_tv).performClick();
		YyeActivity split = open(YyeActivity.class, started(main, YyeActivity.class));
		// The module split shows the 300.0 service income, while the payment split shows 280.0
		// turnover, all of it cash, so 280.0 of 280.0 is 100.0%.
		assertEquals("业务模块收入：300.0", ((TextView) split.findViewById(R.id.price_tv)).getText().toString());
		click(split, R.id.btn_topbar_right);
		ZJDetailActivity funds = open(ZJDetailActivity.class, started(split, ZJDetailActivity.class));
		assertEquals("营业额：280.0", ((TextView) funds.findViewById(R.id.price_tv)).getText().toString());
		assertEquals("现金:280.0 (100.0%)", ((TextView) funds.findViewById(R.id.cash_tv)).getText().toString());
	}

	@Test
	public void arrearsViewListsTheOrderSettledOnCredit() throws Exception {
		JsonObject order = settledOrder("粤A12345");
		// Splitting the 280.0 into 180.0 cash and 100.0 on credit keeps the total paid the same,
		// but the arrears view must show only the 100.0 owed.
		order.addProperty("currencyPrice", 180.0);
		order.addProperty("creditPrice", 100.0);
		MainActivity main = login();
		View day = page(main, 0);
		// Tapping type_tv opens a popup list whose position 5 is chosen next.
		day.findViewById(R.id.type_tv).performClick();
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.performItemClick(null, 5, 5); // 挂账
		awaitRequests();
		assertEquals("100.0", ((TextView) day.findViewById(R.id.data_tv)).getText().toString());
		assertEquals("挂账(1)", ((TextView) day.findViewById(R.id.new_rb)).getText().toString());
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) day.findViewById(R.id.general_lv)).getRefreshableView();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("欠款：100.0", ((TextView) row.findViewById(R.id.price_tv)).getText().toString());
	}

	@Test
	public void aDayOfTheMonthOpensOnTheDayPage() throws Exception {
		String first = new SimpleDateFormat("yyyy-MM-01").format(new Date());
		// Moving setDate to the first of the month puts the order on that day's row of the month
		// page.
		settledOrder("粤A12345").addProperty("setDate", first + " 10:00");
		MainActivity main = login();
		View month = page(main, 1);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) month.findViewById(R.id.yye_lv)).getRefreshableView();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals(first, ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
		row.performClick();
		awaitRequests();
		// Tapping the day's row switches the pager to the day page (item 0) for that date.
		assertEquals(0, ((ViewPager) main.findViewById(R.id.whatsnew_viewpager)).getCurrentItem());
		View day = page(main, 0);
		// The day page shows the date as yyyy年MM月dd日, which the regex builds from the yyyy-MM-dd
		// row label.
		assertEquals(first.replaceFirst("(\\d+)-(\\d+)-(\\d+)", "$1年$2月$3日"), ((TextView) day.findViewById(R.id.date_tv)).getText().toString());
		assertEquals("280.0", ((TextView) day.findViewById(R.id.data_tv)).getText().toString());
	}

	@Test
	public void arrearsViewListsACarSettledOnCreditAtCheckout() throws Exception {
		MainActivity main = login();
		CheckoutActivity checkout = CheckoutJobTest.openCheckout(main);
		// 20 entered as debt at checkout becomes the arrears row's amount.
		type(checkout, R.id.debt_et, "20");
		click(checkout, R.id.client_checkout_btn);
		ShadowDialog.getLatestDialog().findViewById(R.id.fw_p_dialog_sumbit).performClick();
		awaitRequests();
		View day = page(main, 0);
		// Type popup again, choosing position 5 as in the earlier arrears test.
		day.findViewById(R.id.type_tv).performClick();
		((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, 5, 5);
		awaitRequests();
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) day.findViewById(R.id.general_lv)).getRefreshableView();
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("欠款：20.0", ((TextView) row.findViewById(R.id.price_tv)).getText().toString());
		// The arrears row's title joins the plate and the owner name with two spaces.
		assertEquals("京A12345  王先生", ((TextView) row.findViewById(R.id.title_tv)).getText().toString());
	}
}
