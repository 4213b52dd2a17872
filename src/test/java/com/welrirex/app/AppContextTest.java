/*
 * Tests the day and version checks and the greeted-users set that AppContext keeps in its
 * properties. Each check compares a stored property with the current value, returns false once on
 * a mismatch and stores the current value, so the next call returns true.
 */
package com.welrirex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the launch routes and the greetings rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

	@Test
	public void versionCheckFailsOnceAfterAnUpgradeAndOnAnUnreadableValue() {
		AppContext app = AppContext.getInstance();
		// "0" differs from the installed version, so the check fails; the stored value then
		// becomes "1", the version this build reports.
		app.setProperty("currentVersion", "0");
		assertFalse(app.validateVersion());
		assertEquals("1", app.getProperty("currentVersion"));
		assertTrue(app.validateVersion());
		// An unreadable value is left as it was rather than replaced, and the check fails.
		app.setProperty("currentVersion", "x");
		assertFalse(app.validateVersion());
		assertEquals("x", app.getProperty("currentVersion"));
	}

	@Test
	public void dateCheckFailsOnceOnANewDay() {
		AppContext app = AppContext.getInstance();
		// A past date makes the check fail once and store today's date in yyyy-MM-dd form.
		app.setProperty("isNowDate", "2000-01-01");
		assertFalse(app.getIsNowDate());
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), app.getProperty("isNowDate"));
		assertTrue(app.getIsNowDate());
	}

	@Test
	public void userCountsAsGreetedOnceGreeted() {
		AppContext app = AppContext.getInstance();
		assertFalse(app.getSayHiUsers("424242"));
		// Adding the same id twice is allowed, and ids are told apart exactly: 424243 stays
		// ungreeted.
		app.putSayHiUsers("424242");
		app.putSayHiUsers("424242");
		assertTrue(app.getSayHiUsers("424242"));
		assertFalse(app.getSayHiUsers("424243"));
	}
}
