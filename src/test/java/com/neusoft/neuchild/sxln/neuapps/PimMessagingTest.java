/*
 * Robolectric tests of the widget API's PIM object (contacts, groups, calendar, vCard export) and
 * its messaging (SMS, folders, e-mail). The device stores are replaced by TableProvider subclasses
 * declared here and registered per test under the sms, contacts, contacts-contract and calendar
 * authorities. Each subclass turns the URIs the code under test uses into a table and a filter.
 * setUp grants the needed permissions, clears the static service instances and builds a fresh
 * host. Sends do not happen at once, so tests poll ShadowSmsManager or the started activities,
 * then fire the sent PendingIntent or an arrival broadcast to reach the receivers' callbacks.
 */
package com.neusoft.neuchild.sxln.neuapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;
import android.telephony.SmsManager;

import com.neusoft.neuchild.sxln.TestStore;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging.EmailService;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging.Message;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging.MessageQuantities;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging.Messaging;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging.MmsService;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging.SMSreceiver;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging.SmsService;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.Messaging.mServiceReceiver;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.AddressBookItem;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.CalendarItem;
import com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.PimJS;
import com.neusoft.neuchild.sxln.neuapps.API.common.JavaArrayJSWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

/** The PIM object (contacts, groups, calendar, vCards) and messaging (SMS, folders, e-mail) of the widget API. */
@RunWith(RobolectricTestRunner.class)
public class PimMessagingTest {
    /**
     * Rebuilt in setUp, after the message services have been cleared.
     */
    private WidgetHost host;

    @Before
    public void setUp() throws Exception {
        TestStore.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,
                Manifest.permission.READ_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // the message services keep the context they were first made with: each test starts them afresh
        for (Class<?> service : new Class<?>[] {SmsService.class, MmsService.class, EmailService.class}) {
            // Every field typed as the service class itself is set to null, with a null owner,
            // which works for static fields; the next use then builds a service with this test's
            // context.
            for (Field field : service.getDeclaredFields()) {
                if (field.getType() == service) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        host = new WidgetHost(105);
    }

    @Test
    public void pageSendsAnSmsCountsItsFoldersAndHearsOfArrivals() throws Exception {
        Robolectric.setupContentProvider(Sms.class, "sms");
        // the bridge listens for sent reports and arriving messages
        host.activity.registerReceiver(new mServiceReceiver(host.bridge), new IntentFilter("SMS_SEND_ACTIOIN"));
        host.activity.registerReceiver(new SMSreceiver(host.bridge), new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        // One read and one unread inbox message give the inbox counts "2 1 1" (total, read,
        // unread).
        received("10086", "话费提醒", 1);
        received("10010", "欢迎使用", 0);
        Messaging messaging = new Messaging(host.bridge);
        assertEquals(0, messaging.onCallRecordsFound1().length());  // no folders asked for yet
        assertEquals(Arrays.asList("draft", "inbox", "outbox", "sentbox"), messaging.getFolderNames("sms"));
        assertEquals("2 1 1", counts(messaging.getMessageQuantities("sms", "inbox")));

        Message message = messaging.createMessage("sms");
        message.addAddress("destination", "13800000001");
        message.setBody("晚安，小熊");
        messaging.sendMessage(message);
        // The send is not recorded right away, so the test polls for up to 3000 ms until the
        // shadow has its parameters.
        assertTrue(TestStore.await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 3000));
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800000001", sent.getDestinationAddress());
        assertEquals("晚安，小熊", sent.getText());
        assertEquals("1 0 1", counts(messaging.getMessageQuantities("sms", "sentbox")));
        assertEquals("3 1 1", counts(messaging.getMessageQuantities("sms", "all")));
        // Firing the sent PendingIntent with RESULT_OK is what mServiceReceiver turns into the
        // success callback.
        sent.getSentIntent().send(host.context, Activity.RESULT_OK, null);
        assertEquals("javascript:Messaging_onMessageSendSuccess()", host.lastScript());

        host.context.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu("10086", "到家了")}).putExtra("format", "3gpp"));
        // The arrival broadcast carries one PDU built by pdu(); SMSreceiver reads the sender and
        // the UCS-2 text from it into the arrival callback.
        assertEquals("javascript:Messaging_onMessageArrived('10086','到家了')", host.lastScript());
    }

    @Test
    public void pageKeepsContactsGroupsAndCalendarItemsAndExportsAVCard() throws Exception {
        // Contacts serves raw contacts and data under the contacts-contract authority, Groups the
        // older "contacts" authority, and Calendar the calendar authority.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(Groups.class, "contacts");
        Robolectric.setupContentProvider(Calendar.class, CalendarContract.AUTHORITY);
        PimJS pim = new PimJS(host.bridge);
        AddressBookItem bear = pim.createAddressBookItem();
        bear.fullName = "熊大";
        bear.mobilePhone = "13800000001";
        bear.homePhone = "024-1234567";
        bear.eMail = "bear@example.org";
        bear.company = "森林";
        bear.title = "队长";
        bear.address = "狗熊岭1号";
        // Adding writes a raw contact and its data rows; Contacts.insert gives each data row a
        // contact id equal to its raw contact id.
        pim.addAddressBookItem(bear);
        // found by full name and mobile number
        pim.findAddressBookItems(null, null, null, null, "熊大", null, "13800000001", null, null, 0, 10);
        // Exactly one item matches both the full name and the mobile number.
        assertEquals(1, pim.onAddressBookItemsFound1().length());
        assertEquals("javascript:findAddressBookItemcallback()", host.lastScript());
        // findAll repeats the search with no criteria, which also sends the callback again.
        AddressBookItem found = findAll(pim).get(0);
        assertEquals("熊大 024-1234567 bear@example.org 森林 队长 狗熊岭1号", found.fullName + " " + found.homePhone
                + " " + found.eMail + " " + found.company + " " + found.title + " " + found.address);
        assertEquals("javascript:findAddressBookItemcallback()", host.lastScript());
        // The new name is the fourth argument and the new home phone the fifth, as the reads below
        // show.
        pim.modifyAddressBookItem(found.addressBookItemId, "狗熊岭2号", "森林", "bear@example.org", "熊二", "024-7654321",
                "13800000001", "队员", "");
        found = findAll(pim).get(0);
        assertEquals("熊二 024-7654321", found.fullName + " " + found.homePhone);

        // This exports bear, the object built above, whose fields still hold the first name and
        // company, so the card shows them rather than the modified values.
        pim.exportAsVCard(new ArrayList<Object>(Arrays.asList(bear)));
        // The card is written as export.vcf at the root of external storage.
        String card = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "export.vcf").toPath()), "UTF-8");
        assertTrue(card, card.startsWith("BEGIN:VCARD") && card.contains("FN:熊大") && card.contains("ORG:森林")
                && card.contains("13800000001") && card.contains("EMAIL"));

        // Contacts.delete removes the raw contact's data rows as well, so the next search finds
        // nothing.
        pim.deleteAddressBookItem(found.addressBookItemId);
        assertTrue(findAll(pim).isEmpty());

        pim.createAddressBookGroup("家人");
        // A second create with the same name adds no second group.
        pim.createAddressBookGroup("家人");
        pim.createAddressBookGroup("朋友");
        assertEquals("[家人, 朋友]", pim.getAvailableAddressGroupNames().toString());
        pim.deleteAddressBookGroup("家人");
        assertEquals("[朋友]", pim.getAvailableAddressGroupNames().toString());

        ContentValues calendar = new ContentValues();
        calendar.put("name", "家庭");
        // A calendar row is inserted directly into the provider before any event is added.
        host.context.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        long start = new GregorianCalendar(2025, 5, 2, 19, 30).getTimeInMillis();  // a Monday
        CalendarItem story = pim.createCalendarItem();
        story.setEventName("睡前故事");
        story.setEventNotes("读小熊");
        story.setEventStartTime(start);
        // The event ends 1800000 ms (30 minutes) after it starts, and the alarm is 900000 ms (15
        // minutes) before the start.
        story.setEventEndTime(start + 1800000L);
        story.setAlarmDate(start - 900000L);
        story.setAlarmed(true);
        story.setEventRecurrence("WEEKLY_ON_DAY");
        pim.addCalendarItem(story);
        CalendarItem weekly = pim.createCalendarItem();
        // A template item with only the recurrence set works as the search filter.
        weekly.setEventRecurrence("WEEKLY_ON_DAY");
        CalendarItem item = (CalendarItem) pim.findCalendarItems(weekly, 0, 10).get(0);
        assertEquals("睡前故事 读小熊 WEEKLY_ON_DAY true", item.getEventName() + " " + item.getEventNotes() + " "
                + item.getEventRecurrence() + " " + item.getAlarmed());
        // The alarm date comes back as the exact millisecond value that was set.
        assertEquals(start - 900000L, item.getAlarmDate().getTime());
        try (Cursor event = host.context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            event.moveToFirst();
            // WEEKLY_ON_DAY is stored as a weekly rule whose BYDAY is the weekday of the start
            // time.
            assertEquals("FREQ=WEEKLY;WKST=SU;BYDAY=MO", event.getString(event.getColumnIndex("rrule")));
        }
        item.setEventName("晚安故事");
        item.setEventRecurrence("DAILY");
        // The same event is rewritten in place with a new name and a daily recurrence.
        pim.modifyCalendarItem(item);
        CalendarItem daily = pim.createCalendarItem();
        daily.setEventRecurrence("DAILY");
        assertEquals("晚安故事", ((CalendarItem) pim.findCalendarItems(daily, 0, 10).get(0)).getEventName());
        // When no item matches, the search returns null, not an empty list.
        assertNull(pim.findCalendarItems(weekly, 0, 10));
    }

    // ---- rules, branches and errors

    @Test
    public void sendingFailuresAreToldAndMailGoesThroughTheMailApp() throws Exception {
        Robolectric.setupContentProvider(Sms.class, "sms");
        host.activity.registerReceiver(new mServiceReceiver(host.bridge), new IntentFilter("SMS_SEND_ACTIOIN"));
        Messaging messaging = new Messaging(host.bridge);
        Message message = messaging.createMessage("sms");
        message.addAddress("destination", "13800000001");
        message.setBody("到了吗？");
        messaging.sendMessage(message);
        assertTrue(TestStore.await(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null, 3000));
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        // RESULT_ERROR_RADIO_OFF is turned into this failure text for the page.
        sent.getSentIntent().send(host.context, SmsManager.RESULT_ERROR_RADIO_OFF, null);
        assertEquals("javascript:Messaging_onMessageSendingFailure('Unable to establish network connection')", host.lastScript());

        // The account is added by name and then made current; its address becomes the source
        // address of the mail sent next.
        messaging.addEmailAccount("家里", "mama@example.org", "secret");
        messaging.setCurrentEmailAccount("家里");
        Message mail = messaging.createMessage("email");
        mail.addAddress("destination", "baba@example.org");
        mail.setSubject("晚饭");
        mail.setBody("早点回家");
        messaging.sendMessage(mail);
        // E-mail is sent by starting a compose activity, not through SmsManager, so the test polls
        // the started activities.
        assertTrue(TestStore.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 3000));
        Intent compose = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, compose.getAction());
        // The destination addresses travel in EXTRA_EMAIL.
        assertEquals("[baba@example.org]", Arrays.toString(compose.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        // A copy of the mail, with the current account as its sender, is kept at index 0 of the
        // email sentbox.
        assertEquals("晚饭 mama@example.org", messaging.getMessage("email", "sentbox", 0).getSubject() + " "
                + messaging.getMessage("email", "sentbox", 0).getSourceAddress());
    }

    // ---- helpers

    /** The device's contacts: raw contacts, their data rows (name, phones, e-mails, addresses) and the contacts they make. */
    public static class Contacts extends TableProvider {
        @Override
        public boolean onCreate() {
            // raw_contacts gets no columns beyond what TableProvider adds; data gets the raw
            // contact id, contact id and mimetype columns, then data1 to data15.
            super.onCreate();
            columns("raw_contacts", new ArrayList<String>());
            List<String> data = new ArrayList<>(Arrays.asList("raw_contact_id", "contact_id", "mimetype"));
            for (int i = 1; i <= 15; i++) {
                data.add("data" + i);
            }
            columns("data", data);
            // contacts is a view with one row per raw contact; its display_name is data1 of that
            // raw contact's StructuredName row.
            db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, (SELECT data1 FROM data d WHERE d.raw_contact_id = r._id"
                    + " AND d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name FROM raw_contacts r");
            return true;
        }

        @Override
        protected String table(Uri uri) {
            // The first path segment is the table, so .../data/phones reads the data table.
            return uri.getPathSegments().get(0);
        }

        @Override
        protected String where(Uri uri, String selection) {
            List<String> path = uri.getPathSegments();
            // A second segment of phones, emails or postals picks a mime type; any other segment,
            // or none, leaves the filter to super.where.
            String kind = path.size() < 2 ? null : path.get(1).equals("phones") ? Phone.CONTENT_ITEM_TYPE
                    : path.get(1).equals("emails") ? Email.CONTENT_ITEM_TYPE
                    : path.get(1).equals("postals") ? StructuredPostal.CONTENT_ITEM_TYPE : null;
            // For example, .../data/phones with "contact_id = ?" becomes "mimetype = '<Phone
            // type>' AND (contact_id = ?)".
            return kind == null ? super.where(uri, selection) : "mimetype = '" + kind + "' AND (" + selection + ")";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            if (values.containsKey(Data.RAW_CONTACT_ID)) {
                // Copying raw_contact_id into contact_id makes each raw contact its own contact,
                // so data rows match the view's _id.
                values.put(Data.CONTACT_ID, values.getAsLong(Data.RAW_CONTACT_ID));
            }
            return super.insert(uri, values);
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Data rows are removed for each matching raw contact before super.delete runs,
            // because after it the selection would match no raw contacts.
            try (Cursor gone = db.query("raw_contacts", new String[] {"_id"}, selection, args, null, null, null)) {
                while (gone.moveToNext()) {
                    db.delete("data", "raw_contact_id = ?", new String[] {gone.getString(0)});
                }
            }
            return super.delete(uri, selection, args);
        }
    }

    /** The device's contact groups (the older contacts provider), each with its name. */
    public static class Groups extends TableProvider {
        @Override
        public boolean onCreate() {
            super.onCreate();
            // The "groups" table has a name column, which is where the group names are kept.
            columns("groups", Arrays.asList("name"));
            return true;
        }
    }

    /** The device's calendars, events and reminders; a reminder's method is the default (0) unless told. */
    public static class Calendar extends TableProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Only reminders get the default method of 0; rows for other tables and reminders that
            // already give a method are stored as passed.
            if ("reminders".equals(table(uri)) && !values.containsKey("method")) {
                values.put("method", 0);
            }
            return super.insert(uri, values);
        }
    }

    private static List<AddressBookItem> findAll(PimJS pim) throws Exception {
        // Every criterion is null, so the search is limited only by the range 0 to 10.
        pim.findAddressBookItems(null, null, null, null, null, null, null, null, null, 0, 10);
        List<AddressBookItem> items = new ArrayList<>();
        JavaArrayJSWrapper found = pim.onAddressBookItemsFound1();
        // The results come back through the wrapper, and are copied into a plain list for the
        // assertions.
        for (int i = 0; i < found.length(); i++) {
            items.add((AddressBookItem) found.get(i));
        }
        return items;
    }

    /** The device's message store: one table, each folder a message type, unread unless told. */
    public static class Sms extends TableProvider {
        /**
         * A folder's index is its type number: inbox 1, sent 2, draft 3, outbox 4, failed 5,
         * queued 6; index 0 is never used as a filter, since where requires type > 0.
         */
        private static final List<String> FOLDERS = Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");

        @Override
        protected String table(Uri uri) {
            return "sms";
        }

        @Override
        protected String where(Uri uri, String selection) {
            // A URI without a path, or an unknown folder such as "all", gives -1 and so no folder
            // filter.
            int type = uri.getPathSegments().isEmpty() ? -1 : FOLDERS.indexOf(uri.getPathSegments().get(0));
            String folder = type > 0 ? "type = " + type : null;
            // For example, .../sent with "read = 0" becomes "type = 2 AND (read = 0)"; with a null
            // selection it is just "type = 2".
            return folder == null ? selection : folder + (selection == null ? "" : " AND (" + selection + ")");
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The folder segment sets the type, read defaults to 0 (unread) and the date is
            // stamped with the current time.
            int type = FOLDERS.indexOf(uri.getPathSegments().get(0));
            values.put("type", type);
            if (!values.containsKey("read")) {
                values.put("read", 0);
            }
            values.put("date", System.currentTimeMillis());
            return super.insert(uri, values);
        }
    }

    private void received(String from, String body, int read) {
        ContentValues values = new ContentValues();
        values.put("address", from);
        values.put("body", body);
        values.put("read", read);
        host.context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    private static String counts(MessageQuantities quantities) {
        // Gives total, read and unread separated by spaces, for example "2 1 1".
        return quantities.getTotalMessageCnt() + " " + quantities.getTotalMessageReadCnt() + " " + quantities.getTotalMessageUnreadCnt();
    }

    /** A GSM delivery PDU from a number, its text in UCS-2. */
    private static byte[] pdu(String from, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The address length is the number of digits, 5 for "10086", not a byte count.
        out.write(from.length());
        out.write(0x81);
        // An odd-length number is padded with F so the digits form pairs.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its digits swapped as one hex byte: "10086F" gives 0x01,
            // 0x80, 0xF6.
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x08);
        out.write(new byte[] {0x52, 0x10, 0x01, 0x21, 0x43, 0x65, 0x23}, 0, 7);
        // The text is encoded as UTF-16BE, so the length byte counts bytes: three characters give
        // 6.
        byte[] data = text.getBytes(StandardCharsets.UTF_16BE);
        out.write(data.length);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }
}
