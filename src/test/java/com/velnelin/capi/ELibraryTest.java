/*
 * Tests ELibrary against files in a fresh JUnit temporary directory: text stored under a key must
 * load back unchanged, a missing file must raise IOException carrying the ELibrary.5 message, and
 * the stored bytes must neither contain the plaintext nor give it back under another key.
 */
package com.velnelin.capi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ELibraryTest {

	private static final String TEXT = "<root><ky>secret text</ky></root>"; //$NON-NLS-1$

	@TempDir
	Path dir;

	@Test
	void storedTextLoadsBack() throws Exception {
		String file = dir.resolve("store").toString(); //$NON-NLS-1$
		new ELibrary("key").store(file, TEXT); //$NON-NLS-1$
		assertEquals(TEXT, new ELibrary("key").load(file)); //$NON-NLS-1$
	}

	@Test
	void missingFileIsRefused() {
		IOException e = assertThrows(IOException.class,
				() -> new ELibrary("key").load(dir.resolve("none").toString())); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(Messages.getString("ELibrary.5"), e.getMessage()); //$NON-NLS-1$
	}

	@Test
	void fileIsEncryptedUnderItsKey() throws Exception {
		String file = dir.resolve("store").toString(); //$NON-NLS-1$
		new ELibrary("key").store(file, TEXT); //$NON-NLS-1$
		// ISO-8859-1 maps each byte to one char, so any byte sequence decodes and the plaintext
		// word can be searched for in the raw file.
		assertFalse(new String(Files.readAllBytes(Path.of(file)), StandardCharsets.ISO_8859_1).contains("secret")); //$NON-NLS-1$
		// A wrong key may either yield different text or throw; both outcomes pass.
		try {
			assertNotEquals(TEXT, new ELibrary("otherkey").load(file)); //$NON-NLS-1$
		} catch (IOException e) {
			// refused outright: the text is not given back either
		}
	}
}
