/*
 * Builds vCard text for one ContactStruct in a single pass into a StringBuilder. It checks the
 * version and name first, then writes the fixed header lines and the optional ORG and TITLE. It
 * adds one TEL line per phone with data, one EMAIL or ADR line per contact method with data, and
 * closes with END. Every value goes through escape, and typeParam switches the parameter syntax
 * between the two versions.
 */
package com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.a_vcard.android.syncml.pim.vcard;

/**
 * Writes a ContactStruct as a vCard 2.1 (version 1) or 3.0 (version 2) text.
 */
public class VCardComposer {

    public static final int VERSION_VCARD21_INT = 1;
    public static final int VERSION_VCARD30_INT = 2;

    private static final String NEWLINE = "\r\n";

    // Contacts kinds and phone types
    private static final int KIND_EMAIL = 1;
    private static final int KIND_POSTAL = 2;
    private static final int TYPE_HOME = 1;
    private static final int TYPE_MOBILE = 2;
    private static final int TYPE_WORK = 3;

    /**
     * Throws before any output when the version is neither 1 nor 2, or when the name is null or
     * blank; struct itself must be non-null. N carries the whole name unsplit, the same text as
     * FN.
     */
    public String createVCard(ContactStruct struct, int vcardversion) throws VCardException {
        if (vcardversion != VERSION_VCARD21_INT && vcardversion != VERSION_VCARD30_INT) {
            throw new VCardException("version not match 2.1 or 3.0.");
        }
        if (struct.name == null || struct.name.trim().length() == 0) {
            throw new VCardException("struct.name MUST have value.");
        }
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCARD").append(NEWLINE);
        sb.append("VERSION:").append(vcardversion == VERSION_VCARD21_INT ? "2.1" : "3.0").append(NEWLINE);
        sb.append("FN:").append(escape(struct.name)).append(NEWLINE);
        sb.append("N:").append(escape(struct.name)).append(NEWLINE);
        // A company of only spaces is still written, while the title is trimmed and skipped when
        // blank.
        if (struct.company != null && struct.company.length() > 0) {
            sb.append("ORG:").append(escape(struct.company)).append(NEWLINE);
        }
        if (struct.title != null && struct.title.trim().length() > 0) {
            sb.append("TITLE:").append(escape(struct.title.trim())).append(NEWLINE);
        }
        if (struct.phoneList != null) {
            for (ContactStruct.PhoneData phone : struct.phoneList) {
                if (phone.data == null || phone.data.length() == 0) {
                    continue;
                }
                // Example: a primary mobile phone gives TEL;CELL;PREF:... in version 1 and
                // TEL;TYPE=CELL;TYPE=PREF:... in version 2.
                sb.append("TEL").append(typeParam(vcardversion, phoneType(phone.type)));
                if (phone.isPrimary) {
                    sb.append(typeParam(vcardversion, "PREF"));
                }
                sb.append(':').append(escape(phone.data)).append(NEWLINE);
            }
        }
        if (struct.contactmethodList != null) {
            for (ContactStruct.ContactMethod method : struct.contactmethodList) {
                if (method.data == null || method.data.length() == 0) {
                    continue;
                }
                // Contact methods of kinds other than 1 and 2 produce no line.
                if (method.kind == KIND_EMAIL) {
                    sb.append("EMAIL").append(typeParam(vcardversion, "INTERNET"));
                    sb.append(':').append(escape(method.data)).append(NEWLINE);
                } else if (method.kind == KIND_POSTAL) {
                    // Only type 3 becomes WORK; every other type, including 1 and 2, is written as
                    // HOME.
                    sb.append("ADR").append(typeParam(vcardversion, method.type == TYPE_WORK ? "WORK" : "HOME"));
                    // ADR parts: PO box;extended;street;locality;region;code;country
                    sb.append(":;;").append(escape(method.data)).append(";;;;").append(NEWLINE);
                }
            }
        }
        sb.append("END:VCARD").append(NEWLINE);
        return sb.toString();
    }

    /**
     * Phone types other than 1, 2 and 3 fall back to VOICE.
     */
    private static String phoneType(int type) {
        switch (type) {
            case TYPE_HOME:
                return "HOME";
            case TYPE_MOBILE:
                return "CELL";
            case TYPE_WORK:
                return "WORK";
            default:
                return "VOICE";
        }
    }

    /**
     * Example: typeParam(1, "HOME") gives ";HOME", and typeParam(2, "HOME") gives ";TYPE=HOME".
     */
    private static String typeParam(int vcardversion, String type) {
        return (vcardversion == VERSION_VCARD21_INT) ? ";" + type : ";TYPE=" + type;
    }

    /**
     * Backslashes are doubled first, so the backslashes added for ";" and newlines are not doubled
     * again. CRLF is replaced before a lone LF, so it becomes one \n rather than a CR followed by
     * \n. Example: a;b CRLF c becomes a\;b\nc. Commas, colons and a lone CR pass through
     * unchanged.
     */
    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace(";", "\\;").replace("\r\n", "\\n").replace("\n", "\\n");
    }
}
