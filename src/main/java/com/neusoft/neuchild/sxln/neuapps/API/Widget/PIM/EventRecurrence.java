package com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The parts of an RFC 2445 RRULE ("FREQ=WEEKLY;BYDAY=MO,TU") that the recurrence types need.
 * freq uses the calendar provider's numbering: 4 daily, 5 weekly, 6 monthly, 7 yearly.
 */
public class EventRecurrence {

	public static final int SECONDLY = 1;
	public static final int MINUTELY = 2;
	public static final int HOURLY = 3;
	public static final int DAILY = 4;
	public static final int WEEKLY = 5;
	public static final int MONTHLY = 6;
	public static final int YEARLY = 7;

	private static final String[] FREQ_NAMES = { "SECONDLY", "MINUTELY", "HOURLY", "DAILY", "WEEKLY", "MONTHLY", "YEARLY" };

	public int freq = 0;

	/** BYDAY day names ("MO") and their ordinals (0 when none, e.g. 2 for "2TU"). */
	private final ArrayList<String> byday = new ArrayList<String>();
	private final ArrayList<Integer> bydayNum = new ArrayList<Integer>();

	/**
	 * Reads FREQ and BYDAY; other parts are skipped. Null or empty text leaves freq 0.
	 */
	public void parse(String recur) {
		freq = 0;
		byday.clear();
		bydayNum.clear();
		if (recur == null) {
			return;
		}
		String text = recur.trim().toUpperCase(Locale.US);
		if (text.startsWith("RRULE:")) {
			text = text.substring("RRULE:".length());
		}
		for (String part : text.split(";")) {
			int eq = part.indexOf('=');
			if (eq <= 0) {
				continue;
			}
			String name = part.substring(0, eq).trim();
			String value = part.substring(eq + 1).trim();
			if ("FREQ".equals(name)) {
				for (int i = 0; i < FREQ_NAMES.length; i++) {
					if (FREQ_NAMES[i].equals(value)) {
						freq = i + 1;
					}
				}
			} else if ("BYDAY".equals(name)) {
				for (String day : value.split(",")) {
					day = day.trim();
					if (day.length() < 2) {
						continue;
					}
					String num = day.substring(0, day.length() - 2);
					int ordinal = 0;
					try {
						ordinal = (num.length() > 0) ? Integer.parseInt(num.replace("+", "")) : 0;
					} catch (NumberFormatException e) {
						continue;
					}
					byday.add(day.substring(day.length() - 2));
					bydayNum.add(ordinal);
				}
			}
		}
	}

	/**
	 * Weekly on exactly Monday to Friday.
	 */
	public boolean repeatsOnEveryWeekDay() {
		if (freq != WEEKLY || byday.size() != 5) {
			return false;
		}
		String[] weekDays = { "MO", "TU", "WE", "TH", "FR" };
		for (String day : weekDays) {
			int index = byday.indexOf(day);
			if (index < 0 || bydayNum.get(index) != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Monthly on the n-th weekday, e.g. "BYDAY=2TU".
	 */
	public boolean repeatsMonthlyOnDayCount() {
		return freq == MONTHLY && byday.size() == 1 && bydayNum.get(0) != 0;
	}
}
