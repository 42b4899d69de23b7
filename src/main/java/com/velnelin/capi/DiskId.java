/*
 * Collects identifiers for the machine's disks as strings and picks the method by platform. A
 * backslash file separator selects Windows, an os.name starting with "Mac" selects macOS, and
 * anything else falls back to Linux. The Windows and macOS paths parse the text output of an
 * external command, while the Linux path lists a directory. main prints the chosen list and
 * getDiskIds returns it. The two regex fields are shared only by the Windows parser.
 */
package com.velnelin.capi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class DiskId {

	/**
	 * Matches a whole trimmed line that contains four hex characters, a hyphen and four more; the
	 * character classes also accept a literal pipe.
	 */
	private static String pattern = ".*([0-9|A-F|a-f][0-9|A-F|a-f][0-9|A-F|a-f][0-9|A-F|a-f]-" //$NON-NLS-1$
			+ "[0-9|A-F|a-f][0-9|A-F|a-f][0-9|A-F|a-f][0-9|A-F|a-f]).*"; //$NON-NLS-1$
	/**
	 * Has no leading wildcard, so it matches only a suffix that starts exactly at the identifier.
	 */
	private static String group = "[0-9|A-F|a-f][0-9|A-F|a-f][0-9|A-F|a-f][0-9|A-F|a-f]-" //$NON-NLS-1$
			+ "[0-9|A-F|a-f][0-9|A-F|a-f][0-9|A-F|a-f][0-9|A-F|a-f].*"; //$NON-NLS-1$

	/**
	 * Prints the list in its toString form, such as [1A2B-3C4D]; only the Linux path declares
	 * IOException.
	 */
	public static void main(String[] args) {
		try {
			if (System.getProperty("file.separator").equals("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println(getWindowsId().toString());
			} else if (System.getProperty("os.name").startsWith("Mac")) { //$NON-NLS-1$ //$NON-NLS-2$
				System.out.println(getMacId().toString());
			} else {
				System.out.println(getLinuxId().toString());
			}
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
	}

	public static List<String> getDiskIds() throws IOException {
		if (System.getProperty("file.separator").equals("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
			return getWindowsId();
		}
		if (System.getProperty("os.name").startsWith("Mac")) { //$NON-NLS-1$ //$NON-NLS-2$
			return getMacId();
		}
		return getLinuxId();
	}

	/**
	 * Returns every entry name in /dev/disk/by-uuid, or throws IOException with a localized
	 * message when that directory is absent.
	 */
	private static List<String> getLinuxId() throws IOException {
		List<String> result = new ArrayList<>();
		File dir = new File("/dev/disk/by-uuid"); //$NON-NLS-1$
		if (dir.exists() && dir.isDirectory()) {
			String[] list = dir.list();
			for (int i = 0; i < list.length; i++) {
				result.add(list[i]);
			}
			return result;
		}
		throw new IOException(Messages.getString("DiskId.10")); //$NON-NLS-1$
	}

	/**
	 * Keeps the last whitespace-separated token of each trimmed line that mentions UUID; an
	 * IOException leaves an empty or partial list instead of propagating.
	 */
	private static List<String> getMacId() {
		List<String> result = new ArrayList<>();
		try {
			Process process = Runtime.getRuntime()
					.exec("/usr/sbin/system_profiler SPHardwareDataType"); //$NON-NLS-1$
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line = null;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					int position = line.indexOf("UUID"); //$NON-NLS-1$
					if (position != -1) {
						String[] parts = line.split("\\s"); //$NON-NLS-1$
						result.add(parts[parts.length - 1]);
					}
				}
			}
		} catch (IOException e) {
			// do nothing
		}
		return result;
	}

	private static List<String> getWindowsId() {
		List<String> result = new ArrayList<>();
		try {
			// Sets console code page 850 before running vol on drive C, so the output is read in a
			// fixed encoding.
			Process process = Runtime.getRuntime().exec("cmd.exe /C chcp 850 && vol c:"); //$NON-NLS-1$
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				String line = null;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.matches(pattern)) {
						// Tries suffixes from the left and stops at the first match, taking its
						// first 9 characters; "Serial Number is 1A2B-3C4D" yields "1A2B-3C4D".
						for (int i = 0; i < line.length(); i++) {
							String candidate = line.substring(i);
							if (candidate.matches(group)) {
								result.add(candidate.substring(0, 9));
								break;
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// do nothing
		}
		return result;
	}
}
