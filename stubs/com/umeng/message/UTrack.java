/*
 * Stand-in for the Umeng push SDK's message tracker. Nothing is sent: the messages reported as
 * clicked are kept in memory in UTrack.clicked.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UTrack {

    /** Messages reported as clicked, oldest first. */
    public static final List<UMessage> clicked = Collections.synchronizedList(new ArrayList<UMessage>());

    private static final UTrack instance = new UTrack();

    private UTrack() {
    }

    public static UTrack getInstance(Context context) {
        return instance;
    }

    public void trackMsgClick(UMessage message) {
        clicked.add(message);
    }
}
