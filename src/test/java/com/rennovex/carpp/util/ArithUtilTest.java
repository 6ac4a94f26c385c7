/*
 * Checks ArithUtil's decimal sums, differences, products and total checks, which take numbers as
 * strings and must show no binary floating-point error.
 */
package com.rennovex.carpp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArithUtilTest {

	@Test
	public void paymentPartsMustAddUpToTheTotalToTheCent() {
		// The first value is the total: 30.1 and 69.90 add to 100 exactly, while 69.89 falls one
		// cent short.
		assertTrue(ArithUtil.judgeEqual("100", "30.1", "", "69.90"));
		assertFalse(ArithUtil.judgeEqual("100", "30.1", "", "69.89"));
		assertTrue(ArithUtil.judgeEqual("0.3", "0.1", "0.2"));
	}

	@Test
	public void sumsAndProductsHaveNoFloatingPointError() {
		assertEquals("0.3", ArithUtil.addDouble("0.1", "0.2"));
		assertEquals("-25", ArithUtil.subDouble("12.5", "37.5"));
		// PayActivity reads price x 100 as a whole number of cents
		assertEquals(1990, Integer.parseInt(ArithUtil.mul("19.9", "100")));
		assertEquals("37.5", ArithUtil.mul(12.5, "3"));
		assertEquals(36.9, ArithUtil.mul(12.3f, 3), 0);
		assertEquals(36.9 + 0.1, ArithUtil.add(36.9, 0.1), 0);
		assertEquals(0, ArithUtil.sub("88.8", "88.80"), 0);
		assertTrue(ArithUtil.sub("88.8", "88.81") < 0);
	}
}
