package com.neusoft.neuchild.sxln.neuapps.API.Widget.PIM.a_vcard.android.syncml.pim.vcard;

/**
 * A contact that cannot be written as a vCard.
 */
public class VCardException extends Exception {

    private static final long serialVersionUID = 1L;

    public VCardException(String message) {
        super(message);
    }
}
