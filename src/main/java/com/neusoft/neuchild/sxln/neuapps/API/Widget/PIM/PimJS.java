/*
 * Exposes the device's contacts and calendar to JavaScript in a WebView through
 * @JavascriptInterface methods, reading and writing through the content resolver of Dummy.context,
 * which every provider call depends on. Contacts are added as an empty raw contact plus one data
 * row per field, changed by updates filtered on contact id and mimetype, and searched by one query
 * for candidates followed by per-field queries that drop contacts that don't match. Calendar
 * events, reminders and alerts sit behind URIs that the static initializer picks by SDK level, and
 * getCalendarItem(Cursor, ...) is the common step that turns an event row and its reminder into a
 * CalendarItem. Searches and list calls leave their results in the shared localArrayList, which a
 * later call replaces and onAddressBookItemsFound1 wraps for the page, while findAddressBookItems
 * signals completion by sending a JavaScript callback through ApiJsBridge instead of returning a
 * value.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.Settings;
import android.text.format.Time;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.neusoft.neuchild.sxln.neuapps.API.JSBridge.ApiJsBridge;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.a_vcard.android.syncml.pim.vcard.ContactStruct;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.a_vcard.android.syncml.pim.vcard.VCardComposer;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.a_vcard.android.syncml.pim.vcard.VCardException;
import com.neusoft.neuchild.sxln.neuapps.API.common.Dummy;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;
import com.neusoft.neuchild.sxln.utils.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class PimJS{
	private static String TAG = "PimJS";	
	
	public static WebView webview = null;
	
	// Column projections used to retrieve CalendarAlert records
	
	 public static final String[] ALERT_PROJECTION = { 
        "_id",                       // 0
        "event_id",                  // 1
    };
	 
	// Column projections used to retrieve Active and Upcoming Event list records
	
	    public static final String[] EVENT_PROJECTION = new String[] {
	        "_id",                       // 0
	        "title",                     // 1
	        "description",               // 2
	        "eventLocation",             // 3
	        "allDay",                    // 4
	        "hasAlarm",                  // 5
	        "calendar_id",               // 6
	        "dtstart",                   // 7
	        "duration",                  // 8
	        "eventTimezone",             // 9
	        "rrule",                     // 10
	        "_sync_id",                  // 11
	        "transparency",              // 12
	        "visibility",                // 13
	        "dtend",                     // 14		
	    };

	   public static final String[] REMINDERS_PROJECTION =
	       new String[] {
	       "_id",                        // 0
	       "minutes",                    // 1
       };
	    
	   /**
	    * Reminder offsets in minutes, ascending from 5 minutes to one week; the last entry is
	    * 10080 = 7 × 1440, and 1440 is one day.
	    */
	   public static final int[] ALARM_MINUTE  =  new int[] {   
	 
        5,              //5 minutes
        10,             // 10 minutes
        15,             // 15 minutes
        20,             // 20 minutes
        25,             // 25 minutes
        30,             // 30 minutes
        45,             // 45 minutes
        60,             // 1 hour
        120,            // 2 hour
        180,            // 3 hour
        720,            // 12hour
        1440,           //1 day
        2880,           //2day
        10080           // 1 week
	   };

	    /**
	     * These start empty; the static initializer below replaces all four when the class loads,
	     * before any method can read them.
	     */
	    private static String calanderURL = "";
	    private static String calanderEventURL = "";
	    private static String calanderRemiderURL = "";
	    private static String calanderAlertsURL = "";
	
	// API bridge to webview	
	private ApiJsBridge m_oApiJsBridge = null;
	
	/**
	 * Shared result buffer. findAddressBookItems, findCalendarItems, getCalendarItems and
	 * getAvailableAddressGroupNames each clear and refill it, and onAddressBookItemsFound1 reads
	 * it, so any of these calls replaces what an earlier one left. It stays null until one of them
	 * has run.
	 */
	ArrayList localArrayList = null;
	
	/// PIM 联系人接口对象
	
	public Object onAddressBookItemsFound = null;
	
	String[] peopleProjection = {"_id", "name", "notes"};
	String[] groupProjection = {"_id", "title"};
	String[] groupMembershipProjection = {"_id", "group_id", "person"};
	String[] phonesProjection = {"_id", "label", "type", "number", "number_key"};
	String[] OrganizationssProjection = {"_id", "label", "type", "title", "company"};
	String[] methodProjection = {"_id", "data", "type", "kind", "isprimary"};
	
    static
    {
    if (Integer.parseInt(Build.VERSION.SDK) >= 8)
        {
	  		calanderURL = "content://com.android.calendar/calendars";
	  		calanderEventURL = "content://com.android.calendar/events";
	  		calanderRemiderURL = "content://com.android.calendar/reminders";
	  		calanderAlertsURL = "content://com.android.calendar/calendar_alerts";
	    }
	    else
	    {
	        calanderURL = "content://calendar/calendars";
	        calanderEventURL = "content://calendar/events";
	        calanderRemiderURL = "content://calendar/reminders";
	        calanderAlertsURL = "content://calendar/calendar_alerts";
	    }
    }
    
	
    /**
     * The bridge is used only by findAddressBookItems to call back into the page; when it is null
     * the search still fills localArrayList but sends no callback.
     */
    public PimJS(ApiJsBridge oApiJsBridge)
    {
    	m_oApiJsBridge = oApiJsBridge;
    }
    
    @JavascriptInterface
    public static PimJS getDefault() {
    	return null;
    }
    
    @JavascriptInterface
    public static PimJS generateInstance(Context context) {
    	return null;
    }
    
    @JavascriptInterface
    public static synchronized  PimJS getInstance(Context context, WebView view){
    	return null;
    }
      
   
    /**
     * Returns a new item tied to Dummy.context; nothing is kept in this object, so each call
     * yields an independent item.
     */
    @JavascriptInterface
    public	AddressBookItem createAddressBookItem()
	{
        LogUtils.info(TAG, "createAddressBookItem begin");  
        AddressBookItem localAddressBookItem = new AddressBookItem(Dummy.context);
        LogUtils.info(TAG, "createAddressBookItem end");  
		return localAddressBookItem;
	}
    
    
    /**
     * Returns a new, empty list; exportAsVCard(ArrayList) casts each entry of the list it receives
     * to AddressBookItem.
     */
    @JavascriptInterface
    public	ArrayList<AddressBookItem> createExportBookItemList()
	{
    	
        LogUtils.info(TAG, "createExportBookItemList begin");  
        ArrayList<AddressBookItem> localAddressBookItem = new ArrayList<AddressBookItem>();
        LogUtils.info(TAG, "createExportBookItemList end");  
		return localAddressBookItem;
	}
    
    /**
     * Returns a new CalendarItem tied to Dummy.context, the type whose getters addCalendarItem,
     * modifyCalendarItem and findCalendarItems read.
     */
    @JavascriptInterface
    public	CalendarItem createCalendarItem()
	{
        LogUtils.info(TAG, "createAddressBookItem begin"); 
        CalendarItem localAddressBookItem = new CalendarItem(Dummy.context);
         
        LogUtils.info(TAG, "createAddressBookItem end"); 
		return localAddressBookItem;
	}
        
    /**
     * Same result as createAddressBookItem: a fresh item tied to Dummy.context, with no state kept
     * here.
     */
    @JavascriptInterface
	public	AddressBookItem AddressBookItem()
	{
        LogUtils.info(TAG, "AddressBookItem() begin");
        
        AddressBookItem localAddressBookItem = new AddressBookItem(Dummy.context);
        
        LogUtils.info(TAG, "AddressBookItem() end");
		return localAddressBookItem;
	}

    @JavascriptInterface
    private List getAddressBookGroupMembers(String paramString)
    {
        return null;
    }    

    /**
     * Unpacks the item's nine string fields and passes them to the nine-argument overload in the
     * order id, address, company, e-mail, full name, home phone, mobile phone, title, work phone.
     * A field that is null stays null and any other value is passed as it is. The item is
     * dereferenced before the try block, so a null item throws out of this method, while a failure
     * inside the insert is caught and only logged.
     */
    @JavascriptInterface
    public void addAddressBookItem(AddressBookItem item)
    {
        LogUtils.info(TAG, "addAddressBookItem1 begin");  
        
        String str1 = null, address = null, company = null, eMail = null, fullName = null, homePhone = null,
                mobilePhone = null, title = null, workPhone = null;
                
        LogUtils.info(TAG, item.fullName);
       try{
        if (item.addressBookItemId != null)
        {
            if (item.addressBookItemId.length() > 0)
                str1 = item.addressBookItemId;
            else
                str1 = "";
        }
        
        if (item.address != null)
        {
            if (item.address.length() > 0)
                address = item.address;
            else
                address = "";
        }
        
        if (item.company != null)
        {
            if (item.company.length() > 0)
                company = item.company;
            else
                company = "";
        }
        
        if (item.eMail != null)
        {
            if (item.eMail.length() > 0)
                eMail = item.eMail;
            else
                eMail = "";
        }
        
        if (item.fullName != null)
        {
            if (item.fullName.length() > 0)
                fullName = item.fullName;
            else
                fullName = "";
        }
        
        if (item.homePhone != null)
        {
            if (item.homePhone.length() > 0)
                homePhone = item.homePhone;
            else
                homePhone = "";
        }
        
        if (item.mobilePhone != null)
        {
            if (item.mobilePhone.length() > 0)
                mobilePhone = item.mobilePhone;
            else
                mobilePhone = "";
        }
        
        if (item.title != null)
        {
            if (item.title.length() > 0)
                title = item.title;
            else
                title = "";
        }
        
        if (item.workPhone != null)
        {
            if (item.workPhone.length() > 0)
            workPhone = item.workPhone;
            else
                workPhone = "";
        }
        LogUtils.info(TAG, address);
        LogUtils.info(TAG, company);
        LogUtils.info(TAG, eMail);
        LogUtils.info(TAG, fullName);
        LogUtils.info(TAG, homePhone);
        LogUtils.info(TAG, mobilePhone);
        LogUtils.info(TAG, title);
        LogUtils.info(TAG, workPhone);
        // The argument order must match the parameters of the nine-argument overload: paramString2
        // is the address, paramString5 the name, paramString6, 7 and 9 the home, mobile and work
        // phones, and paramString8 the title.
        addAddressBookItem(str1, address, company, eMail, fullName, homePhone, mobilePhone, title, workPhone);
      }catch(Exception e){
    	  LogUtils.info(TAG, e.toString()+"---->"+e.getMessage());
      }
        LogUtils.info(TAG, "addAddressBookItem1 end"); 
    }


    /**
     * Creates one contact. An empty RawContacts row is inserted first to obtain its id, then one
     * Data row per kind is inserted and tied to it through RAW_CONTACT_ID: display name
     * (paramString5), mobile (7), home (6) and work (9) phone, work e-mail (4), an organization
     * row with company (3) and title (8), and a work postal address (2). A row is inserted for
     * every kind whatever its value, so a null or empty value still produces that data row.
     */
    @JavascriptInterface
    public void addAddressBookItem(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9)
    {
        ContentValues values = new ContentValues();
        
        // The provider returns the new row's URI, and ContentUris.parseId reads its trailing
        // numeric id, e.g. .../raw_contacts/42 gives 42; every following row needs this id.
        Uri rawContactUri = Dummy.context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values);
        long rawContactId = ContentUris.parseId(rawContactUri);
        
        // One ContentValues object is reused for all rows, so it is cleared before each one;
        // otherwise columns set for the previous kind would be written into the next row.
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(
                ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        values.put(
                ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                paramString5);
        
        Dummy.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                values);

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        // The three phone rows differ only in number and TYPE: mobile here, then home, then work.
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                paramString7);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        
        Dummy.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                values);

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                paramString6);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
        
        Dummy.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                values);

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                paramString9);
        values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
        
        Dummy.context.getContentResolver().insert(
                ContactsContract.Data.CONTENT_URI, values);

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.CommonDataKinds.Email.DATA, paramString4);
        values.put(ContactsContract.CommonDataKinds.Email.TYPE,
                ContactsContract.CommonDataKinds.Email.TYPE_WORK);
        
        Dummy.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                values);

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        // Company and title share one organization row, which is why modifyAddressBookItem updates
        // both with a single call.
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE);
        values.put(
                ContactsContract.CommonDataKinds.Organization.COMPANY,
                paramString3);
        values.put(
                ContactsContract.CommonDataKinds.Organization.TITLE, paramString8);               
        values.put(ContactsContract.CommonDataKinds.Organization.TYPE,
                ContactsContract.CommonDataKinds.Organization.TYPE_WORK);
       
        Dummy.context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                values);

        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        // The address is stored whole in FORMATTED_ADDRESS, not split into street, city and the
        // other structured parts.
        values.put(ContactsContract.Data.MIMETYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE);
        values.put(
                ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                paramString2);
        values.put(
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE,
                ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
   
        Dummy.context.getContentResolver().insert(
                ContactsContract.Data.CONTENT_URI, values);

    }


    /**
     * True for null, for an empty string and for a string of only whitespace, e.g. "  " trims to
     * "" and counts as empty.
     */
    @JavascriptInterface
    private boolean ifEmpty(String str)
    {
        return str == null || str.length() == 0 || "".equals(str) || "".equals(str.trim());
    }
        
        
    /**
     * Rewrites an existing event whose id is the item's calendarItemId, then replaces its
     * reminders. The update sets title, description, dtstart, dtend and hasAlarm; rrule is set
     * only when the recurrence converts to a non-empty rule, so otherwise the stored rule is left
     * as it was. Afterwards every reminder row of the event is deleted and, if the alarm date is
     * not the epoch, one new reminder is inserted. Start, end and alarm dates must be non-null,
     * since getTime is called on each.
     */
    @JavascriptInterface
    public void modifyCalendarItem(CalendarItem value)
    {
    	Date localTime1;
    	Date localTime2;
    	Date localTime3;
    	boolean alarmedb;
    	String eventNotes;
    	String eventName;
    	String eventRecurrence;
    	String calendarId;
    	
    	localTime2 = value.getAlarmDate();
    	alarmedb = value.getAlarmedb();
    	calendarId = value.getCalendarItemId();
    	localTime3 = value.getEventEndTime();
    	eventName = value.getEventName();
    	eventNotes = value.getEventNotes();
    	eventRecurrence = value.getEventRecurrence();
    	localTime1 = value.getEventStartTime();
    	
        LogUtils.info(TAG, "eventStartTime = " + localTime1);
        LogUtils.info(TAG, "calendarId = " + calendarId);
        LogUtils.info(TAG, "eventEndTime = " + localTime3);
        LogUtils.info(TAG, "alarmDate = " + localTime2);
        LogUtils.info(TAG, "alarmed = " + alarmedb);
        LogUtils.info(TAG, "eventName = " + eventName);
        LogUtils.info(TAG, "eventNotes = " + eventNotes);
        LogUtils.info(TAG, "eventRecurrence = " + eventRecurrence);
        
        
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("title", eventName);
        localContentValues.put("description", eventNotes);
        
        // getTime turns the dates into epoch milliseconds, the unit of the dtstart and dtend
        // columns.
        long l1 = localTime1.getTime();
        LogUtils.info(TAG, "startTime = " + l1);
        long l2 = localTime3.getTime();
        LogUtils.info(TAG, "eventEndTime = " + l2);

        localContentValues.put("dtstart", l1);
        localContentValues.put("dtend", l2);
        localContentValues.put("hasAlarm", alarmedb == true ? 1 : 0);
        
        // The rule is derived relative to the event's start, so the Calendar is set to the start
        // date before the conversion.
        Calendar c = Calendar.getInstance();
        c.setTime(localTime1);
        String str2 = EventRecurrenceTypes.RecurrenceTypes2RFC2445(c, eventRecurrence);
              
        LogUtils.debug(TAG, "eventRecurrence = " + eventRecurrence);
        if (str2 != null && !"".equals(str2))
        {
            localContentValues.put("rrule",str2);
        }

        // The event is addressed by appending its id to the events URI, e.g. id 7 gives
        // .../events/7; the returned update count is only logged.
        Uri localObject = Uri.withAppendedPath(Uri.parse(calanderEventURL),value.getCalendarItemId());
        
        
        int re = Dummy.context.getContentResolver().update(localObject, localContentValues, null, null);
        LogUtils.debug(TAG, "re = " + re);
        
        
        // Deleting every reminder before inserting the new one keeps the event at a single
        // reminder from this method; without this step each edit would add another reminder.
        Cursor localCursor = Dummy.context.getContentResolver().query(Uri.parse(calanderRemiderURL),
                null, "event_id = ?", new String[] { value.getCalendarItemId() }, null);
        
        if(localCursor.moveToFirst())
        {
            do
            {
                String remiderId = localCursor.getString(localCursor
                        .getColumnIndex("_id"));
                Uri uri = ContentUris.withAppendedId(Uri
                        .parse(calanderRemiderURL),
                        Long.parseLong(remiderId));
                Dummy.context.getContentResolver().delete(uri, null, null);
            } while (localCursor.moveToNext());
        }
        
        localCursor.close();
        ContentValues localContentValues2 = new ContentValues();
        // event_id is written as a number, so the item id must parse as a long.
        localContentValues2.put("event_id", Long.parseLong(value.getCalendarItemId()));
        
        
        // Only a non-zero alarm date creates a reminder; the alarmed flag by itself only sets
        // hasAlarm.
        if (localTime2.getTime() != 0L)
        {
        	LogUtils.info(TAG, "alarmDate.getTime()!= 0");
        	// Reminder minutes are the gap from alarm to start: a 10:00 start and a 09:45 alarm
        	// differ by 900000 ms, and 900000 / 60000 = 15. Integer division drops seconds, so a
        	// 90-second gap gives 1, and an alarm after the start gives a negative value.
        	long l3 = (localTime1.getTime() - localTime2.getTime()) / 60000;
            // The minutes value is stored as its decimal string.
            localContentValues2.put("minutes",new StringBuilder(String.valueOf(l3)).toString());
            
            Dummy.context.getContentResolver().insert(Uri.parse(calanderRemiderURL), localContentValues2);
        }
    } 
        
    
    /**
     * Same unpacking as addAddressBookItem(AddressBookItem), passing id, address, company, e-mail,
     * name, home phone, mobile phone, title and work phone to the nine-argument overload. A null
     * item throws before the try block; errors during the update are caught and logged.
     */
    @JavascriptInterface
    public void modifyAddressBookItem(AddressBookItem item)
    {
        LogUtils.info(TAG, "modifyAddressBookItem begin");  
        
        String  str1 = null, address = null , company = null, eMail = null , fullName = null, homePhone =null, mobilePhone = null, title=null,workPhone = null;
        LogUtils.info(TAG, item.fullName);
        try{
            if (item.addressBookItemId != null)
            {
                if (item.addressBookItemId.length() > 0)
                    str1 = item.addressBookItemId;
                else
                    str1 = "";
            }
            
            if (item.address != null)
            {
                if (item.address.length() > 0)
                    address = item.address;
                else
                    address = "";
            }
            
            if (item.company != null)
            {
                if (item.company.length() > 0)
                    company = item.company;
                else
                    company = "";
            }
            
            if (item.eMail != null)
            {
                if (item.eMail.length() > 0)
                    eMail = item.eMail;
                else
                    eMail = "";
            }
            
            if (item.fullName != null)
            {
                if (item.fullName.length() > 0)
                    fullName = item.fullName;
                else
                    fullName = "";
            }
            
            if (item.homePhone != null)
            {
                if (item.homePhone.length() > 0)
                    homePhone = item.homePhone;
                else
                    homePhone = "";
            }
            
            if (item.mobilePhone != null)
            {
                if (item.mobilePhone.length() > 0)
                    mobilePhone = item.mobilePhone;
                else
                    mobilePhone = "";
            }
            
            if (item.title != null)
            {
                if (item.title.length() > 0)
                    title = item.title;
                else
                    title = "";
            }
            
            if (item.workPhone != null)
            {
                if (item.workPhone.length() > 0)
                workPhone = item.workPhone;
                else
                    workPhone = "";
            }
            LogUtils.info(TAG, address);
            LogUtils.info(TAG, company);
            LogUtils.info(TAG, eMail);
            LogUtils.info(TAG, fullName);
            LogUtils.info(TAG, homePhone);
            LogUtils.info(TAG, mobilePhone);
            LogUtils.info(TAG, title);
            LogUtils.info(TAG, workPhone);
            modifyAddressBookItem(str1, address, company, eMail, fullName, homePhone, mobilePhone, title, workPhone);
          }catch(Exception e){
        	  LogUtils.info(TAG, e.toString()+"---->"+e.getMessage());
          }
            LogUtils.info(TAG, "modifyAddressBookItem end"); 
    }

    /**
     * Updates the data rows of an existing contact. It only updates, so a kind the contact has no
     * row for stays absent and that update's count is 0. paramString1 is used as contact_id for
     * the name, address, e-mail and organization rows and as raw_contact_id for the three phone
     * rows. Every matching row of a kind gets the same value, e.g. a contact with two e-mail rows
     * ends with both set to paramString4. The counts are only logged and nothing is returned.
     */
    @JavascriptInterface
    public void modifyAddressBookItem(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9)
    {

        ContentValues values = new ContentValues();
        String  where1;
        int count = 0;
        
        values.put(CommonDataKinds.StructuredName.DISPLAY_NAME, paramString5);
        // The mimetype condition keeps this update on the name row; DISPLAY_NAME names a generic
        // data column, so without it the same column of every data row of the contact would be
        // overwritten.
        String where = ContactsContract.CommonDataKinds.StructuredName.CONTACT_ID + "=? AND "
                + ContactsContract.Data.MIMETYPE + "='"
                + CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
        String[] params = new String[] { paramString1 };
        count = Dummy.context.getContentResolver().update (
                ContactsContract.Data.CONTENT_URI, values, where, params);
        
        
        // Phone rows are picked by data2, the phone type column: 1 is home, 2 mobile and 3 work,
        // the TYPE values that addAddressBookItem writes.
        values.clear();
        values.put(CommonDataKinds.Phone.NUMBER, paramString6);
        where1 = "raw_contact_id = ?";
        where1 = where1 + " and " + "mimetype = '"
                + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
        where1 = where1 + " and data2 = 1";
        params = new String[] { paramString1 };
        count = Dummy.context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,
                values, where1, params);

        LogUtils.debug(TAG,"end modify homephone  = " + count);
        
        values.clear();
        values.put(CommonDataKinds.Phone.NUMBER, paramString7);
        where1 = "raw_contact_id = ?";
        where1 = where1 + " and " + "mimetype = '"
                + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
        where1 = where1 + " and data2 = 2";
        params = new String[] { paramString1 };
        count = Dummy.context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,
                values, where1, params);
        
        LogUtils.debug(TAG,"end modify mobilephone  = " + count);
        
        values.clear();
        values.put(CommonDataKinds.Phone.NUMBER, paramString9);
        where1 = "raw_contact_id = ?";
        where1 = where1 + " and " + "mimetype = '"
                + CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
        where1 = where1 + " and data2 = 3";
        params = new String[] { paramString1 };
        count = Dummy.context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,
                values, where1, params);

        LogUtils.debug(TAG,"end modify workphone  = " + count);
        
        values.clear();
        values.put(CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, paramString2);
        where1 = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + "=? AND "
                + ContactsContract.Data.MIMETYPE + "='"
                + CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE
                + "'";
        params = new String[] { paramString1 };
        count = Dummy.context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,
                values, where1, params);

        LogUtils.debug(TAG,"end modify address  = " + count);
        
        values.clear();
        values.put(CommonDataKinds.Email.DATA, paramString4);
        where1 = ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=? AND "
                + ContactsContract.Data.MIMETYPE + "='"
                + CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
        params = new String[] { paramString1 };
        count = Dummy.context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,
                values, where1, params);

        LogUtils.debug(TAG,"end modify email  = " + count);
        

        // Company and title live in the same organization row, so one update writes both.
        values.clear();
        values.put( CommonDataKinds.Organization.COMPANY, paramString3);
        values.put(CommonDataKinds.Organization.TITLE, paramString8);
        where = "contact_id = ?";
        where = where + " and "
                + ContactsContract.Contacts.Data.MIMETYPE + " = '"
                + CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "' ";
        params = new String[] { paramString1 };
        count = Dummy.context.getContentResolver().update(ContactsContract.Data.CONTENT_URI,
                values, where, params);

        LogUtils.debug(TAG,"end modify company  = " + count);
    }

    /**
     * Inserts a new event into the first calendar the provider returns, then adds at most one
     * reminder. An end time at the epoch is replaced by the start plus one hour. If the provider
     * has no calendar, nothing is inserted and the call only logs. The new event id is read from
     * the URI that insert returns and used for the reminder row.
     */
    @JavascriptInterface
    public void addCalendarItem(CalendarItem value)
    {
    	Date localTime1;
    	Date localTime2;
    	Date localTime3;
    	boolean alarmedb;
    	
    	localTime2 = value.getAlarmDate();
    	alarmedb = value.getAlarmedb();
    	localTime3 = value.getEventEndTime();
    	
    	LogUtils.info(TAG, "eventEndTime = " + localTime3);
    	
        String eventName = value.getEventName();
        String eventNotes = value.getEventNotes();
        String eventRecurrence = value.getEventRecurrence();
        localTime1 = value.getEventStartTime();
        
        LogUtils.info(TAG, "eventStartTime = " + localTime1);
         
        // 3600000 ms is one hour, so an event starting at 10:00 with no end time ends at 11:00.
        if (localTime3.getTime() == 0L)
        {
            localTime3 = new Date(localTime1.getTime() + 3600000L);
            LogUtils.info(TAG, "eventEndTimeSS = " + localTime3);
        }
     
        LogUtils.info(TAG, "calanderURL =  " + calanderURL);
        
        // The query has no selection or sort order, so the calendar chosen is whichever row the
        // provider lists first.
        Cursor localCursor = Dummy.context.getContentResolver().query(
                Uri.parse(calanderURL), null, null, null, null);
        LogUtils.info(TAG, "userCursor =  " + localCursor.getCount());
        
        String calendarId = "";
        if (localCursor.getCount() > 0)
        {
            localCursor.moveToFirst();
            calendarId = localCursor.getString(localCursor.getColumnIndex("_id"));
        }
        localCursor.close();
        
        ContentValues localContentValues = new ContentValues();
        
        localContentValues.put("title", eventName);
        localContentValues.put("description", eventNotes);
        
        // An empty id means the calendars query returned no rows, so no event is written.
        if("".equals(calendarId))
        {
        	LogUtils.info(TAG, "nocalendar id ");
        	
        }
        else
        {
        	localContentValues.put("calendar_id", calendarId);
        	
            long l1 = localTime1.getTime();
            LogUtils.info(TAG, "startTime = " + l1);
            long l2 = localTime3.getTime();
            LogUtils.info(TAG, "eventEndTime = " + l2);
            
            localContentValues.put("dtstart", l1);
            localContentValues.put("dtend", l2);
            localContentValues.put("hasAlarm", alarmedb == true ? 1 : 0);
            
        	Calendar c = Calendar.getInstance();
            c.setTime(localTime1);
            // The recurrence type is converted relative to the start date, as in
            // modifyCalendarItem; an empty result leaves rrule unset.
            String str2 = EventRecurrenceTypes.RecurrenceTypes2RFC2445(c, eventRecurrence);  
                  
            LogUtils.debug(TAG, "eventRecurrence = " + eventRecurrence);
            
            if (str2 != null && !"".equals(str2))
            {
                localContentValues.put("rrule",str2);
            }
            
            ContentResolver localContentResolver = Dummy.context.getContentResolver();
            Uri localUri1 = localContentResolver.insert(Uri.parse(calanderEventURL),localContentValues);
            // The last path segment of the inserted URI is the event's numeric id, e.g.
            // .../events/15 gives 15.
            String eventId = localUri1.getLastPathSegment();
            long l5 = Long.parseLong(eventId);
            
            ContentValues remiderValues = new ContentValues();
            remiderValues.put("event_id",Long.valueOf(l5));
            // A reminder is written only when the alarm date is not the epoch, with minutes
            // computed by the same start-minus-alarm rule as modifyCalendarItem.
            if (localTime2.getTime() != 0L)
            {
            	LogUtils.info(TAG, "alarmDate.getTime()!= 0");
            	
            	long l3 = (localTime1.getTime() - localTime2.getTime()) / 60000;
                remiderValues.put("minutes",new StringBuilder(String.valueOf(l3)).toString());
                Dummy.context.getContentResolver().insert(Uri.parse(calanderRemiderURL), remiderValues);
            }
        }
    }
    
	/**
	 * Overload for direct calls with plain numbers, which arrive as doubles. It always inserts
	 * into calendar_id 1 and stores the rrule string exactly as given, without the recurrence
	 * conversion the CalendarItem overload performs. Start and end times are written only when a
	 * title is given. hasAlarm is set by a second update on the returned URI, and a reminder with
	 * method 1 is added when reminderMinutes is not 0.
	 */
	@JavascriptInterface
	public void addCalendarItem(double reminderMinutes,double startMillis,double endMillis,String title,
		String description,String rrule, double hasAlarm)
	{     	  	
        LogUtils.info(TAG, "addCalendarItem begin");  
        Uri euri = Uri.parse(calanderEventURL);
		Uri ruri = Uri.parse(calanderRemiderURL);
        ContentResolver crevent = Dummy.context.getContentResolver();
        
        ContentValues values = new ContentValues();

        values.put("calendar_id", 1);
        if(title != null)
            values.put("title", title);
        if(description != null)
        	values.put("description", description);
        if(rrule != null){
            Time time = new Time();
            time.setToNow();

            values.put("rrule", rrule);
        }
        
        // Every event created by this overload gets this fixed location text.
        values.put("eventLocation", "Event Location");
        if(title != null){
        	values.put("dtstart", startMillis); //start time in milliseconds
        	values.put("dtend", endMillis); //end time in milliseconds
        }
        Uri uri = crevent.insert(euri, values);
        values.clear();
        // A null URI means the insert produced no row; then neither hasAlarm nor a reminder is
        // written.
        if(uri != null)
        {        	
            values.put("hasAlarm", hasAlarm);
			crevent.update(uri, values, null, null);

            if(reminderMinutes != 0)
            {
            	values.clear();
                values.put("minutes", reminderMinutes);//reminder minutes
                values.put("method", 1);
                // The reminder is linked to the new event through the id parsed from the insert
                // URI.
                values.put("event_id", ContentUris.parseId(uri));
                crevent.insert(ruri, values); // 把具体的某个时间提醒插入数据库
            }
            
            LogUtils.info(TAG, "addCalendarItem end"); 
        }	
    }   
    
    /**
     * Creates a group through the legacy android.provider.Contacts API unless one with the same
     * name already exists, so repeated calls with one name leave a single group. A null or empty
     * name does nothing.
     */
    @JavascriptInterface
    public void createAddressBookGroup(String groupName)
    {

        String str;
        Uri uri;
        LogUtils.info(TAG, "createAddressBookGroup begin"); 
      LogUtils.info(TAG, "groupName="+groupName);  
        if(groupName==null||groupName.equals("")){
            
        }else{
          ContentResolver resolver = Dummy.context.getContentResolver();
          uri = Contacts.Groups.CONTENT_URI;
          String[] strArr = new String[1];
          strArr[0] =groupName;
          str = "name = ?";
          LogUtils.info(TAG, str); 
          // The name goes in as a selection argument, so it is matched as a literal value.
          Cursor cursor = resolver.query(uri,null, str, strArr, null);
         
          // A non-zero count means a group with this name exists, so nothing is inserted.
          if(cursor.getCount() != 0)
          {
          	LogUtils.info(TAG, "createAddressBookGroup,group already exist, return"); 
              cursor.close();
              
          }
          else
          {
      		ContentValues values = new ContentValues(); 
      		values.put("name", groupName);
      		Dummy.context.getContentResolver().insert(Contacts.Groups.CONTENT_URI, values);           		          
            LogUtils.info(TAG, "createAddressBookGroup end"); 
          } 
        }
    }

    /**
     * Deletes every legacy group whose name equals groupName, then notifies observers. A null or
     * empty name does nothing; the deleted count is only logged.
     */
    @JavascriptInterface
    public void deleteAddressBookGroup(String groupName)
    {
        String str1;
        String str2;
        Uri uri ;
        int count=0;
        LogUtils.info(TAG, "deleteAddressBookGroup begin"); 
        ContentResolver resolver = Dummy.context.getContentResolver();
        str1="groupname="+groupName;
        LogUtils.info(TAG, str1);
        if(groupName==null||groupName.equals("")){
           
        }else{
			 uri = Contacts.Groups.CONTENT_URI;
			 LogUtils.info(TAG, "Contacts.Groups.CONTENT_URI = "+uri.toString());
			 str2="name = ?";
			 LogUtils.info(TAG, str2);
	         // The name goes in as a selection argument, so it is matched literally and every
	         // group with exactly that name is removed.
	         count=resolver.delete(uri, str2, new String[]{groupName});
	         LogUtils.info(TAG, "ContactsContract.Groups.CONTENT_URI =  "+ContactsContract.Groups.CONTENT_URI.toString());
	         LogUtils.info(TAG, "count="+String.valueOf(count));
	         
	         // Observers are notified on the ContactsContract groups URI, while the delete itself
	         // went through the legacy groups URI.
	         resolver.notifyChange(ContactsContract.Groups.CONTENT_URI, null);
		}
        LogUtils.info(TAG, "deleteAddressBookGroup end"); 
    }

    /**
     * Deletes the raw contact whose _id equals userid. A null or empty id does nothing, and any
     * exception is caught and logged.
     */
    @JavascriptInterface
    public void deleteAddressBookItem(String userid)
    {
    	try{
        LogUtils.info(TAG, userid);
        int count=0;
        LogUtils.info(TAG, "deleteAddressBookItem begin"); 
        LogUtils.info(TAG, "userid="+userid); 
        Uri uri;
        String sql2;
        if(userid==null||userid.equals("")){
            
        }else{
        	String[] str = new String[1];
            str[0]= userid;  
            ContentResolver resolver = Dummy.context.getContentResolver();
			uri =ContactsContract.RawContacts.CONTENT_URI;
			sql2="_id = ?";
			LogUtils.info(TAG, sql2);
	        count=resolver.delete(uri,sql2,str);
	        LogUtils.info(TAG, String.valueOf(count));
        }
        LogUtils.info(TAG, "deleteAddressBookItem end"); 
    	}catch(Exception e){
    		LogUtils.info(TAG, e.getMessage());
    	}
    }

    /**
     * Deletes an event and then its reminder rows. The id must be non-empty and made only of
     * digits; any other value is ignored. Because of that check the id can be joined directly into
     * the reminder selection as a number.
     */
    @JavascriptInterface
    public void deleteCalendarItem(String value)
    {
        LogUtils.info(TAG, "deleteCalendarItem begin");
        LogUtils.info(TAG, "eventId="+value); 
        if(value==null||value.equals("") || !isNumberic(value)){
        
        }else{
	    	// The event is removed first; its reminders are then found by event_id and deleted one
	    	// by one through their own URIs.
	    	Dummy.context.getContentResolver().delete(Uri.withAppendedPath(Uri.parse(calanderEventURL), value), null, null);
	    	Cursor localCursor = Dummy.context
	                .getContentResolver().query(
	                        Uri.parse(calanderRemiderURL), null,
	                        "event_id =" + value, null, null);
	
	        if (localCursor == null)
	            return;
	        if (localCursor.getCount() > 0) {
	        	
	            if (localCursor.moveToFirst()) {
	                do {
	                    String remiderId = localCursor.getString(localCursor
	                            .getColumnIndex("_id"));
	                    Uri uri = ContentUris.withAppendedId(Uri
	                            .parse(calanderRemiderURL),
	                            Long.parseLong(remiderId));
	                    Dummy.context.getContentResolver().delete(uri, null, null);
	                } while (localCursor.moveToNext());
	            }
	            LogUtils.info(TAG, "deleteCalendarItem end"); 
        	}
	        localCursor.close();
        }
    }

    @JavascriptInterface
    public void exportAsVCard(String paramString, String[] paramArrayOfString)
    {
       
    }

    /**
     * Searches contacts, fills localArrayList with one page of the matches, then calls
     * findAddressBookItemcallback in the page. Each parameter filters one field: 1 address, 2
     * company, 3 contact id, 4 e-mail, 5 display name, 6 home, 7 mobile and 9 work phone, 8 title.
     * paramInt1 and paramInt2 bound the page as inclusive start and exclusive end over the
     * surviving matches. A filter containing '*' becomes a LIKE pattern with '%', any other
     * non-empty filter an equality test, and null, empty or a lone '*' applies no filter.
     */
    @JavascriptInterface
    public void findAddressBookItems(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6, String paramString7, String paramString8, String paramString9, int paramInt1, int paramInt2)throws ParseException
    {
        try{
	        LogUtils.info(TAG, "findAddressBookItems begin"); 
	        // A lone '*' is turned into '' so that it filters nothing; null and '' likewise stay
	        // as no filter. The same rule is applied to all nine filters below.
	        if (paramString1 != null){
	            if (paramString1.length() > 0){
	                if(paramString1.equals("*")){
	                    paramString1 = "";
	                }
	            }
	            else{
	              paramString1 = "";
	            }
	        }
	        else{
	            paramString1 = null;
	        }
	        
	        if (paramString2 != null){
	            if (paramString2.length() > 0){
	                if(paramString2.equals("*")){
	                    paramString2 = "";
	                }
	            }
	            else{
	              paramString2 = "";
	            }
	        }
	        else{
	            paramString2=null;
	        }
	        
	        if (paramString3 != null){
	            if (paramString3.length() > 0){
	                if(paramString3.equals("*")){
	                    paramString3 = "";
	                }
	            }
	            else{
	              paramString3 = "";
	            }
	        }
	        else{
	            paramString3 = null;
	        }
	        
	        if (paramString4 != null){
	            if (paramString4.length() > 0){
	                if(paramString4.equals("*")){
	                    paramString4 = "";
	                }
	            }
	            else{
	              paramString4 = "";
	            }
	        }
	        else{
	            paramString4 = null;
	        }
	        
	        if (paramString5 != null){
	            if (paramString5.length() > 0){
	                if(paramString5.equals("*")){
	                    paramString5 = "";
	                }
	            }
	            else{
	              paramString5 = "";
	            }
	        }
	        else{
	            paramString5 = null;
	        }
	        if (paramString6 != null){
	            if (paramString6.length() > 0){
	                if(paramString6.equals("*")){
	                    paramString6 = "";
	                }
	            }
	            else{
	              paramString6 = "";
	            }
	        }
	        else{
	            paramString6 = null;
	        }
	        if (paramString7 != null){
	            if (paramString7.length() > 0){
	                if(paramString7.equals("*")){
	                    paramString7 = "";
	                }
	            }
	            else{
	              paramString7 = "";
	            }
	        }
	        else{
	            paramString7 = null;
	        }
	        if (paramString8 != null){
	            if (paramString8.length() > 0){
	                if(paramString8.equals("*")){
	                    paramString8 = "";
	                }
	            }
	            else{
	              paramString8 = "";
	            }
	        }
	        else{
	            paramString8 = null;
	        }
	        if (paramString9 != null){
	            if (paramString9.length() > 0){
	                if(paramString9.equals("*")){
	                    paramString9 = "";
	                }
	            }
	            else{
	              paramString9 = "";
	            }
	        }
	        else{
	            paramString9 = null;
	        }
	        
	        LogUtils.info(TAG, paramString1); 
	        LogUtils.info(TAG, paramString2);
	        LogUtils.info(TAG, paramString3); 
	        LogUtils.info(TAG, paramString4);
	        LogUtils.info(TAG, paramString5); 
	        LogUtils.info(TAG, paramString6);
	        LogUtils.info(TAG, paramString7);
	        LogUtils.info(TAG, paramString8); 
	        LogUtils.info(TAG, paramString9); 
	
	        // Cleared here so results from an earlier search or calendar query never mix with this
	        // one.
	        if (localArrayList == null)
	            localArrayList = new ArrayList();
	        else
	            localArrayList.clear();
	        String str;
	        List localList = new ArrayList();
	        // '1 = 1 ' lets each optional filter be appended with ' and ' whether or not another
	        // filter came before it.
	        str="1 = 1 ";
	
	        if (paramString3 != null && paramString3.trim().length() > 0)
	        {
	            // Wildcard example: '12*' becomes '12%' and yields _id like '12%'. sqlEscapeString
	            // wraps the value in single quotes and doubles any quote inside it.
	            String str3 = paramString3.replace("*", "%");
	            if (paramString3.indexOf("*") >= 0)
	            {
	                str = str + " and " + "_id" + " like " + DatabaseUtils.sqlEscapeString(str3);
	            }
	            else
	            {
	                str = str + " and " + "_id" + " = " + DatabaseUtils.sqlEscapeString(paramString3);
	            }
	        }
	        
	        // Same rule for the name: 'Li*' gives display_name like 'Li%', while 'Li' gives
	        // display_name = 'Li'.
	        if (paramString5 != null && paramString5.trim().length() > 0)
	        {
	            String str3 = paramString5.toString().replace("*", "%");
	            if (paramString5.indexOf("*") >= 0)
	            {
	                str = str + " and " + "display_name" + " like " + DatabaseUtils.sqlEscapeString(str3);
	            }
	            else
	            {
	                str = str + " and " + "display_name" + " = " + DatabaseUtils.sqlEscapeString(paramString5);
	            }
	        }	            
	        
	        // This first query selects candidates by id and name only; the other seven filters are
	        // checked per contact in the loop below.
	        Cursor localCursor = Dummy.context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, str, null, null);
	        if (localCursor.getCount() != 0)
	        {
	            localCursor.moveToFirst();
	            do
	            {
	                AddressBookItem addressBookItem = new AddressBookItem();
	                String id = localCursor.getString(localCursor.getColumnIndex("_id"));
	                LogUtils.debug(TAG, "_idstr = " + id);
	                addressBookItem.setAddressBookItemId(id);
	                
	                // display_name comes from the aggregated Contacts row, and the item id is that
	                // contact's _id, which the per-kind queries below use as contact_id.
	                String str2 =  localCursor.getString(localCursor.getColumnIndex("display_name"));
	                LogUtils.debug(TAG, "namestr = " + str2);
	                addressBookItem.setfullName(str2);
	                
	                localList.add(addressBookItem);
	            }while (localCursor.moveToNext());    
	            
	        }
	        localCursor.close();
	        
	        Iterator localIterator = localList.iterator();
	        // Walks the candidates. Each one runs through up to seven per-kind queries, and any
	        // active filter that finds no row marks it for removal and skips its remaining queries
	        // through continue. The method leaves the loop only through the branch taken when the
	        // iterator is exhausted.
	        while(true)
	        {
	            if (!localIterator.hasNext())
	            {
	                LogUtils.info(TAG, "templist.size() = " + localList.size());
	                LogUtils.info(TAG, "paramInt1 = " + paramInt1);
	                LogUtils.info(TAG, "paramInt2 = " + paramInt2);
	                
	                // Only unmarked items advance finalsize, so the page bounds count surviving
	                // matches: with five survivors, paramInt1 = 1 and paramInt2 = 3 keep the
	                // second and third.
	                int finalsize = 0;
	                Iterator itr = localList.iterator();
	
                    while (itr.hasNext()){
                      AddressBookItem item = (AddressBookItem)itr.next();
                      LogUtils.info(TAG, "######");
                      LogUtils.info(TAG, "item.isToRemove() = " + item.isToRemove());
                      LogUtils.info(TAG, "finalsize = " + finalsize);
                      if (!item.isToRemove()){
                          if ((finalsize >= paramInt1) && (finalsize < paramInt2))
                              localArrayList.add(item);       
                          finalsize++;  
                      }
                    }  	                    
	                
	                if (m_oApiJsBridge != null)
	                {
	                    // Tells the page that localArrayList is ready; it is sent only after the
	                    // list has been filled.
	                    m_oApiJsBridge.sendMsgToWebView("javascript:findAddressBookItemcallback()");              
	                }
	                LogUtils.info(TAG, "end findAddressBookItems"); 
	                return;                   
	            }
	
	            // abi is updated in place, so the same object in localList carries the filled
	            // fields and the removal mark into the paging pass above.
	            AddressBookItem abi = (AddressBookItem) localIterator.next();              
	             // Home phone: phone rows of this contact with data2 = 1, narrowed by data1 when
	             // paramString6 is set.
	             if ((paramString6 != null) && (paramString6.trim().length() > 0))
	             {
	                 String str3 = "";
	                 StringBuffer body = null;
	                 StringBuffer body1 = null;

	                 str3 = paramString6.replace("*", "%");
	                 body = new StringBuffer(str3);
	                 body1 = new StringBuffer(paramString6);
	     
	                 if (paramString6.indexOf("*") >= 0)
	                 {
	                	 str = "contact_id = " + abi.getaddressBookItemId();
	                	 str = str + " and data2 = 1";
	                	 str = str + " and data1 like " + DatabaseUtils.sqlEscapeString(body.toString());
	                 }
	                 else
	                 {
	                	 str = "contact_id = " + abi.getaddressBookItemId();
	                	 str = str + " and data2 = 1";
	                	 str = str + " and data1 = " + DatabaseUtils.sqlEscapeString(body1.toString());
	                 }
	             }
	             else
	             {
	    	         str = "contact_id = " + abi.getaddressBookItemId();
	    	         str = str + " and data2 = 1";
	             }
	         
	        LogUtils.debug(TAG, "homephonesql = " + str);
	        // The query goes through Phone.CONTENT_URI, which holds only phone rows, so data2 here
	        // is the phone type.
	        localCursor = Dummy.context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, str,
	                null, null);
	        if (localCursor != null)
	        {
	            // No row under an active filter means the contact doesn't match; without an active
	            // filter an empty result just leaves the field unset.
	            if ((localCursor.getCount() == 0) && ((paramString6 != null) && (paramString6.trim().length() > 0)))
	            {
	                localCursor.close();
	          	    abi.setToRemove(true);
	                continue;
	            }
	
	            // If several rows come back, each overwrites the field, so the last row read wins.
	            if (localCursor.moveToFirst())
	            {
	                do
	                {
	                    String str3 = localCursor.getString(localCursor.getColumnIndex("data1"));
	                    abi.sethomePhone(str3);
	                }while (localCursor.moveToNext());
	            }    
	
	            localCursor.close();
	        }
	
	        // Mobile phone uses data2 = 2 with the same match-or-drop rule.
	        if ((paramString7 != null) && (paramString7.trim().length() > 0))
	        {
	            String str3 = "";
	            StringBuffer body = null;
	            StringBuffer body1 = null;
	
	            str3 = paramString7.replace("*", "%");
	            body = new StringBuffer(str3);
	            body1 = new StringBuffer(paramString7);
	       
	            if (paramString7.indexOf("*") >= 0)
	            {
	           	    str = "contact_id = " + abi.getaddressBookItemId();
	           	    str = str + " and data2 = 2";
	           	    str = str + " and data1 like " + DatabaseUtils.sqlEscapeString(body.toString());
	            }
	            else
	            {
	           	    str = "contact_id = " + abi.getaddressBookItemId();
	           	    str = str + " and data2 = 2";
	           	    str = str + " and data1 = " + DatabaseUtils.sqlEscapeString(body1.toString());
	            }
	        }
	        else
	        {
	    	    str = "contact_id = " + abi.getaddressBookItemId();
	    	    str = str + " and data2 = 2";
	        }
	
	        localCursor = Dummy.context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, str,
	                null, null);
	        if (localCursor != null)
	        {
	            if ((localCursor.getCount() == 0) && ((paramString7 != null) && (paramString7.trim().length() > 0)))
	            {
	                localCursor.close();
	          	    abi.setToRemove(true);
	                continue;
	            }
	
	            if (localCursor.moveToFirst())
	            {
	                do
	                {
	                    String str3 = localCursor.getString(localCursor.getColumnIndex("data1"));
	                    abi.setmobilePhone(str3);
	                }while (localCursor.moveToNext());
	            }    
	
	            localCursor.close();
	        }
	
	        // Work phone uses data2 = 3 with the same rule.
	        if ((paramString9 != null) && (paramString9.trim().length() > 0))
	        {
	            String str3 = "";
	            StringBuffer body = null;
	            StringBuffer body1 = null;
	
	            str3 = paramString9.replace("*", "%");
	            body = new StringBuffer(str3);
	            body1 = new StringBuffer(paramString9);
	   
	            if (paramString9.indexOf("*") >= 0)
	            {
	           	    str = "contact_id = " + abi.getaddressBookItemId();
	           	    str = str + " and data2 = 3";
	           	    str = str + " and data1 like " + DatabaseUtils.sqlEscapeString(body.toString());
	            }
	            else
	            {
	           	    str = "contact_id = " + abi.getaddressBookItemId();
	           	    str = str + " and data2 = 3";
	           	    str = str + " and data1 = " + DatabaseUtils.sqlEscapeString(body1.toString());
	            }
	        }
	        else
	        {
	    	    str = "contact_id = " + abi.getaddressBookItemId();
	    	    str = str + " and data2 = 3";
	        }
	
	        localCursor = Dummy.context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, str,
	                null, null);
	        if (localCursor != null)
	        {
	            if ((localCursor.getCount() == 0) && ((paramString9 != null) && (paramString9.trim().length() > 0)))
	            {
	                localCursor.close();
	          	    abi.setToRemove(true);
	                continue;
	            }
	
	            if (localCursor.moveToFirst())
	            {
	                do
	                {
	                    String str3 = localCursor.getString(localCursor.getColumnIndex("data1"));
	                    abi.setworkPhone(str3);
	                }while (localCursor.moveToNext());
	            }    
	
	            localCursor.close();        
	        }
	
	        // Postal address: StructuredPostal rows of the contact, matched on data1, which holds
	        // the formatted address.
	        if ((paramString1 != null) && (paramString1.trim().length() > 0))
	        {
	            String str3 = paramString1.replace("*", "%");
	            if (paramString1.indexOf("*") >= 0)
	            {
	                str = "contact_id = " + abi.getaddressBookItemId();
	                str = str + " and data1 like " + DatabaseUtils.sqlEscapeString(str3);
	            }
	            else
	            {
	                str = "contact_id = " + abi.getaddressBookItemId();
	                str = str + " and data1 = " + DatabaseUtils.sqlEscapeString(paramString1);
	            }
	        }
	        else
	        {
	            str = "contact_id = " + abi.getaddressBookItemId();
	        }	            
	
	        localCursor = Dummy.context.getContentResolver().query(CommonDataKinds.StructuredPostal.CONTENT_URI, null, str,
	                null, null);
	        
	        if (localCursor != null)
	        {
	            if ((localCursor.getCount() == 0) && ((paramString1 != null) && (paramString1.trim().length() > 0)))
	            {
	                localCursor.close();
	        	    abi.setToRemove(true);
	                continue;
	            }
	
	            if (localCursor.moveToFirst())
	            {
	                do
	                {
	                    String str3 = localCursor.getString(localCursor.getColumnIndex("data1"));
	                    abi.setaddress(str3);
	                }while (localCursor.moveToNext());
	            }    
	
	            localCursor.close();        
	        }
	        
	
	        // E-mail: Email rows of the contact, matched on data1, which holds the address.
	        if ((paramString4 != null) && (paramString4.trim().length() > 0))
	        {
	            String str3 = paramString4.replace("*", "%");
	            if (paramString4.indexOf("*") >= 0)
	            {
	                str = "contact_id = " + abi.getaddressBookItemId();
	                str = str + " and data1 like " + DatabaseUtils.sqlEscapeString(str3);
	            }
	            else
	            {
	                str = "contact_id = " + abi.getaddressBookItemId();
	                str = str + " and data1 = " + DatabaseUtils.sqlEscapeString(paramString4);
	            }
	        }
	        else
	        {
	            str = "contact_id = " + abi.getaddressBookItemId();
	        }	    
	
	        localCursor = Dummy.context.getContentResolver().query(CommonDataKinds.Email.CONTENT_URI, null, str,
	                null, null);
	        
	        if (localCursor != null)
	        {
	            if ((localCursor.getCount() == 0) && ((paramString4 != null) && (paramString4.trim().length() > 0)))
	            {
	                localCursor.close();
	
	            	abi.setToRemove(true);
	                continue;
	            }
	
	            if (localCursor.moveToFirst())
	            {
	                do
	                {
	                    String str3 = localCursor.getString(localCursor.getColumnIndex("data1"));
	                    abi.seteMail(str3);
	                }while (localCursor.moveToNext());
	            }    
	
	            localCursor.close();        
	        }
	
	        // Company: organization rows queried through the generic Data URI, so the mimetype is
	        // named explicitly; data1 holds the company.
	        if ((paramString2 != null) && (paramString2.trim().length() > 0))
	        {
	
	            String str3 = paramString2.replace("*", "%");
	            if (paramString2.indexOf("*") >= 0)
	            {
	                str = "contact_id = " + abi.getaddressBookItemId();
	                str = str + " and mimetype = 'vnd.android.cursor.item/organization' ";
	                str = str + " and data1 like " + DatabaseUtils.sqlEscapeString(str3);
	            }
	            else
	            {
	                str = "contact_id = " + abi.getaddressBookItemId();
	                str = str + " and mimetype = 'vnd.android.cursor.item/organization' ";
	                str = str + " and data1 = " + DatabaseUtils.sqlEscapeString(paramString2);
	            }
	        }
	        else
	        {
	            str = "contact_id = " + abi.getaddressBookItemId();
	            str = str + " and mimetype = 'vnd.android.cursor.item/organization' ";
	        }	            
	
	        localCursor = Dummy.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, str,
	                null, null);
	
	        if (localCursor != null)
	        {
	            if ((localCursor.getCount() == 0) && ((paramString2 != null) && (paramString2.trim().length() > 0)))
	            {
	                localCursor.close();
	
	            	abi.setToRemove(true);
	                continue;
	            }
	
	            if (localCursor.moveToFirst())
	            {
	                do
	                {
	                    String str3 = localCursor.getString(localCursor.getColumnIndex("data1"));
	                    abi.setcompany(str3);
	                }while (localCursor.moveToNext());
	            }    
	
	            localCursor.close();        
	        }
	
	        // Title: the same organization rows, matched on data4 and later read from data4.
	        if ((paramString8 != null) && (paramString8.trim().length() > 0))
	        {
	            String str3 = paramString8.replace("*", "%");
	            if (paramString8.indexOf("*") >= 0)
	            {
	                str = "contact_id = " + abi.getaddressBookItemId();
	                str = str + " and mimetype = 'vnd.android.cursor.item/organization' ";
	                str = str + " and data4 like " + DatabaseUtils.sqlEscapeString(str3);
	            }
	            else
	            {
	                str = "contact_id = " + abi.getaddressBookItemId();
	                str = str + " and mimetype = 'vnd.android.cursor.item/organization' ";
	                str = str + " and data4 = " + DatabaseUtils.sqlEscapeString(paramString8);
	            }
	        }
	        else
	        {
	            str = "contact_id = " + abi.getaddressBookItemId();
	            str = str + " and mimetype = 'vnd.android.cursor.item/organization' ";
	        }	
	
	
	        localCursor = Dummy.context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, null, str,
	                null, null);
	
	
	        if (localCursor != null)
	        {
	            if ((localCursor.getCount() == 0) && ((paramString8 != null) && (paramString8.trim().length() > 0)))
	            {
	                localCursor.close();
	
	            	abi.setToRemove(true);
	                continue;
	            }
	
	            if (localCursor.moveToFirst())
	            {
	                do
	                {
	                    String str3 = localCursor.getString(localCursor.getColumnIndex("data4"));
	                    abi.settitle(str3);
	                }while (localCursor.moveToNext());
	            }    
	
	            localCursor.close();        
	        }
	    }         
        }catch(Exception e){
            LogUtils.info(TAG, e.toString()); 
             e.printStackTrace();
             // On any failure the callback is still sent, so the page still gets its signal;
             // localArrayList then holds whatever was added before the failure.
             if (m_oApiJsBridge != null)
             {
                 m_oApiJsBridge.sendMsgToWebView("javascript:findAddressBookItemcallback()");
             }
        }
    }

    /**
     * Wraps the current contents of localArrayList for JavaScript. toArray copies the elements
     * into a new array, so clearing the list later doesn't change a wrapper already returned.
     * localArrayList must have been set by an earlier search or list call; before that it is null.
     */
    @JavascriptInterface
    public JavaArrayJSWrapper  onAddressBookItemsFound1()
    {
    	   //PIM 对象
    	   JavaArrayJSWrapper localArrayJSWarpper;
    	   
    	   Object[] tmp1 = localArrayList.toArray();
    	   localArrayJSWarpper = new JavaArrayJSWrapper(tmp1);

           //返回如果找到的联系人
    	   return localArrayJSWarpper;
    } 
     
    /**
     * Finds events that match the item's fields and returns one page of them, also leaving that
     * page in localArrayList. Start and end bound dtstart and dtend; id, title and notes are
     * LIKE-matched with '*' as a wildcard; recurrence and alarmed add rrule and hasAlarm
     * conditions; a non-zero alarm date keeps only events whose computed alarm time equals it.
     * paramInt1 and paramInt2 are the inclusive start and exclusive end of the page. Returns null
     * when the query finds no events, and all four date getters must return non-null values.
     */
    @JavascriptInterface
    public JavaArrayJSWrapper findCalendarItems(CalendarItem value,int paramInt1, int paramInt2)
    {
        LogUtils.info(TAG, "findCalendarItems begin"); 
        
        Uri ceUri = Uri.parse(calanderEventURL);
        
        Date localTime1 = value.getAlarmDate();
        String alarmed = value.getAlarmed();
        String calendarId = value.getCalendarItemId();
        Date localTime2 = value.getEventEndTime();
        String eventName = value.getEventName();
        String eventNotes = value.getEventNotes();
        String eventRecurrence = value.getEventRecurrence();
        Date localTime3 = value.getEventStartTime();
     
        LogUtils.debug(TAG, "alarmDate = " + localTime1.toString());
        LogUtils.debug(TAG, "alarmed = " + alarmed);
        LogUtils.debug(TAG, "calendarId = " + calendarId);
        LogUtils.debug(TAG, "eventEndTime = " + localTime2.toString());
        LogUtils.debug(TAG, "eventName = " + eventName);
        LogUtils.debug(TAG, "eventNotes = " + eventNotes);
        LogUtils.debug(TAG, "eventRecurrence = " + eventRecurrence);
        LogUtils.debug(TAG, "eventStartTime = " + localTime3.toString());
        
        if (localArrayList == null)
            localArrayList = new ArrayList();
        else
            localArrayList.clear();

        ContentResolver localContentResolver = Dummy.context.getContentResolver();
        int count = 0;
        String where = "1=1 ";
        
        StringBuilder where2 = new StringBuilder();
        long l1 = localTime3.getTime();
        long l2 = localTime2.getTime();
        // A zero start or end means no bound on that side; an end E adds 'and (dtend<=E or dtend
        // is null)', so events without dtend still pass.
        if (l1 != 0L)
        {
            where2 = where2.append(" and dtstart").append(">=").append(Long.toString(l1)).append(" ");
        }
        if (l2 != 0L)
        {
            where2.append(" and (").append("dtend").append("<=");
            where2.append(Long.toString(l2)).append(" or ").append("dtend").append(" is null)");
        }
        	
        if (where2 != null){       	
          	where = where + where2.toString();
        }
        
        if (!(calendarId == null || "".equals(calendarId)))
        {
          String str1 = calendarId;
          if (calendarId.indexOf("*") >= 0)
          {
              str1 = calendarId.replace('*', '%');
              LogUtils.info(TAG, "body = " + str1);
          }
        	
          // Below level 8 the column is qualified as Events._id; level 8 and above use a bare _id.
          if (Integer.parseInt(Build.VERSION.SDK) >= 8)
          {
              where = where + " and " + "_id" + " like " + DatabaseUtils.sqlEscapeString(str1);
          }
          else
          {
              where = where + " and " + "Events._id" + " like " + DatabaseUtils.sqlEscapeString(str1);
          }          
        }
        

        // Without '*' the LIKE pattern has no wildcard, so the title must match as a whole value;
        // 'Meet*' becomes 'Meet%' and matches any title starting with Meet.
        if (!(eventName == null || "".equals(eventName)))
        {
          String str1 = eventName;
          if (eventName.indexOf("*") >= 0)
          {
              str1 = eventName.replace('*', '%');
              LogUtils.info(TAG, "body = " + str1);
          }
          
        	
          where = where + " and " + "title" + " like " + DatabaseUtils.sqlEscapeString(str1);            
        }
        
        if (!(eventNotes == null || "".equals(eventNotes)))
        {
          String str1 = eventNotes;
          if (eventNotes.indexOf("*") >= 0)
          {
              str1 = eventNotes.replace('*', '%');
              LogUtils.info(TAG, "body = " + str1);
          }
          
        	
          where = where + " and " + "description" + " like " + DatabaseUtils.sqlEscapeString(str1);            
        }
        
        // 'not_repeat' selects events with no rule. Any other value is converted by
        // RecurrenceTypes2RFC2445forSearch and matched as a substring of rrule, and an empty
        // conversion adds no condition.
        if ("not_repeat".equals(eventRecurrence))
        {
        	where = where + " and " + "rrule" + " is null"; 
        }
        else
        {
        	if (!"".equals(EventRecurrenceTypes.RecurrenceTypes2RFC2445forSearch(eventRecurrence)))
        	{
        	   	where = where + " and " + "rrule" + " like '%" + EventRecurrenceTypes.RecurrenceTypes2RFC2445forSearch(eventRecurrence) + "%'"; 
        	}
        }
        
        
        // Only the exact string 'true' requests hasAlarm = 1; any other non-empty value requests
        // 0, and null or empty leaves the flag unfiltered.
        if (!(alarmed == null || "".equals(alarmed)))
        {
        	if ("true".equals(alarmed))
        	{
        		where = where + " and " + "hasAlarm" + " = 1";
        	}
        	else
        	{
        	   where = where + " and " + "hasAlarm" + " = 0";
        	}
        }        
        
        LogUtils.info(TAG, where);
        
        LogUtils.info(TAG, "startInx = " + paramInt1);
        LogUtils.info(TAG, "endInx = " + paramInt2);
        
        Cursor localCursor = localContentResolver.query(ceUri, null, where, null, null);   
       
        LogUtils.info(TAG, "localCursor.getCount " + localCursor.getCount());
        
        
        // An empty result returns null instead of an empty wrapper; localArrayList has already
        // been cleared by then.
        if ((localCursor != null && localCursor.getCount() <= 0) )
        {
        	localCursor.close();
        	//尚未找到任何日程
        	
        	return null;
        }
        else
        {
        	JavaArrayJSWrapper localArrayJSWarpper;
        	CalendarItem localObject1;
        			
            // The system setting falls back to '1' when it is absent, and is passed to
            // getCalendarItem with each row.
            String str4 = Settings.System.getString(localContentResolver, "calendar_alert_type");
            LogUtils.info(TAG, "str4 = " + str4);
            
            if (str4 == null)
                str4 = "1";
            
            if (localCursor.moveToFirst())
            {
                do
                {
                    // count rises for every row read, so at most 201 rows (count 0 to 200) are
                    // converted before the loop stops.
                    if (count > 200)
                        break;
                    String id = localCursor.getString(localCursor.getColumnIndex("_id"));
                    LogUtils.debug(TAG, "cal_value.id_col() = " + id);
                    
 
                    // Every row is converted, which also queries its reminders, even when the row
                    // falls outside the page.
                    localObject1 = getCalendarItem(localCursor, id,str4);
                    
                    
                    // The page window is counted over all rows, not only those whose alarm
                    // matches: with window [0, 10) and matching alarms at rows 3 and 12, only row
                    // 3 is returned.
                    if (localTime1.getTime() != 0L)
                    {
                        if ((count >= paramInt1) && (count < paramInt2))
                        {

                            Date tmpTime3 = localObject1.getAlarmDate(); 
                            
                            if (tmpTime3.equals(localTime1))
                            {
	                            LogUtils.debug(TAG, "alarmtime != 0");
	                            localArrayList.add(localObject1);
	                        }
                        }
                    }
                    else
                    {
                        if ((count >= paramInt1) && (count < paramInt2))
                        {
                            LogUtils.debug(TAG, "alarmtime == 0");
                            localArrayList.add(localObject1);
                        }
                    }

                    count++;                    
                }
                while (localCursor.moveToNext());
            }
            
            
            localCursor.close();
            // The returned wrapper holds a copy of the list's elements taken at this point.
            Object[] tmp1 = localArrayList.toArray();
            
            localArrayJSWarpper = new JavaArrayJSWrapper(tmp1);
            LogUtils.info(TAG, "tmp.length =  " + localArrayJSWarpper.length());

            LogUtils.info(TAG, "findCalendarItems end"); 
            
            return localArrayJSWarpper;
        }

    }
    
    @JavascriptInterface
    public void getAddressBookGroupMembers(String groupName , String fields)
    {
    }

    /**
     * Matches the whole string against [0-9]*, so only digits pass, and the empty string also
     * returns true.
     */
    @JavascriptInterface
    public boolean isNumeric(String paramString)
    {
        return Pattern.compile("[0-9]*").matcher(paramString).matches();
    }

    /**
     * Builds one contact by id from several providers: name from legacy People, phones from legacy
     * Phones, organization from legacy Organizations, and e-mail and postal address from
     * ContactsContract. Returns null for an empty id or when no People row has that id. For each
     * kind, later rows overwrite earlier ones, so the last row read supplies the value.
     */
    @JavascriptInterface
    public AddressBookItem getAddressBookItem(String id)
    {
        LogUtils.info(TAG, "getAddressBookItem begin"); 
       
        AddressBookItem localItem = null;

        // The check lets null and any non-empty id through; only '' is turned away here.
        if ((id == null)  || (!id.equals(""))){
          	ContentResolver localContentResolver = Dummy.context.getContentResolver();
          	String[] idArgs = new String[] { String.valueOf(id) };
          	String str="people._id = ?";
          	
          	Cursor localCursor=localContentResolver.query(Contacts.People.CONTENT_URI, null,    str ,idArgs, null);
          	LogUtils.info(TAG, String.valueOf(localCursor.getCount()));
          	if ((localCursor != null) && (localCursor.getCount() >= 1))
          	{
                localItem = new AddressBookItem(Dummy.context);
                localCursor.moveToFirst();
                localItem.setAddressBookItemId(localCursor.getString(localCursor.getColumnIndex("_id")));
                localItem.setfullName(localCursor.getString(localCursor.getColumnIndex("name")));
          	    localCursor.close();
          	    
                String sql ="person = ?";
            	localCursor=localContentResolver.query(Contacts.Phones.CONTENT_URI, 
            	    		null, sql , idArgs, null);
            	if((localCursor!=null) && (localCursor.getCount()>0)){
            		if (localCursor.moveToFirst()) {
            			do{
            				int columindex=localCursor.getColumnIndex("type");
                            
            				// The phone type picks the field: home and mobile types fill their own
            				// fields, and every other type, not only work, fills workPhone.
            				switch  (localCursor.getInt(columindex)) {                            
            				case CommonDataKinds.Phone.TYPE_HOME:  
            					localItem.sethomePhone(localCursor.getString(localCursor.getColumnIndex("number")));
                                break;  
            				case CommonDataKinds.Phone.TYPE_MOBILE: 
            					localItem.setmobilePhone(localCursor.getString(localCursor.getColumnIndex("number")));
                            break; 
                            default:  
            					localItem.setworkPhone(localCursor.getString(localCursor.getColumnIndex("number")));
                            break;
                        } 
            			}while(localCursor.moveToNext());
                        
                    }
                    localCursor.close();
            	}
            	String sql2 = "person = ?";
            	localCursor=localContentResolver.query(Contacts.Organizations.CONTENT_URI, 
                	    		null,  sql2 , idArgs, null);
            	   
            	if((localCursor!= null)&&(localCursor.getCount()>0)){
            		localCursor.moveToFirst();
            		do{
            			 int index = localCursor.getColumnIndex("type");
            			 LogUtils.info(TAG, "TYpe"+String.valueOf(localCursor.getInt(index)));
                         // Only work-type organization rows set company and title; rows of other
                         // types are read and ignored.
                         switch (localCursor.getInt(index)) {
                         case CommonDataKinds.Organization.TYPE_WORK:
                           
                        	 localItem.setcompany(localCursor.getString(localCursor.getColumnIndex("company")));
                        
                        	 localItem.settitle(localCursor.getString(localCursor.getColumnIndex("title")));
                     
                         }
            		}while(localCursor.moveToNext());               
                    localCursor.close();
            	}  
            	String email=null;
            	Cursor emailCur = localContentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
            			null, "contact_id = ?", idArgs, null);
            	  // Each row replaces email, so the last e-mail row wins; the postal loop below
            	  // works the same way.
            	  while (emailCur.moveToNext()) {
            	   email = emailCur.getString(
            	                 emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            	  }
            	  emailCur.close();
            	  String add = null;
            	  Cursor adr = localContentResolver.query(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI,
            			null, "contact_id = ?", idArgs, null);
            	  while (adr.moveToNext()) {
            	        String streetStr = adr.getString(adr.getColumnIndex(CommonDataKinds.StructuredPostal.DATA));
            	        add=streetStr;
            	        }
            	  adr.close();
            	   if(email!=null){
            		 localItem.seteMail(email);
            		 
            		 LogUtils.debug(TAG, "email "+email);
                   }
            	   if(add!=null){
            		   LogUtils.debug(TAG, "add "+add);
            		 localItem.setaddress(add);
                      }
              
                LogUtils.info(TAG, "getAddressBookItem end"); 
                return localItem;
            }
        }
       return localItem;
    }

    /**
     * Counts the rows of the aggregated Contacts URI, returning 0 when the query gives no cursor.
     */
    @JavascriptInterface
    public int getAddressBookItemsCount()
    {
          LogUtils.info(TAG, "getAddressBookItemsCount begin"); 
          ContentResolver localContentResolver = Dummy.context.getContentResolver();
          Uri localUri = ContactsContract.Contacts.CONTENT_URI;
          Cursor localCursor = localContentResolver.query(localUri, null, null, null,null);
          int k = 0;
          if(localCursor != null){
            k = localCursor.getCount();
            if (k != 0)
            {
            	
          	  LogUtils.info(TAG, "getAddressBookItemsCount end"); 
            }
          }
          
          if(localCursor != null)
          {
              localCursor.close();
          }
          
          return k;
    }
    
    
    /**
     * Writes the given items as vCards into export.vcf at the root of external storage, replacing
     * any earlier file, encoded as UTF-8. Each item is copied into a ContactStruct, composed by a
     * new VCardComposer and written followed by a newline. Fields equal to the string 'undefined'
     * are left out, and a null or empty name is written as 'undefined'. Checked exceptions are
     * printed and end the export; a null list throws before the file is opened.
     */
    @SuppressLint("SdCardPath")
	@JavascriptInterface
    public void  exportAsVCard ( ArrayList paraVal )
    {       
        LogUtils.info(TAG, "exportAsVCard  = " + paraVal.size() );
        
        // Declared outside the try so the finally block can close it on every path.
        OutputStreamWriter output = null;
        try
        {
            output = new OutputStreamWriter ( new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "export.vcf")), "UTF-8");
            
            for ( int i = 0; i < paraVal.size(); i ++ )
            {
                VCardComposer localCardComponse = new VCardComposer();
                
                ContactStruct localStruct = new ContactStruct();

                // Entries must be AddressBookItem objects; any other type fails this cast with a
                // ClassCastException, which no catch block here handles, so it leaves the method
                // after finally closes the file.
                AddressBookItem temp = (AddressBookItem)(paraVal.get(i));
                localStruct.name = (temp.fullName == null) ||  ("".equals(temp.fullName)) ? "undefined" : temp.fullName;
                
                LogUtils.debug(TAG, "temp.company = " + temp.company);
                LogUtils.debug(TAG, "temp.mobilePhone = " + temp.mobilePhone);
                LogUtils.debug(TAG, "temp.homePhone = " + temp.homePhone);
                LogUtils.debug(TAG, "temp.workPhone = " + temp.workPhone);
                LogUtils.debug(TAG, "temp.eMail = " + temp.eMail);
                LogUtils.debug(TAG, "temp.address = " + temp.address);
                LogUtils.debug(TAG, "temp.title = " + temp.title);
                
                if("undefined".equals(temp.company))
            	{}
                else
                	localStruct.company = temp.company;
                                
                if ("undefined".equals(temp.mobilePhone))
                {
                } 
                else
                {
                	// Phones get types 1, 2 and 3 with labels HOME, CELL and WORK; only the mobile
                	// number is marked primary.
                	localStruct.addPhone(2, temp.mobilePhone, "CELL", true);
                }
                
                if ("undefined".equals(temp.homePhone))
                {
                }
                else
                {
                	localStruct.addPhone(1, temp.homePhone, "HOME", false);
                }                
                
                if ("undefined".equals(temp.workPhone))
                {
                }
                else
                {
                	localStruct.addPhone(3, temp.workPhone, "WORK", false);
                }
                
                if ("undefined".equals(temp.eMail))
                {
                }
                else
                {
                    // The e-mail goes in as a custom-type contact method with an empty label; the
                    // address below goes in as a primary home postal method.
                    localStruct.addContactmethod(Contacts.KIND_EMAIL, Contacts.ContactMethodsColumns.TYPE_CUSTOM, temp.eMail, "", false );
                }    
                
                if ("undefined".equals(temp.address))
                {
                }
                else
                {
                    localStruct.addContactmethod(Contacts.KIND_POSTAL, Contacts.ContactMethodsColumns.TYPE_HOME, temp.address, null, true );
                }                
                
               
                if ("undefined".equals(temp.title))
                {
                }
                else
                {        
                	// The title is stored with a CRLF appended to it.
                	localStruct.title = temp.title;
                	String str2 = localStruct.title;
                	str2 += "\r\n";
                	localStruct.title = str2;
                }    

                output.write ( localCardComponse.createVCard(localStruct, 1 ) );
                
                output.write("\n");
            }
            
            // Closing here flushes the writer; the close in finally then has no effect on this
            // path, since closing a closed stream does nothing, and it covers the paths that end
            // in an exception.
            output.close();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (VCardException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (output != null)
            {
                try
                {
                    output.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns the names of all legacy contact groups. The list returned is localArrayList itself,
     * not a copy, so a later search or list call clears and refills the same object the caller
     * holds. Returns null when the query gives no cursor.
     */
    @JavascriptInterface
    public ArrayList getAvailableAddressGroupNames()
    {
                //通讯录返回对象
                String name;
                
                LogUtils.info(TAG, "getAvailableAddressGroupNames begin");  
                
                ContentResolver localContentResolver = Dummy.context.getContentResolver();
            	Uri uri =Contacts.Groups.CONTENT_URI;
                Cursor localCursor = Dummy.context.getContentResolver().query(uri,null,null, null, null);
                if(localCursor != null)
                {
                    
                    int count = localCursor.getCount();
                	
			        if (localArrayList != null)
			           localArrayList.clear();
			       else
			          localArrayList = new ArrayList();
			
			        // The cursor starts before the first row, so moveToNext on each of count
			        // passes visits every row once.
			        for(int i = 0; i < count; i++){
			        	
			        	
			           if (localCursor.moveToNext()) {
			        		name = localCursor.getString(localCursor.getColumnIndex("name")); 
			        		LogUtils.info(TAG,"getAvailableAddressGroupNames,name="+name);
			        		localArrayList.add(name);
			           }

			        }
			
			        LogUtils.info(TAG, "getAvailableAddressGroupNames end"); 
			        localCursor.close();
			        return localArrayList;
                }
                else{
                	return null;
                }
    }
    
    /**
     * Finds the event behind a calendar alert. On level 8 and above value is matched against the
     * alerts' alarmTime column; below that it is taken as the alert row id and must parse as a
     * long. Returns null when no alert matches or the event can't be loaded.
     */
    @JavascriptInterface
    public CalendarItem getCalByAlertId(String value)
    {
    	
    	   Cursor localCursor;
    	   CalendarItem localItem = null;
    	
           LogUtils.info(TAG, "getCalByAlertId begin");           
           
           if(Integer.parseInt(Build.VERSION.SDK) >= 8){                      
               Uri uri = Uri.parse(calanderAlertsURL);
               String sql = "alarmTime = ?";
                
                localCursor = Dummy.context.getContentResolver().query(uri,
                    null, sql, new String[] { String.valueOf(value) }, null);
           }
           else
           {
                Uri uri = ContentUris.withAppendedId(Uri
                                .parse(calanderAlertsURL), Long.parseLong(value));
                localCursor = Dummy.context.getContentResolver().query(uri,
                		null, null, null, null);
           }

           String eventId = "";
               
           if (localCursor.getCount() > 0)
           {
                // moveToLast makes the last matching alert the source of the event id when several
                // alerts match.
                localCursor.moveToLast();

                int eventIdCol = localCursor.getColumnIndex("event_id");
                eventId = localCursor.getString(eventIdCol);
                LogUtils.debug(TAG, "event_id  "+eventId);
            }
           localCursor.close();

           if (!"".equals(eventId))
           {
        	   localItem = getCalendarItem(eventId);
           }

           LogUtils.info(TAG, "getCalByAlertId end"); 
                        
           return localItem;
    }
  
    /**
     * Loads one event by id through the events URI with EVENT_PROJECTION and converts it with
     * getCalendarItem(Cursor, ...); returns null when no row comes back.
     */
    @JavascriptInterface
    public CalendarItem getCalendarItem(String calendarItemId)
    {
    	CalendarItem value = null;
    	Uri uri = Uri.parse(calanderEventURL);
        int count = 0;
         ContentResolver localContentResolver = Dummy.context
                .getContentResolver();
        String str4 = Settings.System.getString(localContentResolver,
                "calendar_alert_type");
        Uri eurl = Uri.withAppendedPath(uri, calendarItemId);
        Cursor localCursor = localContentResolver.query(eurl,
                EVENT_PROJECTION, null,null, null);
        if (localCursor != null)
            count = localCursor.getCount();

        // Only the first row is converted; the URI addresses a single event by its id.
        if (count > 0 && localCursor.moveToFirst())
        {
            long id = localCursor.getLong(localCursor.getColumnIndex("_id"));
            value = getCalendarItem(localCursor, String.valueOf(id),str4);
                    
                    
           LogUtils.info(TAG,"value.calendarItemId = " +  value.calendarItemId);
        }

        if (localCursor != null)
            localCursor.close();
        return value;
    }

    /**
     * Converts both dates to epoch milliseconds and passes them to getCalendarItems(long, long);
     * neither date may be null.
     */
    @JavascriptInterface
    public JavaArrayJSWrapper getCalendarItems(Date value1 , Date value2)
    {
    	
    	LogUtils.info(TAG, "getCalendarItems begin1");  
    	
    	JavaArrayJSWrapper localArrayJSWarpper;
    	
    	localArrayJSWarpper = getCalendarItems(value1.getTime(), value2.getTime());
     
    	return localArrayJSWarpper;
    }
    
    /**
     * Same as the Date overload but takes the two bounds in milliseconds directly.
     */
    @JavascriptInterface
    public JavaArrayJSWrapper getCalendarItemsL(long value1 , long value2)
    {
    	LogUtils.info(TAG, "getCalendarItemsL begin");  
    	JavaArrayJSWrapper localArrayJSWarpper;
    	localArrayJSWarpper = getCalendarItems(value1, value2);  
    	return localArrayJSWarpper;
    }
    
    /**
     * Returns every event in a time range, each converted by getCalendarItem(Cursor, ...), and
     * leaves them in localArrayList. Returns null when no event matches; then localArrayList is
     * not cleared and keeps the previous call's results.
     */
    @JavascriptInterface
    public JavaArrayJSWrapper getCalendarItems(long paramLong1, long paramLong2)
    {
        //PIM 对象
        JavaArrayJSWrapper localArrayJSWarpper = null;     

        LogUtils.info(TAG, "getCalendarItems begin");  

        Uri euri = Uri.parse(calanderEventURL);
        
        ContentResolver localContentResolver = Dummy.context.getContentResolver();
        
        
        String where = "";
        StringBuilder where2;
     
        // Selection by case, traced through the code: start S with end E gives 'dtstart>=S and
        // (dtend<=E or dtend is null)'; S with end 0 gives 'dtstart>=S', since the later append to
        // where2 isn't copied into where; start 0 with E gives 'dtstart is not null and (dtend<=E
        // or dtend is null)'; both 0 leave where empty, which selects every event.
        if (paramLong1 != 0L)
        {
            where2 = new StringBuilder().append("dtstart").append(">=")
                .append(Long.toString(paramLong1));
        	where = where2.toString();
        }
        else
        {
          where2 = new StringBuilder().append("dtstart")
                  .append(" is not null");
        }
        
        if (paramLong2 == 0L)
        {
            where2.append(" or ").append("dtend").append(" is null");
        }
        else
        {
            where2.append(" and (").append("dtend").append("<=");
            where2.append(Long.toString(paramLong2)).append(" or ").append("dtend").append(" is null)");
            where = where2.toString();
        }
      
        LogUtils.info(TAG, "where = " + where);
                
        String str4 = Settings.System.getString(localContentResolver, "calendar_alert_type");

        if (str4 == null)
          str4 = "1";

       	// EVENT_PROJECTION includes every column that getCalendarItem(Cursor, ...) reads from the
       	// row.
       	Cursor localCursor = localContentResolver.query(euri, EVENT_PROJECTION, where, null, null);
        
        int count = 0;    
        
        if (localCursor != null){
          count = localCursor.getCount();
        }
        
        // localArrayList is cleared and refilled only inside this branch, when at least one event
        // matched.
        if (count > 0)
        {
          if (localCursor.moveToFirst())
          {            	
            if (localArrayList == null)
                localArrayList = new ArrayList();
            else
                localArrayList.clear();
        	
        do{
              String id = localCursor.getString( localCursor.getColumnIndex("_id") );
              CalendarItem localObject1 = getCalendarItem(localCursor, id, str4);
              localArrayList.add(localObject1);
        }while (localCursor.moveToNext());
       
          
      LogUtils.info(TAG, "got calenders");  
            
      Object[] tmp1 = localArrayList.toArray();
      localArrayJSWarpper = new JavaArrayJSWrapper(tmp1);
          }  
        }
        
      if (localCursor != null)
          localCursor.close();
      return localArrayJSWarpper;
    }
    
    /**
     * Builds a CalendarItem from the row the cursor is on, which must include _id, dtstart, dtend,
     * title, description, rrule and hasAlarm. The stored rule is turned back into a recurrence
     * type by EventRecurrenceTypes, hasAlarm 1 means alarmed, and the alarm date is the start
     * minus the reminder minutes. id must parse as an int because it is formatted into the
     * reminder selection with %d.
     */
    @SuppressLint("DefaultLocale")
	@JavascriptInterface
    public CalendarItem getCalendarItem ( Cursor paraCursor, String id , String alertType ){
    	
        Uri localUri = Uri.parse(calanderRemiderURL);
        
        ContentResolver localContentResolver = Dummy.context.getContentResolver();
        
        CalendarItem localItem = new CalendarItem();
        
        localItem.setCalendarItemId(String.valueOf(paraCursor.getLong(paraCursor
                .getColumnIndex("_id"))));
      
        int tmpint = paraCursor.getColumnIndex("dtstart");
      
        // Start and end are read as longs, the epoch milliseconds stored in dtstart and dtend.
        localItem.setEventStartTime(paraCursor.getLong(tmpint));
    
        localItem.setEventEndTime(paraCursor.getLong(paraCursor.getColumnIndex("dtend")));
    
        localItem.setEventName(paraCursor.getString(paraCursor
                .getColumnIndex("title")));
    
        localItem.setEventNotes(paraCursor.getString(paraCursor
                .getColumnIndex("description")));
        
        String tmp2 = paraCursor.getString(paraCursor.getColumnIndex("rrule"));
        LogUtils.info(TAG, "tmp = " + tmp2);
        
        String tmp =  EventRecurrenceTypes.RFC24452RecurrenceTypes(tmp2);
        
        localItem.setEventRecurrence(tmp);
        localItem.setAlarmed(paraCursor.getInt(paraCursor
                .getColumnIndex("hasAlarm")) == 1);
    
        int alarmMinutes = 0;
        // Only reminders with method 1 or 0 count. When there are several, the last row read
        // supplies the minutes; with none the minutes stay 0 and the alarm equals the start.
        Cursor cursor = localContentResolver.query(localUri,null,
                String.format("event_id=%d AND (method=1 OR method=0)",
                    Integer.parseInt(id)), null, null);
        
        while (cursor.moveToNext())
        {
            alarmMinutes = cursor.getInt(cursor.getColumnIndex("minutes"));
        }
        cursor.close();

        // the alarm time is the start time minus the reminder minutes
        Date localObject2 = new Date(paraCursor.getLong(tmpint));        
        // setMinutes rolls over hour boundaries, so a 10:05 start with 15 reminder minutes gives
        // 09:50.
        localObject2.setMinutes(localObject2.getMinutes() - alarmMinutes);
        localItem.setAlarmDate(localObject2.getTime());
        
        return localItem;
      }
    
    /**
     * Returns the epoch milliseconds of date by way of a Calendar, the same value as
     * date.getTime(); a null date throws.
     */
    @JavascriptInterface
    public static long getMillis(Date date)
    {
    	Calendar c = Calendar.getInstance();
    	
    	c.setTime(date);
    	
    	long l = c.getTimeInMillis();
    	
    	return l;
    
    }
    
    @JavascriptInterface
    public boolean isNumberic(String paramString)
    {
        // Same test as isNumeric: digits only, with the empty string accepted.
        return Pattern.compile("[0-9]*").matcher(paramString).matches();
    }
    
    /**
     * Maps a frequency code to a recurrence type name: 4 gives DAILY, 5 WEEKLY_ON_DAY, 6
     * MONTHLY_ON_DAY, 7 YEARLY, and any other code NOT_REPEAT. The weekday and day-count checks
     * only log; they never change the result.
     */
    @JavascriptInterface
    public String parseEventRecurrenceToEventRecurrenceType(int frequency)
    {
    	String value = "NOT_REPEAT";
    	
    	EventRecurrence eventRecurrence = new EventRecurrence();
    	
        eventRecurrence.freq = frequency;
    	
        switch (eventRecurrence.freq)
    	{
    	case 4:
            LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, DAILY");
    		
    		value = "DAILY";
    		
    		break;
    		
    	case 5:    		
    		if (eventRecurrence.repeatsOnEveryWeekDay())
    		{
                LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, EVERY_WEEKDAY");  			
    		}
            LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, WEEKLY_ON_DAY");
    		
    		value = "WEEKLY_ON_DAY";
    		
    		break;
    		
    	case 6:   		
    		value = "MONTHLY_ON_DAY";
    		if (eventRecurrence.repeatsMonthlyOnDayCount())
    		{
                LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, MONTHLY_ON_DAY_COUNT");  			
    		}
            LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, MONTHLY_ON_DAY");
    		
    		break;
    		    		
    	case 7:
    		value = "YEARLY";
    		break;
    		
    	default:
    		break;		
    	}	
        LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, YEARLY");
    	
    	return value;
    }
    
    /**
     * Same mapping as the int overload, but the code comes from parsing an RRULE string with
     * EventRecurrence.parse; a rule whose parsed freq is 4 yields DAILY, and so on.
     */
    @JavascriptInterface
    private String parseEventRecurrenceToEventRecurrenceType(String eventRecurrence)
    {
    	Object value = "NOT_REPEAT";
    	
        LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, eventRecurrence=" + eventRecurrence);
    	
    	EventRecurrence info = new EventRecurrence();
    	
        info.parse(eventRecurrence);
    	
        switch (info.freq)
    	{
    	case 4:
            LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, DAILY");
    		
    		value = "DAILY";
    		
    		break;
    		
    	case 5:    		
    		if (info.repeatsOnEveryWeekDay())
    		{
                LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, EVERY_WEEKDAY");  			
    		}
            LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, WEEKLY_ON_DAY");
    		
    		value = "WEEKLY_ON_DAY";
    		
    		break;
    		
    	case 6:   		
    		value = "MONTHLY_ON_DAY";
    		if (info.repeatsMonthlyOnDayCount())
    		{
                LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, MONTHLY_ON_DAY_COUNT");  			
    		}
            LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, MONTHLY_ON_DAY");
    		
    		break;
    		    		
    	case 7:
    		value = "YEARLY";
    		break;
    		
    	default:
    		break;		
    	}	
        LogUtils.info(TAG, "parseEventRecurrenceToEventRecurrenceType, YEARLY");
    	
    	return (String) value;
    }
    
    
	/**
	 * 添加 TaskItem
	 * @param taskItem TaskItem
	 * @return taskItemId String
	 */
	String addTaskItem(TaskItem taskItem)
	{
		return null;
	}
	
	/**
	 * 删除 TaskItem
	 * @param taskItemId  String
	 */
	Boolean deleteTaskItem(String taskItemId)
	{
		return true;
	}
	
	/**
	 * 获取系统内所有 TaskItemId
	 * @return taskItems Array
	 */
	Array getTaskList()
	{
		return null;
	}

	/**
	 * 更新 TaskItem
	 * @param taskItem  TaskItem
	 */
	Boolean updateTaskItem(TaskItem taskItem)
	{
		return true;
	}
	
	/**
	 * 去掉ArrayList中重复的项目
	 * @param list
	 */
	@JavascriptInterface
	public static void removeDuplicate(ArrayList list)   
	{   
	      // Copying through a HashSet drops elements that are equal by equals and hashCode, and
	      // the list is refilled in the set's iteration order, so the original order is not kept.
	      HashSet h = new HashSet(list);   
	      list.clear();   
	      list.addAll(h);
	}
	
	/**
	 * 部分接口的错误日志
	 * @param log
	 */
	@JavascriptInterface
	public void writelog(String log){
	    // A null message is ignored; any other goes to the warn log under the tag PIM.
	    if( log != null )
	        LogUtils.warn("PIM", log);
	}
	
    class findCalendarItemsThread extends Thread 
    {
        findCalendarItemsThread()
        {
        }

        findCalendarItemsThread(String paramString1,double paramLong1,double paramLong2,String paramString2,double paramLong3,String paramString3,String paramString4,String paramString5,double paramInt1,double paramInt2,double argInt)
        {           
        }
    }
}
