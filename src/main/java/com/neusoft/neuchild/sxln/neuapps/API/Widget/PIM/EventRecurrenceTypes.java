package com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM;

import java.util.Calendar;

/**
 * Widget.PIM.EventRecurrenceTypes of the JIL API and their RFC 2445 RRULE forms, as the
 * calendar provider stores them.
 */
public class EventRecurrenceTypes {

	private static final String[] DAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

	/**
	 * The RRULE for a type, anchored on the event's start; "" for NOT_REPEAT or an unknown type.
	 */
	public static String RecurrenceTypes2RFC2445(Calendar start, String type) {
		if (type == null) {
			return "";
		}
		String day = DAYS[start.get(Calendar.DAY_OF_WEEK) - 1];
		if ("DAILY".equals(type)) {
			return "FREQ=DAILY;WKST=SU";
		} else if ("EVERY_WEEKDAY".equals(type)) {
			return "FREQ=WEEKLY;WKST=SU;BYDAY=MO,TU,WE,TH,FR";
		} else if ("WEEKLY_ON_DAY".equals(type)) {
			return "FREQ=WEEKLY;WKST=SU;BYDAY=" + day;
		} else if ("MONTHLY_ON_DAY".equals(type)) {
			return "FREQ=MONTHLY;WKST=SU;BYMONTHDAY=" + start.get(Calendar.DAY_OF_MONTH);
		} else if ("MONTHLY_ON_DAY_COUNT".equals(type)) {
			return "FREQ=MONTHLY;WKST=SU;BYDAY=" + start.get(Calendar.DAY_OF_WEEK_IN_MONTH) + day;
		} else if ("YEARLY".equals(type)) {
			return "FREQ=YEARLY;WKST=SU";
		}
		return "";
	}

	/**
	 * The part of the RRULE that every event of the type contains, for a LIKE search; "" when
	 * the type does not restrict the search.
	 */
	public static String RecurrenceTypes2RFC2445forSearch(String type) {
		if (type == null) {
			return "";
		}
		if ("DAILY".equals(type)) {
			return "FREQ=DAILY";
		} else if ("EVERY_WEEKDAY".equals(type)) {
			return "FREQ=WEEKLY;WKST=SU;BYDAY=MO,TU,WE,TH,FR";
		} else if ("WEEKLY_ON_DAY".equals(type)) {
			return "FREQ=WEEKLY";
		} else if ("MONTHLY_ON_DAY".equals(type)) {
			return "BYMONTHDAY=";
		} else if ("MONTHLY_ON_DAY_COUNT".equals(type)) {
			return "FREQ=MONTHLY;WKST=SU;BYDAY=";
		} else if ("YEARLY".equals(type)) {
			return "FREQ=YEARLY";
		}
		return "";
	}

	/**
	 * The type name of a stored RRULE; "NOT_REPEAT" for none.
	 */
	public static String RFC24452RecurrenceTypes(String rrule) {
		if (rrule == null || rrule.trim().length() == 0) {
			return "NOT_REPEAT";
		}
		EventRecurrence recurrence = new EventRecurrence();
		recurrence.parse(rrule);
		switch (recurrence.freq) {
		case EventRecurrence.DAILY:
			return "DAILY";
		case EventRecurrence.WEEKLY:
			return recurrence.repeatsOnEveryWeekDay() ? "EVERY_WEEKDAY" : "WEEKLY_ON_DAY";
		case EventRecurrence.MONTHLY:
			return recurrence.repeatsMonthlyOnDayCount() ? "MONTHLY_ON_DAY_COUNT" : "MONTHLY_ON_DAY";
		case EventRecurrence.YEARLY:
			return "YEARLY";
		default:
			return "NOT_REPEAT";
		}
	}
}
