/*
 * Reads and clears local tables of pay-for-another selections through a shared database helper.
 * getPrestore and getCard turn rows matching a plate number into Prestore and Card objects, and
 * the size methods count them. delete empties the prestore, card and apply-item tables. Database
 * errors become Pay4AnotherException, and closeDatabaseHelper releases the cached helper so the
 * next call opens a new one.
 */
package com.rennovex.carpp.helper;

import android.content.Context;

import com.rennovex.carpp.entities.SelectPayCard;
import com.rennovex.carpp.entities.SelectPayPrestoreUser;
import com.rennovex.carpp.entity.Card;
import com.rennovex.carpp.ui.home.Pay4AnotherException;
import com.rennovex.carpp.ui.home.Prestore;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class Pay4AnotherHelper {
	/**
	 * Static and shared by every method; it is created lazily by getDatabaseHelper and cleared by
	 * closeDatabaseHelper.
	 */
	private static DatabaseHelper databaseHelper;

	/**
	 * The three tables are cleared one after another outside a transaction. If the card table
	 * fails, the prestore table is already empty when the exception is thrown.
	 */
	public static void delete(Context context) throws Pay4AnotherException {
		try {
			getDatabaseHelper(context).getSelectPayPrestoreUserDao().deleteBuilder().delete();
			getDatabaseHelper(context).getSelectPayCardDao().deleteBuilder().delete();
			getDatabaseHelper(context).getApplyItemDao().deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Pay4AnotherException("删除失败");
		}
	}

	/**
	 * Copies only the prestore id and the verification status, which goes into type. No matching
	 * rows gives an empty list, not an exception.
	 */
	public static ArrayList<Prestore> getPrestore(String carnum,
			Context context) throws Pay4AnotherException {
		ArrayList<Prestore> perstores = new ArrayList<Prestore>();
		try {
			List<SelectPayPrestoreUser> pList = getDatabaseHelper(context)
					.getSelectPayPrestoreUserDao().queryBuilder().where()
					.eq("carnum", carnum).query();
			for (SelectPayPrestoreUser s : pList) {
				Prestore p = new Prestore();
				p.setPrestoreId(s.getPrestoreId());
				p.setType(s.getVerificationStatus());
				perstores.add(p);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Pay4AnotherException("查询prestore表失败");
		}
		return perstores;
	}

	/**
	 * Runs the full query and builds the list just to count it, so it costs the same as
	 * getPrestore.
	 */
	public static int getPrestoreSize(String carnum, Context context)
			throws Pay4AnotherException {
		return getPrestore(carnum, context).size();
	}

	public static int getCardSize(String carnum, Context context)
			throws Pay4AnotherException {
		return getCard(carnum, context).size();
	}

	public static ArrayList<Card> getCard(String carnum, Context context)
			throws Pay4AnotherException {
		ArrayList<Card> cards = new ArrayList<Card>();
		try {
			List<SelectPayCard> cList = getDatabaseHelper(context)
					.getSelectPayCardDao().queryBuilder().where()
					.eq("carnum", carnum).query();
			for (SelectPayCard s : cList) {
				Card c = new Card();
				c.setCardId(s.getCardId());
				c.setType(s.getVerificationStatus());
				cards.add(c);
			}
		} catch (SQLException e) {
			e.printStackTrace();
			throw new Pay4AnotherException("查询card表失败");
		}
		return cards;
	}

	/**
	 * Uses the application context so the cached helper does not keep a reference to whichever
	 * context made the first call.
	 */
	private static DatabaseHelper getDatabaseHelper(Context context) {
		if (databaseHelper == null) {
			databaseHelper = DatabaseHelper.getInstance(context
					.getApplicationContext());
		}
		return databaseHelper;
	}

	/**
	 * Setting the field to null after close makes the next getDatabaseHelper call fetch a helper
	 * again, rather than reuse the closed one.
	 */
	public static void closeDatabaseHelper() {
		if (databaseHelper != null) {
			databaseHelper.close();
			databaseHelper = null;
		}
	}
}
