/*
 * Tests LFile on a licence file in a fresh temporary directory, reopening it after each change so
 * that only what was saved counts: the trial state of a new file, a kept key and user, binding to
 * cards, disks and the OS user name, dated keys that count down and then expire, and disabling.
 */
package com.velnelin.capi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LFileTest {

	@TempDir
	Path dir;

	private File file() {
		// The licence folder starts missing, so opening has to create it as well as the file,
		// which newFileIsTrial checks.
		return dir.resolve("licence/capi.lic").toFile(); //$NON-NLS-1$
	}

	private LFile open() throws Exception {
		return new LFile(file(), "secret"); //$NON-NLS-1$
	}

	private static String datedKey(LocalDate date) {
		// Matches the HexDate layout: three hex digits of year, then the zero-based month as one
		// digit (0 to B), then the day as one or two digits, so a day of 31 gives 1F.
		return String.format("CAPI-%03X-%X%X", date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth()); //$NON-NLS-1$
	}

	@Test
	void newFileIsTrial() throws Exception {
		LFile licence = open();
		assertTrue(file().exists());
		assertEquals(LFile.NEWTRIAL, licence.checkLicense());
		assertEquals(Messages.getString("LFile.1"), licence.getUser()); //$NON-NLS-1$
	}

	@Test
	void keyAndUserAreKept() throws Exception {
		open().setKey("ABCD-1234"); //$NON-NLS-1$
		open().setUser("Smith & Sons <Ltd>"); //$NON-NLS-1$
		LFile licence = open();
		assertEquals("ABCD-1234", licence.getKey()); //$NON-NLS-1$
		assertEquals("Smith & Sons <Ltd>", licence.getUser()); //$NON-NLS-1$
	}

	@Test
	void enabledForThisMachine() throws Exception {
		open().enable(Nics.getCards(), DiskId.getDiskIds());
		assertEquals(LFile.ENABLED, open().checkLicense());
	}

	@Test
	void foreignMachineIsNotEnabled() throws Exception {
		// A foreign disk id gives REQUIRED, whereas a foreign card below gives INVALID.
		open().enable(Nics.getCards(), List.of("0000-0000")); //$NON-NLS-1$
		assertEquals(LFile.REQUIRED, open().checkLicense());

		file().delete();
		open().enable(List.of("00:00:5e:00:53:00"), DiskId.getDiskIds()); //$NON-NLS-1$
		assertEquals(LFile.INVALID, open().checkLicense());

		file().delete();
		open().enable(Nics.getCards(), DiskId.getDiskIds());
		String user = System.getProperty("user.name"); //$NON-NLS-1$
		// user.name is restored in finally so that later tests see the real login.
		try {
			System.setProperty("user.name", user + "-other"); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(LFile.REQUIRED, open().checkLicense());
		} finally {
			System.setProperty("user.name", user); //$NON-NLS-1$
		}
	}

	@Test
	void datedKeyCountsDaysThenExpires() throws Exception {
		LFile licence = open();
		licence.enable(Nics.getCards(), DiskId.getDiskIds());
		licence.setKey(datedKey(LocalDate.now().plusDays(40)));
		assertEquals(40, open().remainingDays());
		assertEquals(LFile.ENABLED, open().checkLicense());

		open().setKey(datedKey(LocalDate.now().minusDays(40)));
		// A date in the past gives zero days, not a negative count.
		assertEquals(0, open().remainingDays());
		assertEquals(LFile.EXPIRED, open().checkLicense());
		// Expiry sticks: a later key set afterwards does not bring the licence back to ENABLED.
		open().setKey(datedKey(LocalDate.now().plusDays(40)));
		assertEquals(LFile.EXPIRED, open().checkLicense());
	}

	@Test
	void disabledStaysDisabled() throws Exception {
		LFile licence = open();
		licence.enable(Nics.getCards(), DiskId.getDiskIds());
		licence.disable();
		assertEquals(LFile.DISABLED, open().checkLicense());
	}
}
