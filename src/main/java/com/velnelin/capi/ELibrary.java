/*
 * Encrypts a string into a file and decrypts it back with DES, using a key built from a text
 * passphrase. Each instance holds one Cipher and one key. store and load each re-initialize the
 * cipher in their own mode, so calls can alternate on the same object.
 */
package com.velnelin.capi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class ELibrary {

	private Cipher cipher;
	private SecretKeySpec key;
	
	public ELibrary(String keyString) throws NoSuchAlgorithmException, NoSuchPaddingException {
		cipher = Cipher.getInstance("DES");   //$NON-NLS-1$
		// Pads short passphrases with spaces up to 8 characters; only the first 8 UTF-8 bytes
		// become the key, so passphrases that share those bytes give the same key.
		while (keyString.length() < 8) {
			keyString += " "; //$NON-NLS-1$
		}
		key = new SecretKeySpec(keyString.getBytes(StandardCharsets.UTF_8), 0, 8, "DES"); //$NON-NLS-1$

	}
	
	public void store(String fileName,String source) throws InvalidKeyException, IOException {
		cipher.init( Cipher.ENCRYPT_MODE, key);
		try (FileOutputStream fos = new FileOutputStream(fileName)) {
			// Closing the cipher stream writes the final padded block, so it has to close before
			// the file stream.
			try (CipherOutputStream cos = new CipherOutputStream(fos, cipher)) {
				cos.write(source.getBytes(StandardCharsets.UTF_8));
				cos.flush();
			}
			fos.flush();
        }           
	}
	
	public String load(String fileName) throws InvalidKeyException, IOException {
		cipher.init(Cipher.DECRYPT_MODE, key);
		File f = new File(fileName);
		if (!f.exists()) {
			throw new IOException(Messages.getString("ELibrary.5")); //$NON-NLS-1$
		}
        // The decrypted content has to fit in this 20 KB buffer: the first read may fill all of
        // it, and later reads ask for up to 1024 bytes at offset total.
        byte[] buff = new byte[20 * 1024];
        int length = 0;
        int total = 0;
        int step = 1024;
        try(FileInputStream fis = new FileInputStream(f)) {
        	try (CipherInputStream cis = new CipherInputStream(fis, cipher)) {
        		length = cis.read(buff, 0, buff.length);
        		total = length;
        		while (length != -1) {
        			length = cis.read(buff, total, step);
        			if (length != -1) {
            			total += length;
            		}
        		}
        	}
        }
		return new String(buff, 0, total, StandardCharsets.UTF_8);
	}
}
