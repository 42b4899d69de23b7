/*
 * Reads a dash-split key as hex: the year from the first part's last three digits, the month from
 * the second part's first digit, and the day from its remainder.
 */
package com.velnelin.capi;

public class HexDate {

	private int year;
	private int month;
	private int day;

	public HexDate(String date) {
		String[] parts = date.split("-"); //$NON-NLS-1$
		year = Integer.parseInt(parts[0].substring(parts[0].length() - 3), 16);
		month = Integer.parseInt(parts[1].substring(0, 1), 16);
		day = Integer.parseInt(parts[1].substring(1), 16);
	}

	public int getYear() {
		return year;
	}

	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
