package com.rennovex.carpp.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rennovex.carpp.JobTestBase;
import com.rennovex.carpp.R;
import com.rennovex.carpp.server.CarppServer;
import com.rennovex.carpp.ui.MainActivity;
import com.rennovex.carpp.ui.statistics.AccountBookActivity;
import com.rennovex.carpp.ui.statistics.AddAccountNoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccountBookJobTest extends JobTestBase {

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Saves the note screen the book started, and hands its result back to the book. */
	private static void save(AccountBookActivity book, AddAccountNoteActivity note) throws InterruptedException {
		click(note, R.id.keep_accounts_save_btn);
		assertTrue(note.isFinishing());
		shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent,
				shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		awaitRequests();
	}

	/** The book's row (0 the first), as the list shows it. */
	private static View row(AccountBookActivity book, int index) {
		ListView list = (ListView) book.findViewById(R.id.account_book_lv);
		return list.getAdapter().getView(index + 1, null, list);
	}

	/** Long-presses a row and presses a button of the dialog that opens. */
	private static void press(AccountBookActivity book, int index, int button) throws InterruptedException {
		ListView list = (ListView) book.findViewById(R.id.account_book_lv);
		list.getOnItemLongClickListener().onItemLongClick(list, null, index + 1, index + 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(button).performClick();
		awaitRequests();
	}

	@Test
	public void addEditAndDeleteANote() throws Exception {
		// android's Time reads the emulated clock: set it to the real day, as a phone's is
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		MainActivity main = login();
		GridView grid = (GridView) main.findViewById(R.id.home_gridview);
		grid.performItemClick(null, 5, 5);
		AccountBookActivity book = open(AccountBookActivity.class, started(main, AccountBookActivity.class));
		assertEquals("0", text(book.getWindow().getDecorView(), R.id.expenditure_tv));

		click(book, R.id.keep_accounts_btn);
		AddAccountNoteActivity note = open(AddAccountNoteActivity.class, started(book, AddAccountNoteActivity.class));
		click(note, R.id.expenditure_rb);
		type(note, R.id.money_et, "120");
		type(note, R.id.account_type_et, "房租");
		save(book, note);
		assertEquals("120.0", text(book.getWindow().getDecorView(), R.id.expenditure_tv));
		assertEquals("房租", text(row(book, 0), R.id.records_type_name_tv));
		assertEquals("支出", text(row(book, 0), R.id.records_type_tv));
		assertEquals(java.time.LocalDate.now().getDayOfMonth() + "日", text(row(book, 0), R.id.records_time_tv));

		press(book, 0, R.id.dialog_edit_btn);
		note = open(AddAccountNoteActivity.class, started(book, AddAccountNoteActivity.class));
		assertEquals("120.0", text(note.getWindow().getDecorView(), R.id.money_et));
		type(note, R.id.money_et, "150");
		save(book, note);
		assertEquals("150.0", text(book.getWindow().getDecorView(), R.id.expenditure_tv));
		List<JsonObject> stored = CarppServer.get().table("rememberRecord");
		assertEquals(1, stored.size());
		assertEquals(0, stored.get(0).get("type").getAsInt());

		press(book, 0, R.id.dialog_delect_btn);
		assertEquals("0", text(book.getWindow().getDecorView(), R.id.expenditure_tv));
		assertEquals(0, ((ListView) book.findViewById(R.id.account_book_lv)).getAdapter().getCount() - 1);
		assertTrue(CarppServer.get().table("rememberRecord").isEmpty());
	}

	@Test
	public void aNoteWithoutAmountIsRefused() throws Exception {
		AddAccountNoteActivity note = open(AddAccountNoteActivity.class);
		type(note, R.id.account_type_et, "房租");
		click(note, R.id.keep_accounts_save_btn);
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
		assertTrue(CarppServer.get().table("rememberRecord").isEmpty());
	}

	@Test
	public void aNoteTakesItsCategoryFromTheList() throws Exception {
		MainActivity main = login();
		((GridView) main.findViewById(R.id.home_gridview)).performItemClick(null, 5, 5);
		AccountBookActivity book = open(AccountBookActivity.class, started(main, AccountBookActivity.class));
		click(book, R.id.keep_accounts_btn);
		AddAccountNoteActivity note = open(AddAccountNoteActivity.class, started(book, AddAccountNoteActivity.class));
		click(note, R.id.expenditure_rb);
		type(note, R.id.money_et, "80");
		click(note, R.id.show_account_type_iv);
		PopupWindow popup = shadowOf(note.getApplication()).getLatestPopupWindow();
		ListView types = (ListView) popup.getContentView().findViewById(R.id.popup_window_lv);
		types.performItemClick(null, 1, 1);
		save(book, note);
		assertEquals("水电", CarppServer.get().table("rememberRecord").get(0).get("typeName").getAsString());
	}
}
