/*
 * Keeps a license record as an XML tree in a file encrypted through ELibrary and decides the
 * license status from it. The constructor creates the file with defaults when it is missing, then
 * decrypts and parses it. It caches the status, the last-use time, the registered card and disk
 * ids and the user name. Mutators change the in-memory tree and re-save the whole tree with the
 * same key. checkLicense tests the cached data and a date embedded in the key against the clock,
 * the current OS user, DiskId and Nics.
 */
package com.velnelin.capi;

import com.velnelin.xml.Document;
import com.velnelin.xml.Element;
import com.velnelin.xml.SAXBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LFile {

	/**
	 * Status codes, stored as text in the st element; no constant here has the value 1.
	 */
	public static final int NEWTRIAL = 0;
	public static final int ENABLED = 2;
	public static final int DISABLED = 3;
	public static final int EXPIRED = 4;
	public static final int INVALID = 5;
	public static final int REQUIRED = 6;

	private Element root;
	private int status;
	private long lastUse;
	private String key;
	private String storage;
	/**
	 * Used as sets: only the keys are read, and every value is an empty string.
	 */
	private Hashtable<String, String> registeredCards;
	private Hashtable<String, String> registeredDisks;
	private Document doc;
	private String userName;

	public LFile(File file, String key) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			IOException, SAXException, ParserConfigurationException {
		this.key = key;

		// Creates missing parent directories first, so createStorage can write the new file.
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		storage = file.getAbsolutePath();
		// A new file is created empty and then filled with the default encrypted XML, so load
		// below finds content.
		if (!file.exists()) {
			Files.createFile(file.toPath());
			createStorage();
		}

		String source = load();
		SAXBuilder builder = new SAXBuilder();
		doc = builder.build(new ByteArrayInputStream(source.getBytes(StandardCharsets.UTF_8)));
		root = doc.getRootElement();
		// The st and lu elements must exist and hold numeric text, otherwise parsing throws.
		status = Integer.parseInt(root.getChild("st").getText()); //$NON-NLS-1$
		lastUse = Long.parseLong(root.getChild("lu").getText()); //$NON-NLS-1$
		registeredCards = new Hashtable<>();
		@SuppressWarnings("unchecked")
		List<Element> cards = root.getChildren("nc"); //$NON-NLS-1$
		Iterator<Element> it = cards.iterator();
		while (it.hasNext()) {
			registeredCards.put(it.next().getText(), ""); //$NON-NLS-1$
		}
		registeredDisks = new Hashtable<>();
		@SuppressWarnings("unchecked")
		List<Element> disks = root.getChildren("hd"); //$NON-NLS-1$
		it = disks.iterator();
		while (it.hasNext()) {
			registeredDisks.put(it.next().getText(), ""); //$NON-NLS-1$
		}
		// With no us element, userName stays empty, so checkLicense returns REQUIRED for an
		// enabled record; the added element holds the current OS user and is written on the next
		// save.
		Element user = root.getChild("us"); //$NON-NLS-1$
		if (user != null) {
			userName = user.getText();
		} else {
			userName = ""; //$NON-NLS-1$
			user = new Element("us"); //$NON-NLS-1$
			user.addContent(System.getProperty("user.name")); //$NON-NLS-1$
			root.addContent(user);
		}
	}

	private String load() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			MalformedURLException, IOException {
		ELibrary elib = new ELibrary(key);
		return elib.load(storage);
	}

	private void createStorage() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			IOException {
		// Default record: cd and lu hold the current millis, st is 0 (NEWTRIAL), ky is empty and
		// un comes from a localized message.
		save("<root><cd>" + System.currentTimeMillis() //$NON-NLS-1$
				+ "</cd><lu>" + System.currentTimeMillis() //$NON-NLS-1$
				+ "</lu><st>0</st><ky/><un>" + Messages.getString("LFile.1") //$NON-NLS-1$ //$NON-NLS-2$
				+ "</un></root>"); //$NON-NLS-1$
	}

	private void save(String contents) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
			IOException {
		ELibrary elib = new ELibrary(key);
		elib.store(storage, contents);
	}

	/**
	 * NEWTRIAL, DISABLED and EXPIRED return as stored, only ENABLED runs the checks below, and any
	 * other st value gives INVALID.
	 */
	public int checkLicense() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IOException {
		if (status == NEWTRIAL) {
			return NEWTRIAL;
		}
		if (status == DISABLED) {
			return DISABLED;
		}
		if (status == EXPIRED) {
			return EXPIRED;
		}
		if (status == ENABLED) {
			if (registeredDisks.size() == 0) {
				return REQUIRED;
			}
			String pass = getKey().toUpperCase();
			// The date check runs only when the key ends with three hex characters, a hyphen and
			// two or three more; a key without that suffix never expires here.
			if (pass.matches(".*[A-F|0-9][A-F|0-9][A-F|0-9]-[A-F|0-9][A-F|0-9][A-F|0-9]?")) { //$NON-NLS-1$
				long now = System.currentTimeMillis();
				// A clock earlier than the stored last use counts as expiry, and status 4
				// (EXPIRED) is saved.
				if (now < lastUse) {
					root.getChild("st").setText("4"); //$NON-NLS-1$ //$NON-NLS-2$
					save(root.toString());
					return EXPIRED;
				}
				String[] parts = pass.split("-"); //$NON-NLS-1$
				// Passes the key from the first occurrence of its second-to-last hyphen group;
				// "XXXX-ABC-DEF" splits into XXXX, ABC, DEF and gives "ABC-DEF".
				HexDate hd = new HexDate(pass.substring(pass.indexOf(parts[parts.length - 2])));
				Calendar cal = Calendar.getInstance();
				// HexDate's fields go straight into Calendar.set, which keeps the current time of
				// day and treats the month as zero-based.
				cal.set(hd.getYear(), hd.getMonth(), hd.getDay());
				if (now > cal.getTimeInMillis()) {
					root.getChild("st").setText("4"); //$NON-NLS-1$ //$NON-NLS-2$
					save(root.toString());
					return EXPIRED;
				}
			}
			// Compares the us value read at construction with the current OS user, not the un
			// value returned by getUser.
			if (!userName.equals(System.getProperty("user.name"))) { //$NON-NLS-1$
				return REQUIRED;
			}
			boolean disk = false;
			// One current disk id found among the registered ones is enough.
			List<String> arr = DiskId.getDiskIds();
			for (int i = 0; i < arr.size(); i++) {
				if (registeredDisks.containsKey(arr.get(i))) {
					disk = true;
				}
			}
			if (!disk) {
				return REQUIRED;
			}
			// Returns ENABLED at the first current card address that is registered; with none,
			// control falls through to INVALID.
			arr = Nics.getCards();
			for (int i = 0; i < arr.size(); i++) {
				if (registeredCards.containsKey(arr.get(i))) {
					return ENABLED;
				}
			}
		}
		return INVALID;
	}

	public int remainingDays() {
		String pass = getKey().toUpperCase();
		if (pass.matches(".*[A-F|0-9][A-F|0-9][A-F|0-9]-[A-F|0-9][A-F|0-9][A-F|0-9]?")) { //$NON-NLS-1$
			long now = System.currentTimeMillis();
			String[] parts = pass.split("-"); //$NON-NLS-1$
			HexDate hd = new HexDate(pass.substring(pass.indexOf(parts[parts.length - 2])));
			Calendar cal = Calendar.getInstance();
			cal.set(hd.getYear(), hd.getMonth(), hd.getDay());
			if (now < cal.getTimeInMillis()) {
				// Integer division truncates to whole hours before dividing by 24.0f; 36 hours
				// left gives 1.5, which rounds to 2. A past date or a key without a date gives 0.
				return Math.round(((cal.getTimeInMillis() - now) / 1000 / 60 / 60 / 24.0f));
			}
		}
		return 0;
	}

	public void enable(List<String> cards, List<String> disks) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchPaddingException, IOException {
		// Adds cards and disks to any already registered; a repeated id adds another element but
		// only one key in the set.
		status = ENABLED;
		root.getChild("st").setText("" + status); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < cards.size(); i++) {
			Element card = new Element("nc"); //$NON-NLS-1$
			card.setText(cards.get(i));
			root.addContent(card);
			registeredCards.put(cards.get(i), ""); //$NON-NLS-1$
		}
		for (int i = 0; i < disks.size(); i++) {
			Element disk = new Element("hd"); //$NON-NLS-1$
			disk.setText(disks.get(i));
			root.addContent(disk);
			registeredDisks.put(disks.get(i), ""); //$NON-NLS-1$
		}
		save(root.toString());
	}

	public void disable() throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, IOException {
		status = DISABLED;
		root.getChild("st").setText("" + status); //$NON-NLS-1$ //$NON-NLS-2$
		save(root.toString());
	}

	/**
	 * Throws if the record has no ky element; the default record has an empty one.
	 */
	public String getKey() {
		return root.getChild("ky").getText(); //$NON-NLS-1$
	}

	public String getUser() {
		return root.getChild("un").getText(); //$NON-NLS-1$
	}

	public void setKey(String key) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			IOException {
		root.getChild("ky").setText(key); //$NON-NLS-1$
		save(root.toString());
	}

	public void setUser(String un) throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
			IOException {
		root.getChild("un").setText(un); //$NON-NLS-1$
		save(root.toString());
	}
}
