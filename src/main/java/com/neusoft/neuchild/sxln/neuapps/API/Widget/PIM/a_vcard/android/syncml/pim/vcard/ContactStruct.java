/*
 * Plain holder for one contact that VCardComposer turns into vCard text. Callers set name, company
 * and title directly and append phones and contact methods through the two add methods. Each add
 * builds a new entry and appends it in call order. Both lists stay null until their first add, and
 * the composer checks for that null before iterating.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.a_vcard.android.syncml.pim.vcard;

import java.util.ArrayList;

/**
 * One contact to be written as a vCard: name, company, title, phones and contact methods
 * (e-mail, postal address).
 */
public class ContactStruct {

    public String name;
    public String company;
    public String title;

    /** Phone types as in Contacts.Phones: 1 home, 2 mobile, 3 work. */
    public static class PhoneData {
        public int type;
        public String data;
        public String label;
        public boolean isPrimary;
    }

    /** Kinds as in Contacts: 1 e-mail, 2 postal. */
    public static class ContactMethod {
        public int kind;
        public int type;
        public String data;
        public String label;
        public boolean isPrimary;
    }

    /**
     * Null until the matching add method runs; the composer skips a null list, so a contact with
     * no phones writes no TEL lines.
     */
    public ArrayList<PhoneData> phoneList;
    public ArrayList<ContactMethod> contactmethodList;

    /**
     * Duplicates are kept: each call appends one entry, and list order becomes the order of the
     * TEL lines.
     */
    public void addPhone(int type, String data, String label, boolean isPrimary) {
        if (phoneList == null) {
            phoneList = new ArrayList<PhoneData>();
        }
        PhoneData phoneData = new PhoneData();
        phoneData.type = type;
        phoneData.data = data;
        phoneData.label = label;
        phoneData.isPrimary = isPrimary;
        phoneList.add(phoneData);
    }

    /**
     * kind picks EMAIL (1) or ADR (2) in the composer; entries of any other kind are stored but
     * never written.
     */
    public void addContactmethod(int kind, int type, String data, String label, boolean isPrimary) {
        if (contactmethodList == null) {
            contactmethodList = new ArrayList<ContactMethod>();
        }
        ContactMethod contactMethod = new ContactMethod();
        contactMethod.kind = kind;
        contactMethod.type = type;
        contactMethod.data = data;
        contactMethod.label = label;
        contactMethod.isPrimary = isPrimary;
        contactmethodList.add(contactMethod);
    }
}
