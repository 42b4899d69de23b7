/*
 * Checks the machine identity sources on the host running the tests: disk ids must equal, in
 * order, the entry names under /dev/disk/by-uuid, and each card must be a six-byte MAC written as
 * colon-separated hex pairs.
 */
package com.velnelin.capi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class MachineTest {

	@Test
	void diskIdsAreTheNamesUnderByUuid() throws Exception {
		List<String> ids = DiskId.getDiskIds();
		assertFalse(ids.isEmpty());
		assertEquals(Arrays.asList(new File("/dev/disk/by-uuid").list()), ids); //$NON-NLS-1$
	}

	@Test
	void cardsAreMacAddresses() throws Exception {
		List<String> cards = Nics.getCards();
		assertFalse(cards.isEmpty());
		for (String card : cards) {
			assertTrue(card.matches("\\p{XDigit}{2}(:\\p{XDigit}{2}){5}"), card); //$NON-NLS-1$
		}
	}
}
