package com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.Date;

/**
 * Widget.PIM.CalendarItem of the JIL API: one calendar event. Times are kept in ms since
 * 1970 and handed out as Dates; an alarm date of 0 means no alarm time was given.
 */
public class CalendarItem {

	public String calendarItemId = null;
	private String eventName = null;
	private String eventNotes = null;
	private String eventRecurrence = null;
	private long eventStartTime = 0L;
	private long eventEndTime = 0L;
	private long alarmDate = 0L;
	private Boolean alarmed = null;

	public CalendarItem() {
	}

	/**
	 * An empty item created for a page.
	 */
	public CalendarItem(Context context) {
	}

	@JavascriptInterface
	public String getCalendarItemId() {
		return calendarItemId;
	}

	@JavascriptInterface
	public void setCalendarItemId(String calendarItemId) {
		this.calendarItemId = calendarItemId;
	}

	@JavascriptInterface
	public String getEventName() {
		return eventName;
	}

	@JavascriptInterface
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	@JavascriptInterface
	public String getEventNotes() {
		return eventNotes;
	}

	@JavascriptInterface
	public void setEventNotes(String eventNotes) {
		this.eventNotes = eventNotes;
	}

	/**
	 * One of the EventRecurrenceTypes names, e.g. "DAILY".
	 */
	@JavascriptInterface
	public String getEventRecurrence() {
		return eventRecurrence;
	}

	@JavascriptInterface
	public void setEventRecurrence(String eventRecurrence) {
		this.eventRecurrence = eventRecurrence;
	}

	@JavascriptInterface
	public Date getEventStartTime() {
		return new Date(eventStartTime);
	}

	@JavascriptInterface
	public void setEventStartTime(long eventStartTime) {
		this.eventStartTime = eventStartTime;
	}

	@JavascriptInterface
	public Date getEventEndTime() {
		return new Date(eventEndTime);
	}

	@JavascriptInterface
	public void setEventEndTime(long eventEndTime) {
		this.eventEndTime = eventEndTime;
	}

	@JavascriptInterface
	public Date getAlarmDate() {
		return new Date(alarmDate);
	}

	@JavascriptInterface
	public void setAlarmDate(long alarmDate) {
		this.alarmDate = alarmDate;
	}

	/**
	 * "true" or "false", as the search compares it; null while never set (a search then ignores it).
	 */
	@JavascriptInterface
	public String getAlarmed() {
		return (alarmed == null) ? null : String.valueOf(alarmed);
	}

	public boolean getAlarmedb() {
		return alarmed != null && alarmed;
	}

	@JavascriptInterface
	public void setAlarmed(boolean alarmed) {
		this.alarmed = alarmed;
	}
}
