package com.rennovex.carpp.helper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.rennovex.carpp.entities.SelectPayPrestoreUser;
import com.rennovex.carpp.ui.home.Prestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

	@Test
	public void aStoredPrestoreIsFoundByItsPlateAndGoneAfterDelete() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		SelectPayPrestoreUser user = GsonHelper.fromJson("{\"carnum\":\"粤A12345\",\"prestoreId\":7}",
				SelectPayPrestoreUser.class);
		user.setVerificationStatus(1);
		DatabaseHelper db = DatabaseHelper.getInstance(context);
		db.getSelectPayPrestoreUserDao().createOrUpdate(user);
		db.close();

		List<Prestore> found = Pay4AnotherHelper.getPrestore("粤A12345", context);
		assertEquals(1, found.size());
		assertEquals(7, found.get(0).getPrestoreId());
		assertEquals(1, found.get(0).getType());
		assertEquals(0, Pay4AnotherHelper.getPrestoreSize("粤B00000", context));

		Pay4AnotherHelper.delete(context);
		assertEquals(0, Pay4AnotherHelper.getPrestoreSize("粤A12345", context));
		Pay4AnotherHelper.closeDatabaseHelper();
	}
}
